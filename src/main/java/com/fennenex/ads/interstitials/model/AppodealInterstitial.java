/*
 * Adapts Appodeal's interstitial API to the Interstitial interface and holds the Activity only
 * weakly. The constructor registers callbacks and starts caching right away. show records the
 * AdAction so that the shown callback can report that placement to AdsCappingManager. Caching,
 * show and isLoaded all pass the same ad type argument 3. Lifecycle hooks and back handling do
 * nothing.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;

import java.lang.ref.WeakReference;

public class AppodealInterstitial implements Interstitial {
  private WeakReference<Activity> activityWeakReference;
  private AdAction adAction;

  public AppodealInterstitial(Activity activity) {
    activityWeakReference = new WeakReference<>(activity);
    // Callbacks are registered on the Appodeal class, not on this object, and before the first
    // cache call, so the shown event of the first load is caught.
    Appodeal.setInterstitialCallbacks(obtainInterstitialCallback());
    requestNewInterstitial(AdAction.UNKNOWN);
  }

  private InterstitialCallbacks obtainInterstitialCallback() {
    return new InterstitialCallbacks() {
      @Override
      public void onInterstitialLoaded(boolean b) {

      }

      @Override
      public void onInterstitialFailedToLoad() {

      }

      @Override
      public void onInterstitialShown() {
        // Falls back when show was never called on this instance, so getId below is not called on
        // null.
        if (adAction == null) {
          adAction = AdAction.UNKNOWN;
        }
        MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
            .setAdType("interstitial")
            .setNetwork("appodeal")
            .setPlacement(adAction.getId())
            .setThirdPartyNetwork("").build();
        // Only the shown event is reported; the other callbacks are left empty.
        AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
      }

      @Override
      public void onInterstitialShowFailed() {

      }

      @Override
      public void onInterstitialClicked() {

      }

      @Override
      public void onInterstitialClosed() {

      }

      @Override
      public void onInterstitialExpired() {

      }
    };
  }

  @Override
  public void requestNewInterstitial(AdAction adAction) {
    // Once the activity is gone, no ad is cached; the adAction argument is not used.
    if (activityWeakReference.get() == null) {
      return;
    }
    Appodeal.cache(activityWeakReference.get(), 3, 5);
  }

  @Override
  public void show(AdAction adAction) {
    // Stored before the activity check, so it is updated even when nothing is shown.
    this.adAction = adAction;
    if (activityWeakReference.get() == null) {
      return;
    }
    Appodeal.show(activityWeakReference.get(), 3);
  }

  @Override
  public boolean isLoaded(AdAction adAction) {
    // Readiness depends only on the ad type, so every placement gets the same answer.
    return Appodeal.isLoaded(3);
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
