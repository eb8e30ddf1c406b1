/*
 * Wraps the IronSource SDK for rewarded videos and turns its callbacks into rewards. The
 * constructor registers this object as the SDK's rewarded-video listener and reads the security
 * token once. showIfPossible and showOptinVideoIfPossible pass through three gates (activity
 * present, IronSource enabled, rewarded video open) and a check of SDK availability before show
 * stores the VideoLocation and builds metricAdInfo. The later SDK callbacks read that state.
 * Opening records capping, and a reward goes to attached OptinVideoCallback observers or, with
 * none attached, to an OnUserVideoReward event on the EventBus, after which queued detaches are
 * applied.
 */
package com.fennenex.ads.mainads;

import android.app.Activity;
import android.util.Log;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCash;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionCoins;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionEnergy;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.busevents.usernotifications.OnUserVideoReward;
import com.fennenex.metrics.model.MetricAdInfo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class IronSourceRewardedVideoAd implements RewardedVideoListener {
    private final String TAG = "IronSourceRewardedVideoAd";

    /**
     * Starts as UNKNOWN, so a reward arriving before any show yields the default amount 1 from
     * obtainVideoLocationAmount.
     */
    private VideoLocation videoLocation;
    @Nullable
    private AdsManager adsManager;
    /**
     * Set only by show; the opened and rewarded callbacks pass this same metric on.
     */
    private MetricAdInfo metricAdInfo;
    /**
     * Read once in the constructor, so later config changes to the token do not reach rewards from
     * this instance.
     */
    private final String securityToken;
    /**
     * Checked by the show paths and used to post the reward handling to the UI thread.
     */
    private final Activity weakActivity;
    private final List<OptinVideoCallback> observers;
    private final List<OptinVideoCallback> observersToRemove;
    private AnalyticsManager analyticsManager;

    public IronSourceRewardedVideoAd(Activity activity, AnalyticsManager analyticsManager) {
        this.weakActivity = activity;
        this.videoLocation = VideoLocation.UNKNOWN;
        this.adsManager = AdsManagerSingleton.getInstance();
        this.securityToken = adsManager.getIronSourceConfig().getSecurityToken();
        this.observers = new ArrayList<>();
        this.observersToRemove = new ArrayList<>();

        setDelegate();
        cache();
    }

    private void setDelegate() {
        IronSource.setRewardedVideoListener(this);
    }

    public void cache() {
        if (weakActivity != null && adsManager.getIronSourceConfig().isEnable()) {
        }
    }

    /**
     * Asks only the SDK; unlike the AATKit wrapper, it ignores the config flags, which the show
     * paths check separately.
     */
    public boolean isLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Returns true as soon as the video is requested; whether it opens is known only from the SDK
     * callbacks.
     */
    private boolean show(VideoLocation videoLocation) {
        if (weakActivity == null || !adsManager.getIronSourceConfig().isEnable()) {
            return false;
        }
        this.videoLocation = videoLocation;
        this.metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setAdType("videos")
                .setNetwork("ironsource")
                .setPlacement(videoLocation.getId())
                .setThirdPartyNetwork(obtainMediationAdapterClassName())
                .build();
        IronSource.showRewardedVideo();
        return true;
    }

    public boolean showIfPossible(VideoLocation videoLocation) {
        if (weakActivity == null || !adsManager.getIronSourceConfig().isEnable() || !adsManager.getIronSourceConfig().isRewardedVideoOpen()) {
            return false;
        }
        // When nothing is available it returns false, so CustomRewardedVideoAd moves on to Tappx.
        if (!isLoaded()) {
            cache();
            return false;
        }
        return show(videoLocation);
    }

    public boolean showOptinVideoIfPossible(VideoLocation videoLocation) {
        if (weakActivity == null || !adsManager.getIronSourceConfig().isEnable() || !adsManager.getIronSourceConfig().isRewardedVideoOpen()) {
            return false;
        }
        // Stored before the availability check, so it changes even when this call returns false.
        this.videoLocation = videoLocation;
        // show() runs only when a video is available; otherwise this returns false so the caller
        // can try another network.
        if (isLoaded()) {
            for (OptinVideoCallback obs : observers) {
                obs.videoIsLoaded();
            }
        }
        if (!isLoaded()) {
            cache();
            return false;
        }
        return show(videoLocation);
    }

    private String obtainMediationAdapterClassName() {
        return "";
    }

    /**
     * Same mapping as CustomRewardedVideoAd.obtainVideoLocationAmount, but it reads the location
     * stored by the last show.
     */
    private int obtainVideoLocationAmount() {
        AdsOptinConfig adsOptinConfig = adsManager.getAdsOptinConfig();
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
     * Cancels any pending detach and keeps one copy of the observer at the end of the list.
     */
    public void attachOptinVideoCallback(OptinVideoCallback obs) {
        observersToRemove.removeAll(Collections.singletonList(obs));
        observers.remove(obs);
        observers.add(obs);
    }

    /**
     * Only queues the observer; it keeps receiving calls until removePendingObservers runs after
     * the next reward.
     */
    public void deattachOptinVideoCallback(OptinVideoCallback obs) {
        observersToRemove.add(obs);
    }

    private void removePendingObservers() {
        for (OptinVideoCallback obs : observersToRemove) {
            observers.remove(obs);
        }
        observersToRemove.clear();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "onRewardedVideoAdOpened");

        // Capping is recorded when the SDK reports the ad opened, using the metric built by the
        // last show.
        AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean b) {
        Log.d(TAG, "onRewardedVideoAvailabilityChanged");
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "onRewardedVideoAdStarted");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "onRewardedVideoAdEnded");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdRewarded");
        // The reward handling runs on the activity's UI thread, so observers and EventBus
        // subscribers are reached from there; the reward is labelled ironsource.
        weakActivity.runOnUiThread(() -> {
            if (observers.size() > 0) {
                for (OptinVideoCallback obs : observers) {
                    obs.onRewardedVideoFinished(metricAdInfo);
                }
            } else {
                int amountToGive = obtainVideoLocationAmount();
                EventBus.getDefault().post(new OnUserVideoReward(videoLocation, amountToGive, securityToken, "ironsource", metricAdInfo));
            }

            removePendingObservers();
        });
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onRewardedVideoAdShowFailed");
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "onRewardedVideoAdClicked");
    }
}
