/*
 * Decides whether interstitial and rewarded video ads may be shown, using one shared AdsCapping
 * snapshot held by a lazily created singleton. updateAdsCapping replaces the snapshot and posts
 * OnAdsCappingUpdated; SetPlacementShownImpl calls it with capping returned by the server. Blocks
 * are epoch-second deadlines: one for the whole ad type, and optionally one per placement. An ad
 * is allowed once the type deadline has passed and its placement has no entry or a passed
 * deadline.
 */
package com.fennenex.ads.adscapping;

import com.fennenex.ads.adscapping.interactor.SetPlacementShown;
import com.fennenex.ads.adscapping.interactor.SetPlacementShownImpl;
import com.fennenex.ads.adscapping.model.AdsCapping;
import com.fennenex.ads.adscapping.model.Capping;
import com.fennenex.ads.model.AdAction;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.busevents.ads.OnAdsCappingUpdated;
import com.fennenex.data.Usuario;
import com.fennenex.metrics.model.MetricAdInfo;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class AdsCappingManager {
    private static AdsCappingManager instance;

    /**
     * Created on first call. The constructor runs updateAdsCapping(null), so that first call also
     * posts an OnAdsCappingUpdated event.
     */
    public static AdsCappingManager getInstance() {
        if (instance == null) {
            instance = new AdsCappingManager();
        }
        return instance;
    }

    private SetPlacementShown setPlacementShown;
    private AdsCapping adsCapping;

    private AdsCappingManager() {
        updateAdsCapping(null);
    }

    /**
     * A null argument installs a default-constructed AdsCapping so later reads have an object to
     * query; the event is posted either way.
     */
    public void updateAdsCapping(AdsCapping adsCapping) {
        if (adsCapping == null) {
            this.adsCapping = new AdsCapping();
        } else {
            this.adsCapping = adsCapping;
        }

        EventBus.getDefault().post(new OnAdsCappingUpdated());
    }

    /**
     * Checks in order and stops at the first block: payer user, SDK not loaded, type deadline
     * still ahead, then this AdAction's own deadline. A null map or a missing key means no
     * placement block, so the result is true.
     */
    public boolean hasToShowInterstitial(AdAction adActionAfterEndingAd) {
        boolean hasToShow;

        if (Usuario.getInstance().isPayer()) {
            hasToShow = false;
        } else if (!AdsManagerSingleton.getInstance().isSDKLoaded()) {
            hasToShow = false;
        } else {
            Capping interstitialCapping = adsCapping.getInterstitialCapping();

            if (isAFutureDate(interstitialCapping.getTimeToBlock())) {
                hasToShow = false;
            } else {
                boolean hasToCheckDetailedCapping = interstitialCapping.getPlacements() != null;
                if (hasToCheckDetailedCapping && interstitialCapping.getPlacements().containsKey(adActionAfterEndingAd)) {
                    long timeToBlock = interstitialCapping.getPlacements().get(adActionAfterEndingAd);
                    hasToShow = !isAFutureDate(timeToBlock);
                } else {
                    hasToShow = true;
                }
            }
        }

        return hasToShow;
    }

    /**
     * Built on first use rather than in the constructor. Its constructor calls getInstance(), and
     * instance is assigned only after this constructor returns, so building it there would
     * recurse.
     */
    public void setPlacementShown(MetricAdInfo metricAdInfo) {
        if(setPlacementShown == null) {
            setPlacementShown = new SetPlacementShownImpl();
        }
        setPlacementShown.execute(metricAdInfo);
    }

    public boolean hasToShowVideo(VideoLocation videoLocation) {
        boolean hasToShow;

        Capping videoCapping = adsCapping.getVideoLocationCapping();
        if (isAFutureDate(videoCapping.getTimeToBlock())) {
            hasToShow = false;
        } else {
            boolean hasToCheckDetailedCapping = videoCapping.getPlacements() != null;
            boolean isEnergyVideo = videoLocation == VideoLocation.FREE_ENERGY || videoLocation == VideoLocation.LOW_ENERGY || videoLocation == VideoLocation.NOT_ENOUGH_ENERGY;

            // Home-button and energy variants are folded onto one key so they share a deadline;
            // for example, NOT_ENOUGH_ENERGY is looked up as FREE_ENERGY. No payer or SDK check is
            // made for videos.
            if (videoLocation == VideoLocation.FREE_COINS_HOME_BUTTON) {
                videoLocation = VideoLocation.FREE_COINS;
            } else if (videoLocation == VideoLocation.FREE_CASH_HOME_BUTTON) {
                videoLocation = VideoLocation.FREE_CASH;
            } else if(isEnergyVideo) {
                videoLocation = VideoLocation.FREE_ENERGY;
            }

            if (hasToCheckDetailedCapping && videoCapping.getPlacements().containsKey(videoLocation)) {
                long timeToBlock = videoCapping.getPlacements().get(videoLocation);
                hasToShow = !isAFutureDate(timeToBlock);
            } else {
                hasToShow = true;
            }
        }

        return hasToShow;
    }

    /**
     * timeToBlock is in epoch seconds and is scaled to milliseconds here. The test is inclusive,
     * so the block still holds at the deadline millisecond, and a value of 0 never blocks.
     */
    private boolean isAFutureDate(long timeToBlock) {
        Calendar futureDate = Calendar.getInstance();
        futureDate.setTimeInMillis(timeToBlock * 1000);

        return System.currentTimeMillis() <= futureDate.getTimeInMillis();
    }

    /**
     * Returns the stored epoch-second deadline for the key as passed, without hasToShowVideo's
     * aliasing. The value is unboxed, so the location must have an entry.
     */
    public long getTimeToEndCapping(VideoLocation videoLocation) {
        return adsCapping.getVideoLocationCapping().getPlacements().get(videoLocation);
    }
}
