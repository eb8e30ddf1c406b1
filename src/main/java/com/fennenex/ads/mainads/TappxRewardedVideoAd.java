/*
 * Wraps one Tappx rewarded video: it loads on construction, shows on request when an ad is ready,
 * and turns a video that was completed and then closed, as reported by TappxVideoRewardListener,
 * into a reward. The reward goes to each attached OptinVideoCallback, or, when none is attached,
 * out as an OnUserVideoReward event on the EventBus. Detaching is deferred until after the next
 * reward, so the observer list is not changed while it is iterated. When Tappx is disabled, the
 * constructor leaves the SDK objects null and both show methods return false.
 */
package com.fennenex.ads.mainads;

import android.app.Activity;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.busevents.usernotifications.OnUserVideoReward;
import com.fennenex.compat.Compatibility;
import com.fennenex.metrics.model.MetricAdInfo;
import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxRewardedVideo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TappxRewardedVideoAd implements TappxVideoRewardListener.RewardIncentive {

    private final TappxRewardedVideo tappxRewardedVideo;
    private AdsManager adsManager = AdsManagerSingleton.getInstance();
    private List<OptinVideoCallback> observers = new ArrayList<>();
    /**
     * Callbacks detached since the last reward; removePendingObservers applies them after the
     * reward loop.
     */
    private List<OptinVideoCallback> observersToRemove = new ArrayList<>();
    private final AdRequest adRequest;
    /**
     * Location of the last show attempt; it stays null only when Tappx was disabled at
     * construction.
     */
    private VideoLocation videoLocation;
    private AnalyticsManager analyticsManager;


    public TappxRewardedVideoAd(Activity activity, final AnalyticsManager analyticsManager) {
        if (!adsManager.getTappxConfig().isEnable()) {
            adRequest = null;
            tappxRewardedVideo = null;
            return;
        }

        videoLocation = VideoLocation.UNKNOWN;
        this.analyticsManager = analyticsManager;

        // Debug builds request test ads; both branches use the same endpoint.
        if (Compatibility.debuggable) {
            adRequest = new AdRequest()
                    .useTestAds(true)
                    .setEndpoint("sdk1419ftb");
        } else {
            adRequest =  new AdRequest();
            adRequest.setEndpoint("sdk1419ftb");
        }

        tappxRewardedVideo = new TappxRewardedVideo(activity, adsManager.getTappxConfig().getKey());
        // The listener reloads after every close and calls onUserEarnedIncentive only for videos
        // that completed.
        tappxRewardedVideo.setListener(new TappxVideoRewardListener(adRequest, this));

        loadAd();

    }

    private void removePendingObservers() {
        for (OptinVideoCallback observer : observersToRemove)
            observers.remove(observer);
        observersToRemove.clear();
    }

    private void loadAd() {
        // The config is read from the shared AdsManager again on every load.
        if (!adsManager.getTappxConfig().isEnable()) return;
        tappxRewardedVideo.loadAd(adRequest);
    }

    public boolean showIfPossible(VideoLocation videoLocation) {
        if (adsManager.getTappxConfig().isEnable() && tappxRewardedVideo != null) {
            this.videoLocation = videoLocation;

            // When not ready, a load starts and false is returned; the view log and capping record
            // are written only for a real show.
            if (tappxRewardedVideo.isReady()) {
                analyticsManager.logVideoView(videoLocation.getId());
                final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                        .setAdType("videos")
                        .setNetwork("tappx")
                        .setPlacement(videoLocation.getId())
                        .setThirdPartyNetwork("")
                        .build();
                AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
                tappxRewardedVideo.show();
                return true;

            } else loadAd();
        }
        return false;
    }

    public void attachOptinVideoCallback(OptinVideoCallback optinVideoCallback) {
        // Removing first keeps each callback at most once and moves it to the end. Re-attaching
        // also cancels any detach still pending.
        observersToRemove.removeAll(Collections.singletonList(optinVideoCallback));
        observers.remove(optinVideoCallback);
        observers.add(optinVideoCallback);
    }

    public void deattachOptinVideoCallback(OptinVideoCallback optinVideoCallback) {
        // Removal waits for the next reward, so a callback can detach itself from inside
        // onRewardedVideoFinished without breaking the loop over observers.
        observersToRemove.add(optinVideoCallback);
    }

    @Override
    public void onUserEarnedIncentive() {
        // Falls back to UNKNOWN when no show attempt has set a location.
        if (videoLocation == null) videoLocation = VideoLocation.UNKNOWN;

        // The reward metric uses the lowercased enum name as placement, while showIfPossible uses
        // getId().
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setAdType("videos")
                .setNetwork("tappx")
                .setPlacement(videoLocation.name().toLowerCase())
                .setThirdPartyNetwork("tappx")
                .build();

        // Attached callbacks take the reward; only when there are none is the event posted, with
        // the amount CustomRewardedVideoAd gives for this location and the Tappx security token.
        if (observers.size() > 0) {
            for (OptinVideoCallback optinVideoCallback : observers) {
                optinVideoCallback.onRewardedVideoFinished(metricAdInfo);
            }
        } else {
            final int amount = CustomRewardedVideoAd.obtainVideoLocationAmount(videoLocation);
            EventBus.getDefault().post(new OnUserVideoReward(videoLocation, amount,
                    adsManager.getTappxConfig().getSecurityToken(), "tappx", metricAdInfo));
        }
        removePendingObservers();
    }

    public boolean showOptinVideoIfPossible(VideoLocation videoLocation) {
        if (adsManager.getTappxConfig().isEnable() && tappxRewardedVideo!=null) {
            this.videoLocation = videoLocation;

            if (tappxRewardedVideo.isReady()) {
                // Observers hear videoIsLoaded before the show, and showIfPossible then checks
                // readiness again.
                for (OptinVideoCallback optinVideoCallback : observers)
                    optinVideoCallback.videoIsLoaded();

                return showIfPossible(videoLocation);
            }
            else tappxRewardedVideo.loadAd(adRequest);
        }
        return false;
    }
}
