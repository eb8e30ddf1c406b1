/*
 * Shows a fans-section alert for a push message and, when it is accepted, takes the user to the
 * Socios fragment. The accept handler checks the fragment in the activity's current placeholder.
 * An open Socios only reloads its data, an open Tienda is finished and its views cleared before
 * the switch, and any other fragment is replaced directly.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Socios;
import com.fennenex.core.Tienda;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class FanNotification extends NotificationBase {

    private static String LOG_TAG = "FanNotification";

    public FanNotification() {

    }

    private static void show(final MainActivity miInterfaz, String mensaje) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                // Looked up at click time, not when the alert is built, so it reflects whatever
                // fragment is showing when the user accepts.
                Fragment fragment = miInterfaz.getSupportFragmentManager().findFragmentById(miInterfaz.getCurrentPlaceHolder());

                if(!(fragment instanceof Socios)) {
                    if(fragment instanceof Tienda) {
                        miInterfaz.finishFragment();
                        miInterfaz.removeAllViews();
                    }

                    miInterfaz.cambiarDeFragment(new Socios());
                } else {
                    Socios socios = (Socios) fragment;
                    miInterfaz.removeAllViews();
                    socios.loadDatos();
                }
            }
        };

        // The title is the fans section label, and the trailing arguments pass the level from
        // Empleados.getFinanzasEmp() to the alert builder.
        miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, Lang.get("seccion","socios"), mensaje, 0, Lang.get(R.string.common_btnAccept), onClickListener, 2, Empleados.getFinanzasEmp().getNivel()));
    }

    @Override
    public void show(MainActivity miInterfaz, Bundle bunble) {
        Functions.myLog(LOG_TAG, bunble.toString());

        String mensaje = bunble.getString("message");
        show(miInterfaz, mensaje);
    }

}
