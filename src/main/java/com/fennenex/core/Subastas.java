/*
 * Shows the auction screen: it asks the server for the current auctions, turns the reply's
 * "subastas_actuales" array into a full player list, and copies into the list adapter only the
 * players that pass the position buttons and the "my bids" toggle. Rows come in two kinds: limited
 * players bought outright for escudos after a confirmation layer, and regular auctions whose bid
 * button opens the player sheet. Control runs loadDatos → rDatos → loadJugadores → populateList →
 * SubastaAdapter.add, and populateList starts a one-second Timer that refreshes the countdowns of
 * the visible rows. A countdown that reaches zero calls loadDatos(true), which starts the same
 * cycle again. The fragment and its adapter share listaCompleta, the filtros flags and
 * receivedData.
 */
package com.fennenex.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fennenex.ads.AdsPercents;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.libftbads.AdsManager;
import com.fennenex.libftbads.ChartboostAdsLoader;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Relies on the CommonFragment fields miInterfaz, receivedData and lastReceivedData. receivedData
 * holds the last server reply, and loadJugadores reads it after each request.
 */
public class Subastas extends CommonFragment {
    /**
     * Indices 0, 1 and 2 enable guards, forwards and centers; index 3 is the "my bids only"
     * toggle. The order matches the children of subastas_ll_filtros, so all positions start
     * enabled and the toggle starts off.
     */
    private final boolean[] filtros = {true, true, true, false};
    /**
     * The first three entries are drawable ids passed to setImageResource. The fourth is a color
     * value passed directly to setBackgroundColor for the last filter child.
     */
    private final int[] filtros_on = {R.drawable.free_agents_guard_btn_on, R.drawable.free_agents_forward_btn_on, R.drawable.free_agents_center_btn_on, Functions.getColorPrincipalTeam()};
    /**
     * The fourth entry is a color resource id, so loadListeners resolves it through
     * getResources().getColor before setting the background.
     */
    private final int[] filtros_off = {R.drawable.free_agents_guard_btn_off, R.drawable.free_agents_forward_btn_off, R.drawable.free_agents_center_btn_off, R.color.subastas_mis_subastas_off};
    /**
     * A single adapter instance kept for the fragment's life; reloads and filter changes clear and
     * refill it in place instead of replacing it.
     */
    private final SubastaAdapter subadapter = new SubastaAdapter();
    /**
     * The countdown timer and its task are replaced on every populateList and cancelled in
     * onDestroyView, so only one ticks at a time.
     */
    private Timer tSubasta;
    private TimerTask tTaskSubastas;
    /**
     * The latest data request; loadDatos cancels the previous one before creating a new one.
     */
    private CommonFragment.ConnectToServerAsyncTask datosAT = null;
    /**
     * Every current auction from the last reply, unfiltered; SubastaAdapter.add builds its visible
     * list from this.
     */
    private List<Jugador> listaCompleta = new ArrayList<Jugador>();
    //jugador cuya ficha se abre al cargar los datos (-1 si ninguno)
    private int id_jugador_overlay = -1;

    /**
     * Without an id, no player sheet opens when data arrives.
     */
    public Subastas() {
        super();
    }

