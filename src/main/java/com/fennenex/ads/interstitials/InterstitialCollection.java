/*
 * Builds a fixed map from InterstitialType to one Interstitial each: a ChartboostInterstitialImpl
 * set up from the AdsManager's Chartboost app id and signature, and an AddapptrInterstitialImpl
 * for the given placement. getInterstitial hands out only the ADDAPPTR entry, while getAll exposes
 * both entries.
 */
package com.fennenex.ads.interstitials;

import android.app.Activity;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.interstitials.model.AddapptrInterstitialImpl;
import com.fennenex.ads.interstitials.model.ChartboostInterstitialImpl;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.core.MainActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InterstitialCollection {
    private Map<InterstitialType, Interstitial> interstitials;

    InterstitialCollection(AdsManager adsManager, Activity activity, int placementId) {
        this.interstitials = new HashMap<>();

        // The cast requires the activity to be a MainActivity; any other Activity type throws
        // ClassCastException before either entry is put in the map.
        final AnalyticsManager analyticsManager =
                ((MainActivity) activity).getAnalyticsManager();

        interstitials.put(InterstitialType.CHARTBOOST,
                new ChartboostInterstitialImpl(adsManager.getChartboostConfig().getAppId(),
                        adsManager.getChartboostConfig().getAppSignature(), activity));

        interstitials.put(InterstitialType.ADDAPPTR,
                new AddapptrInterstitialImpl(placementId, analyticsManager));
    }

    Interstitial getInterstitial() {
        return interstitials.get(InterstitialType.ADDAPPTR);
    }

    public Collection<Interstitial> getAll() {
        return interstitials.values();
    }
}
