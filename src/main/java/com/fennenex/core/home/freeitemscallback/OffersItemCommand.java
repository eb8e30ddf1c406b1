/*
 * Offers the offer wall behind a confirmation layer on the activity. Accepting removes the layer,
 * turns on the transition and asks the activity's main ads to launch the offer wall. Cancelling
 * only removes the layer, and the item argument is never used.
 */
package com.fennenex.core.home.freeitemscallback;

import android.view.View;
import android.widget.TextView;

import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class OffersItemCommand implements ItemCallback {

    private MainActivity mainActivity;

    OffersItemCommand(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute(DesktopFreeItem item) {
        View.OnClickListener onClickListeer = v -> {
            // The dialog layer is removed by its layout id first, so it is not left on screen
            // behind the offer wall.
            mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            mainActivity.setTransition(true);
            mainActivity.getMainAds().launchTapjoyOfferWall(true);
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
                onClickListeer,
                cancel
        );
        // Both button labels are set after the view is built, overriding whatever the dialog
        // helper put there with the common accept and cancel strings.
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
