/*
 * Drives the game's home screen: it builds the header, ranking button, three slider banners, a
 * notifications bar and the regular-league panel, and routes their taps to other fragments or
 * popups. A HomeFragmentPresenterImpl supplies banner data and notification refreshes and calls
 * back through the HomeFragmentView methods here. On activity creation the first home payload is
 * read and its news moved into the presenter, then loadData picks either the tutorial-mission path
 * or the regular path (value update, daily bonus or newspaper, notifications). Server requests go
 * through ConnectToServerAsyncTask with Runnable callbacks that read the shared receivedData
 * field. EventBus handlers update the Usuario singleton and stored preferences and redraw the
 * affected views.
 */
package com.fennenex.core.home;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.audio.AudioManager;
import com.fennenex.busevents.MarkMessageAsRead;
import com.fennenex.busevents.OnPlayerPlanetUp;
import com.fennenex.busevents.RemoveMessage;
import com.fennenex.busevents.UpdateButtons;
import com.fennenex.busevents.playgames.UpdatePlayGamesStatus;
import com.fennenex.busevents.usernotifications.UpdateHomeNotifications;
import com.fennenex.busevents.usernotifications.UpdateHomeOffers;
import com.fennenex.busevents.usernotifications.UpdateRegularLeague;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.MainActivity;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.Periodico;
import com.fennenex.core.Retos;
import com.fennenex.core.dailybonus.DailyBonusFragment;
import com.fennenex.core.home.freeitemscallback.FreeItemsCallbackFactory;
import com.fennenex.core.home.model.HomeDataSingleton;
import com.fennenex.core.home.model.UserEventsEntity;
import com.fennenex.core.home.presenter.HomeFragmentPresenter;
import com.fennenex.core.home.presenter.HomeFragmentPresenterImpl;
import com.fennenex.core.home.presenter.HomeFragmentView;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.message.Message;
import com.fennenex.core.message.SupportMessage;
import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.core.ranking.main.RankingFragment;
import com.fennenex.core.ranking.rankingfinalrewards.RankingFinalRewards;
import com.fennenex.core.regularleague.RegularLeagueHome;
import com.fennenex.core.roadtoring.RoadToRingFragment;
import com.fennenex.core.starterpack.StarterPackFragment;
import com.fennenex.core.subscriptions.SubscriptionsFragment;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.core.updatevalue.UpdateValue;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.data.notification.NotificationBase;
import com.fennenex.data.notification.NotificationPromotion;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.notificationsbar.NotificationsBar;
import com.fennenex.view.regularleagueinfo.RegularLeagueInfo;
import com.fennenex.view.sliderbanner.SliderBanner;
import com.fennenex.view.sliderbanner.model.SliderBannerEventItem;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;
import com.fennenex.view.sliderbanner.model.SliderBannerTournamentItem;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends CommonFragment implements HomeFragmentView, NotificationsBar.Callback, RegularLeagueInfo.Callback, SliderBanner.Callback {

    /**
     * Argument key for the boolean passed to newInstance(boolean); when it is true,
     * checkHasToJumpDailyTasks launches the daily-task mission and clicks the notifications bar
     * once the screen is built.
     */
    private static final String TASKS_PARAM = "has_to_open_daily_tasks";

    /**
     * Created in onActivityCreated, so it is null before that; the main-thread event handlers
     * check for null for this reason.
     */
    private HomeFragmentViewHolder viewHolder;
    private HomeFragmentPresenter presenter;
    /**
     * Holds the most recent regular-league request so that a later loadDataRegularLeague call can
     * cancel it before starting another one.
     */
    private ConnectToServerAsyncTask dataRegularLeagueAT = null;

    /**
     * Sets no arguments, so checkHasToJumpDailyTasks returns early and daily tasks are never
     * auto-opened.
     */
    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    public static HomeFragment newInstance(boolean listener){
        HomeFragment instance = new HomeFragment();

        Bundle arguments = new Bundle();
        // The flag is stored under TASKS_PARAM, and checkHasToJumpDailyTasks reads it back with a
        // default of false.
        arguments.putBoolean(TASKS_PARAM, listener);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built from requireView(), so onCreateView must already have returned the inflated home
        // layout; it has to come before updateButtons, which touches rankingButton.
        viewHolder = new HomeFragmentViewHolder(requireView());

        presenter = new HomeFragmentPresenterImpl();
        presenter.setView(this);

        // lastReceivedData keeps this first payload as a snapshot, and the RemoveMessage handler
        // restores receivedData to it when a reply reports an error.
        receivedData = miInterfaz.getHomeFirstData();
        lastReceivedData = receivedData;

        updateButtons();

        setCabeceraLayout();
        actualizarCabecera(false);
        getTabBar().updateAllBadges(); /* Actualiza los badges de las demás tabs **/

        presenter.setView(this);
        presenter.initialize();

        viewHolder.initializeViews(this, this);
        hookEvents();

        // When the payload carries news, the array is handed to the presenter and deleted from the
        // payload; loadPeriodico later opens the newspaper from presenter.getNews(), not from
        // receivedData.
        if(Data.getInstance(receivedData).getJSONObject("Users").getJSONArray("noticias").toJSONArray().length() > 0) {
            presenter.setNews(receivedData.optJSONObject("Users").optJSONArray("noticias"));
            receivedData.optJSONObject("Users").remove("noticias");
        }

        // The payload is passed to ErrorHandler before loadData reads bonus, events and league
        // data from it.
        ErrorHandler.handler(receivedData, miInterfaz);
        loadData();
        autoLoginPlayGames();
        // Runs right after the auto-login attempt and writes the auto-login preference from the
        // current signed-in state through onEvent(UpdatePlayGamesStatus).
        refreshPlayGames();

        checkDeepLinks(); /* Checkea la presencia de deepLinks **/
        checkHasToJumpDailyTasks();
    }


    /* Comprueba si tiene que saltar al tab de tareas **/
    private void checkHasToJumpDailyTasks(){

        /* No viene ningún parámetro **/
        if(getArguments() == null){
            return;
        }

        // A missing key reads as false, so a bundle without the flag behaves like no arguments.
        boolean hasToOpenDailyTasks = getArguments().getBoolean(TASKS_PARAM, false);

        /* Hay que cargar las tareas **/
        if(hasToOpenDailyTasks){
            DailyTaskController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
            // After the daily-task mission is launched, the notifications bar is clicked from code
            // as if the user had tapped it.
            viewHolder.notificationsBar.click();
        }
    }

    @Override
    public void initializeVideoRewards(int position, List<SliderBannerItem> data) {
        // Each of the three initializers passes the presenter's start position and items to its
        // banner, with this fragment as SliderBanner.Callback, so item taps reach
        // onSliderBannerItemClick.
        viewHolder.sbFreeCoins.initialize(position, data, this);
    }

    @Override
    public void initializeEvents(int position, List<SliderBannerItem> data) {
        viewHolder.sbEvents.initialize(position, data, this);
    }

    @Override
    public void initializeOffers(int position, List<SliderBannerItem> data) {
        viewHolder.sbOffers.initialize(position, data, this);
    }

    private void updateButtons(){
        // GONE removes the button from the layout rather than just hiding it; the UpdateButtons
        // event runs this again when the Usuario flag changes.
        viewHolder.rankingButton.setVisibility(
                Usuario.getInstance().isRankingButtonEnabled() ? View.VISIBLE : View.GONE
        );
    }


    /**
     * Public so it can run again after creation; the order matters because the daily bonus or
     * newspaper is chosen only inside the UpdateValue callback, while header, events, league,
     * tutorial and planet promotion load right away.
     */
    public void loadData(){

        // Returns without doing anything once the view is gone, since the later steps reach into
        // viewHolder-backed views.
        if(getView() == null){
            return;
        }

        // True unless the first mission is a tutorial, which is the opposite of the mission test
        // in loadTutorial; for example, a list whose first entry is a tutorial skips this block,
        // and loadTutorial launches that mission instead.
        if(
                MissionController.getInstance().getListaMisiones() == null ||
                MissionController.getInstance().getListaMisiones().size() == 0 ||
                !MissionController.getInstance().getListaMisiones().get(0).isTutorial()
        ) {

            UpdateValue.show(receivedData, this,() -> {

                // The daily bonus wins: the newspaper opens only when loadDailyBonus returns
                // false, so one pass never opens both screens.
                if(!loadDailyBonus()){
                    loadPeriodico();
                }

                NotificationManager.getInstance().check();

                presenter.updateNotifications();

                loadSubirNivel();
            });

        }

        // The header is refreshed a second time here with true, after the false refresh done
        // during creation.
        actualizarCabecera(true);

        loadRoadToRing();

        setGPS();

        /* Carga datos de la liga regular */
        loadDataRegularLeague();

        loadTutorial();

        /* Carga la promoción de nuevo planeta. **/
        loadNewLeagueLevel();

    }

    /* Carga la promoción de nuevo planeta. **/
    private void loadNewLeagueLevel(){

        // Nothing happens unless Usuario holds a pending planet level-up.
        if(Usuario.getInstance().getPlanetLevelUp() == null){
            return;
        }

        launchPlanetLevelUp();

    }

    /* Carga el tutorial. **/
    private void loadTutorial(){

        // The welcome flag is read and then removed from the intent, so a later loadData call on
        // the same intent does not replay the welcome.
        boolean loadWelcome = miInterfaz.getIntent() != null && miInterfaz.getIntent().getBooleanExtra("loadBienvenida", false);

        miInterfaz.getIntent().removeExtra("loadBienvenida");

        // Either the welcome flag or a tutorial at the head of the mission list launches
        // MissionController's mission.
        if(loadWelcome || (MissionController.getInstance().getListaMisiones() != null && MissionController.getInstance().getListaMisiones().size() > 0 && MissionController.getInstance().getListaMisiones().get(0).isTutorial())){
            MissionController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
        }

    }

    private void loadRoadToRing() {
        // The events JSON is parsed only when HomeDataSingleton has no entity yet; later loads
        // reuse the cached entity even if the payload has changed.
        boolean eventEntityHasToBeParsed = HomeDataSingleton.getInstance().getUserEventsEntity() == null;

        if(eventEntityHasToBeParsed){
            JSONObject eventosObject = Data.getInstance(receivedData).getJSONObject("Users").getJSONObject("eventos").toJSONObject();

            // The Gson from EntityGsonBuilder turns the "eventos" object's JSON text into a
            // UserEventsEntity.
            UserEventsEntity eventsEntity = new UserEventsEntity.EntityGsonBuilder(new Gson()).getGson().fromJson(eventosObject.toString(), UserEventsEntity.class);

            HomeDataSingleton.getInstance().setUserEventsEntity(eventsEntity);
        }

        presenter.initializeRoadToRing(HomeDataSingleton.getInstance().getUserEventsEntity());

    }

    private void loadDataRegularLeague(){
        if(dataRegularLeagueAT != null){
            // Cancelling with true also allows the running task to be interrupted, so only the
            // newest league request goes on to its callback.
            dataRegularLeagueAT.cancel(true);
        }

        dataRegularLeagueAT = new ConnectToServerAsyncTask(true);
        // Builds a form-style query; the user name goes through Uri.encode so characters such as
        // spaces or '&' cannot split the parameters, e.g. "Ana & Co" is sent as "Ana%20%26%20Co".
        dataRegularLeagueAT.execute(new Connect_Holder(
                Config.config_regular_season_url + "league.php",
                "op=dame_datos" +
                        "&id=" + Usuario.getInstance().getUserId() +
                        "&server=" + Config.config_id_servidor +
                        "&franquicia=" + Config.id_franquicia +
                        "&nombre=" + Uri.encode(Usuario.getInstance().getNombre()) +
                        "&id_planet=" + Usuario.getInstance().getPlanetId(),
                2,
                null,
                () -> {
                    // The callback reads the "datos" object from receivedData into the
                    // RegularLeague singleton, then re-initializes the league panel with this
                    // fragment as its callback.
                    RegularLeague.getInstance().updateRegularLeague(Data.getInstance(receivedData).getJSONObject("datos").toJSONObject());
                    viewHolder.regularLeagueInfo.initialize(this);
                }
        ));
    }

    /***************************************************************************/
    /****************************** PLAY GAMES *********************************/
    /***************************************************************************/

    /** Intenta ejecutar un auto-login.  */
    private void autoLoginPlayGames(){

        /* Play Games no soportado */
        if(!PlayGames.getInstance().isSupported(miInterfaz)){
            // When Play Games is not supported, no login is tried and the stored preference is
            // left unchanged.
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The default is true, so the first launch tries to log in until a signed-out status
        // writes false.
        boolean autoLogin = prefs.getBoolean("autologin_playgames", true);

        if(autoLogin){
            PlayGames.getInstance().login();
        }

    }

    /** Refresca el status. **/
    private void refreshPlayGames(){

        boolean signedIn = PlayGames.getInstance().isSignedIn();

        // Status 0 means signed in and 3 means not signed in; onEvent turns these into true and
        // false for the auto-login preference.
        if(signedIn){
            onEvent(new UpdatePlayGamesStatus(0));
        } else {
            onEvent(new UpdatePlayGamesStatus(3));
        }

    }

    /***************************************************************************/
    /**********************************  CARGA *********************************/
    /***************************************************************************/

    private void loadPeriodico() {
        // Returns without doing anything when no news was handed over in onActivityCreated.
        if(presenter.getNews() == null) return;

        Periodico nuevo = new Periodico();
        Bundle parametros = new Bundle();
        // The news array goes to Periodico as JSON text under "noticias", and clearing it
        // afterwards means the newspaper opens only once per batch.
        parametros.putString("noticias", presenter.getNews().toString());
        nuevo.setArguments(parametros);

        miInterfaz.cambiarDeFragment(nuevo);

        presenter.setNews(null);
    }

    private boolean loadDailyBonus(){
        // Each early return gives false so that loadData falls back to the newspaper; true means
        // the daily-bonus fragment has been opened.
        if(Data.getInstance(receivedData).getJSONObject("Users").toJSONObject().length() == 0) return false;

        JSONObject daily = Data.getInstance(receivedData).getJSONObject("Users").getJSONObject("daily").toJSONObject();

        if(daily.length() == 0) return false;
        if(Data.getInstance(daily).getJSONArray("bonus").toJSONArray().length() == 0) return false;
        // A missing "hasRecibidoHoy" counts as not yet collected today, so the bonus screen is
        // shown.
        if(Data.getInstance(daily).getBoolean("hasRecibidoHoy", false).toBoolean()) return false;

        miInterfaz.cambiarDeFragment(DailyBonusFragment.newInstance(daily));

        return true;
    }

	/***************************************************************************/
    /******************************* EVENTOS ***********************************/
	/***************************************************************************/

    private void hookEvents(){
        // The ranking screen opens with the horizontal enter/exit animations and the back-stack
        // tag "Ranking".
        viewHolder.rankingButton.setOnClickListener(v ->
            miInterfaz.cambiarDeFragment(RankingFragment.newInstance(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq, "Ranking")
        );

        // Each icon and its text label share one handler, so both open the same screen.
        viewHolder.ivMatches.setOnClickListener(v -> goToMatches());

        viewHolder.tvMatches.setOnClickListener(v -> goToMatches());

        viewHolder.ivTournaments.setOnClickListener(v -> goToTournaments());

        viewHolder.tvTournaments.setOnClickListener(v -> goToTournaments());
    }

    private void goToTournaments(){
        miInterfaz.cambiarDeFragment(new Torneos(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
    }

    private void goToMatches(){
        miInterfaz.cambiarDeFragment(new Retos(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq, "RETOS");
    }

    /***************************************************************************/
    /********************************* SISTEMA *********************************/
    /***************************************************************************/

    @Override
    public void onResume() {
        super.onResume();

        // On every resume the league panel is resumed and the presenter re-queries the slider
        // banners, so they reflect changes made on other screens.
        viewHolder.regularLeagueInfo.resume();

        presenter.updateSliderBanners();
    }

    @Override
    public void onPause() {
        // Transition is switched off before super.onPause so that no loading state carries over to
        // the next screen.
        miInterfaz.setTransition(false);

        viewHolder.onPause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Holder and presenter are torn down in onDestroy, not onDestroyView.
        viewHolder.onDestroyView();

        presenter.onDestroyView();

        super.onDestroy();
    }

    @Override
    public void setTournamentsTitle(String title) {
        viewHolder.tvTournaments.setText(title);
    }

    @Override
    public void setMatchesTitle(String title) {
        viewHolder.tvMatches.setText(title);
    }

    @Override
    public void onNotificationMessagesClick() {
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        // The message shown is the one Usuario currently keeps as its message notification, which
        // the MarkMessageAsRead handler updates.
        Message.showMessage(this, miInterfaz, Usuario.getInstance().getMessageNotif().getMessage());
    }

    @Override
    public void onNotificationImprovePlayerClick(Jugador jugador) {
        // Sound and notification refresh run only in forzeEnd's completion callback, not at the
        // moment of the tap.
        ImprovePlayer.forzeEnd(jugador, this, () -> {
            AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

            presenter.updateNotifications();
        });
    }

    @Override
    public void onNotificationPromotionClick(NotificationPromotion item) {
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        loadPromotion(item);
    }

    @Override
    public void onNotificationMissionClick() {
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        MissionController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
    }

    @Override
    public void onNotificationSupportClick() {
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        SupportMessage.showSupportMessage(miInterfaz, Usuario.getInstance().getAvisoSoporte().getAviso());
    }

    @Override
    public void onNotificationDailyTaskClick() {
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        DailyTaskController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
    }

    @Override
    public void setRankingTitle(String title) {
        viewHolder.rankingButton.setTitle(title);
    }

    @Override
    public void setRankingSubtitleText(String text) {
        viewHolder.rankingButton.setSubtitleText(text);
    }

    @Override
    public void onNotificationsBarClick(boolean hide) {
        viewHolder.toggleRankingButton(hide);
    }

    @Override
    public void onNotificationItemClick(NotificationBase notification) {
        presenter.onNotificationItemClick(notification);
    }

    @Override
    public void onRegularLeagueInfoBackgroundClick() {
        // A pending league prize takes priority; once collecting it clears the prize, the same tap
        // opens RegularLeagueHome.
        if(Usuario.getInstance().getLeaguePrize() != null){
            loadPromotion(Usuario.getInstance().getLeaguePrize());
        } else {
            miInterfaz.cambiarDeFragment(new RegularLeagueHome(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
        }
    }

    @Override
    public void onTeamValueClick() {
        loadTeamValue();
    }

    @Override
    public void onUserClick() {
        miInterfaz.cambiarDeFragment(new MiCuenta());
    }

    @Override
    public void onSliderBannerItemClick(SliderBannerItem item) {
        presenter.onSliderBannerItemClick(item);
    }

    @Override
    public void loadVideo(VideoLocation location, VideoCallback callback) {
        ((MainActivity) getActivity()).getMainAds().loadVideo(location, callback);
    }

    @Override
    public void showVideoError() {
        // Shows an OK alert saying that videos are not available, passing the finance employee's
        // level.
        ErrorHandler.loadOkConMensaje(Lang.get("alertas", "info"), Lang.get("shieldcash", "videos_no_disponibles"), (CommonActivity) getActivity(), 2, Empleados.getFinanzasEmp().getNivel());
    }

    @Override
    public void goToRoadToRing(SliderBannerEventItem item) {
        // The round stored in the tapped event item decides which Road to Ring round opens.
        miInterfaz.cambiarDeFragment(RoadToRingFragment.newInstance(item.getRound()), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
    }

    @Override
    public void goToTournament(SliderBannerTournamentItem item) {
        // The tapped item is not used; every tournament banner opens the same tournaments screen.
        goToTournaments();
    }

    @Override
    public void goToStarterPack(){
        AudioManager.getInstance().playSound(getContext(), R.raw.accept, AudioManager.SoundType.Effects);

        miInterfaz.cambiarDeFragment(new StarterPackFragment());
    }

    @Override
    public void goToSubscriptions() {
        miInterfaz.cambiarDeFragment(SubscriptionsFragment.newInstance());
    }

    @Override
    public void updateNotifications(){
        viewHolder.notificationsBar.refreshNotifications();
    }

    @Override
    public void refreshSliderBannerOffers(List<SliderBannerItem> data) {
        viewHolder.sbOffers.refresh(data);
    }

    @Override
    public void refreshSliderBannerVideoRewards(List<SliderBannerItem> data) {
        viewHolder.sbFreeCoins.refresh(data);
    }

    @Override
    public void refreshSliderBannerEvents(List<SliderBannerItem> data) {
        viewHolder.sbEvents.refresh(data);
    }

    @Override
    public FreeItemsCallbackFactory.Builder getFreeItemsCallbackFactoryBuilder() {
        // Also requires the host activity to be a MainActivity.
        return new FreeItemsCallbackFactory.Builder(((MainActivity)requireActivity()));
    }


    private void loadPromotion(final NotificationPromotion promo){

        /* Premios finales del ranking */
        if(promo.getType() == 3) {
            // Promotion type 3 skips the popup and goes straight to the final ranking rewards for
            // its prize.
            miInterfaz.cambiarDeFragment(RankingFinalRewards.newInstance(promo.getPremio()));
            return;
        }

        final View layer = Layer.inflar(getActivity(), R.layout.inc_promocion, null, false);

        if(layer == null) return;

        // The id comes from LayoutIds, so the close and continue handlers can remove exactly this
        // layer with removeLayerById.
        layer.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion));

        // The overlay image URL is the CDN base, then the image prefix, a dot and the promotion's
        // overlay name.
        ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + promo.getImagen_overlay(), (ImageView) layer.findViewById(R.id.inc_promocion_iv_imagen));

        layer.findViewById(R.id.inc_promocion_subtit1).setVisibility(View.VISIBLE);


        ((TextView) layer.findViewById(R.id.inc_promocion_titulo)).setText(promo.getTitulo());
        ((TextView) layer.findViewById(R.id.inc_promocion_titulo)).setTextColor(Functions.getColorPrincipalTeam());

        ((TextView) layer.findViewById(R.id.inc_promocion_subtit1)).setText(promo.getDescripcion());

        ((TextView) layer.findViewById(R.id.inc_promocion_iv_close)).setText(Lang.get(R.string.common_close));
        ((TextView) layer.findViewById(R.id.inc_promocion_bt_continuar)).setText(Lang.get(R.string.common_collect));
        ((TextView) layer.findViewById(R.id.inc_promocion_bt_continuar)).setTextColor(Functions.getColorContrastePrincipalTeam());
        layer.findViewById(R.id.inc_promocion_iv_continuar).setBackgroundColor(Functions.getColorPrincipalTeam());

        layer.findViewById(R.id.inc_promocion_iv_close).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion)));

        layer.findViewById(R.id.inc_promocion_bt_continuar).setOnClickListener(v -> {
            // The promotion popup is removed before collecting starts, so the prize layer replaces
            // it rather than stacking on top.
            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_promocion));
            collectPromotion(promo);
        });

        miInterfaz.setLayer(layer);
    }

    private void collectPromotion(final NotificationPromotion promo){

        // Shows the prize popup and asks the server to collect the promotion; the popup is added
        // at once and filled in when the reply arrives.
        final View layer = Layer.inflar(getActivity(), R.layout.inc_prize, null, false);

        if(layer == null) return;

        layer.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));

        // Employee image index 0 is used in its Popup style.
        ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView) layer.findViewById(R.id.inc_prize_iv_employee), 0, EmployeeDownloader.ImageType.Popup);

        // All four reward rows start hidden, and loadReward reveals only the rows matching rewards
        // in the reply.
        layer.findViewById(R.id.inc_prize_rl_player).setVisibility(View.GONE);
        layer.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.GONE);
        layer.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.GONE);
        layer.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.GONE);


        ((TextView) layer.findViewById(R.id.inc_prize_tv_title)).setText(Lang.get(R.string.alerts_goodJob));
        ((TextView) layer.findViewById(R.id.inc_prize_tv_subtitle)).setText(Lang.get(R.string.levelup_youGot));
        ((TextView) layer.findViewById(R.id.inc_prize_tv_power_up_title)).setText(Lang.get(R.string.common_powerUp));
        ((TextView) layer.findViewById(R.id.inc_prize_tv_power_up_title)).setTextColor(Functions.getColorPrincipalTeam());
        ((TextView) layer.findViewById(R.id.inc_prize_tv_accept)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView) layer.findViewById(R.id.inc_prize_tv_accept)).setTextColor(Functions.getColorContrastePrincipalTeam());
        ((View) layer.findViewById(R.id.inc_prize_tv_accept).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());


        // Runs after the collect request answers; it ends the transition, fills the rewards and
        // only then wires the accept button.
        final Runnable onSuccess = () -> {
            miInterfaz.setTransition(false);

            // On an error reply it returns after ending the transition, leaving the accept button
            // without a click listener.
            if(ErrorManager.getInstance().check(receivedData)) return;

            JSONArray arrayBonus = receivedData.optJSONArray("datos");

            // Each entry of the "datos" array goes to loadReward; several rewards can show rows at
            // once.
            if(Data.getInstance(arrayBonus).toJSONArray().length() > 0) {

                for (int i = 0; i < arrayBonus.length(); i++)
                    loadReward(layer, arrayBonus.optJSONObject(i));

            }


            /* Premio de la liga regular */
            if(promo.getType() == 0) {
                // Clearing the league prize makes the league background tap open RegularLeagueHome
                // afterwards, and UpdateRegularLeague resumes the league panel.
                Usuario.getInstance().setLeaguePrize(null);
                EventBus.getDefault().post(new UpdateRegularLeague());
            }

            layer.findViewById(R.id.inc_prize_tv_accept).setOnClickListener(v -> {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_prize));
                // Calls the notification handler directly instead of posting the event on the bus.
                onEventMainThread(new UpdateHomeNotifications());
            });

            // When the prize layer is removed, its tag (a player id that only loadReward sets for
            // type 9) is checked; a player in the squad with fusion info triggers
            // OnPlayerPlanetUp.
            layer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) { }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // A prize without a player has no tag, so nothing is posted.
                    if(v.getTag() == null) return;
                    final int id = (int) v.getTag();
                    Jugador player = Usuario.getInstance().getPlantilla().getJugadorPorId(id);


                    if(player != null && player.getFusionInfo() != null)
                        EventBus.getDefault().post(new OnPlayerPlanetUp(player));
                }
            });
        };

        // Transition is on while the request runs and is switched off in onSuccess.
        miInterfaz.setTransition(true);

        // The collect request has no promotion id in its parameters; the layer is shown right
        // after it starts, with every reward row still hidden.
        new ConnectToServerAsyncTask().execute(new Connect_Holder("recoger_promocion.php", "op=recoger_premio", 2, null, onSuccess));

        miInterfaz.setLayer(layer);
    }

    /**
     * Reveals and fills the prize row for one reward by its "tipo": 1 coins, 2 cash, 4 equipment,
     * 9 player, 16 renewal days.
     */
    private void loadReward(View layer, JSONObject reward){

        // A missing "tipo" reads as 0 and, like any other unlisted type, matches no case and
        // leaves the popup unchanged.
        final int type = reward.optInt("tipo");

        switch (type){

            /* Coins */
            case 1:

                // For example, {"tipo":1,"cantidad":1500} shows the coins row with
                // Functions.formatNumber(1500) followed by the localized coins word.
                layer.findViewById(R.id.inc_prize_rl_coins).setVisibility(View.VISIBLE);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_coins)).setText(String.format("%s %s", Functions.formatNumber(reward.optInt("cantidad")), Lang.get(R.string.common_coins)));
                ((TextView) layer.findViewById(R.id.inc_prize_tv_coins)).setTextColor(Functions.getColorPrincipalTeam());

                break;

            /* Cash */
            case 2:

                layer.findViewById(R.id.inc_prize_rl_cash).setVisibility(View.VISIBLE);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_cash)).setText(String.format("%s  %s", Functions.formatNumber(reward.optInt("cantidad")), Lang.get(R.string.common_cash)));
                ((TextView) layer.findViewById(R.id.inc_prize_tv_cash)).setTextColor(Functions.getColorPrincipalTeam());

                break;

            /* Equipamiento */
            case 4:

                // The equipment is built from the nested "datos" object, and its image and name
                // fill the power-up row.
                final Equipamiento equipment = new Equipamiento(reward.optJSONObject("datos"));

                layer.findViewById(R.id.inc_prize_rl_power_up).setVisibility(View.VISIBLE);

                ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + equipment.getImagen(), (ImageView) layer.findViewById(R.id.inc_prize_iv_power_up));

                ((TextView) layer.findViewById(R.id.inc_prize_tv_power_up_description)).setText(equipment.getNombre());

                break;

            /* Jugador */
            case 9:

                final int id = reward.optJSONObject("datos").optInt("id");

                // The player id is stored as the layer's tag, and the detach listener in
                // collectPromotion reads it back.
                layer.setTag(id);

                // Level and nickname come from the same nested "datos" object as the id.
                final int level = reward.optJSONObject("datos").optInt("nivel");
                final String name = reward.optJSONObject("datos").optString("apodo");

                layer.findViewById(R.id.inc_prize_rl_player).setVisibility(View.VISIBLE);

                ((PlayerView) layer.findViewById(R.id.inc_prize_iv_player)).load(id, ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(), ImageQuality.Low);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_player_level_title)).setText(Lang.get(R.string.common_level));
                ((TextView) layer.findViewById(R.id.inc_prize_tv_player_level_number)).setText(Functions.formatNumber(level));
                ((TextView) layer.findViewById(R.id.inc_prize_tv_player_name)).setText(name);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_player_name)).setTextColor(Functions.getColorPrincipalTeam());

                break;

            /* Días de renovaciones */
            case 16:

                // "%,d" adds the default locale's grouping, so 1500 days shows as "1,500" followed
                // by the localized days-left text in an English locale.
                final String title = String.format(Locale.getDefault(), "%,d %s", reward.optInt("cantidad"), Lang.get("contracts", "days_left"));

                layer.findViewById(R.id.inc_prize_rl_renewals_days).setVisibility(View.VISIBLE);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_renewals_days)).setText(title);
                ((TextView) layer.findViewById(R.id.inc_prize_tv_renewals_days)).setTextColor(Functions.getColorPrincipalTeam());


                break;

        }
    }

    @SuppressWarnings("unused")
    public void onEvent(UpdatePlayGamesStatus event) {
        // The editor is obtained before the support check; on unsupported devices nothing is
        // written.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();

        /* Play Games no soportado */
        if(!PlayGames.getInstance().isSupported(requireActivity())){
            return;
        }

        // Types 0 and 1 turn auto-login on and 2 and 3 turn it off; any other type changes
        // nothing, though apply still runs.
        switch (event.getType()){

            case 0:
            case 1:
                editor.putBoolean("autologin_playgames", true);
                break;

            case 2:
            case 3:
                editor.putBoolean("autologin_playgames", false);
                break;

        }

        // apply writes the preference asynchronously, so the caller does not wait for storage.
        editor.apply();

    }

    @SuppressWarnings("unused")
    public void onEvent(MarkMessageAsRead event){

        // Runs after the mark-as-read reply; it updates the unread count and picks which message
        // to feature in the notifications.
        final Runnable runnable = () -> {

            // Stops on an error reply or when there is no "datos" object, keeping the current
            // notification state.
            if (ErrorManager.getInstance().check(receivedData) || receivedData.optJSONObject("datos") == null) return;

            // When the reply has no count, the current Usuario count is kept.
            int num_mensajes_no_leidos = receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", Usuario.getInstance().getNum_mensajes_no_leidos());
            Usuario.getInstance().setNum_mensajes_no_leidos(num_mensajes_no_leidos);

            JSONArray arr = receivedData.optJSONObject("datos").optJSONArray("mensajes");

            int entry = -1;

            // The search runs only when some messages are still unread.
            if (arr != null && arr.length() > 0 && num_mensajes_no_leidos > 0) {
                /* Primer mensaje no leído */
                for (int i = 0; i < arr.length(); i++) {
                    // A missing "leido" reads as -1 and counts as unread; e.g.
                    // [{"leido":1},{"leido":0}] selects entry 1.
                    if (arr.optJSONObject(i).optInt("leido", -1) != 1) {
                        entry = i;
                        break;
                    }
                }

                if (entry != -1)
                    Usuario.getInstance().setNotificacionMensaje(arr.optJSONObject(entry));
            }

            // A count of zero clears the message notification, even if the array still lists
            // messages.
            if(num_mensajes_no_leidos == 0)
                Usuario.getInstance().clearNotificacionMensaje();

            presenter.updateNotifications();
        };

        // Sends the message id and its special flag to the mark-as-read request, then runs the
        // handler above.
        new ConnectToServerAsyncTask(true).execute(new Connect_Holder("mensajes.php", "op=lee_mensaje&id_mensaje=" + event.getId() + "&especial=" + event.getSpecial(), 2, null, runnable));
    }

    @SuppressWarnings("unused")
    public void onEvent(RemoveMessage event){

        final Runnable runnable = () -> {

            // On an error reply receivedData goes back to the first home payload, and the open
            // views are left in place.
            if (ErrorManager.getInstance().check(receivedData)){
                receivedData = lastReceivedData;
                return;
            }

            // -1 acts as a "missing" marker, so the count and notifications change only when the
            // reply actually includes the field.
            if(receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", -1) != -1) {
                Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
                presenter.updateNotifications();
            }

            // All views on the interface are removed after a successful delete, closing any open
            // message.
            miInterfaz.removeAllViews();
        };

        new ConnectToServerAsyncTask().execute(new Connect_Holder("mensajes.php", "op=eliminar_mensaje&id_mensaje=" + event.getId() + "&especial=" + event.getSpecial(), 2, null, runnable));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateHomeNotifications event) {
        // These main-thread handlers may be called before the view holder exists or after it is
        // torn down, so each one checks first.
        if (viewHolder != null && viewHolder.notificationsBar != null)
            presenter.updateNotifications();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateRegularLeague event) {
        if (viewHolder != null && viewHolder.regularLeagueInfo != null)
            viewHolder.regularLeagueInfo.resume();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateButtons event) { updateButtons(); }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateHomeOffers event) {

        // Offers and other banners are re-queried through the presenter, which calls back with the
        // refresh methods.
        presenter.updateSliderBanners();

    }


}
