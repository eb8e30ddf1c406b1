/*
 * Builds a message popup from a JSON object and adds it as a layer through MiInterfaz. Showing an
 * unread message posts MarkMessageAsRead, and a confirmed delete posts RemoveMessage. Both go on
 * the default EventBus with the message id and especial value. The layer carries the safe id for
 * inc_mensaje, which the close and more handlers use to remove it.
 */
package com.fennenex.core.message;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.busevents.MarkMessageAsRead;
import com.fennenex.busevents.RemoveMessage;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Mensajes;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class Message {

    public static void showMessage(CommonFragment baseFragment, MiInterfaz miInterfaz, JSONObject mensaje) {
        View mensajeVew = Layer.inflar(baseFragment.getContext(), R.layout.inc_mensaje, null, false);

        // Nothing is shown when inflation fails or the message is null or an empty object.
        if (mensajeVew == null || mensaje == null || mensaje.length() == 0)
            return;

        final int id = mensaje.optInt("id");
        final int especial = mensaje.optInt("especial");
        mensajeVew.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));

        // A missing leido key reads as -1, so only messages explicitly marked 1 skip the read
        // event.
        if (mensaje.optInt("leido", -1) != 1)
            EventBus.getDefault().post(new MarkMessageAsRead(id, especial));

        ((TextView) mensajeVew.findViewById(R.id.inc_mensaje_tv_titulo)).setText(mensaje.optString("titulo"));
        ((TextView) mensajeVew.findViewById(R.id.inc_mensaje_tv_hace)).setText(mensaje.optString("fecha"));

        // The image URL is the CDN base, the img_cab string, a dot and the imagen value.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url +
                        baseFragment.getContext().getResources().getString(R.string.img_cab) +
                        "." + mensaje.optString("imagen"),
                (ImageView) mensajeVew.findViewById(R.id.inc_mensaje_iv_imagen));
        ((TextView) mensajeVew.findViewById(R.id.inc_mensaje_tv_descripcion)).setText(
                Html.fromHtml(mensaje.optString("desc")));
        // optInt gives 0 for a missing enlace_seccion. The go button shows for any value except -1
        // and 1, so 0 shows it.
        final int enlaceSeccion = mensaje.optInt("enlace_seccion");
        final String enlace = mensaje.optString("enlace");
        ((TextView) mensajeVew.findViewById(R.id.inc_mensaje_tv_go)).setText(Lang.get(R.string.common_go));

        //Eliminar
        mensajeVew.findViewById(R.id.inc_mensaje_iv_delete).setVisibility(View.VISIBLE);
        // Deleting asks for confirmation first. Both buttons remove the layer under the inc_alerta
        // id, and only the right one posts RemoveMessage.
        mensajeVew.findViewById(R.id.inc_mensaje_iv_delete).setOnClickListener(v -> {
            View layer = Dialogs.createViewConfirm(
                    miInterfaz, "",
                    Lang.get("mensajes", "eliminar_uno"), 0, 0, 0,
                    rightConfirmOnClick -> {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        EventBus.getDefault().post(new RemoveMessage(id, especial));
                    },
                    leftOnClick -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta))
            );

            miInterfaz.setLayer(layer);
        });

        //Ver todas las noticias
        mensajeVew.findViewById(R.id.inc_mensaje_iv_more).setVisibility(View.VISIBLE);
        // Closes this popup before switching to the full message list fragment.
        mensajeVew.findViewById(R.id.inc_mensaje_iv_more).setOnClickListener(v -> {
            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));
            miInterfaz.cambiarDeFragment(new Mensajes());
        });

        //Cerrar
        mensajeVew.findViewById(R.id.inc_mensaje_iv_cerrar).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje)));

        //Enlace
        if (enlaceSeccion != -1 && enlaceSeccion != 1) {
            mensajeVew.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.VISIBLE);
            // Clears all layers and finishes the current fragment, then navigates using the
            // section and link captured from the message.
            mensajeVew.findViewById(R.id.inc_mensaje_tv_go).setOnClickListener(view -> {
                miInterfaz.removeAllViews();
                miInterfaz.finishFragment();

                Functions.periodicoIrA(baseFragment.getContext(), baseFragment, enlaceSeccion, enlace);
            });
        } else {
            mensajeVew.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.GONE);
        }

        miInterfaz.setLayer(mensajeVew);
    }
}
