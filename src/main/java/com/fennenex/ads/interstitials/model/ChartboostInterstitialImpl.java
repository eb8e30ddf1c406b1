/*
 * Implements the Interstitial contract with empty lifecycle, request and show methods and a fixed
 * false from isLoaded and onBackPressed. The only work done is in sendRequestMetric, which builds
 * a MetricAdInfo and hands it to the Metrics singleton.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;

import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;

import java.lang.ref.WeakReference;

/**
 * Chartboost interstitial. The build carries no Chartboost SDK, so no ad is ever loaded: isLoaded
 * stays false and show does nothing; requests are still reported to the metrics.
 */
public class ChartboostInterstitialImpl implements Interstitial {
    private final String appId;
    private final String appSignature;
    /**
     * Held weakly, so this object does not keep the activity alive after it is destroyed.
     */
    private final WeakReference<Activity> weakActivity;

    public ChartboostInterstitialImpl(String appId, String appSignature, Activity activity) {
        this.appId = appId;
        this.appSignature = appSignature;
        this.weakActivity = new WeakReference<>(activity);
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
    public void requestNewInterstitial(AdAction adAction) { }

    @Override
    public void show(AdAction adAction) { }

    @Override
    public boolean isLoaded(AdAction adAction) {
        // Always false, so a caller that checks isLoaded before show never reaches the empty show.
        return false;
    }

    @Override
    public void sendRequestMetric(AdAction adAction) {
        // The placement comes from adAction.getId(), so a null adAction throws here; the
        // third-party network is sent as an empty string.
        Metrics.getInstance().sendAdRequest(new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(adAction.getId())
                .setNetwork("chartboost")
                .setAdType("interstitial")
                .setThirdPartyNetwork("")
                .build());
    }

    @Override
    public boolean onBackPressed() {
        // Always false: this network never claims a back press.
        return false;
    }
}
