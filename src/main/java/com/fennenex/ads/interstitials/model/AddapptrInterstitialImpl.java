/*
 * Wraps a single AATKit placement as an Interstitial. Readiness comes straight from
 * AATKit.hasAdForPlacement, and show asks AATKit to render the placement. Only when that call
 * reports success does show log a view with the AnalyticsManager and record the shown placement
 * with AdsCappingManager. requestNewInterstitial and the lifecycle hooks make no AATKit call; they
 * only store the action or do nothing.
 */
package com.fennenex.ads.interstitials.model;

import android.app.Activity;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.Interstitial;
import com.fennenex.ads.model.AdAction;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.intentsoftware.addapptr.AATKit;

public class AddapptrInterstitialImpl implements Interstitial {
    private AnalyticsManager analyticsManager;
    private AdAction adAction;
    private int placementId;

    public AddapptrInterstitialImpl(int placementId, AnalyticsManager analyticsManager) {
        this.placementId = placementId;
        this.analyticsManager = analyticsManager;
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void requestNewInterstitial(AdAction adAction) {
        // Only the action is stored; no AATKit call is made here, so this method starts no load.
        this.adAction = adAction;
    }

    @Override
    public void show(AdAction adAction) {
        this.adAction = adAction;

        // Render the placement
        if (AATKit.showPlacement(placementId)) {
            // Reached only when showPlacement returns true, so a placement that was not rendered
            // is neither logged as a view nor counted for capping.
            this.analyticsManager.logInterstitalView(adAction.getId());

            final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                    .setAdType("interstitial")
                    .setNetwork("aatkit")
                    .setPlacement(adAction.getId())
                    .setThirdPartyNetwork("")
                    .build();
            AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
        }
    }

    @Override
    public boolean isLoaded(AdAction adAction) {
        this.adAction = adAction;

        return AATKit.hasAdForPlacement(placementId);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void sendRequestMetric(AdAction adAction) {
        // Unlike the shown record built in show, this request metric sets no third-party network.
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(adAction.getId())
                .setNetwork("aatkit")
                .setAdType("interstitial")
                .build();

        Metrics.getInstance().sendAdRequest(metricAdInfo);
    }
}
