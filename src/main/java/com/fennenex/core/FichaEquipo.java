/*
 * Shows a team sheet for either the signed-in user or a rival, split into three tabs: general
 * info, players grouped by position, and equipment. Once the activity exists, one server request
 * is started; its success callback stores the returned user object, builds the roster with
 * loadPlantilla and then shows the general tab. The tabs share one container, and each click
 * rebuilds that tab's view from scratch. The two adapter classes read the fragment's shared
 * roster, star-player id and rival flag, and the equipment adapter also writes the running bonus
 * total. Data from the response, held in receivedData, is read again later by loadPlantilla and
 * loadEquipamientos.
 */
package com.fennenex.core;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.FontTextView;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.ExpandableHeightGridView;
import com.fennenex.view.FMBanner;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rival flag set at construction decides several things: whether the request names another
 * user, whether team value is hidden as "---", whether the challenge button shows, and whether
 * equipment is refused.
 */
public class FichaEquipo extends CommonFragment {

    /**
     * Label color for tabs that are not selected; setTabActive switches labels between this and
     * NEGRO.
     */
    private static final String BLANCO = "#ffffff";
    private static final String NEGRO = "#000000";
    /**
     * Placeholder shown instead of the team value when the sheet belongs to a rival.
     */
    private static final String textoOculto = "---";
    /**
     * Kept in a field so onDestroyView can cancel the request if it is still pending.
     */
    private CommonFragment.ConnectToServerAsyncTask datosAT;

    /**
     * Error callback handed to the request; it closes the fragment because there is nothing to
     * show without data.
     */
    final Runnable rError = new Runnable() {public void run() {miInterfaz.finishFragment();}};
    /**
     * One adapter instance per list, created once and refilled each time its tab is rebuilt rather
     * than recreated.
     */
    private final EquipamientoAdapter equipAdapter = new EquipamientoAdapter();
    /**
     * The three player adapters share one class and differ only in the position code loadJugadores
     * passes to add.
     */
    private final JugadorAdapter guardAdapter = new JugadorAdapter();
    private final JugadorAdapter forwardAdapter = new JugadorAdapter();
    private final JugadorAdapter centerAdapter = new JugadorAdapter();
    /**
     * The "datos.usuario" object from the response; loadGeneral reads every general-tab value from
     * it, so it must be set before that tab is drawn.
     */
    private JSONObject user;
    /**
     * The same response object wrapped as a Rival; it is only used on rival sheets, for shirt URLs
     * and when opening a player profile.
     */
    private Rival userRival;
    private boolean rival;
    /**
     * Franchise whose shield, city, nickname and main color are shown; the no-argument constructor
     * takes it from Config.
     */
    private final int id_franquicia;
    /**
     * Rival user id and server; they are only sent in the request and the challenge when rival is
     * true, and stay 0 otherwise.
     */
    private int id, server;
    /**
     * Layout that holds the current tab's view; it stays null until onActivityCreated, and every
     * tab loader returns early while it is null.
     */
    private LinearLayout container;

    /**
     * Per-position player counts filled by loadPlantilla and shown on the players tab.
     */
    private int numGuards, numForward, numCenters;
    /**
     * Roster read by both adapters; loadPlantilla either takes it from Usuario or refills it from
     * the response.
     */
    private ArrayList<Jugador> plantilla;
    /**
     * Id of the player with the highest weighted fantasy score, marked with the flame icon; -1
     * until loadPlantilla finds one with a positive score.
     */
    private int idOnFire;
    /**
     * Equipment bonus total, recalculated by EquipamientoAdapter.add and shown on the equipment
     * tab.
     */
    private float sumaTotalEquipamientos;

    /**
     * Own-team constructor: rival stays false and the franchise comes from Config; id and server
     * keep their default 0, which is never sent.
     */
    public FichaEquipo(){
        rival = false;
        user = null;
        container = null;
        plantilla = new ArrayList<>();
        idOnFire = -1;
        sumaTotalEquipamientos = 0;
        id_franquicia = Config.id_franquicia;
    }

    /**
     * Constructor used to open any sheet; with rival true, id and server identify the other user
     * in the request and in procesarPartido.
     */
    public FichaEquipo(boolean rival, int id_franquicia, int id, int server){
        this.rival = rival;
        this.user = null;
        this.container = null;
        plantilla = new ArrayList<>();
        this.idOnFire = -1;
        this.sumaTotalEquipamientos = 0;
        this.id_franquicia = id_franquicia;
        this.id = id;
        this.server = server;
        this.numCenters = 0;
        this.numForward = 0;
        this.numGuards = 0;
    }

