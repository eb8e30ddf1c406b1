/*
 * Holds IronSource settings that newInstance copies from an IronSourceEntity. The enable flag and
 * three per-format open flags are taken as booleans. The key and security token are passed through
 * Functions.desencriptarChorizo with Config.config_private_key_chorizo. The private constructor
 * makes newInstance the single entry point.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.IronSourceEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class IronSourceConfig {

    private boolean isEnable = false;
    /**
     * Unlike securityToken, key has no default, so getKey returns null when newInstance got a null
     * entity.
     */
    private String key;
    private String securityToken = "";
    private boolean bannerOpen = false;
    private boolean interstitialOpen = false;
    private boolean rewardedVideoOpen = false;

    public static IronSourceConfig newInstance(IronSourceEntity ironSourceEntity) {
        IronSourceConfig ironSourceConfig = new IronSourceConfig();
        // A null entity yields an object with every flag false and an empty security token.
        if (ironSourceEntity != null) {
            ironSourceConfig.isEnable = ironSourceEntity.isEnable();
            ironSourceConfig.securityToken = Functions.desencriptarChorizo(ironSourceEntity.getSecurityToken(),
                    Config.config_private_key_chorizo);
            ironSourceConfig.key = Functions.desencriptarChorizo(ironSourceEntity.getKey(),
                    Config.config_private_key_chorizo);
            ironSourceConfig.bannerOpen = ironSourceEntity.isBannerOpen();
            ironSourceConfig.interstitialOpen = ironSourceEntity.isInterstitialOpen();
            ironSourceConfig.rewardedVideoOpen = ironSourceEntity.isRewardedVideoOpen();
        }
        return ironSourceConfig;
    }

    private IronSourceConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getKey() {
        return key;
    }

    public boolean isBannerOpen() {
        return bannerOpen;
    }

    public boolean isInterstitialOpen() {
        return interstitialOpen;
    }

    public boolean isRewardedVideoOpen() {
        return rewardedVideoOpen;
    }
}
