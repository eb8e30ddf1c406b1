/*
 * Chooses one interstitial network per show request. The constructor fills an ordered list from
 * whichever of the IronSource, AdMob and AATKit configs are enabled, in that order. show first
 * asks the AdsCappingManager whether an interstitial is due, then hands the action to the first
 * entry that reports a loaded ad. The Activity lifecycle methods and onBackPressed pass the call
 * to every entry in list order.
 */
package com.fennenex.ads.interstitials;

import android.app.Activity;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interstitials.model.AddapptrInterstitialImpl;
import com.fennenex.ads.interstitials.model.AdmobInterstitialImpl;
import com.fennenex.ads.interstitials.model.IronSourceInterstitialImpl;
import com.fennenex.ads.model.AdAction;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.core.MainActivity;

import java.util.ArrayList;

public class InterstitialManager {
    /**
     * List order is priority order: show takes the first loaded entry, so IronSource wins over
     * AdMob, and AdMob wins over AATKit, when several have ads ready.
     */
    private ArrayList<Interstitial> collection;
    private AdsCappingManager adsCappingManager;
    private AdsManager adsManager;
    private AdAction lastAdAction;

    public InterstitialManager(final AdsManager adsManager, Activity activity,
                               final int placementId) {
        this.adsManager = adsManager;
        this.collection = new ArrayList<>();

        this.adsCappingManager = AdsCappingManager.getInstance();

        // IronSource is added only when both its network flag and its interstitial flag are on,
        // while AdMob and AATKit need just their enable flag; with every flag off the list stays
        // empty and show never displays anything.
        if (adsManager.getIronSourceConfig().isEnable()
                && adsManager.getIronSourceConfig().isInterstitialOpen()) {
            final AnalyticsManager analyticsManager =
                    ((MainActivity) activity).getAnalyticsManager();
            collection.add(new IronSourceInterstitialImpl(activity, analyticsManager));
        }

        if (adsManager.getAdmobConfig().isEnable()) {
            final String unitId = adsManager.getAdmobConfig().getInterstitialUnitId();
            collection.add(new AdmobInterstitialImpl(unitId, activity));
        }

        if (adsManager.getAddapptrConfig().isEnable()) {
            final AnalyticsManager analyticsManager =
                    ((MainActivity) activity).getAnalyticsManager();
            collection.add(new AddapptrInterstitialImpl(placementId, analyticsManager));
        }
    }

    public void show(AdAction adAction) {
        // Capping is checked before any entry is touched, so a refused action sends no request
        // metric and triggers no load.
        if (!adsCappingManager.hasToShowInterstitial(adAction)) {
            return;
        }

        Interstitial interstitial = null;
        for (Interstitial interstitialToFindLoaded : collection) {
            if (interstitialToFindLoaded.isLoaded(adAction)) {
                interstitial = interstitialToFindLoaded;
                break;
            }
        }

        if (interstitial == null) {
            return;
        }

        interstitial.sendRequestMetric(adAction);

        // isLoaded is asked a second time here, after the request metric; the else branch runs
        // only if the chosen entry no longer reports a ready ad, and it then asks that entry to
        // load one for this action.
        if (interstitial.isLoaded(adAction)) {
            lastAdAction = adAction;
            interstitial.show(adAction);
        } else {
            interstitial.requestNewInterstitial(adAction);
        }
    }

    public void onStart(Activity activity) {
        for (Interstitial interstitial : collection) {
            interstitial.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (Interstitial interstitial : collection) {
            interstitial.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (Interstitial interstitial : collection) {
            interstitial.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (Interstitial interstitial : collection) {
            interstitial.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (Interstitial interstitial : collection) {
            interstitial.onDestroy(activity);
        }
    }

    public boolean onBackPressed() {
        boolean showing = false;

        for (Interstitial interstitial : collection) {
            // Uses |= rather than ||, so every entry still receives the back press after one has
            // reported it handled; the result is true if any entry did.
            showing |= interstitial.onBackPressed();
        }

        return showing;
    }
}
