/*
 * Handles a tap on a video item by asking AdsCappingManager whether the location may show a video,
 * then putting up a confirmation layer. Accepting removes that layer, turns on the activity's
 * transition state and loads the video with this object as the callback. Both callback paths turn
 * the transition state off. A successful load also posts OnItemsChanged, and an error shows an
 * alert with one accept button.
 */
package com.fennenex.core.shop.adapter.callback;

import android.view.View;
import android.widget.TextView;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.busevents.shop.OnItemsChanged;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

import de.greenrobot.event.EventBus;

public class VideoItemCommand implements ItemCallback, VideoCallback {
    private int adapterType;
    private MainActivity mainActivity;
    private VideoLocation videoLocation;

    VideoItemCommand(int adapterType, MainActivity mainActivity, VideoLocation videoLocation) {
        this.adapterType = adapterType;
        this.mainActivity = mainActivity;
        this.videoLocation = videoLocation;
    }

    @Override
    public void execute(FreeItemEntity freeItemEntity) {
        // When capping rules out a video for this location, the tap does nothing and no dialog or
        // message appears.
        if (!AdsCappingManager.getInstance().hasToShowVideo(videoLocation)) {
            return;
        }

        View.OnClickListener onClickListenerAceptar = clickedView -> {
            mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

            // The transition set here is cleared only in onVideoLoaded or onError below.
            mainActivity.setTransition(true);

            // A lambda does not introduce its own this, so this refers to the enclosing command
            // and the video callbacks arrive in this class.
            mainActivity.getMainAds().loadVideo(videoLocation, this);
        };

        View.OnClickListener onClickListenerCancelar = clickedView -> mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

        View dialogCheck = Dialogs.createViewConfirm(
                mainActivity,
                Lang.get("shieldcash", "escudos_gratis"),
                Lang.get("shieldcash", "puede_tardar"),
                0,
                1,
                Empleados.getSegundoEntrenadorEmp().getNivel(),
                onClickListenerAceptar,
                onClickListenerCancelar
        );

        ((TextView) dialogCheck.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView) dialogCheck.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));

        mainActivity.setLayer(dialogCheck);
    }

    @Override
    public void onVideoLoaded() {
        mainActivity.setTransition(false);

        // Unlike the energy variant, a successful load here also posts OnItemsChanged.
        EventBus.getDefault().post(new OnItemsChanged());
    }

    @Override
    public void onError() {
        mainActivity.setTransition(false);

        // The alert gets null as its button listener; how that is handled is left to Dialogs.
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