    /**
     * Once loadJugadores finds this id among the auctions, it opens that player's sheet and resets
     * the field to -1.
     */
    public Subastas(int id_jugador) {
        id_jugador_overlay = id_jugador;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.subastas, container, false);
    }

    /**
     * Takes effect only at the next loadJugadores, that is, after the next server reply.
     */
    public void setIdJugadorOverlay(int id) {
        id_jugador_overlay = id;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() is non-null for the helpers below. loadDatos only
        // starts the request; the list is filled later, when rDatos runs.
        super.onActivityCreated(savedInstanceState);

        //image downloader
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.subastas_iv_background));
        loadTextos();
        loadListeners();
        loadDatos(false);
        loadAds();


        ((ListView) getView().findViewById(R.id.subastas_lv)).setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses Picasso requests tagged as player images while the list is dragged or
                // flung and resumes them when scrolling stops. Rows that scroll past quickly then
                // do not each start a download.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Picasso.with(miInterfaz).resumeTag(ImageDownloader.TAG_PLAYER);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Picasso.with(miInterfaz).pauseTag(ImageDownloader.TAG_PLAYER);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Picasso.with(miInterfaz).pauseTag(ImageDownloader.TAG_PLAYER);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The header slides in from above once the view is attached.
        final View vHeader = getView().findViewById(R.id.subastas_rl_cabecera);

        // Posting to the header defers the animation until the header is attached; it moves
        // translationY from minus 60dp to 0 and starts invisible.
        vHeader.post(new Runnable() {
            @Override
            public void run() {
                new SimpleAnimation()
                        .newAnimation(vHeader, "translationY", -getResources().getDimension(R.dimen._60dp), 0)
                        .setVisibilityInitial(View.INVISIBLE)
                        .setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                        .start();
            }
        });

    }

    /**
     * Shows a Chartboost interstitial for the INTERS_ENTER_BIDS placement only when the ads
     * percentage gate allows it; otherwise it only logs.
     */
    private void loadAds() {
        if (AdsManager.getInstance().getPercents().canShowAd(AdsManager.AdProvider.Chartboost, AdsPercents.INTERS_ENTER_BIDS)) {
            ChartboostAdsLoader chartboostLoader = AdsManager.getInstance().getChartboost();
            chartboostLoader.loadInterstitial(AdsPercents.INTERS_ENTER_BIDS);
            chartboostLoader.showInterstitial(AdsPercents.INTERS_ENTER_BIDS);
            Functions.myLog("ADS", "chartboost: canShowAd positivo. Cargamos y cacheamos intersticial.");
        } else
            Functions.myLog("ADS", "chartboost:No mostramos publi porque dio false \'canShowAd\'");
    }

    /**
     * Sets the localized header texts. The bids counter shows "0" until populateList writes the
     * real count.
     */
    private void loadTextos() {
        ((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "subasta"));
        ((TextView) getView().findViewById(R.id.subastas_tv_no_puja)).setText(Lang.get("subasta", "no_tienes_pujas"));
        ((TextView) getView().findViewById(R.id.subastas_tv_mis_pujas)).setText(Lang.get("subasta", "pujas"));
        ((TextView) getView().findViewById(R.id.subastas_tv_mis_pujas_num)).setText("0");
    }

    /**
     * Runs after each server reply. Countdown-triggered reloads pass true, while the first load
     * and the error path after a purchase pass false.
     */
    public void loadDatos(boolean ocultarSpinner) {
        Runnable rDatos = new Runnable() {
            @Override
            public void run() {
                // The list is rebuilt only when ErrorManager reports no error in the reply.
                if (!ErrorManager.getInstance().check(receivedData)) {
                    // The reply can arrive after the view is gone, so each view is looked up and
                    // null-checked before use.
                    if (getView() != null && getView().findViewById(R.id.subastas_lv) != null) {
                        ((ListView) getView().findViewById(R.id.subastas_lv)).setAdapter(subadapter);
                        // loadJugadores must rebuild listaCompleta before populateList filters it
                        // into the adapter.
                        loadJugadores();
                        populateList();
                    }

                    // Shows roster size over the roster limit, for example 12 players with a limit
                    // of 15 gives "12/15".
                    if (getView() != null && getView().findViewById(R.id.cabecera_02_tv_num_players) != null) {
                        ((TextView) getView().findViewById(R.id.cabecera_02_tv_num_players)).setText(Usuario.getInstance().getListaPlantilla().size() + "/" + Usuario.getInstance().getMax_jugadores_plantilla());
                    }
                }
            }
        };
        // Cancelling first keeps only one data request in flight when countdowns or purchases
        // trigger reloads close together.
        if (datosAT != null)
            datosAT.cancel(true);
        datosAT = new CommonFragment.ConnectToServerAsyncTask(ocultarSpinner);
        // Asks subastas.php with op=dame_datos; rDatos is the callback run with the reply in
        // receivedData.
        datosAT.execute(new Connect_Holder("subastas.php", "op=dame_datos", 2, null, rDatos));
    }

    /**
     * Rebuilds listaCompleta from datos.subastas_actuales in receivedData. The adapter is also
     * emptied so it shows no stale rows until populateList refills it.
     */
    private synchronized void loadJugadores() {
        listaCompleta.clear();

        //limpiamos adapter
        if(subadapter!=null)
            subadapter.clear();
        // With no current auctions the method returns after clearing, so listaCompleta and the
        // adapter are left empty.
        if (Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("subastas_actuales").toJSONArray().length() == 0)
            return;
        // The JSON path is evaluated again on each pass, so the loop bound always matches the
        // current receivedData.
        for (int i = 0; i < Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("subastas_actuales").toJSONArray().length(); i++) {
            // Each array element becomes one Jugador, added in server order.
            Jugador j = new Jugador(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("subastas_actuales").getJSONObject(i).toJSONObject());
            listaCompleta.add(j);
            // Si hay un jugador indicado se abre directamente su ficha
            if (j.getId() == id_jugador_overlay) {
                // Opens the requested player's sheet as soon as that player is parsed. The id is
                // then reset so later reloads, for example those triggered by countdowns, do not
                // open the sheet again.
                loadPujarComprar(j);
                id_jugador_overlay = -1;
            }
        }
    }

    /**
     * Wires the filter buttons and the header link. Every filter click flips its flag in filtros,
     * repaints the button and refilters locally through populateList without contacting the
     * server.
     */
    private void loadListeners() {

        final LinearLayout ll_filtros = (LinearLayout) getView().findViewById(R.id.subastas_ll_filtros);
        for (int i = 0; i < ll_filtros.getChildCount(); i++) {
            final int fi = i; // se vuelve final para poder acceder desde inner class
            View hijo = ll_filtros.getChildAt(i);
            // The last child is the "my bids" toggle. It is a container whose inner ImageView
            // shows state through its background color rather than an image.
            if ((i + 1) == ll_filtros.getChildCount()) {
                final ImageView iv = (ImageView) hijo.findViewById(R.id.subastas_iv_mis_subasta);
                iv.setBackgroundColor(filtros[i] ? filtros_on[i] : getResources().getColor(filtros_off[i]));
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        // Flips the toggle and refilters listaCompleta; for example, turning it on
                        // keeps only players with estado_puja 1 or 2.
                        filtros[fi] = !filtros[fi];
                        iv.setBackgroundColor(filtros[fi] ? filtros_on[fi] : getResources().getColor(filtros_off[fi]));
                        populateList();
                    }
                });
            } else {
                // The other children are the position buttons and are themselves ImageViews, so
                // the drawable is swapped on the button directly.
                final ImageView iv = (ImageView) hijo;
                iv.setImageResource(filtros[i] ? filtros_on[i] : filtros_off[i]);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        filtros[fi] = !filtros[fi];
                        ((ImageView) vv).setImageResource(filtros[fi] ? filtros_on[fi] : filtros_off[fi]);
                        populateList();
                    }
                });
            }
        }

        //ir a ficha equipo
        getView().findViewById(R.id.cabecera_02_ll_subastas_num).setVisibility(View.VISIBLE);
        // Shows the header's player counter and makes it open FichaEquipo.
        getView().findViewById(R.id.cabecera_02_ll_subastas_num).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new FichaEquipo());
            }
        });

    }

    /**
     * Refills the adapter from listaCompleta with the current filters, updates the bids counter
     * and restarts the countdown timer. It is called after each reload, each filter click and each
     * purchase.
     */
    private synchronized void populateList() {
        // subastas_tv_no_puja is the label that add shows when no row passes the filters.
        subadapter.add(getView().findViewById(R.id.subastas_tv_no_puja));
        // misPujas, written into the counter below, counts players with estado_puja 1 or 2 over
        // the whole listaCompleta, whatever the filters. For example, three such players with
        // guards filtered out still show "3 ".
        subadapter.notifyDataSetChanged();
        ((TextView) getView().findViewById(R.id.subastas_tv_mis_pujas_num)).setText(subadapter.misPujas + " ");

        //timers
        if (tTaskSubastas != null)
            tTaskSubastas.cancel();
        // Each tick asks the adapter to refresh the countdown texts of the rows currently on
        // screen.
        tTaskSubastas = new TimerTask() {
            @Override
            public synchronized void run() {
                if (subadapter != null) {
                    subadapter.updateContadoresUI((ListView) getView().findViewById(R.id.subastas_lv));
                }
            }
        };

        // The old timer is cancelled before a new one is made, so repeated populateList calls do
        // not stack timers. The first tick runs at once, and then one runs every 1000 ms.
        if (tSubasta != null)
            tSubasta.cancel();
        tSubasta = new Timer();
        tSubasta.scheduleAtFixedRate(tTaskSubastas, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        // Empties the data and stops the timer before the view is destroyed, so no more countdown
        // ticks run against the removed list.
        listaCompleta.clear();
        listaCompleta = null;
        if (tSubasta != null) {
            tSubasta.cancel();
            tSubasta = null;
        }
        if (tTaskSubastas != null) {
            tTaskSubastas.cancel();
            tTaskSubastas = null;
        }
        super.onDestroyView();
    }

    /**
     * Used by the bid buttons and by the id passed at construction; opens FichaJugador in SUBASTA
     * mode with the player and its real team id.
     */
    private void loadPujarComprar(Jugador j) {
        miInterfaz.cambiarDeFragment(FichaJugador.newInstance(j, null, j.getId_equipo_real(), FichaJugador.SUBASTA));
    }

    /**
     * Used when the player image of a row is tapped; it opens the same FichaJugador in SUBASTA
     * mode.
     */
    private void loadConsultarJugador(Jugador j) {
        miInterfaz.cambiarDeFragment(FichaJugador.newInstance(j, null, j.getId_equipo_real(), FichaJugador.SUBASTA));
    }

    //==============================================================================================
    // ADAPTER
    //==============================================================================================

    private class SubastaAdapter extends BaseAdapter {
        /**
         * The filtered rows currently shown, a subset of listaCompleta in the same order; add,
         * clear, getView and getJugadorFromId all work on it.
         */
        private final List<Jugador> list = new ArrayList<Jugador>();
        /**
         * Reset by clear and counted again by add; populateList reads it for the header counter.
         */
        public int misPujas = 0;

        /**
         * Resets the visible rows and the bid count together, so add can count again from zero.
         */
        public synchronized void clear() {
            list.clear();
            misPujas = 0;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Jugador getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Every row inflates item_subasta_general, which holds both the limited layout and the
         * auction layout. Binding shows one and hides the other according to isLimitado.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final ViewHolder vh;
            final Jugador j = list.get(position);

            // A new row caches all its child views in a ViewHolder; a recycled row reuses the
            // holder stored in its tag.
            if (view == null) {
                vh = new ViewHolder();

                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_subasta_general, parent, false);

                //item subasta limitada
                vh.item_subasta_limitada_iv_bg = (ImageView) view.findViewById(R.id.item_subasta_limitada_iv_bg);
                vh.item_subasta_limitada_tv_precio_especial = (TextView) view.findViewById(R.id.item_subasta_limitada_tv_precio_especial);
                vh.item_subasta_limitada_tv_precio_original = (TextView) view.findViewById(R.id.item_subasta_limitada_tv_precio_original);
                vh.item_subasta_limitada_comprar = view.findViewById(R.id.item_subasta_limitada_ll_comprar);
                vh.item_subasta_limitada_pv_player = (PlayerView) view.findViewById(R.id.item_subasta_limitada_pv_player);
                vh.item_subasta_limitada_tv_nombre_jugador = (TextView) view.findViewById(R.id.item_subasta_limitada_tv_nombre_jugador);
                vh.item_subasta_limitada_iv_decor = (ImageView) view.findViewById(R.id.item_subasta_limitada_iv_decor);
                vh.item_subasta_limitada_iv_posicion = (ImageView) view.findViewById(R.id.item_subasta_limitada_iv_bg_pos);
                vh.item_subasta_limitada_tv_team_value = (TextView) view.findViewById(R.id.item_subasta_limitada_tv_team_value);
                vh.item_subasta_limitada_tv_tiempo_unidades = (TextView) view.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades);
                vh.item_subasta_limitada_rl_coste_antes = (RelativeLayout) view.findViewById(R.id.item_subasta_limitada_rl_coste_antes);
                vh.item_subasta_limitada_iv_nivel = (ImageView) view.findViewById(R.id.item_subasta_limitada_iv_nivel);

                //item subasta puja
                vh.item_subasta_puja_tv_pujar_ahora = (TextView) view.findViewById(R.id.item_subasta_puja_tv_pujar_ahora);
                vh.item_subasta_puja_tv_icon_puja = (TextView) view.findViewById(R.id.item_subasta_puja_tv_icon_puja);
                vh.item_subasta_puja_pv_player = (PlayerView) view.findViewById(R.id.item_subasta_puja_pv_player);
                vh.item_subasta_puja_tv_nombre_jugador = (TextView) view.findViewById(R.id.item_subasta_puja_tv_nombre_jugador);
                vh.item_subasta_puja_iv_decor = (ImageView) view.findViewById(R.id.item_subasta_puja_iv_decor);
                vh.item_subasta_puja_iv_posicion = (ImageView) view.findViewById(R.id.item_subasta_puja_iv_bg_pos);
                vh.item_subasta_puja_tv_team_value = (TextView) view.findViewById(R.id.item_subasta_puja_tv_team_value);
                vh.item_subasta_puja_tv_num_coste = (TextView) view.findViewById(R.id.item_subasta_puja_tv_num_coste);
                vh.item_subasta_puja_tv_tiempo = (TextView) view.findViewById(R.id.item_subasta_puja_tv_tiempo);
                vh.item_subasta_puja_iv_nivel = (ImageView) view.findViewById(R.id.item_subasta_puja_iv_nivel);

                vh.item_subastas_general_ed_limitada = view.findViewById(R.id.item_subastas_general_ed_limitada);
                vh.item_subastas_general_pujar = view.findViewById(R.id.item_subastas_general_pujar);

                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            // Both countdown tags are cleared because a recycled row may still carry another
            // player's id. Only the layout bound below gets a new tag, and updateContadoresUI uses
            // the tags to decide which countdown a row shows.
            vh.item_subasta_limitada_tv_tiempo_unidades.setTag(null);
            vh.item_subasta_puja_tv_tiempo.setTag(null);

            if (j.isLimitado()) {
                //item subasta limitada
                vh.item_subastas_general_ed_limitada.setVisibility(View.VISIBLE);
                vh.item_subastas_general_pujar.setVisibility(View.GONE);

                // Legend rows use the legend background and hide the original-cost block; other
                // limited rows show it.
                if (j.isLeyenda()) {
                    vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_nba_legend);
                    vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.INVISIBLE);
                } else {
                    vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_limited_edition);
                    vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.VISIBLE);
                }

                // Tapping the player image opens the player sheet.
                vh.item_subasta_limitada_pv_player.setOnTouchListener(new DarkOnTouchListener());
                vh.item_subasta_limitada_pv_player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadConsultarJugador(j);
                    }
                });

                // PlayerView receives the player id and two shirt URLs for the player's real team,
                // one front and one back.
                vh.item_subasta_limitada_pv_player.load(
                        j.getId(),
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
                );

                ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_limitada_iv_decor, j.getId_equipo_real(), false);

                //nivel del jugador
                if (j.getNivel() > 1) {
                    // The level badge appears only above level 1. In this branch its URL is built
                    // from the CDN base, so level 3 gives Config.config_cdn_base_url +
                    // Config.img_prefix + ".icon_level3.png"; auction rows use the level
                    // downloader instead.
                    vh.item_subasta_limitada_iv_nivel.setVisibility(View.VISIBLE);
                    ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + ".icon_level" + j.getNivel() + ".png", vh.item_subasta_limitada_iv_nivel);
                } else
                    vh.item_subasta_limitada_iv_nivel.setVisibility(View.GONE);
                vh.item_subasta_limitada_tv_nombre_jugador.setText((j.getNombre() + " " + j.getApellido()).toUpperCase());
                vh.item_subasta_limitada_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
                // Shows total_fantasy formatted by Functions.formatearNumero.
                vh.item_subasta_limitada_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));

                // The price in escudos that the purchase check below compares against.
                vh.item_subasta_limitada_tv_precio_especial.setText(j.getEscudos() + "");
                vh.item_subasta_limitada_comprar.setOnTouchListener(new DarkOnTouchListener());
                vh.item_subasta_limitada_comprar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirmation opens only when the user has at least the price; for
                        // example, 40 escudos against a price of 50 leads to loadErrorNoCoins.
                        if (Usuario.getInstance().getEscudos() >= j.getEscudos()) {
                            // Builds the confirmation layer; if inflation returns null, nothing is
                            // shown.
                            View vConfirma = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
                            if (vConfirma != null) {
                                // ID para poder quitar la capa después
                                vConfirma.setId(R.layout.inc_alerta_img);
                                // Shows the player block in the alert, filled with the player's
                                // image and name below.
                                vConfirma.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
                                ((TextView) vConfirma.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Functions.replaceText(
                                        Lang.get("subasta", "agregar_a"),
                                        j.getNombre() + " " + j.getApellido(),
                                        Functions.formatearNumero(j.getEscudos()) + " " + Lang.get("comun", "escudos")));
                                ((TextView) vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
                                ((TextView) vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
                                PlayerView pvPlayer = (PlayerView) vConfirma.findViewById(R.id.inc_alerta_img_pv_player);
                                pvPlayer.load(
                                        j.getId(),
                                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
                                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
                                );
                                ((TextView) vConfirma.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre() + " " + j.getApellido());
                                // Cancel only removes the confirmation layer, found through the id
                                // set above.
                                vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        miInterfaz.removeLayerById(R.layout.inc_alerta_img);
                                    }
                                });
                                // Accept closes the confirmation first and then sends the purchase
                                // request.
                                vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        miInterfaz.removeLayerById(R.layout.inc_alerta_img);
                                        // Runs with the purchase reply in receivedData. On success
                                        // loadJugadores reads datos.subastas_actuales from that
                                        // reply, so the list is refreshed without another request.
                                        Runnable rPujar = new Runnable() {

                                            @Override
                                            public void run() {
                                                // Hay error
                                                if (ErrorManager.getInstance().check(receivedData)) {
                                                    // Se sobrescribe receivedData por el último objeto recibido
                                                    receivedData = lastReceivedData;
                                                    // Consultamos
                                                    loadDatos(false);
                                                    // On error, receivedData has just been restored from
                                                    // lastReceivedData and a full reload started. Both
                                                    // the confirmation layer and the player sheet are
                                                    // closed.
                                                    miInterfaz.removeLayerById(R.layout.inc_alerta_img);
                                                    miInterfaz.removeLayerById(R.layout.inc_ficha_jugador);
                                                } else {
                                                    // On success, the player sheet is closed, the
                                                    // purchase confirmation is shown and the list is
                                                    // rebuilt.
                                                    miInterfaz.removeLayerById(R.layout.inc_ficha_jugador);
                                                    loadOkConJugador(j);
                                                    // Sends the new roster size to the signed-players
                                                    // achievements.
                                                    GPSAchievements.syncPlayersSignedAchievements(Usuario.getInstance().getPlantilla().size());
                                                    loadJugadores();
                                                    populateList();
                                                    // The AppsFlyer event is sent only when
                                                    // config_appflyer_abierto is set.
                                                    if (Config.config_appflyer_abierto)
                                                        AppsFlyerLib.sendTrackingWithEvent(getActivity(), Config.config_appsflyer_key, "loyal_user_buy_player", "");
                                                }

                                            }
                                        };

                                        // Sends op=comprar with the player id; for example, id 512
                                        // gives "op=comprar&id_jugador=512".
                                        CommonFragment.ConnectToServerAsyncTask pujarAT = new ConnectToServerAsyncTask();
                                        pujarAT.execute(new Connect_Holder("subastas.php", "op=comprar&id_jugador=" + j.getId(), 2, null, rPujar));
                                    }
                                });
                                miInterfaz.setLayer(vConfirma);
                            }
                        } else {
                            ErrorHandler.loadErrorNoCoins(miInterfaz);
                        }
                    }
                });

                // Shows the original escudos price next to the special price.
                vh.item_subasta_limitada_tv_precio_original.setText(j.getEscudos_sin() + "");

                // The tag holds the player id, so updateContadoresUI can find this row's player
                // and refresh its time text.
                vh.item_subasta_limitada_tv_tiempo_unidades.setTag(j.getId());
                // When fecha_limited is 0, the row shows the remaining units, for example "5" plus
                // the localized units word; otherwise it shows the formatted remaining time.
                if (j.getFecha_limited() == 0)
                    vh.item_subasta_limitada_tv_tiempo_unidades.setText(j.getUnidades() + " " + Lang.get("comun", "unidades"));
                else {
                    vh.item_subasta_limitada_tv_tiempo_unidades.setText(Functions.getFormatedTime(j.getFecha_limited()));
                }

            } else {
                // Regular auction row: the limited layout is hidden and the bid layout shown.
                vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
                vh.item_subastas_general_pujar.setVisibility(View.VISIBLE);

                //coge como parámetros el id y 2 urls: una normal y otra con versión back
                vh.item_subasta_puja_pv_player.load(
                        j.getId(),
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
                );

                ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_puja_iv_decor, j.getId_equipo_real(), false);

                //nivel del jugador
                if (j.getNivel() > 1) {
                    vh.item_subasta_puja_iv_nivel.setVisibility(View.VISIBLE);
                    ImageDownloader.getInstance().getDownloaderLevel().setImage(vh.item_subasta_puja_iv_nivel, j.getNivel());
                } else
                    vh.item_subasta_puja_iv_nivel.setVisibility(View.GONE);
                vh.item_subasta_puja_tv_nombre_jugador.setText((j.getNombre() + " " + j.getApellido()).toUpperCase());
                vh.item_subasta_puja_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
                vh.item_subasta_puja_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));
                vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));

                // Tapping the player image opens the player sheet.
                vh.item_subasta_puja_pv_player.setOnTouchListener(new DarkOnTouchListener());
                vh.item_subasta_puja_pv_player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadConsultarJugador(j);
                    }
                });

                // The 0 and 2 branches below keep the button hidden for ended auctions, so this
                // hide holds whatever estado_puja is.
                if (j.getFin_subasta() <= 0)
                    vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
                else
                    vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.VISIBLE);

                // The tag holds the player id so the timer refreshes this row's auction countdown.
                vh.item_subasta_puja_tv_tiempo.setTag(j.getId());
                vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));
                // estado_puja picks the price and icon. With 0 the row shows the next price, no
                // icon and an active bid button; with 1 the current price, the last-bid icon and a
                // dimmed button that does nothing; with 2 the next price, the bid-exceeded icon
                // and an active button.
                if (j.getEstado_puja() == 0) {
                    vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_siguiente()));
                    vh.item_subasta_puja_tv_icon_puja.setVisibility(View.GONE);
                    vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta() <= 0 ? View.GONE : View.VISIBLE);
                    vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPujarComprar(j);
                        }
                    });
                    // Full opacity is set again because a recycled row may still be dimmed from an
                    // estado_puja 1 binding.
                    vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1);
                } else if (j.getEstado_puja() == 1) {
                    vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_actual()));
                    vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);
                    vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_last_bid);
                    // Dimming to 0.3 and removing the listener leaves the bid button visible but
                    // inert.
                    vh.item_subasta_puja_tv_pujar_ahora.setAlpha(0.3f);
                    vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(null);
                } else if (j.getEstado_puja() == 2) {
                    vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_siguiente()));
                    vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta() <= 0 ? View.GONE : View.VISIBLE);
                    vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);
                    vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_bid_exceeded);
                    vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1);
                    vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPujarComprar(j);
                        }
                    });
                }
            }

            // The enter animation runs on every bind, including recycled rows during scrolling.
            playPlayerEnterAnim(view);

            return view;
        }

        /**
         * Holds both layouts' child views; getView looks them up once per inflated row.
         */
        private class ViewHolder {
            //item subasta limitada
            ImageView item_subasta_limitada_iv_bg;
            TextView item_subasta_limitada_tv_precio_especial;
            TextView item_subasta_limitada_tv_precio_original;
            View item_subasta_limitada_comprar;
            PlayerView item_subasta_limitada_pv_player;
            TextView item_subasta_limitada_tv_nombre_jugador;
            ImageView item_subasta_limitada_iv_decor;
            ImageView item_subasta_limitada_iv_posicion;
            TextView item_subasta_limitada_tv_team_value;
            TextView item_subasta_limitada_tv_tiempo_unidades;
            RelativeLayout item_subasta_limitada_rl_coste_antes;
            ImageView item_subasta_limitada_iv_nivel;

            //item subasta puja
            TextView item_subasta_puja_tv_pujar_ahora;
            TextView item_subasta_puja_tv_icon_puja;
            PlayerView item_subasta_puja_pv_player;
            TextView item_subasta_puja_tv_nombre_jugador;
            ImageView item_subasta_puja_iv_decor;
            ImageView item_subasta_puja_iv_posicion;
            TextView item_subasta_puja_tv_team_value;
            TextView item_subasta_puja_tv_num_coste;
            TextView item_subasta_puja_tv_tiempo;
            ImageView item_subasta_puja_iv_nivel;

            View item_subastas_general_ed_limitada;
            View item_subastas_general_pujar;
        }

        /**
         * Scales the row from 0.8 to 1 and fades it from 0 to 1 at the same time, using
         * AnimatorSet's default duration.
         */
        private void playPlayerEnterAnim(View rowView) {
            AnimatorSet playerEnterAnimation = new AnimatorSet();

            ValueAnimator scaleXAnimation = ObjectAnimator.ofFloat(rowView, "scaleX", 0.8f, 1.0f);
            ValueAnimator scaleYAnimation = ObjectAnimator.ofFloat(rowView, "scaleY", 0.8f, 1.0f);
            ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(rowView, "alpha", 0.0f, 1.0f, 1.0f);
            playerEnterAnimation.playTogether(scaleXAnimation, scaleYAnimation, alphaAnimation);
            playerEnterAnimation.start();
        }

        /**
         * With no auctions at all, it only shows the label, and the list stays as loadJugadores
         * left it. A player passes when its position is enabled and either the bids toggle is off
         * or estado_puja is 1 or 2. For example, with {true,false,false,true} a guard with estado
         * 2 is shown, a guard with estado 0 is hidden, and a forward with estado 1 is hidden but
         * still counted in misPujas.
         */
        public synchronized void add(View label) {
            if (listaCompleta.size() == 0) {
                label.setVisibility(View.VISIBLE);
                return;
            }
            //reseteamos la lista
            clear();

            //agregamos la información
            for (int i = 0; i < listaCompleta.size(); i++) {
                Jugador j = listaCompleta.get(i);
                if (((filtros[0] && j.getPosicion() == Jugador.GUARD) || (filtros[1] && j.getPosicion() == Jugador.FORWARD) || (filtros[2] && j.getPosicion() == Jugador.CENTER)) &&
                        ((filtros[3] && (j.getEstado_puja() == 1 || j.getEstado_puja() == 2)) || !filtros[3])) {
                    list.add(j);
                }
                if (j.getEstado_puja() == 1 || j.getEstado_puja() == 2)
                    misPujas++;
            }
            // The label is shown when filtering left no rows and hidden otherwise.
            if (list == null || list.size() == 0) {
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }

        //CONTADORES UI
        public synchronized void updateContadoresUI(ListView lv) {
            // Only child views of the ListView, the rows currently laid out on screen, are
            // visited.
            for (int i = 0; i < lv.getChildCount(); i++) {
                View hijo = lv.getChildAt(i);
                if (hijo != null) {
                    //Contadores de subastas
                    if (hijo.findViewById(R.id.item_subasta_puja_tv_tiempo).getTag() != null) {
                        // The tag set in getView gives the player id, which is looked up in the
                        // filtered list; a null result leads to an exception that the catch below
                        // prints.
                        final TextView display = (TextView) hijo.findViewById(R.id.item_subasta_puja_tv_tiempo);
                        int key = Integer.parseInt(display.getTag().toString());
                        final Jugador j = getJugadorFromId(key);

                        // The text change is posted to the view's own queue instead of running
                        // inside the timer tick.
                        display.post(new Runnable() {
                            @Override
                            public void run() {
                                if (display != null) {
                                    try {
                                        // Remaining seconds over 60 show as a chrono text, 1 to 60
                                        // as "< 60", and 0 or less trigger loadDatos(true). For
                                        // example, 125 gives the chrono form and 42 gives "< 60".
                                        // While the value stays at 0, each tick calls loadDatos
                                        // again, and each call cancels the previous request.
                                        if (j.getFin_subastaActual() > 60) {
                                            display.setText(Functions.getFormattedTextFromSecsChrono(j.getFin_subastaActual()));
                                        } else if (j.getFin_subastaActual() > 0)
                                            display.setText("< 60");
                                        else {
                                            loadDatos(true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                    //Contadores de limitados
                    else if (hijo.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).getTag() != null) {
                        final TextView displayLimitado = (TextView) hijo.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades);
                        int key = Integer.parseInt(displayLimitado.getTag().toString());
                        final Jugador j = getJugadorFromId(key);

                        // The limited countdown runs when fecha_limited is above 0, when it is 0
                        // with negative unidades, or when it is negative with non-zero unidades.
                        // With fecha_limited 0 and unidades 5, the row keeps its units text.
                        if (j != null && (j.getFecha_limited() > 0 || j.getUnidades() != 0)
                                && (j.getFecha_limited() != 0 || j.getUnidades() <= 0)) {
                            displayLimitado.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (displayLimitado != null) {
                                        try {
                                            // Same thresholds as the auction countdown, applied to
                                            // getFecha_limitedActual.
                                            if (j.getFecha_limitedActual() > 60) {
                                                displayLimitado.setText(Functions.getFormattedTextFromSecsChrono(j.getFecha_limitedActual()));
                                            } else if (j.getFecha_limitedActual() > 0)
                                                displayLimitado.setText("< 60");
                                            else {
                                                loadDatos(true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }

                }//if != null
            }
        }

        /**
         * Linear search of the filtered list that returns the first player with the id, or null
         * when no visible row has it.
         */
        public Jugador getJugadorFromId(int id) {
            boolean encontrado = false;
            int i = 0;
            while (!encontrado && i < list.size()) {
                if (list.get(i).getId() == id) {
                    encontrado = true;
                } else {
                    i++;
                }
            }

            return encontrado ? list.get(i) : null;
        }
    }
}
