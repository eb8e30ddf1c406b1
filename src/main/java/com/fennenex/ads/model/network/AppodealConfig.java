/*
 * Builds a read-only, serialisable Appodeal settings holder from an AppodealEntity. The private
 * constructor makes newInstance the only way to obtain one. The enable flag comes from an integer,
 * and the two strings are passed through Functions.desencriptarChorizo with
 * Config.config_private_key_chorizo.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.AppodealEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

import java.io.Serializable;

public class AppodealConfig implements Serializable {

    private static final long serialVersionUID = -527719302492145675L;

    private boolean isEnabled;
    /**
     * These empty-string defaults are what callers get when the entity, or either of its strings,
     * is null.
     */
    private String key = "";
    private String securityToken = "";

    public static AppodealConfig newInstance(AppodealEntity appodealEntity) {
        AppodealConfig appodealConfig = new AppodealConfig();
        if (appodealEntity == null) return appodealConfig;
        // Only exactly 1 enables; 0, 2 or -1 all give false.
        appodealConfig.isEnabled = appodealEntity.getIsEnabled() == 1;
        if (appodealEntity.getKey() != null)
            appodealConfig.key = Functions.desencriptarChorizo(appodealEntity.getKey(),
                    Config.config_private_key_chorizo);
        if (appodealEntity.getSecurityToken() != null)
            appodealConfig.securityToken = Functions.desencriptarChorizo(appodealEntity.getSecurityToken(),
                    Config.config_private_key_chorizo);
        return appodealConfig;
    }

    private AppodealConfig() {}

    public boolean isEnabled() {
        return isEnabled;
    }

    public String getKey() {
        return key;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
