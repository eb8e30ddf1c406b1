/*
 * Keeps at most one loaded AdMob InterstitialAd and reloads it once it is used up. The constructor
 * starts the first load, and the load callback stores the ad and attaches a
 * FullScreenContentCallback. Dismissal or a failed load clears the field and requests a new ad.
 * isLoaded just checks that the field is set, and show displays the ad on the activity held
 * through a WeakReference. The shown-placement record for capping is written from the callback
 * when the ad actually appears, using the action stored by the last show call.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.compat.Compatibility;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

public class AdmobInterstitialImpl implements Interstitial {
    /**
     * Held weakly so this object does not keep the activity alive; once the activity is collected,
     * requestNewInterstitial stops starting loads.
     */
    private WeakReference<Activity> weakActivity;

    private InterstitialAd interstitialAd;

    private AdAction adAction;
    private String unitId;

    public AdmobInterstitialImpl(String unitId, Activity activity) {
        this.weakActivity = new WeakReference<>(activity);

        // When Compatibility.debuggable is set, a fixed unit id replaces the one passed in, so the
        // configured id is not used in those builds.
        if (Compatibility.debuggable) {
            this.unitId = "ca-app-pub-3940256099942544/1033173712";
        } else {
            this.unitId = unitId;
        }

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
        // Returns early while an ad is already held, so repeated calls never replace a ready ad,
        // and also once the activity is gone.
        if (weakActivity.get() == null || interstitialAd != null) {
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(weakActivity.get(), unitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(obtainFullScreenContentCallback());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load requests again at once with UNKNOWN; this repeats on each
                        // failure for as long as the activity is alive.
                        interstitialAd = null;
                        requestNewInterstitial(AdAction.UNKNOWN);
                    }
                });
    }

    /**
     * Gives an empty string when no ad is held, so sendRequestMetric can run before any load has
     * finished.
     */
    private String getMediationAdapterClassName() {
        if (interstitialAd == null) {
            return "";
        }

        return interstitialAd.getResponseInfo().getMediationAdapterClassName();
    }

    private FullScreenContentCallback obtainFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                // Clearing the ad makes isLoaded false; unlike dismissal, this callback requests
                // no new load.
                interstitialAd = null;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                // adAction is null only if the ad shows before any show call has set it; the
                // UNKNOWN fallback keeps getId from being called on null.
                if (adAction == null) {
                    adAction = AdAction.UNKNOWN;
                }

                final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                        .setAdType("interstitial")
                        .setNetwork("admob")
                        .setPlacement(adAction.getId())
                        .setThirdPartyNetwork(getMediationAdapterClassName())
                        .build();
                AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The used ad is dropped before reloading, because requestNewInterstitial returns
                // early while the field is still set.
                interstitialAd = null;
                requestNewInterstitial(AdAction.UNKNOWN);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        };
    }

    @Override
    public void show(AdAction adAction) {
        this.adAction = adAction;

        if(interstitialAd == null) {
            return;
        }

        interstitialAd.show(this.weakActivity.get());
    }

    @Override
    public boolean isLoaded(AdAction adAction) {
        // The adAction argument is not consulted, so readiness is the same for every action.
        return this.interstitialAd != null;
    }

    @Override
    public void sendRequestMetric(AdAction adAction) {
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(adAction.getId())
                .setNetwork("admob")
                .setAdType("interstitial")
                .setThirdPartyNetwork(getMediationAdapterClassName())
                .build();

        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
