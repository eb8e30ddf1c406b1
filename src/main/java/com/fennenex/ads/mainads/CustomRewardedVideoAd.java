/*
 * Tries to show a rewarded video across three networks in a fixed order (IronSource, then Tappx,
 * then AATKit) and stops at the first that shows. Before each attempt an ad-request metric naming
 * that network is sent through Metrics, so one call can log one to three requests. Opt-in
 * callbacks are registered on all three network wrappers, so whichever one plays the video
 * delivers the reward. The static obtainVideoLocationAmount maps a location to its reward amount
 * from the opt-in config in AdsManagerSingleton and is also used by AddapptrRewardedVideoAd.
 */
package com.fennenex.ads.mainads;

import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCash;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCoins;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionEnergy;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;

public class CustomRewardedVideoAd {

    private TappxRewardedVideoAd tappxRewardedVideoAd;
    private AddapptrRewardedVideoAd addapptrRewardedVideoAd;
    private IronSourceRewardedVideoAd ironSourceRewardedVideoAd;

    public CustomRewardedVideoAd(AddapptrRewardedVideoAd addapptrRewardedVideoAd,
                                 TappxRewardedVideoAd tappxRewardedVideoAd,
                                 IronSourceRewardedVideoAd ironSourceRewardedVideoAd) {
        this.addapptrRewardedVideoAd = addapptrRewardedVideoAd;
        this.tappxRewardedVideoAd = tappxRewardedVideoAd;
        this.ironSourceRewardedVideoAd = ironSourceRewardedVideoAd;
    }

    /**
     * FREE_COINS, FREE_CASH and FREE_ENERGY read the extra amount from the matching opt-in
     * section, and every other location gives 1. Each cast assumes the section stored under that
     * AdOptinType is the matching subclass; otherwise a ClassCastException is thrown.
     */
    static int obtainVideoLocationAmount(VideoLocation videoLocation) {
        AdsOptinConfig adsOptinConfig = AdsManagerSingleton.getInstance().getAdsOptinConfig();
        if (VideoLocation.FREE_COINS == videoLocation) {
            return ((AdOptinSectionCoins) adsOptinConfig.getSections().get(AdOptinType.COINS)).getExtraCoins();
        } else if (VideoLocation.FREE_CASH == videoLocation) {
            return ((AdOptinSectionCash) adsOptinConfig.getSections().get(AdOptinType.CASH)).getExtraCash();
        } else if (VideoLocation.FREE_ENERGY == videoLocation) {
            return ((AdOptinSectionEnergy) adsOptinConfig.getSections().get(AdOptinType.ENERGY)).getExtraEnergy();
        } else {
            return 1;
        }
    }

    /**
     * Example: if IronSource is not ready and Tappx shows, two request metrics are sent and true
     * is returned. A null AATKit wrapper is skipped. Its metric is sent even when no ad is loaded,
     * and true then follows from isLoaded rather than from the result of AATKit's show request.
     */
    public boolean showVideoIfPossible(VideoLocation videoLocation) {
        sendIronSourceAdRequestMetric(videoLocation);
        if (ironSourceRewardedVideoAd.showIfPossible(videoLocation)) {
            return true;
        }

        sendTappxAdRequestMetric(videoLocation);
        if (tappxRewardedVideoAd.showIfPossible(videoLocation)) {
            return true;
        }

        if (addapptrRewardedVideoAd != null) {
            sendAddApptrAdRequestMetric(videoLocation);
            if (addapptrRewardedVideoAd.isLoaded()) {
                addapptrRewardedVideoAd.show(videoLocation);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the AATKit wrapper's adapter name as the third-party network, so it needs
     * addapptrRewardedVideoAd to be non-null, which both show paths check first.
     */
    private void sendAddApptrAdRequestMetric(VideoLocation videoLocation) {
        MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(videoLocation.getId())
                .setNetwork("aatkit")
                .setThirdPartyNetwork(addapptrRewardedVideoAd.getMediationAdapterClassName())
                .setAdType("videos")
                .build();
        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    private void sendTappxAdRequestMetric(VideoLocation videoLocation) {
        MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(videoLocation.getId())
                .setNetwork("tappx")
                .setThirdPartyNetwork("")
                .setAdType("videos")
                .build();
        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    private void sendIronSourceAdRequestMetric(VideoLocation videoLocation) {
        MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(videoLocation.getId())
                .setNetwork("ironsource")
                .setThirdPartyNetwork("")
                .setAdType("videos")
                .build();
        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    /**
     * Same order as showVideoIfPossible but through the opt-in paths, which notify attached
     * observers; here the AATKit request metric is sent only once an ad is loaded.
     */
    public boolean showOptinVideo(VideoLocation videoLocation) {
        sendIronSourceAdRequestMetric(videoLocation);
        if (ironSourceRewardedVideoAd.showOptinVideoIfPossible(videoLocation)) {
            return true;
        }

        sendTappxAdRequestMetric(videoLocation);
        if (tappxRewardedVideoAd.showOptinVideoIfPossible(videoLocation)) {
            return true;
        }

        if (addapptrRewardedVideoAd != null) {
            if (addapptrRewardedVideoAd.isLoaded()) {
                sendAddApptrAdRequestMetric(videoLocation);
                addapptrRewardedVideoAd.showOptinVideo(videoLocation);
                return true;
            }
        }
        return false;
    }

    /**
     * The same observer goes to every network, so the reward reaches it regardless of which
     * network played the video.
     */
    public void attachOptinVideoCallback(OptinVideoCallback obs) {
        addapptrRewardedVideoAd.attachOptinVideoCallback(obs);
        tappxRewardedVideoAd.attachOptinVideoCallback(obs);
        ironSourceRewardedVideoAd.attachOptinVideoCallback(obs);
    }

    public void deattachOptinVideoCallback(OptinVideoCallback obs) {
        addapptrRewardedVideoAd.deattachOptinVideoCallback(obs);
        tappxRewardedVideoAd.deattachOptinVideoCallback(obs);
        ironSourceRewardedVideoAd.deattachOptinVideoCallback(obs);
    }
}
