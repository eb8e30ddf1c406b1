/*
 * Shows a support notice popup with the given text as a layer through MiInterfaz. The close button
 * removes it by the same safe inc_notification id set on the view.
 */
package com.fennenex.core.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class SupportMessage {
    public static void showSupportMessage(MiInterfaz miInterfaz, String text) {
        // Inflated with the application context; if inflation returns null, nothing is shown.
        View alertError = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_notification, null, false);

        if (alertError == null)
            return;

        alertError.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_notification));
        ((TextView) alertError.findViewById(R.id.inc_notification_tv_titulo)).setText(Lang.get(R.string.support_notice));
        ((TextView) alertError.findViewById(R.id.inc_notification_texto)).setText(text);
        ((TextView) alertError.findViewById(R.id.inc_notification_tv_close)).setText(Lang.get(R.string.common_close));

        // The employee image URL is the downloader's base URL from getUrl(false) with a fixed file
        // name appended.
        ImageDownloader.getInstance().setImageCache(ImageDownloader.getInstance().getUrl(false)
                        + ".employed_5_popup" + ".png", (ImageView) alertError.findViewById(R.id.inc_notification_iv_employee));

        alertError.findViewById(R.id.inc_notification_tv_close)
                .setOnClickListener(view -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_notification)));

        miInterfaz.setLayer(alertError);
    }
}
