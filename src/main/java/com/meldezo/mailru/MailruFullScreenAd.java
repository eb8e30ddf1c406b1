/*
 * Wraps the com.my.target InterstitialAd behind the FullScreenAdObject contract: load creates and
 * starts an ad for a slot, show displays it, and destroy releases it. Events from the ad go to the
 * listener supplied at construction through a MailruFullScreenAdListener that also receives this
 * object.
 */
package com.meldezo.mailru;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.FullScreenAdObject;
import com.my.target.ads.InterstitialAd;

public class MailruFullScreenAd extends FullScreenAdObject {

    private InterstitialAd interstitialAd;
    private FullScreenAdListener fullScreenAdListener;

    MailruFullScreenAd(FullScreenAdListener fullScreenAdListener) {
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * The listener is set before load is called so it is in place for the load's callbacks, and
     * bidId travels with the request as the custom parameter bid_id.
     */
    public void load(Context context, int slotId, String bidId) {
        interstitialAd = new InterstitialAd(slotId, context);
        interstitialAd.setListener(new MailruFullScreenAdListener(this,
                fullScreenAdListener));

        interstitialAd.getCustomParams().setCustomParam("bid_id", bidId);
        interstitialAd.load();
    }

    @Override
    public void show(@NonNull final Activity activity) {
        // With no ad, because load was never called or destroy has run, the listener is told the
        // show failed with InternalError instead of the call throwing.
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            fullScreenAdListener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }
}
