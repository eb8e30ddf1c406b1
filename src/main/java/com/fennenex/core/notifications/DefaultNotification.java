/*
 * Shows a push notification as a plain alert layer on the main activity, using the bundle's title
 * and message; the accept button removes that alert layer.
 */
package com.fennenex.core.notifications;

import android.os.Bundle;
import android.view.View;

import com.fennenex.commons.Dialogs;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class DefaultNotification extends NotificationBase {

    private static String LOG_TAG = "DefaultNotification";

    public DefaultNotification() {

    }

    private static void show(final MainActivity miInterfaz, String mensaje, String title) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        };

        // A null or empty title falls back to the app name string resource, so the alert always
        // has a heading.
        if(title == null || title.equals(""))
            title = miInterfaz.getResources().getString(com.tapr.R.string.app_name);

        miInterfaz.setLayer(Dialogs.createViewAlert(miInterfaz, title, mensaje, 0, Lang.get(R.string.common_btnAccept), onClickListener));
    }

    @Override
    public void show(MainActivity miInterfaz, Bundle bunble) {
        // Logs the whole bundle before reading it; a missing key gives null, which the private
        // show handles for the title.
        Functions.myLog(LOG_TAG, bunble.toString());

        String title = bunble.getString("title");
        String mensaje = bunble.getString("message");

        show(miInterfaz, mensaje, title);
    }

}
