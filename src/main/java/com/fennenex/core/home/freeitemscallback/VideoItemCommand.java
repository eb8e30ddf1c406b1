/*
 * Offers a video for a fixed location and also serves as the callback for that video's load.
 * execute shows a confirmation layer only when the capping manager allows a video; when it
 * doesn't, nothing happens and no message is shown. Accepting removes the layer, turns on the
 * transition and asks the main ads to load the video with this object as the callback.
 * onVideoLoaded and onError each turn the transition off again, and onError also shows an alert.
 */
package com.fennenex.core.home.freeitemscallback;

import android.view.View;
import android.widget.TextView;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class VideoItemCommand implements ItemCallback, VideoCallback {

    private MainActivity mainActivity;
    private VideoLocation videoLocation;

    VideoItemCommand(MainActivity mainActivity, VideoLocation videoLocation) {
        this.mainActivity = mainActivity;
        this.videoLocation = videoLocation;
    }

    @Override
    public void execute(DesktopFreeItem item) {
        if (AdsCappingManager.getInstance().hasToShowVideo(videoLocation)) {
            View.OnClickListener onClickListeer = v -> {
                mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                mainActivity.setTransition(true);
                // Passing this routes the load result to onVideoLoaded or onError below.
                mainActivity.getMainAds().loadVideo(videoLocation, this);
            };
            View.OnClickListener cancel = v -> {
                mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            };
            View view = Dialogs.createViewConfirm(
                    mainActivity,
                    Lang.get("shieldcash", "escudos_gratis"),
                    Lang.get("shieldcash", "puede_tardar"),
                    0,
                    1,
                    Empleados.getSegundoEntrenadorEmp().getNivel(),
                    onClickListeer
                    , cancel
            );
            TextView tvAceptar = (TextView) view.findViewById(R.id.inc_alerta_tv_aceptar);
            tvAceptar.setText(
                    Lang.get(R.string.common_btnAccept)
            );
            TextView tvCancelar = (TextView) view.findViewById(R.id.inc_alerta_tv_cancelar);
            tvCancelar.setText(
                    Lang.get(R.string.common_btnCancel)
            );
            mainActivity.setLayer(view);

        }
    }

    /**
     * Only ends the transition; showing the video is left to the main ads.
     */
    @Override
    public void onVideoLoaded() {
        mainActivity.setTransition(false);
    }

    @Override
    public void onError() {
        mainActivity.setTransition(false);
        // The alert has an empty message and a single accept button, and its listener is null.
        View v = Dialogs.createViewAlert(
                mainActivity,
                Lang.get("shieldcash", "videos_no_disponibles"),
                "",
                0,
                Lang.get("comun", "btn_aceptar"),
                null);
        mainActivity.setLayer(v);
    }
}
