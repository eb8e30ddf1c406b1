/*
 * Holds TapResearch settings that newInstance produces from a TapResearchEntity. An integer enable
 * flag becomes a boolean, and the app, storefront and home keys are each passed through
 * Functions.desencriptarChorizo with Config.config_private_key_chorizo. The private constructor
 * leaves newInstance as the only way to build one.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.TapResearchEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class TapResearchConfig {

    private boolean isEnable = false;
    private String appKey = "";
    private String storefrontKey = "";
    private String homeKey = "";

    public static TapResearchConfig newInstance(TapResearchEntity tapResearchEntity) {
        TapResearchConfig tapResearchConfig = new TapResearchConfig();
        // A null entity returns an instance that is disabled, with all three keys empty.
        if (tapResearchEntity != null) {
            // A getIsEnabled value of 1 enables; any other number, such as 0 or 2, disables.
            tapResearchConfig.isEnable = tapResearchEntity.getIsEnabled() == 1;
            tapResearchConfig.appKey = Functions.desencriptarChorizo(tapResearchEntity.getAppKey(),
                    Config.config_private_key_chorizo);
            tapResearchConfig.storefrontKey = Functions.desencriptarChorizo(tapResearchEntity.getStorefrontKey(),
                    Config.config_private_key_chorizo);
            tapResearchConfig.homeKey = Functions.desencriptarChorizo(tapResearchEntity.getHomeKey(),
                    Config.config_private_key_chorizo);
        }
        return tapResearchConfig;
    }

    private TapResearchConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getStorefrontKey() {
        return storefrontKey;
    }

    public String getHomeKey() {
        return homeKey;
    }

}