    /**
     * Inflates the sheet's frame only; tab content is added later into container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ficha_equipo, container, false);
    }

    /**
     * Order matters: container must be found before the request's callback calls loadGeneral, and
     * listeners, labels and the ad all work on the inflated view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // If the layout lacks this id, container stays null and every tab loader quietly does
        // nothing.
        container = getView().findViewById(R.id.ficha_equipo_ll_contenedor);

        loadDatos();
        setListeners();
        loadTextos();
        loadAd();
    }

    /**
     * Starts the data request. Parsing happens in rOk, which runs later, so nothing here may read
     * user or plantilla.
     */
    private void loadDatos(){

        Runnable rOk = new Runnable() {
            @Override
            public void run() {
                // An error response closes the fragment and returns before any field is parsed.
                if(ErrorManager.getInstance().check(receivedData)) { miInterfaz.finishFragment(); return; }
                // user and userRival are built from the same "datos.usuario" object, one as raw
                // JSON and one as a Rival.
                user = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("usuario").toJSONObject();
                userRival = new Rival(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("usuario").toJSONObject());
                // The roster and star player must be ready before any tab reads them, so
                // loadPlantilla runs before the first tab is drawn.
                loadPlantilla();
                loadGeneral();
            }
        };

        // The own team sends only "op=dame_datos"; a rival sheet adds its ids. For example, id 42,
        // franchise 7 and server 3 give "op=dame_datos&id_usuario=42&id_franquicia=7&server=3".
        datosAT = new CommonFragment.ConnectToServerAsyncTask();
        datosAT.execute(
                new Connect_Holder(
                        "ficha_equipo.php",
                        "op=dame_datos" + (rival ? "&id_usuario=" + id + "&id_franquicia=" + id_franquicia + "&server=" + server : ""),
                        2,
                        rError,
                        rOk
                )
        );
    }

    /**
     * Selects the tab whose child index equals pos (0 general, 1 players, 2 equipment). Every
     * child of the selector is cast to TextView, so the selector may only hold text views in that
     * order.
     */
    private void setTabActive(int pos){
        LinearLayout ll = getView().findViewById(R.id.ficha_equipo_ll_selector);
        for(int i = 0; i < ll.getChildCount(); i++){
            if(i != pos) {
                // Tabs that are not selected get the "off" background with white text.
                ll.getChildAt(i).setBackgroundResource(R.drawable.btn_menu_off);
                ((TextView) (ll.getChildAt(i))).setTextColor(Color.parseColor(BLANCO));
            } else {
                // The selected tab gets the "on" drawable and black text.
                ll.getChildAt(i).setBackgroundResource(R.drawable.myaccount_menu_on_color);
                // MULTIPLY tints the "on" drawable by multiplying its pixels with the franchise's
                // main color.
                ll.getChildAt(i).getBackground().setColorFilter(Functions.getColorPrincipalTeam(id_franquicia), PorterDuff.Mode.MULTIPLY);
                ((TextView) (ll.getChildAt(i))).setTextColor(Color.parseColor(NEGRO));
            }
        }
        ((ScrollView)getView().findViewById(R.id.ficha_equipo_sv)).fullScroll(View.FOCUS_UP);
    }

    /**
     * Sets the tab labels from the localized string table.
     */
    private void loadTextos(){
        ((TextView)getView().findViewById(R.id.ficha_equipo_tv_general)).setText(Lang.get("comun", "general"));
        ((TextView)getView().findViewById(R.id.ficha_equipo_tv_plantilla)).setText(Lang.get("comun", "jugadores"));
        ((TextView)getView().findViewById(R.id.ficha_equipo_tv_equipamientos)).setText(Lang.get("comun", "equipamientos"));
    }

