/*
 * Wraps a TapResearch survey placement that loads asynchronously: the constructor starts the load,
 * and the SDK callback stores the result in the placement field. execute shows the survey wall
 * when it is available and records a placement-shown metric first. When the wall is unavailable,
 * or after it is dismissed, the placement is requested again so a fresh one can be ready for the
 * next tap.
 */
package com.fennenex.core.home.freeitemscallback;

import com.fennenex.ads.adscapping.interactor.SetPlacementShownImpl;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.metrics.model.MetricAdInfo;
import com.tapr.sdk.SurveyListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TapResearch;

public class SurveysItemCommand implements ItemCallback {

    /**
     * Null until the SDK callback arrives; execute and isSurveyAvailable both treat null as
     * unavailable.
     */
    private TRPlacement placement;

    public SurveysItemCommand() {
        loadTapResearch();
    }

    private void loadTapResearch() {
        String tapResearchStorefrontKey = AdsManagerSingleton.getInstance().getTapResearchConfig().getStorefrontKey();
        TapResearch.getInstance().initPlacement(tapResearchStorefrontKey, placement -> this.placement = placement);
    }

    @Override
    public void execute(DesktopFreeItem item) {
        // A tap before loading finishes does nothing and starts no new load.
        if (placement == null) return;
        if (placement.isSurveyWallAvailable()) {
            MetricAdInfo surveysMetricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                    .setAdType("offerwall")
                    .setNetwork("tapresearch")
                    .setPlacement(AdLocation.FREE_COINS_OFFERWALL.getId())
                    .build();
            // The shown metric is recorded before the wall opens, whatever the user does next.
            new SetPlacementShownImpl().execute(surveysMetricAdInfo);
            placement.showSurveyWall(new SurveyListener() {
                private static final long serialVersionUID = 928159084209830079L;

                @Override
                public void onSurveyWallDismissed() {
                    loadTapResearch();
                }

                @Override
                public void onSurveyWallOpened() {
                }
            });
        } else {
            loadTapResearch();
        }
    }

    /**
     * Lets a caller check availability before offering the survey item.
     */
    public boolean isSurveyAvailable() {
        return placement != null && placement.isSurveyWallAvailable();
    }
}
