/*
 * Runs the main home screen: on activity creation it takes the host's first home payload, fills
 * the section buttons, texts and notification strip, then shows popups in sequence (the
 * UpdateValue notice, then the daily bonus or the newspaper, then notification and level checks)
 * and starts per-second countdowns for the summer league, road to ring, protection and regular
 * league. Server calls go through ConnectToServerAsyncTask with a Runnable callback that reads the
 * shared receivedData field as the reply. Bus events handle message removal and reading, PlayGames
 * sign-in state, the daily bonus closing and user updates. The java.util.Timer tasks run off the
 * UI thread and post work with runOnUiThread, so they recheck getActivity() and getView() because
 * the fragment may have lost its view in between. onPause stops the regular league timer, and
 * onDestroyView stops the other three timers and the notification controller's timers.
 */
package com.fennenex.core;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.adapters.NotificationsAdapter;
import com.fennenex.busevents.MarkMessageAsRead;
import com.fennenex.busevents.OnUserUpdate;
import com.fennenex.busevents.RemoveMessage;
import com.fennenex.busevents.home.OnDailyBonusClosed;
import com.fennenex.busevents.playgames.UpdatePlayGamesStatus;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.dailybonus.DailyBonusFragment;
import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.core.planetinfo.tutorial.PlanetInfoTutorial;
import com.fennenex.core.ranking.main.RankingFragment;
import com.fennenex.core.regularleague.RegularLeagueHome;
import com.fennenex.core.roadtoring.RoadToRingFragment;
import com.fennenex.core.summerleague.SummerLeagueHome;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.core.updatevalue.UpdateValue;
import com.fennenex.data.Config;
import com.fennenex.data.Contador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.RegularLeague.ItemPartidoRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.MainButton;
import com.fennenex.view.button.MainButtonAnimation;
import com.fennenex.view.button.PlayMatchButton;
import com.fennenex.view.button.rankingbutton.RankingButton;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home extends CommonFragment {
    /**
     * Tag passed to Functions.myLog when the regular league item cannot find a match to show.
     */
    private static String LOG_TAG = "Home";
    private final Handler handler = new Handler();
    /**
     * Replaced by each loadSummerLeague call that finds time left, cancelled by its own task once
     * the time reaches zero, and cancelled in onDestroyView.
     */
    private Timer tLiga; //Timers para el tema de la fecha de expiración de las ligas y el tiempo que queda
    /**
     * Newspaper news taken out of the Users payload in onActivityCreated; non-null means the
     * newspaper is still pending, and loadPeriodico sets it back to null after opening it so it is
     * shown at most once.
     */
    private JSONArray noticias = null;

    /**
     * One-second countdown for the road to ring button subtitle, built by loadRoadToRing.
     */
    Timer tSprint;
    /**
     * Drives either the per-second regular league countdown text or the 60-second reload poll; it
     * is the only timer that onPause cancels and sets to null.
     */
    Timer tRegularLeague;

    /**
     * Fixed-rate one-second tick that counts the user's protection down and shows or hides the
     * protection badge.
     */
    private Timer tProteccion;

    /**
     * The regular league request in flight, kept so that a new loadDataRegularLeague call can
     * cancel the older one and only the latest reply renders the item.
     */
    CommonFragment.ConnectToServerAsyncTask dataRegularLeagueAT = null;

    /**
     * No-argument constructor, which Android needs to recreate the fragment.
     */
    public Home() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.home, container, false);
    }

    /**
     * Sends a delete request for the message id and special flag; the callback runs when the
     * request ends and updates the unread count from the reply.
     */
    public void onEvent(RemoveMessage message) {
        Runnable onResult = new Runnable() {
            @Override
            public void run() {
                //Si hay error, restauramos los datos anteriores
                if (ErrorManager.getInstance().check(receivedData)) {
                    // On an error reply the previous payload is put back into receivedData, so
                    // later readers of the field see the last good data instead of the error
                    // reply.
                    receivedData = lastReceivedData;
                    return;
                }

                // -1 marks the count as absent; only a present count replaces the user's count and
                // refreshes the notification badges. Example: datos {"num_mensajes_no_leidos":3}
                // sets 3, while a reply without the key leaves the count as it was.
                if (receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", -1) != -1) {
                    Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
                    NotificationsController.getInstance().updateNotifications();
                }

                // Reached on every reply that passes the error check, whether or not a count came
                // back.
                miInterfaz.removeAllViews();
            }
        };

        new CommonFragment.ConnectToServerAsyncTask().execute(new Connect_Holder(
                "mensajes.php",
                "op=eliminar_mensaje&id_mensaje=" + message.getId() + "&especial=" + message.getSpecial(),
                2,
                null,
                onResult
        ));
    }

    /**
     * Sends a read request for the message, then takes the unread count and message list from the
     * reply to choose which message the home notification shows.
     */
    public void onEvent(MarkMessageAsRead read) {
        Runnable onResult = new Runnable() {
            @Override
            public void run() {
                // An error reply or a reply without datos leaves the count and the notification
                // untouched.
                if (ErrorManager.getInstance().check(receivedData) || receivedData.optJSONObject("datos") == null)
                    return;

                // A missing count keeps the user's current count.
                int noLeidos = receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", Usuario.getInstance().getNum_mensajes_no_leidos());
                Usuario.getInstance().setNum_mensajes_no_leidos(noLeidos);

                // The list is scanned only when it is non-empty and at least one message is still
                // unread.
                JSONArray mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");

                //Buscamos el primer mensaje no leido para la notificacion
                if (mensajes != null && mensajes.length() > 0 && noLeidos > 0) {
                    // Skips leading messages whose leido is 1; a missing leido reads as -1 and
                    // counts as unread. Example: leido values [1, 1, 0, 1] stop at i = 2, so the
                    // third message becomes the notification; if all are 1, i reaches the length
                    // and the current notification is kept.
                    int i = 0;
                    while (i < mensajes.length() && mensajes.optJSONObject(i).optInt("leido", -1) == 1)
                        i++;

                    if (i < mensajes.length())
                        Usuario.getInstance().setNotificacionMensaje(mensajes.optJSONObject(i));
                }

                // A count of zero clears the message notification; with unread messages but none
                // found in the list, the old notification stays.
                if (noLeidos == 0)
                    Usuario.getInstance().clearNotificacionMensaje();

                // Badges are refreshed on every reply that passes the check at the top.
                NotificationsController.getInstance().updateNotifications();
            }
        };

        new CommonFragment.ConnectToServerAsyncTask(true).execute(new Connect_Holder(
                "mensajes.php",
                "op=lee_mensaje&id_mensaje=" + read.getId() + "&especial=" + read.getSpecial(),
                2,
                null,
                onResult
        ));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The steps below run in a fixed order: the payload is stored first because every later
        // step reads receivedData, and the controller is set up before anything asks for its
        // instance.
        super.onActivityCreated(savedInstanceState);
        // Trabajamos con el array receivedData
        receivedData = miInterfaz.getHomeFirstData();
        lastReceivedData = receivedData;

        Functions.myLog("cicloVidaHome","onActivityCreated");

        // init runs before the getInstance() calls in updateAllBadges, loadNotifications and
        // loadData.
        NotificationsController.init(this, miInterfaz);
        getTabBar().updateAllBadges();

        loadResources();

        loadTextos();

        setListeners();

        loadNotifications();

        //Guardamos las noticias de periódico (si las hay) y cuando terminemos de mostrar el popup, mostramos el periodico
        if(Data.getInstance(receivedData).getJSONObject("Users").getJSONArray("noticias").toJSONArray().length()> 0){
            noticias =  receivedData.optJSONObject("Users").optJSONArray("noticias");
            receivedData.optJSONObject("Users").remove("noticias");
        }else{
            noticias = null;
        }

        ErrorHandler.handler(receivedData, miInterfaz);

        //Mostramos popups y demás
        loadData();

        // autoLoginPlayGames may start a login; refreshPlayGames then sets the login button and
        // saved preference from the current sign-in state.
        autoLoginPlayGames();
        refreshPlayGames();

        checkDeepLinks();
    }

    /**
     * Waits one second for the notification list to lay out, shows only the wall, finds the
     * tutorial item and makes it blink, and when the blink ends launches the first mission if that
     * mission is a tutorial.
     */
    public void loadTutorial() {
        final RecyclerView notifList = (RecyclerView) getView().findViewById(R.id.home_notif_hlv);

        // A layout without the notification list skips the tutorial.
        if (notifList == null) return;

        notifList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dejamos visible unicamente el wall
                NotificationsController.getInstance().onUpSwipe();

                //Cogo el nuevo item insertado
                View view = NotificationsController.getInstance().getNotifAdapter().getTutorialView(notifList);

                // With no tutorial item there is no blink and no mission is launched.
                if (view == null) return;

                // Efecto parpadeo
                new SimpleAnimation()
                        .newAnimation(view, "alpha", 1, 0)
                        .setDuration(500L)
                        .setStartDelay(500L)
                        .setRepeatCount(1)
                        .setRepeatMode(ObjectAnimator.REVERSE)
                        .addListener(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first mission in the list is checked; an empty or null
                                // list launches nothing and leaves the notifications swiped up.
                                if (MissionController.getInstance().getListaMisiones() != null && MissionController.getInstance().getListaMisiones().size() > 0 && MissionController.getInstance().getListaMisiones().get(0).isTutorial()) {
                                    MissionController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
                                    NotificationsController.getInstance().onDownSwipe();
                                }
                            }
                        }, false)
                        .start();
            }
        }, 1000L);
    }

    // FUNCTIONS
    public void loadData() { //Cargamos los datos de cada bocata
        //Si la vista no existe no hacemos nada
        if (getView() == null)
            return;

        // Popups run inside the UpdateValue callback, while protection, road to ring, summer
        // league, GPS and regular league below start at once without waiting for it.
        final Home home = this;

        // The callback chooses between the daily bonus and the newspaper, then runs the
        // notification checks and the level-up check.
        UpdateValue.show(receivedData, this, new Runnable() {
            @Override
            public void run() {
                // Si hemos mostrado el bonus de hoy, saltará el eventbus del click al botón pero el popup del periodico sera visible igualmente
                // En caso de que no salga el bonus diario, pues se mostrará el periodico
                if(!home.loadDailyBonus()){
                    // loadDailyBonus returns true only after opening the bonus fragment; the
                    // newspaper then waits for the OnDailyBonusClosed handler, which calls
                    // loadPeriodico or loadTutorial.
                    home.loadPeriodico();
                }

                NotificationManager.getInstance().check();

                //Notificación sobre el siguiente nivel
                NotificationsController.getInstance().updateNotifications();
                home.loadSubirNivel();
            }
        });

        //Proteccion
        loadProteccion();

        //Carretera hacia el anillo
        loadRoadToRing();

        loadSummerLeague();

        setGPS();

        loadDataRegularLeague();
    }

    /**
     * Opens the newspaper with the pending news passed as a JSON string argument; a second call,
     * for example from the bonus close handler, finds the field null and does nothing.
     */
    public void loadPeriodico(){
        //Si hay noticias pendientes, se muestra el periodico
        if (noticias != null) {
            //Mostrar noticias periodico
            Periodico p = new Periodico();

            Bundle bundle = new Bundle();
            bundle.putString("noticias", noticias.toString());
            p.setArguments(bundle);

            miInterfaz.cambiarDeFragment(p);

            noticias = null;
        }
    }

    /**
     * Builds the protection popup as a layer with a live countdown; the layer gets an id from
     * LayoutIds so that the countdown end, the extend button and the close button can each remove
     * it by that id.
     */
    private void loadPopUpProteccion() {
        //Datos
        View v = Layer.inflar(getActivity(), R.layout.inc_proteccion, null, false);

        // If inflation returns null, no popup is shown and no countdown starts.
        if(v == null)
            return;

        v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));

        // Contador counts down the current protection value in the time text; its end callback
        // hands the removal to the UI thread and skips it if the fragment has no activity.
        new Contador(Usuario.getInstance().getProteccion(), (TextView)v.findViewById(R.id.inc_proteccion_tv_tiempo), new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
                    }
                });
            }
        }).start();

        ((TextView)v.findViewById(R.id.inc_proteccion_titulo)).setText(Lang.get(R.string.protection_protectionMode));
        ((TextView)v.findViewById(R.id.inc_proteccion_desc)).setText(Lang.get(R.string.protection_protectionDescription));
        ((TextView)v.findViewById(R.id.inc_proteccion_tv_ampliar)).setText(Lang.get(R.string.protection_extend));

        // Extend closes the popup before opening the store through loadTienda.
        v.findViewById(R.id.inc_proteccion_tv_ampliar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
                loadTienda();
            }
        });

        v.findViewById(R.id.inc_proteccion_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
            }
        });

        // The layer appears only after all texts and listeners are set.
        miInterfaz.setLayer(v);
    }

    //Liga por Equipos
    private void loadSummerLeague() {
        // The countdown needs the summer league button; without it nothing is coloured and no
        // timer starts.
        if(getView() == null || getView().findViewById(R.id.home_summer_league) == null)
            return;

            // With time left, the button is coloured on and a timer starts at once with a 1000 ms
            // period; each tick reads the remaining time again and does not change it.
            if(Usuario.getInstance().getTime_remaining_summer_league()>0) {
                // Cancels the previous timer so repeated loadData calls do not stack ticks on the
                // same button.
                if (tLiga != null)
                    tLiga.cancel();

                ((MainButton) getView().findViewById(R.id.home_summer_league)).setColor(true);
                tLiga = new Timer();
                tLiga.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        if(getActivity()==null)
                            return;

                        if(getView() == null || getView().findViewById(R.id.home_summer_league) == null)
                            return;

                        // At zero or below the UI is set back to off and the timer is cancelled;
                        // otherwise the subtitle shows the formatted remaining time.
                        if (Usuario.getInstance().getTime_remaining_summer_league() <= 0) {
                            if(getActivity()!=null) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if ( (getView() == null) || (getView().findViewById(R.id.home_summer_league) == null) )
                                            return;

                                        // The time is read again on the UI thread because it may
                                        // have changed between the post and the run.
                                        if (Usuario.getInstance().getTime_remaining_summer_league() <= 0) {
                                            Functions.myLog("tiempo ligas terminado");
                                            ((MainButton) getView().findViewById(R.id.home_summer_league)).setColor(false);
                                            ((MainButton) getView().findViewById(R.id.home_summer_league)).setSubtitle("");
                                        }
                                    }
                                });
                            }
                            // Cancelling from inside its own task lets the current tick finish and
                            // stops later ones.
                            tLiga.cancel();
                        } else {
                            if(getActivity()!=null) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if ((getView() == null) || (getView().findViewById(R.id.home_summer_league) == null))
                                            return;

                                        if (Usuario.getInstance().getTime_remaining_summer_league() > 0)
                                            ((MainButton) getView().findViewById(R.id.home_summer_league)).setSubtitle(Functions.getFormattedTextFromSecs(Usuario.getInstance().getTime_remaining_summer_league()));
                                    }
                                });
                            }
                        }
                    }

                }, 0, 1000);
            }else{
                // With no time left no timer starts and the button colour is not changed here.
                Functions.myLog("tiempo ligas terminado");
            }
    }

    /**
     * Loads the regular league state for this user and server and renders the home item from it;
     * users below the minimum level get the frame hidden and no request is sent.
     */
    final void loadDataRegularLeague() {
        if (Usuario.getInstance().getNivel() < Config.config_regular_season_min_nivel) {
            getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.GONE);
            return;
        }

        // A new load replaces the one in flight, so an older reply cannot overwrite the item after
        // a newer request.
        if (dataRegularLeagueAT != null)
            dataRegularLeagueAT.cancel(true);

        dataRegularLeagueAT = new CommonFragment.ConnectToServerAsyncTask(true);

        final Home home = this;

        // The user's name is passed through Uri.encode because it is free text inside the query
        // string; the other values are numeric or config values.
        dataRegularLeagueAT.execute(new Connect_Holder(
                Config.config_regular_season_url+"league.php",
                "op=dame_datos&id="+Usuario.getInstance().getUserId()+"&server="+Config.config_id_servidor+"&franquicia="+Config.id_franquicia+"&nombre="+Uri.encode(Usuario.getInstance().getNombre())+"&id_planet="+Usuario.getInstance().getPlanetId(),
                2,
                null,
                new Runnable() {
                    public void run() {
                        // The callback hands the reply's datos object to RegularLeague, then
                        // redraws the home item and the planet bar from the updated state.
                        RegularLeague.getInstance().updateRegularLeague(Data.getInstance(home.receivedData).getJSONObject("datos").toJSONObject());

                        home.updateItemRegularLeague();
                    }
                }
        ));
    }

    /**
     * Shows and fills the league item when RegularLeague allows opening it from home, then updates
     * the planet frame and tutorial.
     */
    private void updateItemRegularLeague() {

        if (getView() == null)
            return;

        if(RegularLeague.getInstance().isPossibleOpenHome()) {
            // A missing frame or missing first child returns from the whole method, so the planet
            // step below is skipped too.
            if ((getView() == null) || getView().findViewById(R.id.home_frame_item_regular_league) == null || ((FrameLayout) getView().findViewById(R.id.home_frame_item_regular_league)).getChildAt(0) == null )
                return;

            getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.VISIBLE);

            setViewItemRegularLeague(((FrameLayout)getView().findViewById(R.id.home_frame_item_regular_league)).getChildAt(0));
        }

        //Marco del planeta y tutorial del planeta
        updatePlanetFrameAndTuto();
    }

    private void updatePlanetFrameAndTuto() {
        int division = RegularLeague.getInstance().getDivision();
        // outsidePlanetDivisions is true for division 0 or above the minimum planet division. The
        // bar is hidden only when outsidePlanetDivisions holds and the planet id is 1 or less.
        // Example: division 0 with planet 1 stays hidden; with planet 2 it shows.
        boolean outsidePlanetDivisions = (division == 0 || division > Config.config_planets_min_division);
        // Planet ids above 1 count as opened.
        boolean planetOpened = Usuario.getInstance().getPlanetId() > 1;
        boolean planetBar = !outsidePlanetDivisions || planetOpened;

        // When the bar is not due, planet_frame keeps whatever visibility it already has; it is
        // not hidden here.
        if (!planetBar) return;

        getView().findViewById(R.id.planet_frame).setVisibility(View.VISIBLE);

        // A pending planet level-up takes priority, so at most one of the level-up screen and the
        // planet tutorial starts per call.
        if (Usuario.getInstance().getPlanetLevelUp() != null) {
            launchPlanetLevelUp();
        } else if (PlanetInfoTutorial.hasToShowPlanetInfoTutorial(getContext())) {
            final View vPlanetInfo = getView().findViewById(R.id.header_01_tv_planet);
            vPlanetInfo.setVisibility(View.VISIBLE);
            // The tutorial needs the header view's laid-out position, so it opens from the first
            // layout change, and the listener removes itself so one registration opens it once.
            vPlanetInfo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (vPlanetInfo == null) return;
                    vPlanetInfo.removeOnLayoutChangeListener(this);
                    miInterfaz.cambiarDeFragment(PlanetInfoTutorial.newInstance(PlanetInfoTutorial.obtainViewInfo(vPlanetInfo)));
                }
            });
        }
    }

    /**
     * Makes the item clickable, fills it according to the league state and paints its background
     * with the current planet's colour; when the league cannot be opened from home the frame is
     * hidden.
     */
    private void setViewItemRegularLeague(View view) {
        if (RegularLeague.getInstance().isPossibleOpenHome()) {
            getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRegularLeague();
                }
            });

            // WAITING_FOR_START shows the queue view; LIVE and PLAY_OFF show the match view;
            // WATCH_MATCH shows the eliminated view once the previous round has been seen and the
            // match view before that; ENDED shows the eliminated view. Any other state leaves the
            // texts unchanged but still sets the background.
            switch (RegularLeague.getInstance().getEstado()) {
                case RegularLeague.WAITING_FOR_START:
                    loadWaitingLeague(view);
                    break;
                case RegularLeague.LIVE:
                case RegularLeague.PLAY_OFF:
                    loadItemRegularLeagueLive(view);
                    break;
                case RegularLeague.WATCH_MATCH:
                    if (RegularLeague.getInstance().isAnteriorJorandaVista(getActivity()))
                        loadItemRegularLeagueEliminado(view);
                    else
                        loadItemRegularLeagueLive(view);
                    break;
                case RegularLeague.ENDED:
                    loadItemRegularLeagueEliminado(view);
                    break;
            }
            view.setBackgroundColor(Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor());
        } else
            getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.GONE);
    }

    /**
     * Fills the item for a user waiting for the next season, using the next division for the
     * texts, side bar colours and logo.
     */
    private void loadWaitingLeague(View view) {
        int division = RegularLeague.getInstance().getNextDivision();

        // COLA_LENTA shows the bold title with the division name, the user's name and a countdown
        // to the next season; COLA_RAPIDA shows the slot assignment texts; any other queue value
        // only gets the bars and logo below.
        if (RegularLeague.getInstance().getEn_cola() == RegularLeague.COLA_LENTA) { //en cola bueno
            String titulo = Lang.get("regular_season", "regular_season_tit");
            SpannableString sp = new SpannableString(titulo + " | " + Lang.get("regular_season", "division_" + division));
            // The bold span covers only the title's characters. Example: a title of 3 characters
            // bolds indices 0 to 3, and " | " plus the division name stay plain.
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, titulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(sp);
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(Usuario.getInstance().getNombre());

            view.findViewById(R.id.item_home_regular_league_tv_tiempo).setVisibility(View.VISIBLE);

            setCountdownRegularLeague(RegularLeague.getInstance().getTimer_proxima_temporada(), (TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo));
        } else if (RegularLeague.getInstance().getEn_cola() == RegularLeague.COLA_RAPIDA) { //Se ha inscrito en una division pero no sabe que división (asignando plaza)
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(Lang.get("regular_season", "regular_season_tit"));
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(Lang.get("regular_season", "division_" + division));
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(Lang.get("regular_season", "asignando_plaza"));
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setText(Lang.get("comun", "proximamente"));
            // INVISIBLE hides the go text and arrow while keeping their space, so the layout does
            // not shift.
            view.findViewById(R.id.item_home_regular_league_tv_go).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.item_home_regular_league_iv_arrow).setVisibility(View.INVISIBLE);
        }

        //ITEM BARRAS IZQUIERDA Y DERECHA
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable with the
            // same colour.
            view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), division )));
            view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), division )));
        } else {
            view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), division )));
            view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), division )));
        }

        ((ImageView)view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_"+division));
    }

    /**
     * Opens the regular league screen with the same four slide animations the other section
     * buttons use.
     */
    private void openRegularLeague() {
        miInterfaz.cambiarDeFragment(new RegularLeagueHome(), true,
                R.anim.entrada_horizontal_der,
                R.anim.salida_horizontal_izq,
                R.anim.salida_horizontal_der,
                R.anim.entrada_horizontal_izq);
    }

    /**
     * Before the previous round has been seen the item shows the last played match with the live
     * label; afterwards it shows the next match with a countdown to the round.
     */
    private void loadItemRegularLeagueLive(View view) {
        view.findViewById(R.id.item_home_regular_league_tv_tiempo).setVisibility(View.VISIBLE); //visible

        ItemPartidoRegularLeague partido = null;

        // The live label uses the 18sp size only when a match was found.
        if (!RegularLeague.getInstance().isAnteriorJorandaVista(getActivity())) { //Partido Recien Jugado
            partido = RegularLeague.getInstance().getMiUltimoPartidoJugado();

            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setText( Lang.get(R.string.roadRing_live ) );

            //El live lleva 18sp para que se vea en grande
            if(partido != null)
                ((TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._18sp) );

        } else { //Proximo partido
            partido = RegularLeague.getInstance().getMiProximoPartido();

            setCountdownRegularLeague(RegularLeague.getInstance().getTimer_jornada(), (TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo));

            //Para que en el restante del resto de jordanas se vea el countdown
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp) );
        }

        // Without a match the method stops after setting the time text, and the other texts keep
        // their previous values.
        if(partido==null) {
            Functions.myLog(LOG_TAG, "No encuentra el partido. isVista:" + RegularLeague.getInstance().isAnteriorJorandaVista(getActivity()));
            return;
        }

        String titulo = Lang.get(R.string.regularSeason_title);

        String jornada = "";

        // Rounds 1 to 15 show the day number, 16 to 18 the semifinal and 19 or more the final,
        // uppercased in the default locale. Example: round 7 gives the day label followed by 7,
        // round 17 gives the semifinal label and round 20 the final label.
        if ( partido.getJornada() < 16 ) { //es jornada REGULAR es facil de calcular el dia
            jornada = (Lang.get(R.string.common_day) + " " + partido.getJornada()).toUpperCase(Locale.getDefault());
        } else if ( partido.getJornada() < 19 ) { //Semifinal
            jornada = (Lang.get(R.string.tournament_semifinal)).toUpperCase(Locale.getDefault());
        }
        else { //Final
            jornada = (Lang.get(R.string.tournament_final)).toUpperCase(Locale.getDefault());
        }

        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(R.string.home_regular_league_vs);
        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._22sp) );


        // Title in bold, then " | " and the round label in normal weight.
        SpannableString sp = new SpannableString(titulo + " | " + jornada);
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, titulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(sp);
        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp) );

        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(partido.getRival(Usuario.getInstance().getUserId()).getNombre());

        // Left bar in the rival's main colour and right bar in the user's own team colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(Functions.getColorPrincipalTeam(partido.getRival(Usuario.getInstance().getUserId()).getId_franquicia())));
            view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(Functions.getColorPrincipalTeam()));
        } else {
            view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(Functions.getColorPrincipalTeam(partido.getRival(Usuario.getInstance().getUserId()).getId_franquicia())));
            view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(Functions.getColorPrincipalTeam()));
        }

        // The rival's logo is fetched by its franchise id through the home league logo downloader.
        ImageDownloader.getInstance().getHomeLeagueLogoDownloader().setImage((ImageView)view.findViewById(R.id.item_home_regular_league_iv_logo), partido.getRival(Usuario.getInstance().getUserId()).getId_franquicia());
    }

    /**
     * Fills the item for a user with no match to play: a countdown to the next season, the
     * division label, and either the eliminated look or the division look.
     */
    private void loadItemRegularLeagueEliminado(View view) {
        int division;
        // While the next round is 19, 20 or 21, positions 1 to 4 keep the next division and other
        // positions show one division lower. Example: next round 20, position 6 and next division
        // 3 show division 2; outside those rounds the next division is used as is.
        if (RegularLeague.getInstance().getProxima_jornada()>18 && RegularLeague.getInstance().getProxima_jornada()<22) {
            if (RegularLeague.getInstance().getMi_posicion() < 5) {
                division = RegularLeague.getInstance().getNextDivision();
            } else {
                division = RegularLeague.getInstance().getNextDivision() - 1;
            }
        } else {
            division = RegularLeague.getInstance().getNextDivision();
        }

        setCountdownRegularLeague(RegularLeague.getInstance().getTimer_proxima_temporada(), (TextView)view.findViewById(R.id.item_home_regular_league_tv_tiempo));

        String titulo = Lang.get("regular_season", "regular_season_tit");

        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp) );
        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_pie)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._24sp) );
        ((TextView)view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(Lang.get("regular_season", "division_" + division));

        // Eliminated users get grey bars and the eliminated logo variant for the division;
        // otherwise the title replaces the vs text and the bars take the division colour.
        if (RegularLeague.getInstance().isEstoyEliminado()) { //Soy eliminado definitivamente
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(Lang.get("regular_season", "terminando_liga"));

            SpannableString sp = new SpannableString(titulo + " | " + Lang.get("torneos", "eliminado"));
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, titulo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(sp);

            ((ImageView)view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_eliminate_" + division));

            //ITEM BARRAS IZQUIERDA Y DERECHA
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable( getResources().getColor(R.color.liga_color_gris_barra )));
                view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable( getResources().getColor(R.color.liga_color_gris_barra )));
            } else {
                view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable( getResources().getColor(R.color.liga_color_gris_barra )));
                view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable( getResources().getColor(R.color.liga_color_gris_barra )));
            }
        } else { //No soy eliminado definitivamente (Cuando no sea eliminado en ninguna jornada se pondra el timepo hasta la siguiente liga
            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(titulo);

            ((TextView)view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText("");
            ((ImageView)view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_" + division));

            //ITEM BARRAS IZQUIERDA Y DERECHA
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getContext(), division )));
                view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getContext(), division )));
            } else {
                view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getContext(), division )));
                view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getContext(), division )));
            }
        }
    }

    /**
     * Starts the regular league countdown for timestamp_final, a time in seconds as compared with
     * currentTimeMillis/1000, in the given text view; the work is posted to the UI thread so the
     * method can also be called from a timer thread.
     */
    final void setCountdownRegularLeague(final long timestamp_final, final TextView view) {
        final Home home = this;

        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(getActivity() == null || getView()==null || view == null)
                    return;

                // Replaces any running countdown or poll, so one league timer runs at a time.
                if (tRegularLeague != null)
                    tRegularLeague.cancel();

                tRegularLeague = new Timer();

                // A deadline already in the past means the round is still being processed: the
                // text says so, and league data is reloaded after 30 s and then every 60 s.
                if(timestamp_final - (System.currentTimeMillis()/1000) < 0) { //Los partidos todavia estan pendientes de procesarse
                    tRegularLeague.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            home.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reload renders the item again, and when the new state
                                    // leads to a countdown this method runs again and cancels the
                                    // poll.
                                    home.loadDataRegularLeague();
                                }
                            });
                        }
                    }, 30000, 60000);

                    if (view != null)
                        view.setText(Lang.get(R.string.regularSeason_processingGameDay));
                } else {
                    // Before the deadline, a timer starts at once with a 1000 ms period to refresh
                    // the text.
                    tRegularLeague.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            if(getActivity() == null || getView()==null || view == null)
                                return;

                            // Once the deadline passes the countdown cancels itself and calls this
                            // method again, which switches to the processing text and the reload
                            // poll; the text update posted later in the same tick finds no time
                            // left and changes nothing.
                            if ((timestamp_final - (System.currentTimeMillis() / 1000)) < 0) { //Los partidos todavia estan pendientes de procesarse
                                tRegularLeague.cancel(); //cancelamos el timer cuando ha procesado los partidos
                                setCountdownRegularLeague(timestamp_final, view);
                            }

                            getActivity().runOnUiThread(new Runnable() {

                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    // More than 60 seconds left shows the formatted time, 1 to 60
                                    // seconds shows "< 60" with the seconds label, and 0 or less
                                    // leaves the text as it is. Example: 125 seconds left shows
                                    // the formatted 125 seconds, and 45 seconds left shows the "<
                                    // 60" text.
                                    long timestamp = timestamp_final - (System.currentTimeMillis() / 1000);

                                    if(timestamp > 60)
                                        view.setText(Functions.getFormattedTextFromSecs(timestamp)); //Formateamos bien el texto (2h13m)
                                    else if (timestamp > 0) {
                                        // N<60p_seg
                                        view.setText("< 60"+Lang.get("comun", "p_seg"));
                                    }
                                }
                            });
                        }

                    }, 0, 1000);
                }
            }
        });
    }


    //Carretera al Ring
    private void loadRoadToRing() {
        // Same countdown pattern as the summer league, driven by
        // Functions.getSprintRemainingTime(); here the button's active state comes from
        // isSprints_activo and, on expiry, only the subtitle is cleared.
        if(getView() == null || getView().findViewById(R.id.home_sprints) == null)
            return;

        MainButton mainButton = (MainButton) getView().findViewById(R.id.home_sprints);
        mainButton.setActived(Usuario.getInstance().isSprints_activo());
        mainButton.setColor();

        if(Functions.getSprintRemainingTime() > 0) {
            // Cancels the previous sprint timer so repeated loads keep one running.
            if (tSprint != null) {
                tSprint.cancel();
            }

            tSprint = new Timer();

            tSprint.schedule(new TimerTask() {

                @Override
                public void run() {

                    if(getActivity() == null)
                        return;

                    if(getView() == null || getView().findViewById(R.id.home_sprints) == null)
                        return;

                    // At zero or below the subtitle is cleared and the timer cancels itself;
                    // otherwise the subtitle shows the remaining time.
                    if ((Functions.getSprintRemainingTime() <= 0)) {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(() -> {
                                if ((getView() == null) || (getView().findViewById(R.id.home_sprints) == null))
                                    return;

                                if (Functions.getSprintRemainingTime() <= 0) {
                                    Functions.myLog("tiempo ligas terminado");
                                    ((MainButton) getView().findViewById(R.id.home_sprints)).setSubtitle("");
                                }
                            });
                        }
                        tSprint.cancel();
                    } else {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(() -> {
                                if ((getView() == null) || (getView().findViewById(R.id.home_sprints) == null))
                                    return;

                                // The time is read again on the UI thread, and a value that has
                                // reached zero since the post skips the update.
                                long time = Functions.getSprintRemainingTime();
                                if (time > 0) //Si tiene tiempo de subscripción SET
                                    ((MainButton) getView().findViewById(R.id.home_sprints)).setSubtitle(Functions.getFormattedTextFromSecs(Functions.getSprintRemainingTime()));
                            });
                        }

                    }
                }
            }, 0, 1000);
        }
        else {
            Functions.myLog("tiempo ligas terminado");
        }
    }

    //Proteccion
    private void loadProteccion() {
        if(getView() == null || getView().findViewById(R.id.home_iv_proteccion) == null)
            return;

        if(Usuario.getInstance().getProteccion() > 0){

            // Cancels any earlier protection timer so two timers never decrement the same value.
            if (tProteccion != null)
                tProteccion.cancel();

            // The click listener is set once, on the UI thread; opening the popup reads the live
            // protection value.
            getView().findViewById(R.id.home_iv_proteccion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPopUpProteccion();
                }
            });

            tProteccion = new Timer();
            // scheduleAtFixedRate catches up after late ticks, so the decrements follow elapsed
            // time rather than drifting behind.
            tProteccion.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    if (getActivity() == null)
                        return;

                    // si estoy en threads, asociados para que no peten, si se cierra la aplicacion
                    // activity == null no haga nada y le sale de la funcion
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null)
                                return;

                            if ((getView() == null) || (getView().findViewById(R.id.home_rl_proteccion) == null))
                                return;

                            // The icon shows the off image below 60 and the on image from 60 up,
                            // using the value read when the UI task runs, which can be after this
                            // tick's decrement.
                            if (Usuario.getInstance().getProteccion() < 60)
                                ((ImageView)getView().findViewById(R.id.home_iv_proteccion)).setImageResource(R.drawable.icon_home_proteccion_off);
                            else
                                ((ImageView)getView().findViewById(R.id.home_iv_proteccion)).setImageResource(R.drawable.icon_home_proteccion_on);

                        }
                    });

                    // A tick that finds the view gone returns before decrementing, so protection
                    // is not counted down while the view is missing.
                    if(Usuario.getInstance().getProteccion() > 0){

                        if ((getView() == null) || (getView().findViewById(R.id.home_rl_proteccion) == null))
                            return;

                        Usuario.getInstance().decProteccion();

                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    if ((getView() == null) || (getView().findViewById(R.id.home_rl_proteccion) == null))
                                        return;

                                    // The entry animation is set only when the badge was hidden,
                                    // so the first tick slides it in and later ticks just keep it
                                    // visible.
                                    if (getView().findViewById(R.id.home_rl_proteccion).getVisibility() == View.GONE){
                                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_diagonal_superior_der);
                                        getView().findViewById(R.id.home_iv_proteccion).setAnimation(animation);
                                    }
                                    getView().findViewById(R.id.home_rl_proteccion).setVisibility(View.VISIBLE);
                                }
                            });

                    }else{

                        // At zero the badge plays its exit animation and is hidden when the
                        // animation ends; the timer is then cancelled.
                        if(getActivity()!=null) {

                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {

                                    if ((getView() == null) || (getView().findViewById(R.id.home_rl_proteccion) == null))
                                        return;

                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_diagonal_superior_der);
                                    getView().findViewById(R.id.home_iv_proteccion).startAnimation(animation);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        public void onAnimationStart(Animation animation) {}
                                        public void onAnimationRepeat(Animation animation) {}
                                        public void onAnimationEnd(Animation animation) {
                                            if (getView() == null)
                                                return;
                                            getView().findViewById(R.id.home_rl_proteccion).setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        }
                        tProteccion.cancel();

                    }
                }
            }, 0, 1000);
        }
    }

    //NOTIFICACIONES
    private void loadNotifications() {
        // A new adapter is created for each call and stored in the controller, so the list and the
        // controller's later updates share one adapter.
        NotificationsController.getInstance().setNotifAdapter(new NotificationsAdapter(this, miInterfaz));

        RecyclerView lista = (RecyclerView) getView().findViewById(R.id.home_notif_hlv);

        if (lista != null) {
            // 0: horizontal, 1 vertical
            lista.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
            lista.setAdapter(NotificationsController.getInstance().getNotifAdapter());
            lista.scrollToPosition(NotificationsController.getInstance().getNotifAdapter().getItemCount() - 1);
        }

        // Fills the adapter with the current notifications after it is attached to the list.
        NotificationsController.getInstance().updateNotifications();
    }

    /**
     * Añadir listeners
     * */
    private void setListeners() {
        // Both play buttons open the challenges screen under the tag "RETOS"; every section opens
        // with the same four slide animations.
        getView().findViewById(R.id.home_play_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new Retos(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq, "RETOS");
            }
        });

        getView().findViewById(R.id.home_tournaments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new Torneos(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            }
        });

        getView().findViewById(R.id.home_sprints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new RoadToRingFragment(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            }
        });

        getView().findViewById(R.id.home_summer_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new SummerLeagueHome(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            }
        });

        // The PlayGames login button appears only on supported devices; its click starts a login,
        // and the result arrives as an UpdatePlayGamesStatus event.
        getView().findViewById(R.id.home_iv_logingps).setVisibility(PlayGames.getInstance().isSupported(getActivity()) ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.home_iv_logingps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayGames.getInstance().login();
            }
        });

        getView().findViewById(R.id.home_daily_contest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new DailyContest(), true,
                        R.anim.entrada_horizontal_der,
                        R.anim.salida_horizontal_izq,
                        R.anim.salida_horizontal_der,
                        R.anim.entrada_horizontal_izq
                );
            }
        });

        getView().findViewById(R.id.home_rankingbutton).setOnClickListener(v -> miInterfaz.cambiarDeFragment(RankingFragment.newInstance(), true,
                R.anim.entrada_horizontal_der,
                R.anim.salida_horizontal_izq,
                R.anim.salida_horizontal_der,
                R.anim.entrada_horizontal_izq,
                "Ranking"
        ));

        ((PlayMatchButton)getView().findViewById(R.id.home_master_play_match_button)).setOnClickListener(v -> miInterfaz.cambiarDeFragment(new Retos(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq, "RETOS"));
    }

    /**
     * Añadir a la vista los recursos
     * */
    private void loadResources() {
        ((ResizableImageView)getView().findViewById(R.id.home_iv_background)).setOnHeight(!Config.is_mobile);
        // The background and player images are set by their downloaders; setOnHeight receives true
        // when Config.is_mobile is false.
        ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.home_iv_background));

        ((ResizableImageView)getView().findViewById(R.id.home_iv_jugador)).setOnHeight(!Config.is_mobile);
        ImageDownloader.getInstance().getDownloaderPlayer().setImage((ImageView) getView().findViewById(R.id.home_iv_jugador));

        loadAnimBtns();

        // Planets from Config.config_min_planet_renewals up use the master play button and lower
        // planets the standard one; the ranking button margin changes with the choice.
        boolean renewalPlanetOpened = Usuario.getInstance().getPlanetId() >= Config.config_min_planet_renewals;

        //Escogemos cual de los dos botones mostrar
        final MainButton button = (MainButton)getView().findViewById(R.id.home_play_match);
        final PlayMatchButton masterButton = (PlayMatchButton)getView().findViewById(R.id.home_master_play_match_button);
        final RankingButton rankingButton = (RankingButton)getView().findViewById(R.id.home_rankingbutton);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rankingButton.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // The margins are converted from dp to pixels by screen density. Example: at density 2.0,
        // -26 dp becomes -52 px and 6 dp becomes 12 px, cut to whole pixels by the int cast.
        if (renewalPlanetOpened) {
            button.setActived(false);
            masterButton.setActived(true);
            //Toca ajustar el ranking button
            params.bottomMargin = - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metrics);
        } else {
            button.setActived(true);
            masterButton.setActived(false);
            params.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        }
        rankingButton.setLayoutParams(params);
    }

    /**
     * Every child of the button container is cast to MainButtonAnimation, and each active one
     * starts its animation with its index in the container.
     */
    private void loadAnimBtns() {
        if (getView().findViewById(R.id.home_ll_btn_container) == null)
            return;

        LinearLayout ll_btn_container = ((LinearLayout)getView().findViewById(R.id.home_ll_btn_container));
        for(int i = 0; i < ll_btn_container.getChildCount(); i++){
            MainButtonAnimation item_button = (MainButtonAnimation)ll_btn_container.getChildAt(i);
            if(item_button.isActived())
                item_button.startAnimation(i);
        }
    }

    /**
     * Textos de la vista
     * */
    private void loadTextos() {
        /*HOME
            title
        */
        ((MainButton) getView().findViewById(R.id.home_play_match)).setTitle(Lang.get(R.string.section_playGame));
        ((MainButton) getView().findViewById(R.id.home_tournaments)).setTitle(Lang.get(R.string.section_tournaments));
        ((MainButton) getView().findViewById(R.id.home_sprints)).setTitle(Lang.get(R.string.section_roadToTheRing));
        ((MainButton) getView().findViewById(R.id.home_summer_league)).setTitle(Lang.get(R.string.section_nbaLeague));
        ((MainButton) getView().findViewById(R.id.home_daily_contest)).setTitle(Lang.get(R.string.section_dailyContest));

        //NOTIFICACIONES
        ((TextView) getView().findViewById(R.id.home_notif_tv_title)).setText(Lang.get(R.string.settings_notifications));

        ((PlayMatchButton)getView().findViewById(R.id.home_master_play_match_button)).setText(Lang.get(R.string.section_playGame));

        // Cargamos el texto del ranking y seteamos el valor de los puntos del usuario
        loadRankingButtonText();
    }

    /**
     * Ranking points use the default locale's grouping. Example: 1234567 shows as 1,234,567 in an
     * English locale and 1.234.567 in a Spanish one.
     */
    private void loadRankingButtonText() {
        RankingButton button = (RankingButton)getView().findViewById(R.id.home_rankingbutton);

        button.setTitle(Lang.get("ranking", "button"));
        button.setSubtitleText(String.format(Locale.getDefault(),"%,d", Usuario.getInstance().getRankingPoints()));
    }

    // OVERRIDES
    @Override
    public void onPause() {
        // Only the regular league timer stops here; the summer league, sprint and protection
        // timers keep ticking until onDestroyView.
        Functions.myLog("cicloVidaHome","onPause");

        miInterfaz.setTransition(false);

        //Cancelamos el timer de la regular league

        if (tRegularLeague != null) {
            // Setting the field to null lets the next countdown start with no old timer to cancel.
            tRegularLeague.cancel();
            tRegularLeague = null;
        }

        super.onPause();
    }

    /**
     * Timers are cancelled before super.onDestroyView so that no tick posts work for a view being
     * torn down; Timer.cancel may be called again later without effect.
     */
    @Override
    public void onDestroyView() {
        //Cancelo los timers de las notificaciones... si hay
        if (NotificationsController.getInstance().gettNotificaciones() != null) {
            // The controller's timers are also set to null so the next Home starts with none.
            NotificationsController.getInstance().gettNotificaciones().cancel();
            NotificationsController.getInstance().settNotificaciones(null);
        }

        if (NotificationsController.getInstance().gettTaskNotifications() != null) {
            NotificationsController.getInstance().gettTaskNotifications().cancel();
            NotificationsController.getInstance().settTaskNotifications(null);
        }

        if (tLiga != null)
            tLiga.cancel();
        if (tSprint != null)
            tSprint.cancel();
        if (tProteccion != null)
            tProteccion.cancel();

        super.onDestroyView();
    }

    /**
     * Returns true only after opening the daily bonus fragment, which needs a non-empty Users
     * object, a non-empty daily object, a non-empty bonus array and hasRecibidoHoy false, a
     * missing flag counting as false. Example: daily with a bonus list and hasRecibidoHoy true
     * returns false, so the caller opens the newspaper instead.
     */
    private boolean loadDailyBonus()
    {
        if(Data.getInstance(receivedData).getJSONObject("Users").toJSONObject().length() == 0)
            return false;
        else
        {
            JSONObject daily = Data.getInstance(receivedData).getJSONObject("Users").getJSONObject("daily").toJSONObject();

            if(daily.length() == 0)
                return false;
            else
            {
                JSONArray bonus = Data.getInstance(daily).getJSONArray("bonus").toJSONArray();

                if(bonus.length() == 0)
                    return false;
                else
                {
                    boolean hasRecibidoHoy = Data.getInstance(daily).getBoolean("hasRecibidoHoy", false).toBoolean();

                    if(hasRecibidoHoy)
                        return false;
                    else
                    {
                        miInterfaz.cambiarDeFragment(DailyBonusFragment.newInstance(daily));
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Sends itself an event that matches the current sign-in state, reusing that handler to set
     * the login button and the autologin preference.
     */
    public void refreshPlayGames()
    {
        onEvent(PlayGames.getInstance().isSignedIn() ? new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_SIGNIN_SUCCEEDED) : new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_LOGGED_OUT));
    }

    /**
     * Shows or hides the login button by sign-in status and saves whether to log in automatically
     * on the next start.
     */
    public void onEvent(UpdatePlayGamesStatus eventStatus)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();

        // On unsupported devices the button is hidden and no preference is saved.
        if(!PlayGames.getInstance().isSupported(getActivity()))
        {
            getView().findViewById(R.id.home_iv_logingps).setVisibility(View.GONE);
            return;
        }

        switch(eventStatus.getType())
        {
            // A successful sign-in hides the button and keeps automatic login on.
            case UpdatePlayGamesStatus.ON_SIGNIN_SUCCEEDED:
            case UpdatePlayGamesStatus.ON_USER_SIGNIN_SUCCEEDED:
                getView().findViewById(R.id.home_iv_logingps).setVisibility(View.GONE);
                editor.putBoolean("autologin_playgames", true);
                break;

            // A failed sign-in or logout shows the button and turns automatic login off, so the
            // next start does not try again until the user signs in.
            case UpdatePlayGamesStatus.ON_SIGNIN_FAILED:
            case UpdatePlayGamesStatus.ON_LOGGED_OUT:
                getView().findViewById(R.id.home_iv_logingps).setVisibility(View.VISIBLE);
                editor.putBoolean("autologin_playgames", false);
                break;
        }

        // apply saves the edit in the background; other event types commit an empty edit.
        editor.apply();
    }

    /**
     * Logs in when the saved flag is true or has never been saved, so the first launch tries a
     * login.
     */
    private void autoLoginPlayGames()
    {
        if(!PlayGames.getInstance().isSupported(miInterfaz))
            return;

        // Si es la primera vez que abres o la tienes activada, loguea
        if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("autologin_playgames", true))
            PlayGames.getInstance().login();
    }

    /**
     * Keeps the bonus state returned by the closed popup in the payload, then shows the welcome
     * tutorial if the intent asked for it, or the pending newspaper otherwise.
     */
    public void onEventMainThread(OnDailyBonusClosed eventStatus)
    {
        if(eventStatus.getDaily() != null)
        {
            try
            {
                // Writing the updated daily object into Users lets a later loadDailyBonus on this
                // payload see the new state; putOpt can throw JSONException, which is caught and
                // printed.
                receivedData.optJSONObject("Users").putOpt("daily", eventStatus.getDaily());
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        boolean loadBienvenida = miInterfaz.getIntent() != null && miInterfaz.getIntent().getBooleanExtra("loadBienvenida", false);
        // The extra is removed after reading, so the tutorial runs once per intent.
        miInterfaz.getIntent().removeExtra("loadBienvenida");

        if (loadBienvenida) loadTutorial();
        else loadPeriodico();
    }

    /**
     * A user update refreshes only the ranking title and points.
     */
    public void onEventMainThread(OnUserUpdate eventStatus)
    {
        loadRankingButtonText();
    }
}
