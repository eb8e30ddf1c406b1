/*
 * Declares the ads facade that screens call: activity lifecycle hooks, opt-in callback
 * registration, caching, loading normal and opt-in videos for a VideoLocation, Tapjoy events and
 * offer walls, and refreshing networks from an AdsManager.
 */
package com.fennenex.ads.mainads;

import android.app.Activity;
import android.content.Context;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.model.VideoLocation;

public interface MainAds {

    /*------------------------------------
    ------  Object Lifecycle Methods ----
    -------------------------------------*/
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);


    /*------------------------------------
    ------  Opt-in Video Methods   --------
    -------------------------------------*/
    void attachOptinVideoCallback(OptinVideoCallback obs);
    /**
     * Paired with attachOptinVideoCallback; together they register and unregister observers for
     * opt-in video results.
     */
    void deattachOptinVideoCallback(OptinVideoCallback obs);


    int getFullscreenPlacementId();

    void cache(Activity activity, boolean wallAdsEnabled);

    void loadVideo(VideoLocation videoLocation, VideoCallback videoCallback);

    void loadOptinVideo(VideoLocation videoLocation, OptinVideoCallback videoCallback);

    void sendTapjoyEvent(String eventName);

    /**
     * The default overload ignores the activity and forwards to sendTapjoyEvent(eventName), so
     * implementers need only the one-argument form.
     */
    default void sendTapjoyEvent(Activity activity, String eventName) { sendTapjoyEvent(eventName); }

    void launchTapjoyOfferWall(boolean wallAdsEnabled);

    void launchTapjoyCashOfferWall(boolean wallAdsEnabled);

    void launchAppLaunchTapjoyOfferWall(Context context);

    void updateAdNetworks(AdsManager adsManager);
}
