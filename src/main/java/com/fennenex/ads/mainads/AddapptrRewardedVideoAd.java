/*
 * Shows rewarded videos through AATKit for one placement id and turns AATKit's incentive callback
 * into a reward. show and showOptinVideo act only when the AATKit config in the shared AdsManager
 * is enabled. They also store the VideoLocation that onUserEarnedIncentive later reads to build
 * the reward metric. When the reward arrives, attached OptinVideoCallback observers receive it;
 * with none attached, an OnUserVideoReward event is posted on the EventBus, with an amount from
 * CustomRewardedVideoAd.obtainVideoLocationAmount. Detaching is deferred: queued observers are
 * dropped only after the next reward dispatch.
 */
package com.fennenex.ads.mainads;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.busevents.usernotifications.OnUserVideoReward;
import com.fennenex.metrics.model.MetricAdInfo;
import com.intentsoftware.addapptr.AATKit;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddapptrRewardedVideoAd {

    private int placementId;
    private AdsManager adsManager;
    private VideoLocation videoLocation;
    private List<OptinVideoCallback> observers;
    /**
     * Observers queued by deattachOptinVideoCallback stay in observers until
     * removePendingObservers runs after a reward, so the dispatch loop never sees the list change.
     */
    private List<OptinVideoCallback> observersToRemove;
    private boolean userEarnedIncentive = false;
    private AnalyticsManager analyticsManager;

    AddapptrRewardedVideoAd(int placementId, AnalyticsManager analyticsManager) {
        this.placementId = placementId;
        this.adsManager = AdsManagerSingleton.getInstance();
        this.analyticsManager = analyticsManager;

        observers = new ArrayList<>();
        observersToRemove = new ArrayList<>();
    }

    private void removePendingObservers() {
        for (OptinVideoCallback obs : observersToRemove) {
            observers.remove(obs);
        }
        observersToRemove.clear();
    }

    public void cache() {
    }

    /**
     * Ready only when the config is enabled and AATKit reports an ad for this placement;
     * CustomRewardedVideoAd relies on this to decide whether to fall back to AATKit.
     */
    public boolean isLoaded() {
        return adsManager.getAddapptrConfig().isEnable()
                && AATKit.hasAdForPlacement(placementId);
    }

    public void show(VideoLocation videoLocation) {
        if (!adsManager.getAddapptrConfig().isEnable()) {
            return;
        }

        this.videoLocation = videoLocation;

        // Analytics and capping are recorded only when AATKit accepts the show request.
        if (AATKit.showPlacement(placementId)) {
            analyticsManager.logVideoView(videoLocation.getId());
            MetricAdInfo metric = new MetricAdInfo.MetricAdInfoBuilder()
                    .setAdType("videos")
                    .setNetwork("aatkit")
                    .setPlacement(videoLocation.getId())
                    .setThirdPartyNetwork(getMediationAdapterClassName())
                    .build();
            AdsCappingManager.getInstance().setPlacementShown(metric);
        }
    }

    void showOptinVideo(VideoLocation videoLocation) {
        this.videoLocation = videoLocation;
        if (isLoaded()) {
            for (OptinVideoCallback obs : observers) {
                obs.videoIsLoaded();
            }
        }
        show(videoLocation);
    }

    /**
     * removeAll cancels every pending detach of this observer, and remove followed by add keeps a
     * single copy at the end; for example, observers [A, B] plus attach A gives [B, A].
     */
    synchronized void attachOptinVideoCallback(OptinVideoCallback obs) {
        observersToRemove.removeAll(Collections.singletonList(obs));
        observers.remove(obs);
        observers.add(obs);
    }

    synchronized void deattachOptinVideoCallback(OptinVideoCallback obs) {
        observersToRemove.add(obs);
    }

    public String getMediationAdapterClassName() {
        return "";
    }

    /**
     * Falls back to VideoLocation.UNKNOWN when no show recorded a location. The placement here is
     * the lowercased enum name, while show logs getId(). Observers get the metric instead of the
     * EventBus event, never both.
     */
    public void onUserEarnedIncentive() {
        userEarnedIncentive = true;
        if (videoLocation == null) {
            videoLocation = VideoLocation.UNKNOWN;
        }

        MetricAdInfo metric = new MetricAdInfo.MetricAdInfoBuilder()
                .setAdType("videos")
                .setNetwork("aatkit")
                .setPlacement(videoLocation.name().toLowerCase())
                .setThirdPartyNetwork("aatkit")
                .build();

        if (observers.size() > 0) {
            for (OptinVideoCallback obs : observers) {
                obs.onRewardedVideoFinished(metric);
            }
        } else {
            int amountToGive = CustomRewardedVideoAd.obtainVideoLocationAmount(videoLocation);
            EventBus.getDefault().post(new OnUserVideoReward(videoLocation, amountToGive, adsManager.getAddapptrConfig().getSecurityToken(), "AATKit", metric));
        }

        removePendingObservers();
    }
}
