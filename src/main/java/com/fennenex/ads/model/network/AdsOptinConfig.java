package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.AdsOptinEntity;
import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;

import java.util.HashMap;
import java.util.Map;

public class AdsOptinConfig {

    private Map<AdOptinType, AdOptinSection> sections = new HashMap<>();

    /**
     * The only way to build an instance. A null entity, or one without sections, gives an empty
     * map, so getSections never returns null.
     */
    public static AdsOptinConfig newInstance(AdsOptinEntity adsOptinEntity) {
        AdsOptinConfig adsOptinConfig = new AdsOptinConfig();
        if (adsOptinEntity != null && adsOptinEntity.getSections() != null)
            adsOptinConfig.sections = adsOptinEntity.getSections();
        return adsOptinConfig;
    }

    private AdsOptinConfig() {}

    public Map<AdOptinType, AdOptinSection> getSections() {
        return sections;
    }
}
