package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.ChartboostEntity;

/**
 * Chartboost config. The current client uses no Chartboost network; only the older
 * InterstitialCollection reads its app id and signature.
 */
public class ChartboostConfig {

    public static ChartboostConfig newInstance(ChartboostEntity chartboostEntity) {
        ChartboostConfig chartboostConfig = new ChartboostConfig();
        if (chartboostEntity != null) {
            chartboostConfig.appId = chartboostEntity.getAppId();
            chartboostConfig.appSignature = chartboostEntity.getAppSignature();
        }
        return chartboostConfig;
    }

    private String appId;
    private String appSignature;

    public String getAppId() {
        return appId;
    }

    public String getAppSignature() {
        return appSignature;
    }

    private ChartboostConfig() {}
}
