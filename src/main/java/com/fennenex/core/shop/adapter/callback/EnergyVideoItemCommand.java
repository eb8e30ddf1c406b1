/*
 * Starts loading a video as soon as its item is tapped, with no confirmation dialog, and acts as
 * the callback for that load. On success it only turns off the activity's transition state. On
 * failure it turns it off and shows an alert layer with a single accept button.
 */
package com.fennenex.core.shop.adapter.callback;

import android.view.View;

import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;

class EnergyVideoItemCommand implements ItemCallback, VideoCallback {
    private MainActivity mainActivity;
    private int adapterType;
    private VideoLocation videoLocation;

    EnergyVideoItemCommand(int adapterType, MainActivity mainActivity, VideoLocation videoLocation) {
        this.mainActivity = mainActivity;
        this.adapterType = adapterType;
        this.videoLocation = videoLocation;
    }

    @Override
    public void execute(FreeItemEntity freeItemEntity) {
        // Passes itself as the VideoCallback, so the result comes back through onVideoLoaded or
        // onError below.
        mainActivity.getMainAds().loadVideo(videoLocation, this);
    }

    @Override
    public void onVideoLoaded() {
        mainActivity.setTransition(false);
    }

    @Override
    public void onError() {
        mainActivity.setTransition(false);
        View layerError = Dialogs.createViewAlert(
                mainActivity,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null
        );
        mainActivity.setLayer(layerError);
    }

    @Override
    public int getAdapterType() {
        return adapterType;
    }
}
