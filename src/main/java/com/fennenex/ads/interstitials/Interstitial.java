/*
 * Contract every interstitial network implements: host activity lifecycle callbacks, plus
 * per-AdAction request, readiness check, display and request metric, and back-press handling.
 */
package com.fennenex.ads.interstitials;

import android.app.Activity;

import com.fennenex.ads.model.AdAction;

/**
 * One interstitial network, driven by InterstitialManager through the activity life cycle.
 */
public interface Interstitial {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void requestNewInterstitial(AdAction adAction);

    void show(AdAction adAction);

    boolean isLoaded(AdAction adAction);

    void sendRequestMetric(AdAction adAction);

    boolean onBackPressed();
}
