/*
 * Drives a survey wall through the TapResearch SDK. Construction starts loading a placement, and
 * the SDK callback stores it and posts an OnItemsChanged event. On a tap, execute shows the wall
 * if the stored placement reports one available. The placement is loaded again after the wall is
 * dismissed, or when a tap finds no wall available.
 */
package com.fennenex.core.shop.adapter.callback;

import com.fennenex.ads.adscapping.interactor.SetPlacementShownImpl;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.busevents.shop.OnItemsChanged;
import com.fennenex.metrics.model.MetricAdInfo;
import com.tapr.sdk.SurveyListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TapResearch;

import de.greenrobot.event.EventBus;

public class SurveysItemCommand implements ItemCallback{

    private TRPlacement placement;
    private int adapterType;

    public SurveysItemCommand(int adapterType) {
        this.adapterType = adapterType;

        loadTapResearch();
    }

    private void loadTapResearch() {
        String storeFrontIdentifier = AdsManagerSingleton.getInstance().getTapResearchConfig().getStorefrontKey();
        TapResearch.getInstance().initPlacement(storeFrontIdentifier,
                placement -> {
                    this.placement = placement;
                    EventBus.getDefault().post(new OnItemsChanged(null));
                });
    }

    @Override
    public void execute(FreeItemEntity freeItemEntity) {
        // A tap that comes before the first placement arrives is ignored, and no reload is
        // started.
        if (placement == null) {
            return;
        }

        if (placement.isSurveyWallAvailable()) {
            MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                    .setAdType("offerwall")
                    .setNetwork("tapresearch")
                    .setPlacement(AdLocation.FREE_COINS_OFFERWALL.getId())
                    .build();
            // The placement is recorded as shown through SetPlacementShownImpl before the wall
            // opens, tagged as an offerwall at the FREE_COINS_OFFERWALL location.
            new SetPlacementShownImpl().execute(metricAdInfo);

            placement.showSurveyWall(new SurveyListener() {
                private static final long serialVersionUID = 928159084209830079L;

                @Override
                public void onSurveyWallOpened() {
                }

                @Override
                public void onSurveyWallDismissed() {
                    loadTapResearch();
                }
            });
        } else {
            loadTapResearch();
        }
    }

    @Override
    public int getAdapterType() {
        return adapterType;
    }

    /**
     * Returns false until a placement has been delivered, and for as long as that placement
     * reports no wall available.
     */
    public boolean isSurveyAvailable() {
        return placement != null && placement.isSurveyWallAvailable();
    }
}
