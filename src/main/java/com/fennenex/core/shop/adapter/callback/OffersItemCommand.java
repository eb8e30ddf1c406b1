/*
 * Answers a tap on an offers item with a confirmation layer whose accept button opens an offer
 * wall. The runtime class of the tapped item decides whether the coins wall or the cash wall
 * opens. Both dialogs are built the same way: listeners that remove the alert layer by its layout
 * id, a confirm view, relabelled buttons, then setLayer. The isFromHome flag is stored at
 * construction and passed unchanged to whichever wall is launched.
 */
package com.fennenex.core.shop.adapter.callback;

import android.view.View;
import android.widget.TextView;

import com.fennenex.ads.model.entities.CashFreeItem;
import com.fennenex.ads.model.entities.CoinsFreeItem;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class OffersItemCommand implements ItemCallback {
    private MainActivity mainActivity;
    private boolean isFromHome;
    private int adapterType;

    public OffersItemCommand(int adapterType, MainActivity mainActivity, boolean isFromHome) {
        this.mainActivity = mainActivity;
        this.isFromHome = isFromHome;
        this.adapterType = adapterType;
    }

    private void run(FreeItemEntity freeItemEntity) {
        // This is an exact class comparison, not instanceof, so a subclass of either item type
        // matches neither branch and the tap does nothing. The same happens for any other entity.
        if (freeItemEntity.getClass() == CoinsFreeItem.class) {
            executeAsCoins();
        } else if (freeItemEntity.getClass() == CashFreeItem.class) {
            executeAsCash();
        }
    }

    private void executeAsCoins() {
        View.OnClickListener onClickListenerAceptar = clickedView -> {
            // The confirm layer is removed first, then the wall is launched with the stored
            // isFromHome flag.
            mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

            mainActivity.getMainAds().launchTapjoyOfferWall(isFromHome);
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

        // The button labels on the returned view are overwritten before it is added as a layer, so
        // the confirm shows the common accept and cancel strings.
        mainActivity.setLayer(dialogCheck);
    }

    /**
     * Follows the same flow as the coins path; only the title key and the wall that is launched
     * differ.
     */
    private void executeAsCash() {
        View.OnClickListener onClickListenerAceptar = clickedView -> {
            mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

            mainActivity.getMainAds().launchTapjoyCashOfferWall(isFromHome);
        };

        View.OnClickListener onClickListenerCancelar = clickedView -> mainActivity.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

        View dialogCheck = Dialogs.createViewConfirm(
                mainActivity,
                Lang.get("shieldcash", "cash_gratis"),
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
    public void execute(FreeItemEntity freeItemEntity) {
        // Public entry point that delegates to run, which dispatches on the entity's class.
        this.run(freeItemEntity);
    }


    @Override
    public int getAdapterType() {
        return adapterType;
    }
}