    /**
     * Each tab click rebuilds that tab from scratch, so there is no cached view per tab. The close
     * button simply finishes the fragment.
     */
    private void setListeners(){
        getView().findViewById(R.id.ficha_equipo_tv_general).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGeneral();
            }
        });
        getView().findViewById(R.id.ficha_equipo_tv_plantilla).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadJugadores();
            }
        });
        getView().findViewById(R.id.ficha_equipo_tv_equipamientos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEquipamientos();
            }
        });
        getView().findViewById(R.id.ficha_equipo_iv_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.finishFragment();
            }
        });
    }

    /**
     * The banner is optional in the layout, so a missing view just skips the ad.
     */
    private void loadAd(){
        FMBanner adView = getView().findViewById(R.id.adview);
        if ( adView == null ) return;
        adView.loadAd(AdLocation.EQUIPMENT_FILE_INFO);
    }

    /**
     * The tab is highlighted before the null check, so the selector updates even when no content
     * can be added.
     */
    private void loadGeneral(){
        setTabActive(0);

        if(container == null) return;
        // Clearing first keeps only one tab's content in container at a time.
        container.removeAllViews();

        // Inflated without attaching; the finished view is added to container at the end of the
        // method.
        View v = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_general, container, false);
        if(v == null) return;

        //Textos y imágenes
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_general_manager)).setText(Lang.get("login", "entrenador"));
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_nivel)).setText(Lang.get("comun", "nivel"));
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_team_value)).setText(Lang.get("comun", "team_value"));
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager)).setText(Data.getInstance(user).getString("nombre").toString());
        //SHIELD
            ImageDownloader.getInstance().getDownloaderRivalsShield().setImage(v.findViewById(R.id.inc_ficha_equipo_general_iv_shield), id_franquicia);
            // If the franchise is missing from Config.equipos, the city and nickname labels keep
            // their layout defaults.
            if(Config.equipos.get(id_franquicia) != null){
                ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_ciudad)).setText(Config.equipos.get(id_franquicia).getNombre());
                ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_equipo)).setText(Config.equipos.get(id_franquicia).getApodo());
            }

        //NIVEL
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_num_nivel)).setText(Data.getInstance(user).getInt("nivel").toInt()+"");
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_num_nivel)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_num_team_value)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));

        //REPUTACION
            if (Data.getInstance(user).getString("reputacion").toString().equals("false")) {
                // The field holds the string "false" when there is no reputation. Otherwise its
                // int value from 1 to 5 picks the badge background and the manager-name color.
                v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setVisibility(View.VISIBLE);
                // For example, reputacion 3 shows the gold badge. Any value outside 1 to 5 goes to
                // default and hides the badge.
                switch (Data.getInstance(user).getInt("reputacion").toInt()) {
                    case 1://Bronze
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setBackgroundResource(R.drawable.back_manager_bronze);
                        ((TextView) (v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager))).setTextColor(Color.parseColor("#c15d4e"));
                        break;
                    case 2://Silver
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setBackgroundResource(R.drawable.back_manager_silver);
                        ((TextView) (v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager))).setTextColor(Color.parseColor("#bac8cc"));
                        break;
                    case 3://Gold
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setBackgroundResource(R.drawable.back_manager_gold);
                        ((TextView) (v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager))).setTextColor(Color.parseColor("#feca5a"));
                        break;
                    case 4://Champion
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setBackgroundResource(R.drawable.back_manager_champion);
                        ((TextView) (v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager))).setTextColor(Color.parseColor("#feca5a"));
                        break;
                    case 5://Master
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setBackgroundResource(R.drawable.back_manager_master);
                        ((TextView) (v.findViewById(R.id.inc_ficha_equipo_general_tv_nombre_manager))).setTextColor(Color.parseColor("#feca5a"));
                        break;
                    // An unknown reputation level hides the badge even though it was just made
                    // visible.
                    default:
                        v.findViewById(R.id.inc_ficha_equipo_general_iv_reputation).setVisibility(View.GONE);
                        break;
                }
            }

        //LIGA ACTUAL
        if (Data.getInstance(user).getString("regular_season_division").toString().equals("false")) {
            // The string "false" means no current division, so the league box is hidden. Otherwise
            // the box is tinted with the team color.
            v.findViewById(R.id.inc_ficha_equipo_general_rl_liga).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.inc_ficha_equipo_general_rl_liga).setVisibility(View.VISIBLE);
            v.findViewById(R.id.inc_ficha_equipo_general_rl_liga).setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia));
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_titulo)).setText(Lang.get("ficha_equipo", "liga_actual"));

            // Division numbers 1 to 5 pick a matching logo and localized title; for example, 2
            // shows league_logo_rank_02 and "division_2".
            switch (Data.getInstance(user).getInt("regular_season_division").toInt()) {
                case 1:
                    ((ImageView)v.findViewById(R.id.inc_ficha_equipo_general_iv_liga)).setImageResource(R.drawable.league_logo_rank_01);
                    ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_division)).setText(Lang.get("regular_season", "division_1"));
                    break;
                case 2:
                    ((ImageView)v.findViewById(R.id.inc_ficha_equipo_general_iv_liga)).setImageResource(R.drawable.league_logo_rank_02);
                    ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_division)).setText(Lang.get("regular_season", "division_2"));
                    break;
                case 3:
                    ((ImageView)v.findViewById(R.id.inc_ficha_equipo_general_iv_liga)).setImageResource(R.drawable.league_logo_rank_03);
                    ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_division)).setText(Lang.get("regular_season", "division_3"));
                    break;
                case 4:
                    ((ImageView)v.findViewById(R.id.inc_ficha_equipo_general_iv_liga)).setImageResource(R.drawable.league_logo_rank_04);
                    ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_division)).setText(Lang.get("regular_season", "division_4"));
                    break;
                case 5:
                    ((ImageView)v.findViewById(R.id.inc_ficha_equipo_general_iv_liga)).setImageResource(R.drawable.league_logo_rank_05);
                    ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_liga_division)).setText(Lang.get("regular_season", "division_5"));
                    break;
                // An unknown division hides the whole league box.
                default:
                    v.findViewById(R.id.inc_ficha_equipo_general_rl_liga).setVisibility(View.GONE);
                    break;
            }
        }

        //TEAM VALUE
        if(rival) {
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_num_team_value)).setText(textoOculto);
        } else {
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_num_team_value)).setText(Functions.formatNumber(Data.getInstance(user).getInt("team_value").toInt()));
        }

        //PARTIDOS
            if(rival) {
                // Rival sheets get a games block with three counters: total wins, wins today and
                // streak. It is added into the general view's inner list only if inflation
                // succeeds.
                View vinc3 = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_general_games_rival, ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)), false);
                if(vinc3 != null) {
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_titulo)).setText(Lang.get("ficha_equipo", "partidos"));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_total_vic)).setText(Lang.get("ficha_equipo", "total_ganados"));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_today_vic)).setText(Lang.get("ficha_equipo", "ganados_hoy"));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_seguidas)).setText(Lang.get("ficha_equipo", "racha_ganados"));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_num_total_vic)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_ganados").toInt()));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_num_today_vic)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_victxdia").toInt()));
                    ((TextView)vinc3.findViewById(R.id.inc_ficha_equipo_general_games_rival_tv_num_seguidas)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_racha").toInt()));
                    ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)).addView(vinc3);
                }
            } else {//Propio
                // The own sheet's games block shows the same three counters plus the current
                // milestone ("hito"): its title, description, cash prize and image.
                View vinc2 = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_general_games_propio, ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)), false);
                if(vinc2 != null) {
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_titulo)).setText(Lang.get("ficha_equipo", "partidos"));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_total_vic)).setText(Lang.get("ficha_equipo", "total_ganados"));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_today_vic)).setText(Lang.get("ficha_equipo", "ganados_hoy"));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_seguidas)).setText(Lang.get("ficha_equipo", "racha_ganados"));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_premio)).setText(Lang.get("ficha_equipo", "premio"));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_num_total_vic)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_ganados").toInt()));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_num_today_vic)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_victxdia").toInt()));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_num_seguidas)).setText(Functions.formatNumber(Data.getInstance(user).getInt("ret_racha").toInt()));
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_hito_titulo)).setText(Data.getInstance(user).getJSONObject("hito").getString("titulo").toString());
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_hito_desc)).setText(Data.getInstance(user).getJSONObject("hito").getString("descripcion").toString());
                    ((TextView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_tv_num_premio)).setText(Functions.formatNumber(Data.getInstance(user).getJSONObject("hito").getInt("cash").toInt()));
                    // The milestone image URL is the CDN base, then the img_cab string resource,
                    // then "." and the image name from the response.
                    ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + Data.getInstance(user).getJSONObject("hito").getString("imagen").toString(), ((ImageView)vinc2.findViewById(R.id.inc_ficha_equipo_general_games_propio_iv_hito)));
                    ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)).addView(vinc2);
                }
            }

        //AREA FINANCIERA
            View vinc4 = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_general_financial, ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)), false);
            // The financial block shows "presupuesto" as cash for both own and rival sheets.
            if(vinc4 != null) {
                ((TextView)vinc4.findViewById(R.id.inc_ficha_equipo_general_financial_tv_titulo)).setText(Lang.get("ficha_equipo", "area_financiera"));
                ((TextView)vinc4.findViewById(R.id.inc_ficha_equipo_general_financial_tv_cash)).setText(Lang.get("comun", "cash"));
                ((TextView)vinc4.findViewById(R.id.inc_ficha_equipo_general_financial_tv_num_cash)).setText(Functions.formatNumber(Data.getInstance(user).getInt("presupuesto").toInt()));
                ((LinearLayout)v.findViewById(R.id.inc_ficha_equipo_general_ll_contenedor)).addView(vinc4);
            }

        //BOTON
            if(rival) {
                // The challenge button appears only on rival sheets; the own sheet hides it below.
                v.findViewById(R.id.inc_ficha_equipo_general_tv_retar).setVisibility(View.VISIBLE);
                ((TextView)v.findViewById(R.id.inc_ficha_equipo_general_tv_retar)).setText(Lang.get("retos", "retar"));
                v.findViewById(R.id.inc_ficha_equipo_general_tv_retar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Challenging needs at least the configured energy cost. Below that, an
                        // out-of-energy dialog opens with its video location; otherwise
                        // procesarPartido runs with the rival's id and server.
                        if (Usuario.getInstance().getEnergia() < Config.config_coste_reto_energia)
                            new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz).setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY).build().show();
                        else
                            procesarPartido(id, server);
                    }
                });
            } else {
                // The own team cannot be challenged, so the button is removed from the layout.
                v.findViewById(R.id.inc_ficha_equipo_general_tv_retar).setVisibility(View.GONE);
            }

        //IMAGEN PLANETA
        int planet_id = Data.getInstance(user).getInt("id_planet").toInt();
        ((PlanetView)v.findViewById(R.id.inc_ficha_equipo_general_planetview)).loadPlanetImage(planet_id);

        // Added last, once every section has been filled in.
        container.addView(v);
    }

    /**
     * Grid adapter for one position's players, drawn from the shared roster; it also reads
     * idOnFire, rival and userRival from the fragment.
     */
    private class JugadorAdapter extends BaseAdapter {

        /**
         * Filtered, sorted copy of the matching players; it is replaced on each add call.
         */
        private final List<Jugador> list;

        public JugadorAdapter() {
            list = new ArrayList<Jugador>();
        }
        public void clear(){
            list.clear();
        }
        /**
         * Clears the list, then keeps only the roster players whose getPosicion equals pos, sorted
         * with Jugador.ComparadorFantasyPoints. Calling it again with the same code rebuilds the
         * same list rather than appending.
         */
        public void add(int pos){
            list.clear();
            for (Iterator<Jugador> iterator = plantilla.iterator(); iterator.hasNext(); ) {
                Jugador j = iterator.next();
                if(j.getPosicion() == pos) list.add(j);
            }
            Collections.sort(list, new Jugador.ComparadorFantasyPoints());
        }

        @Override public int getCount() {
            return list.size();
        }
        @Override public Jugador getItem(int pos) {
            return list.get(pos);
        }
        /**
         * Every row reports id 0; the grid's click handling here goes through the row's own
         * listener instead.
         */
        @Override public long getItemId(int pos) {
            return 0;
        }

        /**
         * Standard view recycling: a new row is inflated and its views cached in a ViewHolder tag
         * only when no old row is passed in. Every field is then set again, because a recycled row
         * still shows its previous player.
         */
        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            Jugador j = getItem(pos);
            // A null v means nothing to recycle, so the row is inflated and its lookups are done
            // once.
            if(v == null){
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_ficha_equipo_plantilla, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.item_ficha_equipo_plantilla_iv_onfire = v.findViewById(R.id.item_ficha_equipo_plantilla_iv_onfire);
                holder.item_ficha_equipo_plantilla_iv_status = v.findViewById(R.id.item_ficha_equipo_plantilla_iv_status);
                holder.item_ficha_equipo_plantilla_tv_level = v.findViewById(R.id.item_ficha_equipo_plantilla_tv_level);
                holder.item_ficha_equipo_plantilla_tv_num_level = v.findViewById(R.id.item_ficha_equipo_plantilla_tv_num_level);
                holder.item_ficha_equipo_plantilla_pv_jugador = v.findViewById(R.id.item_ficha_equipo_plantilla_pv_jugador);
                holder.item_ficha_equipo_plantilla_tv_nombre = v.findViewById(R.id.item_ficha_equipo_plantilla_tv_nombre);
                holder.item_ficha_equipo_plantilla_tv_equipo = v.findViewById(R.id.item_ficha_equipo_plantilla_tv_equipo);
                holder.item_ficha_equipo_plantilla_ll_contenedor = v.findViewById(R.id.item_ficha_equipo_plantilla_ll_contenedor);
                holder.planetView = v.findViewById(R.id.item_ficha_equipo_plantilla_planetview);
                v.setTag(holder);
            }
            // Recycled rows carry their holder as the tag set when they were first inflated.
            ViewHolder h = (ViewHolder)v.getTag();

        //CAMISETAS
            if(rival) {
                // Rival shirts are resolved with the rival's data as well as the player; the own
                // team's shirts need only the player.
                h.item_ficha_equipo_plantilla_pv_jugador.load(j.getId(),
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(j, userRival),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j, userRival)
                );
            } else {
                h.item_ficha_equipo_plantilla_pv_jugador.load(j.getId(),
                        ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
                        ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j)
                );
            }
        //TEXTOS
            h.item_ficha_equipo_plantilla_tv_equipo.setText(j.getTeamName() + " " + j.getEquipoApodo());
            h.item_ficha_equipo_plantilla_tv_level.setText(Lang.get("comun", "nivel"));
            h.item_ficha_equipo_plantilla_tv_nombre.setText(j.getNombre() + " " + j.getApellido());
            h.item_ficha_equipo_plantilla_tv_num_level.setText(Functions.formatNumber(j.getLevel()));
            // Only the star player found by loadPlantilla shows the flame icon; every other row
            // hides it.
            if(j.getId() == idOnFire){
                h.item_ficha_equipo_plantilla_iv_onfire.setVisibility(View.VISIBLE);
            } else {
                h.item_ficha_equipo_plantilla_iv_onfire.setVisibility(View.GONE);
            }
            // The status icon follows a fixed priority: called up, improving, working, for sale.
            // For example, a player who is both called up and for sale shows the playing icon, and
            // a player with none of these hides the icon.
            h.item_ficha_equipo_plantilla_iv_status.setVisibility(View.VISIBLE);
            if (j.isConvocado()) h.item_ficha_equipo_plantilla_iv_status.setImageResource(R.drawable.ficha_jugando_ico);
            else if(j.isMejorando())  h.item_ficha_equipo_plantilla_iv_status.setImageResource(R.drawable.ficha_mejorando_ico);
            else if(j.isTrabajando()) h.item_ficha_equipo_plantilla_iv_status.setImageResource(R.drawable.ficha_trabajando_ico);
            else if(j.isALaVenta())   h.item_ficha_equipo_plantilla_iv_status.setImageResource(R.drawable.ficha_sale_ico);
            else h.item_ficha_equipo_plantilla_iv_status.setVisibility(View.GONE);
        //LISTENER
            h.item_ficha_equipo_plantilla_ll_contenedor.setOnTouchListener(new DarkOnTouchListener());
            // Opening a profile passes userRival and 0 on rival sheets, and null and 1 on the own
            // sheet. Navigation only happens if the profile layout inflates; the inflated view
            // itself is not used.
            h.item_ficha_equipo_plantilla_ll_contenedor.setOnClickListener((view) -> {
                        View vinc = Layer.inflar(getActivity(), R.layout.inc_player_profile, null, false);
                        if(vinc != null){
                            if(rival) miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(j, userRival, id_franquicia, 0));
                            else miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(j, null, id_franquicia, 1));
                        }
                    });

        // The planet image is reloaded for every bind, since recycled rows keep the last one.
        h.planetView.loadPlanetImage(j.getPlanetId());
        return v;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView item_ficha_equipo_plantilla_iv_onfire;
            ImageView item_ficha_equipo_plantilla_iv_status;
            TextView item_ficha_equipo_plantilla_tv_level;
            TextView item_ficha_equipo_plantilla_tv_num_level;
            PlayerView item_ficha_equipo_plantilla_pv_jugador;
            TextView item_ficha_equipo_plantilla_tv_nombre;
            TextView item_ficha_equipo_plantilla_tv_equipo;
            LinearLayout item_ficha_equipo_plantilla_ll_contenedor;
            PlanetView planetView;
        }
    }

    /**
     * Grid adapter for the user's equipment. It reads the shared roster to work out how much each
     * item adds, and writes the overall total to sumaTotalEquipamientos.
     */
    private class EquipamientoAdapter extends BaseAdapter {

        private final List<Equipamiento> list;

        public EquipamientoAdapter() {
            list = new ArrayList<Equipamiento>();
        }

        /**
         * Rebuilds the list from the JSON array and recomputes the overall bonus. For each item,
         * every roster player with the same position adds to the total (position 0 matches all
         * players); id_pos_campo 1 to 6 adds the full team value, 7 to 10 adds half, and the total
         * grows by each part divided by 10.
         */
        public void add(JSONArray data){
            list.clear();
            // Reset here so repeated calls don't add onto an old total; clear() does not touch it.
            sumaTotalEquipamientos = 0;
            for (int i = 0; i < data.length(); i++ ) {
                Equipamiento e = new Equipamiento(Data.getInstance(data).getJSONObject(i).toJSONObject());
                for (Iterator<Jugador> iterator = plantilla.iterator(); iterator.hasNext(); ) {
                    Jugador j = iterator.next();
                    if(j.getPosicion() == e.getPosicion() || e.getPosicion() == 0) {
                        float suma = 0;
                        // For example, item team value 20 with two matching players at
                        // id_pos_campo 3 and 8 adds (20 + 10) / 10 = 3. A player at 0 or above 10
                        // adds nothing.
                        if(j.getId_pos_campo() <= 6 && j.getId_pos_campo() > 0)
                            suma = e.getTeam_value();
                        else if(j.getId_pos_campo() <= 10 && j.getId_pos_campo() > 0)
                            suma = e.getTeam_value() / 2F;
                        // Dividing each part by 10 matches the per-row total in getView, so the
                        // rows and the overall total use the same scale.
                        sumaTotalEquipamientos += suma / 10F;
                    }
                }
                // Every item is listed even when no player matches it; it then just adds 0.
                list.add(e);
            }

        }
        public void clear(){
            list.clear();
        }

        @Override public int getCount() {
            return list.size();
        }
        /**
         * Returns null for every position; getView reads the list directly instead of calling
         * this.
         */
        @Override public Object getItem(int pos) {
            return null;
        }
        @Override public long getItemId(int pos) {
            return 0;
        }

        /**
         * Rows are recycled with a ViewHolder tag like JugadorAdapter. The per-row total is
         * computed again on each bind from the current roster.
         */
        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            Equipamiento e = list.get(pos);
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_retos_equipamiento, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.item_retos_equipamiento_iv = v.findViewById(R.id.item_retos_equipamiento_iv);
                holder.item_retos_equipamiento_tv_nombre = v.findViewById(R.id.item_retos_equipamiento_tv_nombre);
                holder.item_retos_equipamiento_iv_position = v.findViewById(R.id.item_retos_equipamiento_iv_position);
                holder.item_retos_equipamiento_tv_suma_value = v.findViewById(R.id.item_retos_equipamiento_tv_suma_value);
                holder.item_retos_equipamiento_tv_total_value = v.findViewById(R.id.item_retos_equipamiento_tv_total_value);
                holder.item_retos_equipamiento_tv_partidos = v.findViewById(R.id.item_retos_equipamiento_tv_partidos);
                v.setTag(holder);
            }
            ViewHolder h = (ViewHolder)v.getTag();
            // The image URL is built the same way as the milestone image: CDN base, img_cab
            // resource, ".", then the item's image name.
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + "." + e.getImagen(), h.item_retos_equipamiento_iv);

            // Uses the same full or half rule as add, but only for this one item. It is divided by
            // 10 when shown, so the row displays that item's share of the overall total.
            float sumaEquipamiento = 0;
            Iterator<Jugador> iterator = plantilla.iterator();
            while(iterator.hasNext()){
                Jugador j = iterator.next();
                if(j.getPosicion() == e.getPosicion() || e.getPosicion() == 0) {
                    if(j.getId_pos_campo() <= 6 && j.getId_pos_campo() > 0)
                        sumaEquipamiento += e.getTeam_value();
                    else if(j.getId_pos_campo() <= 10 && j.getId_pos_campo() > 0)
                        sumaEquipamiento += e.getTeam_value() / 2F;
                }
            }

            h.item_retos_equipamiento_tv_nombre.setText(e.getNombre());
            h.item_retos_equipamiento_iv_position.setImageResource(Functions.getIdImgPosTienda(e.getPosicion()));
            // Shows the item's own team value with a leading plus sign. The next label shows what
            // it adds across the matching players.
            h.item_retos_equipamiento_tv_suma_value.setText(String.format("+%s", Functions.formatNumber(e.getTeam_value())));
            h.item_retos_equipamiento_tv_total_value.setText(Functions.formatNumber(sumaEquipamiento / 10));
            // Uses the overload with no franchise argument, unlike the franchise-specific color
            // calls elsewhere in the fragment.
            h.item_retos_equipamiento_tv_total_value.setTextColor(Functions.getColorPrincipalTeam());
            // Shows how many games the item stays valid, in parentheses, with the localized
            // "partidos" word.
            h.item_retos_equipamiento_tv_partidos.setText("(" + Functions.formatNumber(e.getPartidos_valido()) + " " + Lang.get("comun", "partidos") + ")");


            return v;
        }

        /**
         * Caches the equipment row's views for reuse.
         */
        private class ViewHolder {
            ImageView item_retos_equipamiento_iv;
            FontTextView item_retos_equipamiento_tv_nombre;
            ImageView item_retos_equipamiento_iv_position;
            FontTextView item_retos_equipamiento_tv_suma_value;
            FontTextView item_retos_equipamiento_tv_total_value;
            FontTextView item_retos_equipamiento_tv_partidos;
        }
    }

    /**
     * Fills the roster, then in one pass finds the star player and counts players per position. On
     * rival sheets it reads from receivedData, so it must run only after the response has arrived.
     */
    public void loadPlantilla(){

        //Obtengo el jugador estrella consiguiendo el resultado más alto
        float maxPf = 0;
        // Counters are reset so that calling this again does not add onto the old counts.
        numGuards = 0;
        numForward = 0;
        numCenters = 0;
        // The own team takes the list Usuario returns; a rival's players are parsed from the
        // response into this fragment's list.
        if(!rival) plantilla = Usuario.getInstance().getPlantilla();
        else {
            // Each entry of "datos.usuario.plantilla" becomes a Jugador; the list is cleared first
            // so nothing from an earlier call stays.
            JSONArray jPlantilla = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("usuario").getJSONArray("plantilla").toJSONArray();
            plantilla.clear();
            for (int j = 0; j < jPlantilla.length(); j++) plantilla.add( new Jugador(jPlantilla.optJSONObject(j)) );
        }

        for (Iterator<Jugador> iterator = plantilla.iterator(); iterator.hasNext(); ) {
            Jugador j = iterator.next();

            // Starters (id_pos_campo 1 to 6) count their full fantasy total and bench slots 7 to
            // 10 count half. A strict > means ties keep the earlier player, and maxPf starts at 0
            // so a score must be positive. For example, starter 30 beats bench 50, which weighs
            // only 25.
            if(j.getId_pos_campo() > 0 && j.getId_pos_campo() < 7 && j.getTotal_fantasy() > maxPf){
                maxPf = j.getTotal_fantasy();
                idOnFire = j.getId();
            } else if(j.getId_pos_campo() > 6 && j.getId_pos_campo() < 11 && (j.getTotal_fantasy() / 2F) > maxPf){
                maxPf = j.getTotal_fantasy() / 2F;
                idOnFire = j.getId();
            }

            // Players whose position matches none of the three constants are left out of every
            // count.
            if(j.getPosicion() == Jugador.GUARD) numGuards++;
            else if(j.getPosicion() == Jugador.FORWARD) numForward++;
            else if(j.getPosicion() == Jugador.CENTER) numCenters++;
        }

    }

    /**
     * Rebuilds the players tab: three grids filled by position code, plus the roster size and
     * per-position counts from loadPlantilla.
     */
    public void loadJugadores(){
        setTabActive(1);

        if(container == null) return;
        container.removeAllViews();

        View v = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_plantilla, container, false);
        if(v == null) return;

        //LISTAS
        guardAdapter.clear();
        // Codes 1, 2 and 3 fill the guard, forward and center grids in that order; add rebuilds
        // each list from the current roster.
        guardAdapter.add(1);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_guards)).setAdapter(guardAdapter);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_guards)).setExpanded(true);

        forwardAdapter.clear();
        forwardAdapter.add(2);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_forwards)).setAdapter(forwardAdapter);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_forwards)).setExpanded(true);

        centerAdapter.clear();
        centerAdapter.add(3);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_centers)).setAdapter(centerAdapter);
        ((ExpandableHeightGridView)v.findViewById(R.id.inc_ficha_equipo_plantilla_gv_centers)).setExpanded(true);

        //TEXTOS
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_guards)).setText(Lang.get("comun", "guards"));
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_forwards)).setText(Lang.get("comun", "forwards"));
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_centers)).setText(Lang.get("comun", "centers"));
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_jugadores)).setText(Lang.get("comun", "jugadores"));
        // Rival sheets show only the player count; the own sheet shows it against the user's
        // roster limit, for example "12/15".
        if(rival) ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_num_jugadores)).setText(Functions.formatNumber(plantilla.size()));
        else ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_num_jugadores)).setText(plantilla.size() + "/" + Usuario.getInstance().getMax_jugadores_plantilla());
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_num_guards)).setText(Functions.formatNumber(numGuards));
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_num_forwards)).setText(Functions.formatNumber(numForward));
        ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_num_centers)).setText(Functions.formatNumber(numCenters));
        // As on the general tab, a franchise missing from Config.equipos leaves these labels at
        // their defaults.
        if(Config.equipos.get(id_franquicia) != null){
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_ciudad)).setText(Config.equipos.get(id_franquicia).getNombre());
            ((TextView)v.findViewById(R.id.inc_ficha_equipo_plantilla_tv_equipo)).setText(Config.equipos.get(id_franquicia).getApodo());
        }

        // The finished players view replaces whatever tab was shown before.
        container.addView(v);
    }

    /**
     * Rebuilds the equipment tab. Rival sheets only show a localized "not allowed" message; the
     * own sheet lists items and shows the bonus total worked out by EquipamientoAdapter.add.
     */
    private void loadEquipamientos(){
        setTabActive(2);

        if(container == null) return;
        container.removeAllViews();

        View v = Layer.inflar(getActivity(), R.layout.inc_ficha_equipo_equipamientos, container, false);
        if(v == null) return;

        if(rival){
            // The list is hidden and the message shown, so a rival's equipment is never read from
            // the response.
            v.findViewById(R.id.inc_ficha_equipo_equipamientos_ll_equip).setVisibility(View.GONE);
            v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_no_equip).setVisibility(View.VISIBLE);
            ((TextView) (v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_no_equip))).setText(Lang.get("ficha_equipo", "no_permitido"));
        } else {
            v.findViewById(R.id.inc_ficha_equipo_equipamientos_ll_equip).setVisibility(View.VISIBLE);
            v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_no_equip).setVisibility(View.GONE);

            // The list is emptied before any refill. add runs only when the array has entries, and
            // it must run before the total label below is set, since it computes
            // sumaTotalEquipamientos.
            equipAdapter.clear();
            if (Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("usuario").getJSONArray("equipamientos").toJSONArray().length() > 0) {
                equipAdapter.add(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("usuario").getJSONArray("equipamientos").toJSONArray());
            }
            ((ExpandableHeightGridView) v.findViewById(R.id.inc_ficha_equipo_equipamientos_ll_lista)).setAdapter(equipAdapter);
            ((ExpandableHeightGridView) v.findViewById(R.id.inc_ficha_equipo_equipamientos_ll_lista)).setExpanded(true);

            ((TextView) v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_num_total)).setText(Functions.formatNumber(sumaTotalEquipamientos));
            ((TextView) v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_total)).setText(Lang.get("retos", "total_bonus_equipamientos"));
            ((TextView) (v.findViewById(R.id.inc_ficha_equipo_equipamientos_tv_num_total))).setTextColor(Functions.getColorPrincipalTeam());
        }

        // The equipment view replaces the previous tab's content.
        container.addView(v);
    }

    /**
     * Cancels the pending request, if any, before the view is torn down, so its callbacks are
     * asked to stop while this fragment is going away.
     */
    @Override
    public void onDestroyView() {
        if(datosAT != null) datosAT.cancel(true);
        super.onDestroyView();
    }


}
