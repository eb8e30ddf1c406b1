/*
 * Shows the user's inbox as a list fragment backed by the mensajes.php server endpoint. onResume
 * fetches the messages. Its success callback stores the returned array in the mensajes field and
 * calls populateMensajeList, which rebuilds the adapter and the unread header from that array.
 * Tapping a row opens a detail layer and, for an unread message, reports it as read. Swiping a row
 * or pressing a delete button opens a confirmation layer; accepting it sends a delete request and
 * rebuilds the list from the reply. The read and delete replies also carry the unread count, which
 * is copied into Usuario and shown in the header and tab badge.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.ads.model.AdAction;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.listeners.SwipeDismissListViewTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself, so row taps arrive in onItemClick below.
 */
public class Mensajes extends CommonFragment implements AdapterView.OnItemClickListener {
    private ListView lvMensajes;
    /**
     * Created once per fragment instance and reattached in onActivityCreated, so a recreated view
     * reuses the same adapter and its last list.
     */
    private final MensajesAdapter menadapter = new MensajesAdapter();
    /**
     * Starts as an empty array, so until the first reply arrives updateMensajesSinLeer treats the
     * inbox as having no messages.
     */
    private JSONArray mensajes = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mensajes, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMensajes();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view only exists after onCreateView, which is why all wiring happens here rather
        // than in the constructor.
        lvMensajes = (ListView) getView().findViewById(R.id.mensajes_lv);
        lvMensajes.setOnItemClickListener(this);
        lvMensajes.setAdapter(menadapter);

        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                lvMensajes,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        for (int position : reverseSortedPositions) {
                            loadEliminarUno(menadapter.getItem(position));
                        }
                        menadapter.notifyDataSetChanged();
                    }
                });
        lvMensajes.setOnTouchListener(touchListener);
        lvMensajes.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll callbacks can fire while the view is detached or hidden, and findViewById
                // on a null view would throw.
                if (getView() == null || !getView().isShown()) return;
                // Skips the check when no row has been laid out yet, such as while the list is
                // still empty.
                if (lvMensajes.getChildAt(0) != null) {
                    if (lvMensajes.getLastVisiblePosition() == totalItemCount - 1)
                        getView().findViewById(R.id.mensajes_iv_shadow_list).setVisibility(View.VISIBLE);
                    else
                        getView().findViewById(R.id.mensajes_iv_shadow_list).setVisibility(View.GONE);
                }
            }
        });

        // These four calls all read getView(), so they must stay after the view exists.
        setListeners();
        loadTextos();
        personalizarColores();
        loadAd();
    }

    // Ad
    private void loadAd() {
        if (getView() == null) return;
        final FMBanner fmBanner = (FMBanner) getView().findViewById(R.id.adview);
        if (fmBanner == null) return;
        fmBanner.loadAd(AdLocation.MESSAGES);
    }

    private void loadMensajes() {
        // Error checking is left to ErrorManager; if it flags the reply, the list is left
        // untouched. The array is replaced only when datos.mensajes exists, so a reply without it
        // re-renders the previous array.
        Runnable rBien = new Runnable() {
            public void run() {
                if (ErrorManager.getInstance().check(receivedData)) return;
                if (receivedData.optJSONObject("datos") != null &&
                    receivedData.optJSONObject("datos").optJSONArray("mensajes") != null) {
                    mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");
                }
                populateMensajeList();
            }
        };
        //mensajes.php op=dame_datos
        Connect_Holder h = new Connect_Holder("mensajes.php", "op=dame_datos", 2, rError, rBien);
        new ConnectToServerAsyncTask().execute(h);
    }

    private void setListeners() {
        getView().findViewById(R.id.mensajes_tv_btn_borrar_todo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEliminarTodos();
            }
        });
    }

    private void loadEliminarTodos() {
        // Builds the confirmation layer; the first listener is the accept action and the second
        // only closes the alert.
        String texto = Lang.get("mensajes", "eliminar_todos");
        View v = Dialogs.createViewConfirm(
            miInterfaz,
            "",
            texto,
            0,
            0,
            0,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the confirmation layer before the request goes out, so it cannot be
                    // accepted twice while waiting.
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    Runnable rBien = new Runnable() {
                        @Override
                        public void run() {
                            // On a flagged reply, receivedData is set back to lastReceivedData, so
                            // later readers such as populateMensajeList do not work from the
                            // failed reply.
                            if (ErrorManager.getInstance().check(receivedData)) {
                                receivedData = lastReceivedData;
                                return;
                            }
                            // The -1 default marks a missing field. With
                            // "num_mensajes_no_leidos":3 in datos, Usuario is set to 3; with no
                            // such key, optInt returns -1 and the stored count is left as it was.
                            if (receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", (-1)) != -1) {
                                Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
                            }
                            if (receivedData.optJSONObject("datos") != null &&
                                receivedData.optJSONObject("datos").optJSONArray("mensajes") != null) {
                                mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");
                            }
                            populateMensajeList();
                            // Update Ads
                            EventBus.getDefault().post(new OnAdAction(AdAction.DELETE_MESSAGE));
                        }
                    };
                    //mensajes.php op=eliminar_mensajes
                    Connect_Holder h = new Connect_Holder("mensajes.php", "op=eliminar_mensajes", 2, null, rBien);
                    new ConnectToServerAsyncTask().execute(h);
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                }
            }
        );
        miInterfaz.setLayer(v);
    }

    /**
     * Used both by swipe-to-dismiss and by the delete icon in the detail layer; the holder's id
     * and especial values identify the message to the server.
     */
    private void loadEliminarUno(final MensajesAdapter.Holder mensaje) {
        String texto = Lang.get("mensajes", "eliminar_uno");
        View v = Dialogs.createViewConfirm(
            miInterfaz,
            "",
            texto,
            0,
            0,
            0,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    Runnable rBien = new Runnable() {
                        @Override
                        public void run() {
                            if (ErrorManager.getInstance().check(receivedData)) {
                                receivedData = lastReceivedData;
                                return;
                            }
                            if (receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", (-1)) != -1) {
                                Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
                            }
                            // Also closes the detail layer if the deletion was started from inside
                            // it; this works because onItemClick gives that layer the same safe
                            // id.
                            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));
                            if (receivedData.optJSONObject("datos") != null &&
                                receivedData.optJSONObject("datos").optJSONArray("mensajes") != null) {
                                mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");
                            }
                            populateMensajeList();
                            // Update Ads
                            EventBus.getDefault().post(new OnAdAction(AdAction.DELETE_MESSAGE));
                        }
                    };
                    //mensajes.php op=eliminar_mensaje
                    Connect_Holder h = new Connect_Holder("mensajes.php", "op=eliminar_mensaje&id_mensaje=" + mensaje.id + "&especial=" + mensaje.especial, 2, null, rBien);
                    new ConnectToServerAsyncTask().execute(h);
                }
            },
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                }
            }
        );
        miInterfaz.setLayer(v);
    }

    private void populateMensajeList() {
        // Acts only when the datos object in receivedData is non-empty and the header view exists.
        // This reads receivedData, not the mensajes field, so a reply with an empty datos leaves
        // the list and header as they were.
        if (Data.getInstance(receivedData).getJSONObject("datos").toJSONObject().length() != 0) {
            if (getView() != null && getView().findViewById(R.id.mensajes_tv_mens_sin_leer) != null) {
                getTabBar().updateBadge(TabBarController.BadgeType.UnreadMessages);
                // add clears the adapter first, so the whole list is replaced by the current
                // array, not appended to.
                menadapter.add(mensajes);
                menadapter.notifyDataSetChanged();
                updateMensajesSinLeer();
            }
        }
    }

    private void updateMensajesSinLeer() {
        // Assumes the view exists; populateMensajeList checks for it before calling.
        final TextView tvSinLeer = (TextView) getView().findViewById(R.id.mensajes_tv_mens_sin_leer);
        final View vConMensajes = getView().findViewById(R.id.mensajes_cabecera_con_mensajes);
        final View vSinMensajes = getView().findViewById(R.id.mensajes_cabecera_sin_mensajes);
        if (this.mensajes != null && this.mensajes.length() > 0) {
            // The number shown comes from the count stored in Usuario, not from the array length,
            // so it only changes when a reply supplies num_mensajes_no_leidos.
            tvSinLeer.setText(Functions.formatNumber(Usuario.getInstance().getNum_mensajes_no_leidos()));
            vConMensajes.setVisibility(View.VISIBLE);
            vSinMensajes.setVisibility(View.GONE);
        } else {
            vConMensajes.setVisibility(View.GONE);
            vSinMensajes.setVisibility(View.VISIBLE);
            // With no messages the shadow is hidden here, since onScroll only runs its check once
            // a row has been laid out.
            getView().findViewById(R.id.mensajes_iv_shadow_list).setVisibility(View.GONE);
        }
    }

    /**
     * All labels come from Lang lookups by section and key, so the visible text depends on the
     * loaded language data.
     */
    private void loadTextos() {
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "mensajes"));
        ((TextView) getView().findViewById(R.id.mensajes_tv_mens_sin_leer_label)).setText(Lang.get("mensajes", "sin_leer"));
        ((TextView) getView().findViewById(R.id.mensajes_tv_btn_borrar_todo)).setText(Lang.get("comun", "borrar_todos"));
        ((TextView) getView().findViewById(R.id.mensajes_cabecera_sin_mensajes)).setText(Lang.get("mensajes", "sin_mensajes"));
    }

    private void personalizarColores() {
        ((TextView) getView().findViewById(R.id.mensajes_tv_mens_sin_leer)).setTextColor(Functions.getColorPrincipalTeam());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the adapter's Holder, which is why the cast holds.
        final MensajesAdapter.Holder mensaje = (MensajesAdapter.Holder) parent.getItemAtPosition(position);
        final View v = Layer.inflar(this.getActivity(), R.layout.inc_mensaje, null, false);
        if (v == null) return;
        // Gives the detail layer a known id so the close button and the delete reply can remove it
        // with removeLayerById.
        v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));

        // Only unread messages are reported as read; already-read ones open without a request.
        if (!mensaje.leido) {
            ConnectToServerAsyncTask c = new ConnectToServerAsyncTask(true);
            Runnable rBienMensajeLeido = new Runnable() {
                @Override
                public void run() {
                    if (ErrorManager.getInstance().check(receivedData)) return;
                    if (receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", (-1)) != -1) {
                        Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
                    }
                    if (receivedData.optJSONObject("datos") != null &&
                        receivedData.optJSONObject("datos").optJSONArray("mensajes") != null) {
                        mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");
                    }
                    // The reply can arrive after the user has left, so the rebuild is skipped when
                    // the view is gone or hidden. The unread count and array are still stored
                    // first, so the next render uses them.
                    if (getView() == null || !getView().isShown()) return;
                    populateMensajeList();
                }
            };
            //mensajes.php op=lee_mensaje
            Connect_Holder h = new Connect_Holder("mensajes.php", "op=lee_mensaje&id_mensaje=" + mensaje.id + "&especial=" + mensaje.especial, 2, null, rBienMensajeLeido);
            c.execute(h);
        }

        View viewHolder = v;
        ((TextView) viewHolder.findViewById(R.id.inc_mensaje_tv_titulo)).setText(mensaje.titulo);
        ((TextView) viewHolder.findViewById(R.id.inc_mensaje_tv_hace)).setText(mensaje.fecha);
        // The image URL is the CDN base, then the img_cab string resource, a dot and the message's
        // imagen value joined in that order.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + this.getResources().getString(R.string.img_cab) + "." + mensaje.imagen, (ImageView) viewHolder.findViewById(R.id.inc_mensaje_iv_imagen));
        ((TextView) viewHolder.findViewById(R.id.inc_mensaje_tv_descripcion)).setText(Html.fromHtml(mensaje.desc));
        ((TextView) viewHolder.findViewById(R.id.inc_mensaje_tv_go)).setText(Lang.get(R.string.common_go));
        viewHolder.findViewById(R.id.inc_mensaje_iv_delete).setVisibility(View.VISIBLE);
        viewHolder.findViewById(R.id.inc_mensaje_iv_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the same confirmation used by swiping, so the detail layer stays open
                // until the delete reply removes it.
                loadEliminarUno(mensaje);
            }
        });
        viewHolder.findViewById(R.id.inc_mensaje_iv_cerrar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mensaje));
            }
        });
        viewHolder.findViewById(R.id.inc_mensaje_iv_more).setVisibility(View.GONE);
        // Messages whose link section is P_NO_IR or P_CERRAR get no go button; any other section
        // shows it.
        if (mensaje.enlace_seccion == Constant.P_NO_IR || mensaje.enlace_seccion == Constant.P_CERRAR) {
            viewHolder.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.GONE);
        } else {
            viewHolder.findViewById(R.id.inc_mensaje_tv_go).setVisibility(View.VISIBLE);
            viewHolder.findViewById(R.id.inc_mensaje_tv_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All layers are cleared and this fragment is finished before navigating, so
                    // the target section does not open over the inbox.
                    miInterfaz.removeAllViews();
                    miInterfaz.finishFragment();
                    Functions.periodicoIrA(Mensajes.this.getActivity(), Mensajes.this, mensaje.enlace_seccion, mensaje.enlace);
                }
            });
        }

        miInterfaz.setLayer(viewHolder);
    }

    @Override
    public void onDestroyView() {
        // idr.updateHome() runs before the view is torn down.
        idr.updateHome();
        // Drops the ListView reference, since the view tree is being destroyed while the fragment
        // may live on.
        lvMensajes = null;
        super.onDestroyView();
    }

    private class MensajesAdapter extends BaseAdapter {

        /**
         * Caches the row's child views on the row itself through setTag, so recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            View item_mensajes_iv_leido;
            View item_mensajes_iv_leido_layer;
            ImageView item_mensajes_iv_icon;
            View item_mensajes_iv_franquicia;
            TextView item_mensajes_tv_desc;
            TextView item_mensajes_tv_hace;
            TextView item_mensajes_tv_titulo;
        }

        /**
         * One message as parsed from the server JSON; leido is true only when the JSON field
         * equals 1.
         */
        public class Holder {
            int id;
            int tipo;
            boolean leido;
            String titulo;
            int enlace_seccion;
            String imagen;
            String enlace;
            int especial;
            String fecha;
            String desc;
        }

        private final List<Holder> list = new ArrayList<>();

        public void clear() {
            this.list.clear();
        }

        public int getCount() {
            return this.list.size();
        }

        public Holder getItem(int position) {
            return this.list.get(position);
        }

        /**
         * Always 0; row lookups go through getItem and getItemAtPosition, not item ids.
         */
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mensaje = this.list.get(position);
            View v = convertView;
            ViewHolder viewHolder;
            // A null convertView means no row can be recycled, so a new one is inflated and its
            // views are cached; otherwise the cached holder is taken from the tag.
            if (v == null) {
                v = LayoutInflater.from(Mensajes.this.getActivity()).inflate(R.layout.item_mensajes, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.item_mensajes_iv_leido = v.findViewById(R.id.item_mensajes_iv_leido);
                viewHolder.item_mensajes_iv_leido_layer = v.findViewById(R.id.item_mensajes_iv_leido_layer);
                viewHolder.item_mensajes_iv_icon = (ImageView) v.findViewById(R.id.item_mensajes_iv_icon);
                viewHolder.item_mensajes_iv_franquicia = v.findViewById(R.id.item_mensajes_iv_franquicia);
                viewHolder.item_mensajes_tv_desc = (TextView) v.findViewById(R.id.item_mensajes_tv_desc);
                viewHolder.item_mensajes_tv_hace = (TextView) v.findViewById(R.id.item_mensajes_tv_hace);
                viewHolder.item_mensajes_tv_titulo = (TextView) v.findViewById(R.id.item_mensajes_tv_titulo);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            // Read rows get the dark grey background and the leido overlay; unread rows get the
            // team colour and no overlay.
            if (mensaje.leido) {
                viewHolder.item_mensajes_iv_franquicia.setBackgroundColor(Mensajes.this.getResources().getColor(R.color.gris_oscuro));
                viewHolder.item_mensajes_iv_leido.setBackgroundColor(Mensajes.this.getResources().getColor(R.color.gris_oscuro));
                viewHolder.item_mensajes_iv_leido_layer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.item_mensajes_iv_franquicia.setBackgroundColor(Functions.getColorPrincipalTeam());
                viewHolder.item_mensajes_iv_leido.setBackgroundColor(Functions.getColorPrincipalTeam());
                viewHolder.item_mensajes_iv_leido_layer.setVisibility(View.GONE);
            }
            // tipo picks the sender icon, using its grey version when the message is read. Type 1
            // gives messages_presenter, or messages_presenter_grey when read.
            switch (mensaje.tipo) {
                case 1:
                    viewHolder.item_mensajes_iv_icon.setImageResource(mensaje.leido ? R.drawable.messages_presenter_grey : R.drawable.messages_presenter);
                    break;
                case 2:
                    viewHolder.item_mensajes_iv_icon.setImageResource(mensaje.leido ? R.drawable.messages_director_grey : R.drawable.messages_director);
                    break;
                case 3:
                    viewHolder.item_mensajes_iv_icon.setImageResource(mensaje.leido ? R.drawable.messages_secretary_grey : R.drawable.messages_secretary);
                    break;
            }
            // Always sets alpha 0.4, so the franchise strip stays semi-transparent in both read
            // and unread states.
            viewHolder.item_mensajes_iv_franquicia.setAlpha(0.4f);
            viewHolder.item_mensajes_tv_desc.setText(Html.fromHtml(mensaje.desc));
            viewHolder.item_mensajes_tv_hace.setText(mensaje.fecha);
            viewHolder.item_mensajes_tv_titulo.setText(mensaje.titulo);
            return v;
        }

        /**
         * Replaces the contents rather than appending; a null array leaves the adapter empty.
         * Missing fields fall back to optInt's 0 and optString's empty string.
         */
        public void add(JSONArray mensajes) {
            this.clear();
            if (mensajes == null) return;
            for (int i = 0; i < mensajes.length(); i++) {
                JSONObject mensaje = mensajes.optJSONObject(i);
                Holder h = new Holder();
                h.id = mensaje.optInt("id");
                h.tipo = mensaje.optInt("tipo");
                h.titulo = mensaje.optString("titulo");
                // Any value other than 1, including a missing field, counts as unread.
                h.leido = mensaje.optInt("leido") == 1;
                h.enlace_seccion = mensaje.optInt("enlace_seccion");
                h.imagen = mensaje.optString("imagen");
                h.enlace = mensaje.optString("enlace");
                h.especial = mensaje.optInt("especial");
                h.fecha = mensaje.optString("fecha");
                h.desc = mensaje.optString("desc");
                this.list.add(h);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean isFullScreenFragment() {
        // True only while the topmost layer's id equals the mensajes layout resource id.
        return miInterfaz.getLastLayer().getId() == R.layout.mensajes;
    }
}
