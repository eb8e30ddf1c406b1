/*
 * Holds Tappx settings built by newInstance from a TappxEntity. The enable flag is copied
 * directly, and the key and security token are passed through Functions.desencriptarChorizo with
 * Config.config_private_key_chorizo.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.TappxEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class TappxConfig {

    private boolean isEnable = false;
    /**
     * key has no empty-string default, so it stays null when the entity is null, while
     * securityToken stays empty.
     */
    private String key;
    private String securityToken = "";

    public static TappxConfig newInstance(TappxEntity tappxEntity) {
        TappxConfig tappxConfig = new TappxConfig();
        if (tappxEntity != null) {
            tappxConfig.isEnable = tappxEntity.isEnable();
            tappxConfig.securityToken = Functions.desencriptarChorizo(tappxEntity.getSecurityToken(),
                    Config.config_private_key_chorizo);
            tappxConfig.key = Functions.desencriptarChorizo(tappxEntity.getKey(),
                    Config.config_private_key_chorizo);
        }
        return tappxConfig;
    }

    private TappxConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getKey() {
        return key;
    }
}
