package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.OguryEntity;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

public class OguryConfig {

    private boolean isEnable = false;
    private String key = "";

    /**
     * The only way to build an instance. A null entity gives a disabled config whose key is "".
     */
    public static OguryConfig newInstance(OguryEntity entity) {
        OguryConfig config = new OguryConfig();
        if (entity != null) {
            config.isEnable = entity.isEnable();
            config.key = Functions.desencriptarChorizo(entity.getKey(),
                    Config.config_private_key_chorizo);
        }
        return config;
    }

    private OguryConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getKey() {
        return key;
    }
}
