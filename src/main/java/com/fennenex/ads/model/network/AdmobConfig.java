/*
 * Copies the AdMob enable flag and the interstitial, newspaper and banner unit ids from the server
 * entity into a config that callers can only read.
 */
package com.fennenex.ads.model.network;

import com.fennenex.ads.model.entities.AdmobEntity;

public class AdmobConfig {

    /**
     * Stays false unless an entity is given, so a missing AdMob block leaves the network off.
     */
    private boolean isEnable = false;
    private String interstitialUnitId;
    private String newspaperUnitId;
    private String bannerUnitId;

    /**
     * The only way to build an instance. A null entity gives a disabled config with null unit ids.
     */
    public static AdmobConfig newInstance(AdmobEntity admobEntity) {
        AdmobConfig admobConfig = new AdmobConfig();
        if (admobEntity != null) {
            admobConfig.isEnable = admobEntity.isEnable();
            // The unit ids are copied unchanged, with no fallback value, so whatever the entity
            // returns, null included, is what callers see.
            admobConfig.interstitialUnitId = admobEntity.getInterstitialUnitId();
            admobConfig.newspaperUnitId = admobEntity.getNewspaperUnitId();
            admobConfig.bannerUnitId = admobEntity.getBannerUnitId();
        }
        return admobConfig;
    }

    /**
     * Private, so newInstance is the only entry point.
     */
    private AdmobConfig() {}

    public boolean isEnable() {
        return isEnable;
    }

    public String getInterstitialUnitId() {
        return interstitialUnitId;
    }

    public String getNewspaperUnitId() {
        return newspaperUnitId;
    }

    public String getBannerUnitId() {
        return bannerUnitId;
    }
}
