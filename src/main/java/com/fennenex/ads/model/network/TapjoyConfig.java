package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.TapjoyEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class TapjoyConfig {

    private boolean isEnable = false;
    private String key = "";

    /**
     * The only way to build an instance. A null entity gives a disabled config whose key is "".
     */
    public static TapjoyConfig newInstance(TapjoyEntity entity) {
        TapjoyConfig config = new TapjoyConfig();
        if (entity != null) {
            config.isEnable = entity.isEnable();
            config.key = Functions.desencriptarChorizo(entity.getKey(),
                    Config.config_private_key_chorizo);
        }
        return config;
    }

    private TapjoyConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getKey() {
        return key;
    }
}
