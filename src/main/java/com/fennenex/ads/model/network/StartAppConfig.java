/*
 * Wraps StartApp settings, built only through newInstance from a StartAppEntity. It turns the
 * entity's integer active flag into a boolean and passes its key through
 * Functions.desencriptarChorizo with Config.config_private_key_chorizo.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.StartAppEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class StartAppConfig {

    private boolean isActive;
    private String key = "";

    public static StartAppConfig newInstance(StartAppEntity startAppEntity) {
        StartAppConfig startAppConfig = new StartAppConfig();
        if (startAppEntity != null) {
            startAppConfig.key = Functions.desencriptarChorizo(startAppEntity.getKey(),
                    Config.config_private_key_chorizo);
            // Only a value of exactly 1 counts as active. A null entity leaves the flag false and
            // the key empty.
            startAppConfig.isActive = startAppEntity.getActive() == 1;
        }
        return startAppConfig;
    }

    private StartAppConfig() {}

    public boolean isActive() {
        return isActive;
    }

    public String getKey() {
        return key;
    }

}
