package com.fennenex.ads.adscapping.model;

/**
 * Capping of interstitials (per AdAction) and rewarded videos (per VideoLocation). A new instance
 * blocks nothing.
 */
public class AdsCapping {
    private Capping interstitialCapping;
    private Capping videoLocationCapping;

    public AdsCapping() {
        this(new Capping(), new Capping());
    }

    AdsCapping(Capping interstitialCapping, Capping videoLocationCapping) {
        this.interstitialCapping = interstitialCapping;
        this.videoLocationCapping = videoLocationCapping;
    }

    public Capping getInterstitialCapping() {
        return interstitialCapping;
    }

    public Capping getVideoLocationCapping() {
        return videoLocationCapping;
    }
}
