/*
 * Builds alert and confirm views from the inc_alerta layout for callers to push as overlay layers
 * through MiInterfaz. Each view gets the id from LayoutIds.getSafeLayoutId(R.layout.inc_alerta),
 * the same id the default OK listener passes to removeLayerById to close the alert. The views are
 * only built, not shown.
 */
package com.fennenex.commons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

public class Dialogs {

    /**
     * Short form with no employee image flavour (0) and level Empleados.MAXLEVEL_DIRECTIVO.
     */
    public static View createViewAlert(MiInterfaz miInterfaz, String cabecera, String msg, int textSize, String btnTxt, View.OnClickListener btnListener) {
        return createViewAlert(miInterfaz, cabecera, msg, textSize, btnTxt, btnListener, 0, Empleados.MAXLEVEL_DIRECTIVO);
    }
    public static View createViewAlert(MiInterfaz miInterfaz, String cabecera, String msg, int textSize, String btnTxt, View.OnClickListener btnListener, int flavour/*imagen*/, int level) {
        // Inflated with no parent, so the view can be attached later through MiInterfaz.setLayer.
        View v = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_alerta, null, false);

        if(v != null) {
            // Matching id lets removeLayerById find this layer; removeLayerById removes only the
            // first view it finds with this id.
            v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));


            // A null header shows an empty title instead of keeping the layout's default text.
            if(cabecera != null) {
                ((TextView) v.findViewById(R.id.inc_alerta_tv_title)).setText(cabecera);
            }else{
                ((TextView) v.findViewById(R.id.inc_alerta_tv_title)).setText("");
            }

            v.findViewById(R.id.inc_alerta_ll_content);

            TextView tvMsg = (TextView) v.findViewById(R.id.inc_alerta_tv_msg);
            tvMsg.setText(msg);

            // Sizes of 10 or less keep the layout size. Example: 0 leaves the default, while 14
            // sets 14 scaled pixels, the default unit of TextView.setTextSize(float).
            if(textSize > 10) { //todo si se usa el 0, hay que pdoner mejor null y ya
                tvMsg.setTextSize(textSize);
            }

            v.findViewById(R.id.inc_alerta_tv_cancelar).setVisibility(View.GONE);

            final TextView bOk = (TextView) v.findViewById(R.id.inc_alerta_tv_aceptar);
            // A null btnTxt falls back to the localized accept label.
            bOk.setText(btnTxt != null ? btnTxt : Lang.get(R.string.common_btnAccept));

            // flavour selects the employee picture shown in popup form.
            ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)v.findViewById(R.id.inc_alerta_iv_employed), flavour, EmployeeDownloader.ImageType.Popup);

            //boton
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //se borra la capa
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                }
            };

            // A caller-supplied listener replaces the default one, so that caller must remove the
            // layer itself.
            bOk.setOnClickListener(btnListener != null ? btnListener : listener);

        }
        return v;
    }

    /**
     * Two-button variant with localized yes and no labels. Both listeners are set as given, and
     * nothing here removes the layer, so each listener must close it.
     */
    public static View createViewConfirm(MiInterfaz mInterfaz, String cabecera, String msg, int textSize, int flavour, int level, View.OnClickListener btnOk, View.OnClickListener btnCancel) {
        View v = Layer.inflar(mInterfaz.getMApplicationContext(), R.layout.inc_alerta, null, false);

        if(v != null) {
            v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

            ((TextView) v.findViewById(R.id.inc_alerta_tv_title)).setText(cabecera);

            TextView tvMsg = (TextView) v.findViewById(R.id.inc_alerta_tv_msg);
            tvMsg.setText(msg);

            if(textSize > 10) {
                tvMsg.setTextSize(textSize);
            }

            final TextView bOk = (TextView) v.findViewById(R.id.inc_alerta_tv_aceptar);
            bOk.setText(Lang.get(R.string.common_yes));

            bOk.setOnClickListener(btnOk);

            final TextView bCancel = (TextView) v.findViewById(R.id.inc_alerta_tv_cancelar);
            bCancel.setVisibility(View.VISIBLE);
            bCancel.setText(Lang.get(R.string.common_no));
            bCancel.setOnClickListener(btnCancel);

            ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)v.findViewById(R.id.inc_alerta_iv_employed), flavour, EmployeeDownloader.ImageType.Popup);
        }

        return v;
    }

}
