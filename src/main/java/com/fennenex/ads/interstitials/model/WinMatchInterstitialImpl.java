/*
 * Loads and shows AdMob InterstitialAds for one unit id. The constructor starts the first load,
 * and another load starts after each dismissal or failed show. The load callback stores the ad and
 * attaches a FullScreenContentCallback built fresh for that ad. show remembers the action and
 * displays the stored ad on the weakly held activity, and the showed callback records the
 * placement with AdsCappingManager. Both the request metric and the shown metric carry the
 * mediation adapter class name of the current ad.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

/**
 * AdMob-based interstitial whose metrics name the network "appodeal". interstitialAd is replaced
 * when a new load finishes and cleared when a load fails or the ad fails to show. Dismissal does
 * not clear it, so isLoaded stays true in the meantime.
 */
public class WinMatchInterstitialImpl implements Interstitial {
    /**
     * Weak reference so a retained instance does not keep the activity alive; loads stop once the
     * activity is collected.
     */
    private WeakReference<Activity> weakActivity;

    private InterstitialAd interstitialAd;

    private AdAction adAction;
    private String unitId;

    public WinMatchInterstitialImpl(String unitId, Activity activity) {
        this.weakActivity = new WeakReference<>(activity);

        // The unit id is used as given; unlike AdmobInterstitialImpl there is no debuggable
        // override.
        this.unitId = unitId;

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
        // Unlike AdmobInterstitialImpl, there is no check for an already held ad, so each call
        // starts a load whose result replaces the stored ad.
        if (weakActivity.get() == null) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(weakActivity.get(), unitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Each loaded ad gets its own callback object, which reads interstitialAd
                        // and adAction from this instance when it fires rather than using values
                        // captured at load time.
                        interstitialAd.setFullScreenContentCallback(obtainFullScreenContentCallback());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only clears the field and does not retry; the next load
                        // comes only from a later requestNewInterstitial call.
                        interstitialAd = null;
                    }
                });
    }

    private FullScreenContentCallback obtainFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                // The ad that failed to show is dropped and a new one is loaded.
                interstitialAd = null;
                requestNewInterstitial(AdAction.UNKNOWN);
            }

            // The shown-placement record is written on show, so capping counts every ad seen.
            // adAction falls back to UNKNOWN when no show call has set it.
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                if (adAction == null) {
                    adAction = AdAction.UNKNOWN;
                }

                final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                        .setAdType("interstitial")
                        .setNetwork("appodeal")
                        .setPlacement(adAction.getId())
                        .setThirdPartyNetwork(interstitialAd.getResponseInfo().getMediationAdapterClassName())
                        .build();
                AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Because requestNewInterstitial has no held-ad check, this load always starts,
                // and its result overwrites the dismissed ad.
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
        // The argument is not used, so every action gets the same answer.
        return this.interstitialAd != null;
    }

    @Override
    public void sendRequestMetric(AdAction adAction) {
        // Falls back to an empty adapter name when nothing is held, since a request metric can be
        // sent before any load succeeds or after one fails.
        String mediationClassName = interstitialAd == null
                ? ""
                : interstitialAd.getResponseInfo().getMediationAdapterClassName();

        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(adAction.getId())
                .setNetwork("appodeal")
                .setAdType("interstitial")
                .setThirdPartyNetwork(mediationClassName)
                .build();

        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
