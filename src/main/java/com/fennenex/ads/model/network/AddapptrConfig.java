/*
 * Builds the AATKit settings from the server entity, copying the enable flag and storing the
 * security token only after it passes through Functions.desencriptarChorizo.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.AddapptrEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class AddapptrConfig {

    private boolean isEnable = false;
    private String securityToken = "";

    /**
     * The only way to build an instance. A null entity gives a disabled config whose securityToken is "".
     */
    public static AddapptrConfig newInstance(AddapptrEntity entity) {
        AddapptrConfig config = new AddapptrConfig();
        if (entity != null) {
            config.isEnable = entity.isEnable();
            // The stored token is the result of desencriptarChorizo with
            // Config.config_private_key_chorizo, not the raw server string.
            config.securityToken = Functions.desencriptarChorizo(entity.getSecurityToken(),
                    Config.config_private_key_chorizo);
        }
        return config;
    }

    /**
     * Private, so newInstance is the only entry point.
     */
    private AddapptrConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
