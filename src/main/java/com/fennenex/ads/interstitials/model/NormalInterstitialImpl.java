/*
 * Wraps a Google Mobile Ads InterstitialAd behind the Interstitial interface. The constructor sets
 * the ad unit, attaches a listener and loads the first ad, and each close starts a new load so
 * that the next show has an ad ready. show stores the AdAction, and onAdOpened reads it to report
 * the placement, along with the mediation adapter class name, to AdsCappingManager. Lifecycle
 * hooks and back handling are empty.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;
import android.content.Context;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class NormalInterstitialImpl implements Interstitial {
  private InterstitialAd interstitialAd;
  private AdAction adAction;

  public NormalInterstitialImpl(String interstitialId, Context context) {
    // The ad unit id and listener are set before the first loadAd, so the first load uses this
    // unit and its events reach the listener.
    interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(interstitialId);
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        // Starts the next load as soon as the ad closes, so isLoaded can become true again.
        requestNewInterstitial(AdAction.UNKNOWN);
      }

      @Override
      public void onAdOpened() {
        super.onAdOpened();
        // Covers an ad opening before show was called on this instance, so getId is not called on
        // null.
        if (adAction == null) {
          adAction = AdAction.UNKNOWN;
        }
        MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
            .setAdType("interstitial")
            .setNetwork("appodeal")
            .setPlacement(adAction.getId())
            .setThirdPartyNetwork(interstitialAd.getMediationAdapterClassName()).build();
        AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
      }
    });
    requestNewInterstitial(AdAction.UNKNOWN);
  }

  @Override
  public void requestNewInterstitial(AdAction adAction) {
    // A new request is built for each load; the adAction argument is ignored.
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
    interstitialAd.loadAd(adRequest);
  }

  @Override
  public void show(AdAction adAction) {
    // Stored before show so that onAdOpened attributes the impression to this placement.
    this.adAction = adAction;
    interstitialAd.show();
  }

  @Override
  public boolean isLoaded(AdAction adAction) {
    return interstitialAd.isLoaded();
  }

  @Override
  public void sendRequestMetric(AdAction adAction) {
    MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
        .setPlacement(adAction.getId())
        .setNetwork("appodeal")
        .setAdType("interstitial").build();
    Metrics.getInstance().sendAdRequest(metricAdInfo);
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  @Override
  public void onDestroy(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {

  }
}
