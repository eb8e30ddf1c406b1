/*
 * Shows the user's own player-market offers in a list and lets them collect the result of offers
 * that have closed. Once the view exists, the list is filled from a reply passed to the
 * constructor or from a getMyOffers request. While the list has rows, a one-second timer asks the
 * adapter to redraw the countdowns. As soon as an open offer has run out, the timer triggers a
 * fresh load. Tapping a closed row opens a popup describing the win or loss and its bidders, and
 * its collect button posts collectBuy and rebuilds the list from that reply.
 */
package com.fennenex.core.Mercado;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class MercadoCompraMisOfertas extends CommonFragment implements
        MercadoCompraMisOfertasAdapter.MercadoCompraMisOfertasListener {
    /**
     * Values of Jugador.getEstadoVenta for a closed offer. The adapter compares against the
     * literals 1 and 2 rather than these constants, so any change here must be matched there.
     */
    public static final int STATUS_PERDIDO = 2;
    public static final int STATUS_GANADO = 1;

    /**
     * Caps how many bidder rows loadInfoManagers adds to the popup, while the count label still
     * shows the full number.
     */
    public static final int MAX_MANAGERS_VISIBLES = 4;

    /**
     * Set while a getMyOffers request is in flight, so timer ticks cannot start a second one. It
     * is cleared first thing in the reply handler.
     */
    boolean isPidiendo = false;

    /**
     * Drives the one-second countdown refresh. resetTimer replaces it, and it is cancelled when
     * the view is destroyed or a reload is due.
     */
    Timer timer;

    /**
     * A reply already received (the new offer's): the first loadDatos shows it, later loads ask the
     * server.
     */
    JSONArray pendienteProcesar = null;
    JSONArray ultimaProcesada = null;

    /**
     * Lives as long as the fragment, and every load replaces its whole list rather than appending.
     */
    MercadoCompraMisOfertasAdapter jugadoresAdapter = new MercadoCompraMisOfertasAdapter();

    public MercadoCompraMisOfertas(JSONArray pendienteProcesar) {
        this.pendienteProcesar = pendienteProcesar;
    }

    /**
     * Leaves pendienteProcesar null, so the first loadDatos goes straight to the server.
     */
    public MercadoCompraMisOfertas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inc_mercado_compra_misofertas, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The setup steps run before loadDatos because a held reply is shown synchronously.
        // Showing it needs the adapter already attached to the list and the empty-state text
        // already set.
        super.onActivityCreated(savedInstanceState);

        loadBackground();
        loadTextos();
        setupAdapter();

        loadDatos();
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks and ends the Timer's background thread before the view goes away. Each
        // tick also checks getView on its own.
        cancelTimer();

        super.onDestroyView();
    }

    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    private void setupAdapter() {
        RecyclerView lv = (RecyclerView) getView().findViewById(R.id.inc_mercado_compra_misofertas_lv);
        // Size is not fixed because the number of rows changes with every load.
        lv.setHasFixedSize(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lv.setLayoutManager(layoutManager);

        lv.setAdapter(jugadoresAdapter);

        jugadoresAdapter.setListener(this);
    }

    private void loadBackground() {
        ((ResizableImageView) getView().findViewById(R.id.inc_mercado_compra_misofertas_iv_background)).setOnHeight(!Config.is_mobile);
        ImageDownloader.getInstance().getDownloaderBg().setImage(((ImageView) getView().findViewById(R.id.inc_mercado_compra_misofertas_iv_background)), BackgroundDownloader.Section.Transfers);
    }

    private void loadTextos() {
        View view = getView();

        ((TextView) view.findViewById(R.id.cabecera_02_tv_titulo))
                .setText(Lang.get("mercado", "mis_ofertas"));

        ((TextView) view.findViewById(R.id.mercado_compra_tv_mispujas_no_puja))
                .setText(Lang.get("mercado", "sin_ofertas"));
    }

    /**
     * Returns at once while a request is pending, so a refresh asked for during an in-flight load
     * is dropped rather than queued.
     */
    private void loadDatos() {
        if (isPidiendo)
            return;

        // A reply handed to the constructor is shown once and then cleared, so every later call
        // asks the server.
        if (pendienteProcesar != null) {
            loadMisPujas(pendienteProcesar);
            pendienteProcesar = null;

            return;
        }

        isPidiendo = true;

        final Runnable successAction = new Runnable() {
            @Override
            public void run() {
                // Cleared before the error check, so a failed reply does not block later loads.
                isPidiendo = false;

                // Restarts the ticks from the list still on screen, since a refresh cancels them
                // before calling loadDatos. This runs even when the reply is an error, so an offer
                // that is still expired can trigger another request on a later tick.
                if (getView() != null && jugadoresAdapter.getItemCount() > 0)
                    resetTimer();

                if (ErrorManager.getInstance().check(receivedData))
                    return;

                // A reply without a PlayersMarket object leaves the current list and its
                // empty-state label as they are.
                if (!receivedData.has("PlayersMarket"))
                    return;

                JSONObject playersMarket = receivedData.optJSONObject("PlayersMarket");

                JSONArray myOffers = playersMarket.optJSONArray("my_offers");

                loadMisPujas(myOffers);
            }
        };

        // The request runs asynchronously. successAction runs when the reply arrives and reads it
        // through receivedData.
        new ConnectToServerAsyncTask(false).execute(new Connect_Holder("PlayersMarket/getMyOffers", "", 2, null, successAction));
    }

    /**
     * Replaces the adapter's rows with the given offers. A null array gives an empty list, which
     * shows the no-offers label and starts no timer.
     */
    private void loadMisPujas(JSONArray misPujas) {
        jugadoresAdapter.cargarLista(misPujas);
        jugadoresAdapter.notifyDataSetChanged();

        getView()
                .findViewById(R.id.mercado_compra_tv_mispujas_no_puja)
                .setVisibility(jugadoresAdapter.getItemCount() > 0
                        ? View.GONE
                        : View.VISIBLE);

        if (jugadoresAdapter.getItemCount() > 0)
            resetTimer();

        ultimaProcesada = misPujas;
    }

    /**
     * Cancels any running timer first so only one ticks at a time. The first tick runs immediately
     * (delay 0) and then every 1000 ms.
     */
    private void resetTimer() {
        if (timer != null)
            timer.cancel();

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it posts to the UI thread before
                // touching views. It rechecks getView there because the view may be gone by the
                // time the post runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() == null)
                            return;

                        updateTimers();
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Redraws visible countdowns through the adapter. When the adapter reports an open offer past
     * zero, the timer stops and the list is reloaded, and the reload's reply restarts the ticks if
     * any rows remain.
     */
    private void updateTimers() {
        if(getView() == null) {
            timer.cancel();

            return;
        }

        boolean refresh = jugadoresAdapter.updateTimers(((ViewGroup) getView().findViewById(R.id.inc_mercado_compra_misofertas_lv)));

        if(refresh) {
            timer.cancel();

            loadDatos();
        }
    }

    @Override
    public void onResolverMiOferta(final Jugador item) {
        final View pujaJugadorView = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_mercado_compra_popup_recoger, (ViewGroup) this.getView(), false);

        if (pujaJugadorView == null)
            return;

        // Gives the popup a fixed id, so the close button and recogerJugador can remove this layer
        // by that same id.
        pujaJugadorView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_compra_popup_recoger));

        if (pujaJugadorView == null)
            return;

        boolean perdido = item.getEstadoVenta() == STATUS_PERDIDO;

        int colorId = Color.parseColor(perdido
                ? "#d83054"
                : "#24ad9e");

        loadSlotInfo(pujaJugadorView.findViewById(R.id.mercado_venta_recogida_player), item);

        View venta_recogida_backgroudn = pujaJugadorView.findViewById(R.id.item_mercado_venta_background);
        venta_recogida_backgroudn.setBackgroundColor(Color.parseColor("#ffffff"));
        venta_recogida_backgroudn.setAlpha(0.3f);

        TextView tvTitulo = (TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_titulo);
        tvTitulo.setText(perdido
                ? Lang.get("mercado", "lo_sentimos")
                : Lang.get("comun", "enhorabuena"));
        tvTitulo.setTextColor(colorId);

        ((TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_subtitulo))
                .setText(perdido
                        ? Lang.get("mercado", "otro_manager_oferta")
                        : Lang.get("mercado", "hiciste_mejor_oferta"));

        // Uses the same accent colour as the title, so won and lost popups differ in colour as
        // well as text.
        pujaJugadorView.findViewById(R.id.mercado_venta_recogida_datablock).setBackgroundColor(colorId);

        ((TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_ganacia))
                .setText(Lang.get("mercado", "tu_oferta"));

        ((TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_competiste))
                .setText(Lang.get("mercado", "competiste_contra"));

        ((TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_cash))
                .setText(Functions.formatNumber(item.getPrecioMiOfertaMercado()) + " " + Lang.get("comun", "cash"));

        ((TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_continuar))
                .setText(perdido
                        ? Lang.get("mercado", "recoger_cash")
                        : Lang.get("mercado", "recoger_jugador"));

        // Closing only removes the popup. The offer stays uncollected and its row keeps its
        // collect button.
        pujaJugadorView.findViewById(R.id.mercado_venta_recogida_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_compra_popup_recoger));
            }
        });

        // Collecting goes through recogerJugador, which removes the popup only after a successful
        // reply.
        pujaJugadorView.findViewById(R.id.mercado_venta_recogida_continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recogerJugador(item);
            }
        });

        loadInfoManagers(
                (ViewGroup) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_managers),
                (TextView) pujaJugadorView.findViewById(R.id.mercado_venta_recogida_tv_num_managers),
                item);

        miInterfaz.setLayer(pujaJugadorView);
    }

    /**
     * Posts collectBuy with the offer's sale id (getIdVenta, not the player id). On success it
     * closes the popup, rebuilds the list from the my_offers array in the same reply without a
     * separate getMyOffers call, and refreshes the tab badges. On an error reply the popup stays
     * open.
     */
    private void recogerJugador(Jugador jugador) {
        final Runnable successAction = new Runnable() {
            @Override
            public void run() {
                if (ErrorManager.getInstance().check(receivedData))
                    return;

                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mercado_compra_popup_recoger));

                loadMisPujas(receivedData.optJSONObject("PlayersMarket").optJSONArray("my_offers"));

                getTabBar().updateAllBadges();
            }
        };

        new ConnectToServerAsyncTask(false).execute(new Connect_Holder("PlayersMarket/collectBuy", "id=" + jugador.getIdVenta(), 2, null, successAction));
    }

    /**
     * Fills the popup's player card from the Jugador, forcing the player view, value and level to
     * be visible. It uses the team colour helpers with no argument, whereas the list rows pass the
     * player's team id.
     */
    private void loadSlotInfo(View view, Jugador jugador) {
        PlayerView playerview = (PlayerView) view.findViewById(R.id.item_mercado_venta_playerview);

        playerview.setVisibility(View.VISIBLE);
        playerview.load(jugador.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador));

        view.findViewById(R.id.item_mercado_playervalue).setVisibility(View.VISIBLE);
        view.findViewById(R.id.item_mercado_venta_level).setVisibility(View.VISIBLE);

        ((TextView) view.findViewById(R.id.item_mercado_tv_ribbontext)).setText(jugador.getTeamName());
        ((TextView) view.findViewById(R.id.item_mercado_tv_subtext)).setText(jugador.getNombreCompleto().toUpperCase());
        ((TextView) view.findViewById(R.id.item_mercado_tv_playervalue)).setText(Functions.formatNumber(jugador.getTotal_fantasy()));
        ((TextView) view.findViewById(R.id.item_mercado_tv_playervalue)).setTextColor(Functions.getColorPrincipalTeam());
        ((ImageView) view.findViewById(R.id.item_mercado_iv_ribbontext)).setColorFilter(Functions.getColorPrincipalTeam());
        ((TextView) view.findViewById(R.id.item_mercado_tv_ribbontext)).setTextColor(Functions.getColorContrastePrincipalTeam());

        ImageDownloader.getInstance().getDownloaderLevel().setImage((ImageView) view.findViewById(R.id.item_mercado_venta_iv_level), jugador.getLevel());
    }

    /**
     * Clears old rows first. A null bidder list therefore leaves the container empty and the count
     * label untouched.
     */
    private void loadInfoManagers(ViewGroup managersContainer, TextView numManagersTextView, Jugador jugador) {
        managersContainer.removeAllViews();

        JSONArray ofertadores = jugador.getListaManagersOfertadores();

        if(ofertadores == null)
            return;

        // Puts the full bidder count in place of $$$ in the translated text.
        numManagersTextView.setText(Lang.get("mercado", "numero_managers").replace("$$$", ofertadores.length() + ""));

        // For example, 6 bidders give a label count of 6 but only the first 4 rows, in the order
        // the server sent them.
        for(int i=0; i < Math.min(ofertadores.length(), MAX_MANAGERS_VISIBLES); i++) {
            JSONObject ofertador = ofertadores.optJSONObject(i);

            String texto = ofertador.optString("nombre") + ": " + Functions.formatNumber(ofertador.optInt("oferta")) + " " + Lang.get("comun", "cash");

            Resources resources = getResources();
            TextView tv = new FontTextView(getContext());
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setGravity(Gravity.CENTER);
            // getDimension returns pixels, and dividing by density turns that back into a dp
            // value, which is applied as sp so the size follows the user's font scale. For
            // example, 26 px at density 2 gives 13 sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimension(R.dimen._13dp) / tv.getResources().getDisplayMetrics().density);
            tv.setMaxLines(1);
            tv.setText(texto.toUpperCase());
            tv.setEllipsize(TextUtils.TruncateAt.END);

            // The current user's row, matched by id, is bold and gets a different top margin from
            // the other bidders.
            boolean yo = ofertador.optInt("id") ==  Usuario.getInstance().getUserId();

            if(yo)
                tv.setTypeface(FontTextView.DefaultBoldFont, Typeface.BOLD);
            else
                tv.setTypeface(FontTextView.DefaultFont);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) resources.getDimension(yo
                    ? R.dimen._n3dp
                    : R.dimen.mercado_venta_recogida_tv_managers_top);

            tv.setLayoutParams(layoutParams);

            managersContainer.addView(tv);
        }
    }
}
