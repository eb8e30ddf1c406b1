/*
 * Drives the ironSource interstitial, whose readiness, loading and display all go through the
 * static IronSource API rather than state held here. The constructor registers this object as the
 * SDK's interstitial listener and starts a load. isLoaded and show call the SDK directly. The
 * listener callbacks request a new load after a load failure, a failed show or a close. The action
 * passed to show, or to a load that actually starts, is kept so the show-succeeded callback can
 * log the view and record the shown placement for capping.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;
import android.util.Log;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;

public class IronSourceInterstitialImpl implements Interstitial, InterstitialListener {
    private WeakReference<Activity> weakActivity;
    private final String TAG = "IronSourceInterstitial";
    private AnalyticsManager analyticsManager;
    private AdAction adAction;

    public IronSourceInterstitialImpl(Activity activity, AnalyticsManager analyticsManager) {
        this.weakActivity = new WeakReference<>(activity);
        this.analyticsManager = analyticsManager;

        // Registering before the first load means a failure of that load already reaches
        // onInterstitialAdLoadFailed and triggers a retry.
        IronSource.setInterstitialListener(this);
        requestNewInterstitial(AdAction.UNKNOWN);
    }

    @Override
    public void onStart(Activity activity) { }

    @Override
    public void onResume(Activity activity) { }

    @Override
    public void onPause(Activity activity) { }

    @Override
    public void onStop(Activity activity) { }

    @Override
    public void onDestroy(Activity activity) { }

    @Override
    public void requestNewInterstitial(AdAction adAction) {
        // No load starts while the SDK already reports an ad ready, or once the activity is gone;
        // adAction is overwritten only when a load actually starts.
        if (weakActivity.get() != null && !IronSource.isInterstitialReady()) {
            this.adAction = adAction;
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void show(AdAction adAction) {
        this.adAction = adAction;

        IronSource.showInterstitial();
    }

    @Override
    public boolean isLoaded(AdAction adAction) {
        // The argument is ignored; readiness comes only from the SDK.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void sendRequestMetric(AdAction adAction) {
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(adAction.getId())
                .setNetwork("ironsource")
                .setAdType("interstitial")
                .setThirdPartyNetwork("")
                .build();

        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "onInterstitialAdReady");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdLoadFailed" + ironSourceError.getErrorMessage());
        // Each load failure requests again with UNKNOWN, which also replaces the stored action.
        requestNewInterstitial(AdAction.UNKNOWN);
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d(TAG, "onInterstitialAdOpened");
    }

    @Override
    public void onInterstitialAdClosed() {
        Log.d(TAG, "onInterstitialAdClosed");
        // Closing an ad starts loading the next one.
        requestNewInterstitial(AdAction.UNKNOWN);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "onInterstitialAdShowSucceeded");

        // Uses the action from the last show call, or from the last load started if show has not
        // been called since then.
        analyticsManager.logInterstitalView(adAction.getId());
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setAdType("interstitial")
                .setNetwork("ironsource")
                .setPlacement(adAction.getId())
                .setThirdPartyNetwork("")
                .build();
        AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d(TAG, "onInterstitialAdShowFailed" + ironSourceError.getErrorMessage());
        // A failed show also requests a load; if the SDK still reports an ad ready,
        // requestNewInterstitial does nothing.
        requestNewInterstitial(AdAction.UNKNOWN);
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "onInterstitialAdClicked");
    }
}
