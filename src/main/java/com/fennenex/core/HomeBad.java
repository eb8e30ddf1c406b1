/*
 * Runs the home screen fragment. It fills the section buttons, the notification strip and the
 * regular-league card from the Usuario singleton and the first-load data. Several java.util.Timer
 * tasks keep countdowns running and post their view changes to the UI thread. onActivityCreated
 * reads receivedData, sets texts and listeners, and then calls loadData, which starts the
 * protection, summer league, sprint and regular-league flows. The regular-league card cycles
 * through a fetch, a countdown and periodic reloads, using the package's helper tasks and the
 * shared tRegularLeague timer. Message replies, Play Games sign-in changes and dialog closings
 * arrive through the onEvent methods.
 */
package com.fennenex.core;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Every timer here is created fresh on each load call after any earlier one is cancelled, so at
 * most one timer per field ticks at a time, and cancelTimers stops all four when the view is
 * destroyed.
 */
public class HomeBad extends CommonFragment{
	private final static String LOG_TAG = "HomeBad";
	/**
	 * tProteccion counts protection seconds down and tLiga drives the summer league subtitle; both
	 * are private because only this class schedules or cancels them.
	 */
	private Timer 	tProteccion, tLiga;
	/**
	 * Package-private because RegularLeagueCountdownTask cancels it directly when its deadline
	 * passes, before rescheduling through setCountdownRegularLeague.
	 */
	Timer tRegularLeague;
	/**
	 * Package-private so SprintTimerTask can cancel it once the sprint time reaches zero.
	 */
	Timer tSprint;
	private final Handler handler = new Handler();
	
	/**
	 * News items taken out of the first-load data. They are held until loadPeriodico shows them
	 * once, and stay null when there were none.
	 */
	private JSONArray noticias = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		return inflater.inflate(R.layout.home_bad, container, false);
	
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// lastReceivedData keeps this first payload so a failed message deletion can put
		// receivedData back to it.
		receivedData = miInterfaz.getHomeFirstData();
		lastReceivedData = receivedData;
		
		// Button active states are set before the texts and animations, because loadAnimBtns only
		// animates buttons that report themselves active.
		updateButtons();
		
		Functions.myLog("cicloVidaHome", "onActivityCreated");
		
		// The shared notifications controller is bound to this fragment before the adapter and
		// badges below use it.
		NotificationsController.init(this, miInterfaz);
		
		getTabBar().updateAllBadges();

		// Resources, texts and listeners all look views up through getView(), so they rely on
		// onCreateView having already inflated home_bad.
		loadResources();
		loadTextos();
		setListeners();

		loadNotifications();
		
		// The news array is copied out and then deleted from the Users object, so later reads of
		// Users no longer carry it; an empty array leaves noticias null and no newspaper is
		// opened.
		if(Data.getInstance(receivedData).getJSONObject("Users").getJSONArray("noticias").toJSONArray().length() > 0){
			noticias =  receivedData.optJSONObject("Users").optJSONArray("noticias");
			receivedData.optJSONObject("Users").remove("noticias");
		}
		else noticias = null;
		
		ErrorHandler.handler(receivedData, miInterfaz);
		
		// loadData runs after ErrorHandler has looked at the same payload.
		loadData();
		
		// Auto-login is attempted first, and refreshPlayGames then syncs the login icon and stored
		// preference with the current sign-in state.
		autoLoginPlayGames();
		refreshPlayGames();
		
		checkDeepLinks();
	}

	/**
	 * Each MainButton's active flag mirrors one Usuario switch; the daily contest line does the
	 * same as the if/else blocks above it in a single call.
	 */
	private void updateButtons(){
		if(Usuario.getInstance().isTorneos_activos())
			((MainButton) getView().findViewById(R.id.home_tournaments)).setActived(true);				
		else
			((MainButton) getView().findViewById(R.id.home_tournaments)).setActived(false);

        if(Usuario.getInstance().isSprints_activo())
            ((MainButton) getView().findViewById(R.id.home_sprints)).setActived(true);
        else
            ((MainButton) getView().findViewById(R.id.home_sprints)).setActived(false);

		if(Usuario.getInstance().isSummer_league_activas())
			((MainButton) getView().findViewById(R.id.home_summer_league)).setActived(true);
		else
			((MainButton) getView().findViewById(R.id.home_summer_league)).setActived(false);

        ((MainButton) getView().findViewById(R.id.home_daily_contest)).setActived(Usuario.getInstance().isDailyContestActivo());

        // GONE rather than INVISIBLE, so a hidden ranking button takes up no space in its
        // RelativeLayout.
        getView().findViewById(R.id.home_rankingbutton).setVisibility(Usuario.getInstance().isRankingButtonEnabled()? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Returns at once when the view is gone, because every step below looks views up.
	 */
	public void loadData() {
		if(getView() == null) return;
		
		// The daily bonus, newspaper, notification check and level-up only run from the callback
		// handed to UpdateValue.show, while protection, leagues and Play Games start right away.
		UpdateValue.show(receivedData, this, new Runnable() { 
			public void run() {
				// The daily bonus takes precedence; when it opens, the newspaper is deferred until
				// OnDailyBonusClosed calls loadPeriodico.
				if(!loadDailyBonus()) loadPeriodico();
			
				NotificationManager.getInstance().check();
				NotificationsController.getInstance().updateNotifications();
				loadSubirNivel(); 
			} 
		});
		loadProteccion();
		loadRoadToRing();
		loadSummerLeague();
		setGPS();

		// Started last because it issues a server request whose callback fills the regular-league
		// card later.
		loadDataRegularLeague();
	}
	
	/**
	 * Opens the newspaper with the stored news as a JSON string argument and then clears noticias,
	 * so a second call (for example from OnDailyBonusClosed) does nothing.
	 */
	public void loadPeriodico(){
		if(noticias != null){
			Periodico periodico = new Periodico();
			Bundle args = new Bundle();
			args.putString("noticias", noticias.toString());
			periodico.setArguments(args);
			miInterfaz.cambiarDeFragment(periodico);
			noticias = null;
		}
	}
	
	/**
	 * Shows a popup with a live countdown of the remaining protection; the layer is given an id
	 * from LayoutIds so the close, extend and timeout paths can all remove it with
	 * removeLayerById.
	 */
	private void loadPopUpProteccion(){
		View layer = Layer.inflar(getActivity(), R.layout.inc_proteccion, null, false);
		
		if(layer == null) return;
		
		// The same getSafeLayoutId call is repeated in each removal below, so the id set here and
		// the id removed stay matched.
		layer.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
		
		// When the Contador finishes, its callback may run off the UI thread, so the layer removal
		// is posted with runOnUiThread and skipped if the fragment has lost its activity.
		Contador contador = new Contador(Usuario.getInstance().getProteccion(), (TextView) layer.findViewById(R.id.inc_proteccion_tv_tiempo), new Runnable() {
			public void run() {
				if(getActivity() == null) return;

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
					}
				});
			}
		});
		contador.start();
		
		((TextView) layer.findViewById(R.id.inc_proteccion_titulo)).setText(Lang.get(R.string.protection_protectionMode));
		((TextView) layer.findViewById(R.id.inc_proteccion_desc)).setText(Lang.get(R.string.protection_protectionDescription));
		((TextView) layer.findViewById(R.id.inc_proteccion_tv_ampliar)).setText(Lang.get(R.string.protection_extend));
		
		// Extending closes the popup first and then opens the shop, so the popup does not stay
		// stacked over it.
		layer.findViewById(R.id.inc_proteccion_tv_ampliar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion));
				loadTienda();
			}
		});
		layer.findViewById(R.id.inc_proteccion_iv_close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) { miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_proteccion)); }
		});
		miInterfaz.setLayer(layer);
	}

	/**
	 * Returns when the view or the summer league button is gone, which also covers the layout not
	 * having that button.
	 */
	private void loadSummerLeague(){
		if(getView() == null || getView().findViewById(R.id.home_summer_league) == null) return;

		// Remaining time is in seconds; with 0 or less the button is left as it is and only a log
		// line is written.
		if(Usuario.getInstance().getTime_remaining_summer_league() > 0){
			if(tLiga != null) tLiga.cancel();

			((MainButton) getView().findViewById(R.id.home_summer_league)).setColor(true);

			// Ticks every 1000 ms from the first run. Each tick re-checks the activity and view,
			// because the timer thread keeps running after the fragment is detached.
			tLiga = new Timer();
			tLiga.schedule(new TimerTask(){
				@Override
				public void run() {
					if(getActivity() == null) return;
					if(getView() == null || getView().findViewById(R.id.home_summer_league) == null) return;
					
					// Remaining time is read again inside each posted runnable, because that
					// runnable runs later than this check.
					if(Usuario.getInstance().getTime_remaining_summer_league() <= 0){
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									if(getView() == null || getView().findViewById(R.id.home_summer_league) == null) return;
									
									if(Usuario.getInstance().getTime_remaining_summer_league() <= 0) {
										Functions.myLog("tiempo ligas terminado");

										((MainButton) getView().findViewById(R.id.home_summer_league)).setColor(false);
										((MainButton) getView().findViewById(R.id.home_summer_league)).setSubtitle("");
									}
								}
							});	
						}
						
						// Cancelling from inside its own task stops further ticks; the
						// already-posted UI runnable still clears the subtitle and colour.
						tLiga.cancel();
					}
					else if(getActivity() != null){
						// Example: 3725 seconds left writes
						// Functions.getFormattedTextFromSecs(3725) as the subtitle, refreshed once
						// per second.
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								if(getView() == null || getView().findViewById(R.id.home_summer_league) == null) return;

								if(Usuario.getInstance().getTime_remaining_summer_league() > 0)
									((MainButton) getView().findViewById(R.id.home_summer_league)).setSubtitle(Functions.getFormattedTextFromSecs(Usuario.getInstance().getTime_remaining_summer_league()));
							}
						});
					}
					
				}
			}, 0, 1000);
		}
		else Functions.myLog("tiempo ligas terminado");
	}
	
	/**
	 * The regular-league request still in flight, kept so a new call to loadDataRegularLeague can
	 * cancel it first.
	 */
	CommonFragment.ConnectToServerAsyncTask dataRegularLeagueAT = null;
	/**
	 * Called on load and again by RegularLeagueReloadTask every minute once a deadline has passed,
	 * so each call replaces any earlier request.
	 */
	final void loadDataRegularLeague(){
		
		// Users under the configured minimum level never see the card and no request is sent.
		if(Usuario.getInstance().getNivel() < Config.config_regular_season_min_nivel){
			getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.GONE);
			return ;
		}
		
		if(dataRegularLeagueAT != null) dataRegularLeagueAT.cancel(true);
		dataRegularLeagueAT = new CommonFragment.ConnectToServerAsyncTask(true);
		// The user name is passed through Uri.encode, so spaces or ampersands cannot break the
		// form-encoded parameter string.
		dataRegularLeagueAT.execute(new Connect_Holder(
				Config.config_regular_season_url + "league.php", 
				"op=dame_datos&id=" + Usuario.getInstance().getUserId() + "&server=" + Config.config_id_servidor + "&franquicia=" + Config.id_franquicia + "&nombre=" + Uri.encode(Usuario.getInstance().getNombre()) + "&id_planet=" + Usuario.getInstance().getPlanetId(), 
				2, 
				null, 
				new Runnable() {
										
					@Override
					public void run() {
						// The callback reads the datos object out of receivedData into the
						// RegularLeague singleton and then redraws the card.
						RegularLeague.getInstance().updateRegularLeague(Data.getInstance(receivedData).getJSONObject("datos").toJSONObject());
						updateItemRegularLeague();
					}
				}));
		
		
	}
	
	/**
	 * The card's content is the first child of home_frame_item_regular_league; with no child it
	 * returns without touching the visibility.
	 */
	private void updateItemRegularLeague(){
		if(getView() == null) return;
		
		if(RegularLeague.getInstance().isPossibleOpenHome()){
			if(getView() == null || getView().findViewById(R.id.home_frame_item_regular_league) == null 
					|| ((FrameLayout) getView().findViewById(R.id.home_frame_item_regular_league)).getChildAt(0) == null) return;
			
			getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.VISIBLE);
			setViewItemRegularLeague(((FrameLayout) getView().findViewById(R.id.home_frame_item_regular_league)).getChildAt(0));
		}
		// The planet frame and tutorial are updated whether or not the card was shown.
		updatePlanetFrameAndTuto();
	}
	
	/**
	 * Hides the planet frame only when the division is 0 or above config_planets_min_division and
	 * the planet id is at most 1; for example division 0 with planet 1 returns early, while planet
	 * 2 always shows it.
	 */
	private void updatePlanetFrameAndTuto(){
		int division = RegularLeague.getInstance().getDivision();
		boolean showPlanet = true;
		if((division == 0 || division > Config.config_planets_min_division) && Usuario.getInstance().getPlanetId() <= 1){
			showPlanet = false;
		}
		if(!showPlanet) return;

		getView().findViewById(R.id.planet_frame).setVisibility(View.VISIBLE);
		// A pending planet level-up takes priority; the info tutorial is only considered when
		// there is none.
		if(Usuario.getInstance().getPlanetLevelUp() != null) launchPlanetLevelUp();
		else if(PlanetInfoTutorial.hasToShowPlanetInfoTutorial(getContext())){
			final View vPlanetInfo = getView().findViewById(R.id.header_01_tv_planet);
			vPlanetInfo.setVisibility(View.VISIBLE);
			// The tutorial needs the on-screen bounds of header_01_tv_planet, so it waits for the
			// first layout pass after making it visible.
			vPlanetInfo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if(vPlanetInfo == null) return;
					// The listener removes itself first, so the tutorial fragment opens once and
					// not on every later layout change.
					vPlanetInfo.removeOnLayoutChangeListener(this);

					miInterfaz.cambiarDeFragment(PlanetInfoTutorial.newInstance(PlanetInfoTutorial.obtainViewInfo(vPlanetInfo)));
				}
			});
		}
	}
	
	/**
	 * Picks the card layout from the league state. WATCH_MATCH shows the finished layout once the
	 * previous game day has been viewed and the live one before that, and PLAY_OFF shows the live
	 * layout.
	 */
	private void setViewItemRegularLeague(View view){
		
		if(RegularLeague.getInstance().isPossibleOpenHome()){
			getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.VISIBLE);
		
			view.setOnClickListener(clicked-> openRegularLeague());
			
			switch(RegularLeague.getInstance().getEstado()){
				case RegularLeague.ENDED:
					loadItemRegularLeagueEliminado(view);
					break;
				case RegularLeague.LIVE:
					loadItemRegularLeagueLive(view);
					break;
				case RegularLeague.WATCH_MATCH:
					if(RegularLeague.getInstance().isAnteriorJorandaVista(getActivity())){
						loadItemRegularLeagueEliminado(view);
					}else loadItemRegularLeagueLive(view);
					break;
				case RegularLeague.WAITING_FOR_START:
					loadWaitingLeague(view);
					break;
				case RegularLeague.PLAY_OFF:
					loadItemRegularLeagueLive(view);
					break;
			}
			
			// The card background always takes the colour of the user's current planet, whatever
			// the state.
			view.setBackgroundColor(Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor());
		}else getView().findViewById(R.id.home_frame_item_regular_league).setVisibility(View.GONE);
	}

	/**
	 * For waiting leagues, the slow queue shows the division and a countdown to the next season.
	 * The fast queue shows an assigning-place message with a coming-soon label and hides the go
	 * arrow. Other queue values only get colours and logo.
	 */
	private void loadWaitingLeague(View view){
		int nextDivision = RegularLeague.getInstance().getNextDivision();
		if(RegularLeague.getInstance().getEn_cola() == RegularLeague.COLA_LENTA){
			String title = Lang.get("regular_season", "regular_season_tit");
			// Only the title part before the " | " separator is bolded, because the span ends at
			// title.length().
			SpannableString ss = new SpannableString(title + " | " +  Lang.get("regular_season", "division_"+nextDivision));
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(ss);
			
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(Usuario.getInstance().getNombre());
			view.findViewById(R.id.item_home_regular_league_tv_tiempo).setVisibility(View.VISIBLE);
			
			setCountdownRegularLeague(RegularLeague.getInstance().getTimer_proxima_temporada(), (TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo));
		}else if(RegularLeague.getInstance().getEn_cola() == RegularLeague.COLA_RAPIDA){
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(Lang.get("regular_season", "regular_season_tit"));
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_pie)).setText( Lang.get("regular_season", "division_"+nextDivision));
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText( Lang.get("regular_season", "asignando_plaza"));

			((TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setText( Lang.get("comun", "proximamente"));
			
			view.findViewById(R.id.item_home_regular_league_tv_go).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_home_regular_league_iv_arrow).setVisibility(View.INVISIBLE);
		}
		
		// View.setBackground exists from API 16 (JELLY_BEAN), so older devices use the deprecated
		// setBackgroundDrawable with the same drawable.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), nextDivision)));
			view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), nextDivision)));
		}else{		
			view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), nextDivision)));
			view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getActivity(), nextDivision)));
		}
		
		
		((ImageView) view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_" + nextDivision));
	}
	
	/**
	 * Pushes the regular league screen with the same four slide animations used by the other
	 * section buttons.
	 */
	private void openRegularLeague(){
		miInterfaz.cambiarDeFragment(new RegularLeagueHome(), true,
				R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
	}
	
	/**
	 * If the previous game day has not been viewed yet, the card shows the last match played under
	 * a live label. Otherwise it shows the next match with a countdown to the game day timer.
	 */
	private void loadItemRegularLeagueLive(View view){
		ItemPartidoRegularLeague itemPartido;
		view.findViewById(R.id.item_home_regular_league_tv_tiempo).setVisibility(View.VISIBLE);
		if(!RegularLeague.getInstance().isAnteriorJorandaVista(getActivity())){
			itemPartido = RegularLeague.getInstance().getMiUltimoPartidoJugado();
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setText(Lang.get(R.string.roadRing_live));
			if(itemPartido != null) ((TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._18sp));
		}else{
			itemPartido = RegularLeague.getInstance().getMiProximoPartido();
			setCountdownRegularLeague(RegularLeague.getInstance().getTimer_jornada(), (TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo));
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
		}
		
		
		// With no match found the card keeps the texts already set above and stops before the
		// rival name, colours and logo.
		if(itemPartido == null){
			Functions.myLog(LOG_TAG, "No encuentra el partido. isVista:" + RegularLeague.getInstance().isAnteriorJorandaVista(getActivity()));
			return;
		}
		
		String title = Lang.get(R.string.regularSeason_title);
		String jornada;
		
		// Game days below 16 show the localised day plus its number, 16 to 18 show the semifinal
		// label, and 19 or more the final label; for example game day 17 gives the upper-cased
		// semifinal text.
		if(itemPartido.getJornada() < 16){
			jornada = Lang.get(R.string.common_day) + " " + itemPartido.getJornada(); 
			jornada = jornada.toUpperCase(Locale.getDefault());
		}
		else if(itemPartido.getJornada() < 19){
			jornada = Lang.get(R.string.tournament_semifinal);
			jornada = jornada.toUpperCase(Locale.getDefault());
		}else{
			jornada = Lang.get(R.string.tournament_final); 
			jornada = jornada.toUpperCase(Locale.getDefault());
		}
		
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(R.string.home_regular_league_vs);
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._22sp));
		
		// The title is bolded, and the round label follows after the " | " separator in normal
		// weight.
		SpannableString ss = new SpannableString(title + " | " +  jornada);
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(ss);
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
		
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_pie)).setText(itemPartido.getRival(Usuario.getInstance().getUserId()).getNombre());
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(Functions.getColorPrincipalTeam(itemPartido.getRival(Usuario.getInstance().getUserId()).getId_franquicia())));
			view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(Functions.getColorPrincipalTeam()));
		}else{
			view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(Functions.getColorPrincipalTeam(itemPartido.getRival(Usuario.getInstance().getUserId()).getId_franquicia())));
			view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(Functions.getColorPrincipalTeam()));
		}
		
		// The left bar and logo come from the rival's franchise and the right bar from the user's
		// own team colour.
		ImageDownloader.getInstance().getHomeLeagueLogoDownloader().setImage((ImageView)view.findViewById(R.id.item_home_regular_league_iv_logo), itemPartido.getRival(Usuario.getInstance().getUserId()).getId_franquicia());
	}
	
	/**
	 * Shows the season-ended card. Eliminated users get grey bars and the eliminated logo, and
	 * others get their division colours.
	 */
	private void loadItemRegularLeagueEliminado(View view){
		int nextDivision;
		// When the next game day is 19, 20 or 21 and the position is 5 or worse, the division
		// shown is one below getNextDivision; for example next day 20, position 6 and next
		// division 3 show division 2.
		if(RegularLeague.getInstance().getProxima_jornada() > 18 && RegularLeague.getInstance().getProxima_jornada() < 22) {
			if(RegularLeague.getInstance().getMi_posicion() < 5) nextDivision = RegularLeague.getInstance().getNextDivision();
			else nextDivision = RegularLeague.getInstance().getNextDivision() - 1;
		}else nextDivision = RegularLeague.getInstance().getNextDivision();
		
		
		// The countdown here always targets the next season's start.
		setCountdownRegularLeague(RegularLeague.getInstance().getTimer_proxima_temporada(), (TextView) view.findViewById(R.id.item_home_regular_league_tv_tiempo));
		String title = Lang.get("regular_season", "regular_season_tit");
			
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12sp));
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_pie)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._24sp));
		((TextView) view.findViewById(R.id.item_home_regular_league_tv_pie)).setText( Lang.get("regular_season", "division_"+nextDivision));
			
		if(RegularLeague.getInstance().isEstoyEliminado()){
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(Lang.get("regular_season", "terminando_liga"));
			SpannableString ss = new SpannableString(title + " | " +  Lang.get("torneos", "eliminado"));
			ss.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText(ss);
			
			((ImageView) view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_eliminate_" + nextDivision));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(getResources().getColor(R.color.liga_color_gris_barra)));
				view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(getResources().getColor(R.color.liga_color_gris_barra)));
			}else{
				view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.liga_color_gris_barra)));
				view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.liga_color_gris_barra)));
			}
		}else{
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_vs)).setText(title);
			((TextView) view.findViewById(R.id.item_home_regular_league_tv_titulo)).setText("");
				
			((ImageView) view.findViewById(R.id.item_home_regular_league_iv_logo)).setImageResource(Functions.getResIdDrawable("home_league_logo_" + nextDivision));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				view.findViewById(R.id.item_home_v_bar_left).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getContext(), nextDivision)));
				view.findViewById(R.id.item_home_v_bar_right).setBackground(new ColorDrawable(RegularLeague.getColorDivision(getContext(), nextDivision)));
			}else{
				view.findViewById(R.id.item_home_v_bar_left).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getContext(), nextDivision)));
				view.findViewById(R.id.item_home_v_bar_right).setBackgroundDrawable(new ColorDrawable(RegularLeague.getColorDivision(getContext(), nextDivision)));
			}
		}
	}
	/**
	 * time is an epoch second. The timer is rebuilt on the UI thread, and the previous
	 * tRegularLeague is cancelled first so only one countdown or reload schedule exists.
	 */
	final void setCountdownRegularLeague(final long time, final TextView tv){
		getActivity().runOnUiThread(() -> {
			if(getActivity() == null || getView() == null) return;
			if(tv == null) return;

			if(tRegularLeague != null) tRegularLeague.cancel();

			tRegularLeague = new Timer();
			TimerTask tareaCountdownRegularLeague = new RegularLeagueCountdownTask(HomeBad.this, tv, time);
			TimerTask tareaReloadRegularLeague = new RegularLeagueReloadTask(HomeBad.this);

			// A deadline already passed shows the processing text and reloads the league data
			// every 60 s, starting after 30 s. A future deadline, such as 90 s away, ticks the
			// countdown every second from now.
			if(time - (System.currentTimeMillis()/1000) < 0){
				tRegularLeague.schedule(tareaReloadRegularLeague, 30000, 60000);

				if(tv != null)
					tv.setText(Lang.get(R.string.regularSeason_processingGameDay));
			}else tRegularLeague.schedule(tareaCountdownRegularLeague, 0, 1000);
		});
	}
	
	private void loadRoadToRing(){

		if(getView() == null || getView().findViewById(R.id.home_sprints) == null) return;
		
		((MainButton) getView().findViewById(R.id.home_sprints)).setActived(Usuario.getInstance().isSprints_activo());
		((MainButton) getView().findViewById(R.id.home_sprints)).setColor();

		if(Functions.getSprintRemainingTime() > 0){
			if(tSprint != null) tSprint.cancel();

			tSprint = new Timer();
			TimerTask tareaSprint = new SprintTimerTask(HomeBad.this);
			tSprint.schedule(tareaSprint, 0, 1000);
		} else{
			Functions.myLog("tiempo ligas terminado");
		}
	}
	
	private void loadProteccion() {
		if(getView() == null || getView().findViewById(R.id.home_iv_proteccion) == null) return;
		
		if(Usuario.getInstance().getProteccion() > 0){
			if(tProteccion != null) tProteccion.cancel();
			
			getView().findViewById(R.id.home_iv_proteccion).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					loadPopUpProteccion();
				}
			});
			
			tProteccion = new Timer();
			tProteccion.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if(getActivity() == null) return;

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(getActivity() == null) return;
							if(getView() == null || getView().findViewById(R.id.home_rl_proteccion) == null) return;
							
							if(Usuario.getInstance().getProteccion() < 60)
								((ImageView) getView().findViewById(R.id.home_iv_proteccion)).setImageResource(R.drawable.icon_home_proteccion_off);
							else ((ImageView) getView().findViewById(R.id.home_iv_proteccion)).setImageResource(R.drawable.icon_home_proteccion_on);
						}
					});

					if(Usuario.getInstance().getProteccion() > 0){
						
						if(getView() == null || getView().findViewById(R.id.home_rl_proteccion) == null) return;
						
						Usuario.getInstance().decProteccion();
						
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if(getView() == null || getView().findViewById(R.id.home_rl_proteccion) == null) return;
									
									if(getView().findViewById(R.id.home_rl_proteccion).getVisibility() == View.GONE){
										Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_diagonal_superior_der);
										getView().findViewById(R.id.home_iv_proteccion).setAnimation(anim);
									}
									getView().findViewById(R.id.home_rl_proteccion).setVisibility(View.VISIBLE);
								}
							});
						}
						
					}else{
						if(getActivity() != null){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(getView() == null || getView().findViewById(R.id.home_rl_proteccion) == null) return;
									
									Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_diagonal_superior_der);
									getView().findViewById(R.id.home_iv_proteccion).startAnimation(anim);
									anim.setAnimationListener(new Animation.AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}			
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										@Override
										public void onAnimationEnd(Animation animation) {
											if(getView() == null || getView().findViewById(R.id.home_rl_proteccion) == null) return;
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

	/**
	 * The adapter is installed on the shared controller before the list uses it, and the
	 * controller's notifications are refreshed even when the list view is missing from the layout.
	 */
	private void loadNotifications() {
		NotificationsController.getInstance().setNotifAdapter(new NotificationsAdapter(this, miInterfaz));
		RecyclerView lvNotifications = (RecyclerView) getView().findViewById(R.id.home_notif_hlv);
        if(lvNotifications != null){
            // Horizontal with reverseLayout set to true, and the list then scrolls to the last
            // adapter position.
            lvNotifications.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
            lvNotifications.setAdapter(NotificationsController.getInstance().getNotifAdapter());
            lvNotifications.scrollToPosition(NotificationsController.getInstance().getNotifAdapter().getItemCount()-1);
        }
		
		NotificationsController.getInstance().updateNotifications();
	}
	
	/**
	 * Each section button opens its fragment with the same enter and exit slide animations; both
	 * the classic play button and the master play button open Retos under the same RETOS tag.
	 */
	private void setListeners() {
		getView().findViewById(R.id.home_play_match).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				miInterfaz.cambiarDeFragment(new Retos(), true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq, "RETOS");
			}
		});
		
		getView().findViewById(R.id.home_tournaments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				miInterfaz.cambiarDeFragment(new Torneos(), true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});
		
		getView().findViewById(R.id.home_sprints).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                miInterfaz.cambiarDeFragment(new RoadToRingFragment(), true,
                        R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});

        getView().findViewById(R.id.home_summer_league).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miInterfaz.cambiarDeFragment(new SummerLeagueHome(), true,
                        R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
            }
        });

		// The Play Games login icon is only shown on devices where PlayGames reports support;
		// onEvent later hides it again once sign-in succeeds.
		getView().findViewById(R.id.home_iv_logingps).setVisibility(PlayGames.getInstance().isSupported(getActivity())? View.VISIBLE : View.GONE);
		getView().findViewById(R.id.home_iv_logingps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayGames.getInstance().login();
			}
		});
		
		getView().findViewById(R.id.home_daily_contest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				miInterfaz.cambiarDeFragment(new DailyContest(), true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
			
		});
		
		getView().findViewById(R.id.home_rankingbutton).setOnClickListener(view ->
				miInterfaz.cambiarDeFragment(
						RankingFragment.newInstance(),
						true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq,
						"Ranking"
				));
		
		((PlayMatchButton)getView().findViewById(R.id.home_master_play_match_button)).setOnClickListener(view ->
				miInterfaz.cambiarDeFragment(new Retos(), true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq,
						"RETOS"));

	}
	
	/**
	 * Background and player images use height-based resizing on non-mobile layouts
	 * (Config.is_mobile false).
	 */
	private void loadResources() {
		((ResizableImageView) getView().findViewById(R.id.home_iv_background)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.home_iv_background));
		((ResizableImageView) getView().findViewById(R.id.home_iv_jugador)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderPlayer().setImage((ImageView) getView().findViewById(R.id.home_iv_jugador));
		
		loadAnimBtns();

		// Users whose planet id reaches config_min_planet_renewals get the master play button
		// instead of the classic one.
		boolean hasPlanet = Usuario.getInstance().getPlanetId() >= Config.config_min_planet_renewals;
		MainButton bplaygame = ((MainButton)getView().findViewById(R.id.home_play_match));
		PlayMatchButton masterButton = ((PlayMatchButton)getView().findViewById(R.id.home_master_play_match_button));
		RankingButton rankingButton = getView().findViewById(R.id.home_rankingbutton);
		RelativeLayout.LayoutParams rankLP = ((RelativeLayout.LayoutParams)rankingButton.getLayoutParams());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		
		if(hasPlanet) {
			bplaygame.setActived(false);
			masterButton.setActived(true);
			// The ranking button's bottom margin becomes -26 dp with the master button and +6 dp
			// without it; at a density of 2.0 that is -52 px or 12 px.
			rankLP.bottomMargin = -((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, metrics));
		}
		else {
			bplaygame.setActived(true);
			masterButton.setActived(false);
            rankLP.bottomMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics));
		}
		
		rankingButton.setLayoutParams(rankLP);
	}
	
	private void loadAnimBtns(){
		if(getView().findViewById(R.id.home_ll_btn_container) == null) return;
		LinearLayout ll = (LinearLayout) getView().findViewById(R.id.home_ll_btn_container);

		for(int i = 0; i < ll.getChildCount(); i++){
			// Every child of the container is cast to MainButtonAnimation, so the layout must hold
			// only such buttons; each active button gets its child index.
			MainButtonAnimation mainBtn = (MainButtonAnimation) ll.getChildAt(i);
			if(mainBtn.isActived()) mainBtn.startAnimation(i);
		}
	}
	
	/**
	 * Only the regular-league timer is stopped and nulled here. The other timers keep running
	 * until onDestroyView calls cancelTimers, and their ticks return early once the view is gone.
	 */
	@Override
    public void onPause(){
		Functions.myLog("cicloVidaHome", "onPause");

    	this.miInterfaz.setTransition(false);

		if (tRegularLeague != null) {
			tRegularLeague.cancel();
			tRegularLeague = null;
		}
		
		super.onPause();
	}
	
    /**
     * The notification timers belong to the shared controller, so they are cancelled and nulled
     * here before the view goes away.
     */
    public void onDestroyView(){
		if(NotificationsController.getInstance().gettNotificaciones() != null) {
			NotificationsController.getInstance().gettNotificaciones().cancel();
			NotificationsController.getInstance().settNotificaciones(null);
		}
		if(NotificationsController.getInstance().gettTaskNotifications() != null) {
			NotificationsController.getInstance().gettTaskNotifications().cancel();
			NotificationsController.getInstance().settTaskNotifications(null);
		}
		super.onDestroyView();
		cancelTimers();
	}
	
	/**
	 * Cancels without nulling, so the timer fields still point at cancelled timers until the next
	 * load call replaces them.
	 */
	public void cancelTimers(){
		if(tProteccion != null) tProteccion.cancel();
		if(tLiga != null) tLiga.cancel();
		if(tRegularLeague != null) tRegularLeague.cancel();
		if(tSprint != null) tSprint.cancel();
	}
	
	/**
	 * Returns true only when it opened the bonus fragment. It returns false when Users or daily is
	 * empty, the bonus list is empty, or hasRecibidoHoy is true, and a missing hasRecibidoHoy
	 * counts as false.
	 */
	private boolean loadDailyBonus() {
		if(Data.getInstance(receivedData).getJSONObject("Users").toJSONObject().length() == 0) return false;
		JSONObject daily = Data.getInstance(receivedData).getJSONObject("Users").getJSONObject("daily").toJSONObject();
		
		if(daily.length() == 0) return false;
		
		if(Data.getInstance(daily).getJSONArray("bonus").toJSONArray().length() == 0) return false;
		if(Data.getInstance(daily).getBoolean("hasRecibidoHoy", false).toBoolean()) return false;
		
		miInterfaz.cambiarDeFragment(DailyBonusFragment.newInstance(daily));
		return true;
	}
	
	/**
	 * Every label comes from Lang lookups; the ranking subtitle is filled separately because it is
	 * refreshed again on user updates.
	 */
	private void loadTextos(){
		((MainButton) getView().findViewById(R.id.home_play_match)).setTitle(Lang.get(R.string.section_playGame));
		((MainButton) getView().findViewById(R.id.home_tournaments)).setTitle(Lang.get(R.string.section_tournaments));
		((MainButton) getView().findViewById(R.id.home_sprints)).setTitle(Lang.get(R.string.section_roadToTheRing));
		((MainButton) getView().findViewById(R.id.home_summer_league)).setTitle(Lang.get(R.string.section_nbaLeague));
		((MainButton) getView().findViewById(R.id.home_daily_contest)).setTitle(Lang.get(R.string.section_dailyContest));
		((TextView) getView().findViewById(R.id.home_notif_tv_title)).setText(Lang.get(R.string.settings_notifications));
		((PlayMatchButton) getView().findViewById(R.id.home_master_play_match_button)).setText(Lang.get(R.string.section_playGame));
		loadRankingButtonText();
	}

	private void loadRankingButtonText(){
		RankingButton button = getView().findViewById(R.id.home_rankingbutton);
		button.setTitle(Lang.get("ranking", "button"));
		// Points are grouped with the default locale's separators, for example 1234567 becomes
		// 1,234,567 in an English locale.
		button.setSubtitleText(String.format(Locale.getDefault(), "%,d", Usuario.getInstance().getRankingPoints()));
	}
	
	/**
	 * One second after the notification list is ready, the notifications swipe up and the tutorial
	 * item fades out and back. When that animation ends, the first mission is launched if it is a
	 * tutorial mission, and the notifications swipe back down.
	 */
	public void loadTutorial(){
		final RecyclerView lvNotifications = (RecyclerView) getView().findViewById(R.id.home_notif_hlv);
		if(lvNotifications == null) return;
		lvNotifications.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				NotificationsController.getInstance().onUpSwipe();
				final View tutorialView = NotificationsController.getInstance().getNotifAdapter().getTutorialView(lvNotifications);
				if(tutorialView == null) return;
				
				new SimpleAnimation().newAnimation(tutorialView, "alpha", 1, 0)
					.setDuration(500)
					.setStartDelay(500)
					.setRepeatCount(1)
					.setRepeatMode(2)
					.addListener(new Runnable() {
						@Override
						public void run() {
							// Guards against a null or empty mission list before reading the first
							// entry.
							if(MissionController.getInstance().getListaMisiones() != null && MissionController.getInstance().getListaMisiones().size() > 0 && MissionController.getInstance().getListaMisiones().get(0).isTutorial()){
								MissionController.getInstance().launchMision(miInterfaz, iMisiones, getActivity());
								NotificationsController.getInstance().onDownSwipe();
							}
						}
					},false).start();
			}
		}, 1000);
	}

	/**
	 * Replays the current sign-in state as if it were an incoming status event, so the icon and
	 * stored preference match it.
	 */
	public void refreshPlayGames(){
		onEvent(PlayGames.getInstance().isSignedIn()? new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_SIGNIN_SUCCEEDED):new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_LOGGED_OUT));
	}

	/**
	 * Success events hide the login icon and store autologin as true, while failure or logout
	 * shows the icon and stores false. On devices without support it hides the icon and returns
	 * before anything is written.
	 */
	public void onEvent(UpdatePlayGamesStatus events){

		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).edit();

		if(!PlayGames.getInstance().isSupported(getActivity())) {
			getView().findViewById(R.id.home_iv_logingps).setVisibility(View.GONE);
			return;
		}

		switch(events.getType()){
			case UpdatePlayGamesStatus.ON_SIGNIN_SUCCEEDED:
			case UpdatePlayGamesStatus.ON_USER_SIGNIN_SUCCEEDED:
				getView().findViewById(R.id.home_iv_logingps).setVisibility(View.GONE);
				editor.putBoolean("autologin_playgames", true);
				break;
			case UpdatePlayGamesStatus.ON_SIGNIN_FAILED:
			case UpdatePlayGamesStatus.ON_LOGGED_OUT:
				getView().findViewById(R.id.home_iv_logingps).setVisibility(View.VISIBLE);
				editor.putBoolean("autologin_playgames", false);
				break;
		}

		// apply() writes the preference asynchronously; other event types reach this line without
		// any change being stored.
		editor.apply();
	}

	private void autoLoginPlayGames(){
		if(!PlayGames.getInstance().isSupported(miInterfaz)) return;

		// The preference defaults to true, so a device with no stored value tries to sign in on
		// first load.
		if(PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getBoolean("autologin_playgames", true)){
			PlayGames.getInstance().login();
		}
	}

	/**
	 * Writes the updated daily object back into Users, so a later loadDailyBonus reads the new
	 * state. After that it either runs the welcome tutorial or shows the deferred newspaper.
	 */
	public void onEventMainThread(OnDailyBonusClosed event){
		if(event.getDaily() != null){
			try{
				receivedData.optJSONObject("Users").putOpt("daily", event.getDaily());
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		boolean loadTutorial = miInterfaz.getIntent() != null && miInterfaz.getIntent().getBooleanExtra("loadBienvenida", false);
		// The loadBienvenida extra is removed after being read, so the tutorial runs only once for
		// this intent.
		miInterfaz.getIntent().removeExtra("loadBienvenida");

		if(loadTutorial) loadTutorial();
		else loadPeriodico();
	}

	public void onEventMainThread(OnUserUpdate event){
		loadRankingButtonText();
	}

	/**
	 * Deletes a message on the server and then closes all overlay views, whatever the outcome.
	 */
	public void onEvent(RemoveMessage message){
		// --------------- Ejecucion tras recibir datos --------------------
		
		Runnable onResult = new Runnable() {
			
			@Override
			public void run() {
				// On an error reply, receivedData is restored to the first-load payload and the
				// views are left open.
				if(ErrorManager.getInstance().check(receivedData)){
					receivedData = lastReceivedData;
					return;
				}else {
					// The unread count is only updated when the datos object has
					// num_mensajes_no_leidos, since -1 marks it as missing.
					if (receivedData.optJSONObject("datos") != null && receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", -1) != -1) {
						Usuario.getInstance().setNum_mensajes_no_leidos(receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos"));
						NotificationsController.getInstance().updateNotifications();
					}
				}
				
				miInterfaz.removeAllViews();
				
			}
		};
		
		(new CommonFragment.ConnectToServerAsyncTask()).execute(new Connect_Holder("mensajes.php", "op=eliminar_mensaje&id_mensaje=" + message.getId() + "&especial=" + message.getSpecial(), 2, null, onResult));
	}

	/**
	 * Marks a message read on the server, then syncs the unread count and the message notification
	 * from the reply.
	 */
	public void onEvent(MarkMessageAsRead event){

		// --------------- Ejecucion tras recibir datos --------------------
		
		Runnable resumen = new Runnable() {
			
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData) || receivedData.optJSONObject("datos") == null){
					return;
				}else {
					
					// A missing count in the reply keeps the user's current unread count.
					int num_mensajes_no_leidos = receivedData.optJSONObject("datos").optInt("num_mensajes_no_leidos", Usuario.getInstance().getNum_mensajes_no_leidos());
					Usuario.getInstance().setNum_mensajes_no_leidos(num_mensajes_no_leidos);
					
					JSONArray mensajes = receivedData.optJSONObject("datos").optJSONArray("mensajes");
					if(mensajes != null && mensajes.length() > 0 && num_mensajes_no_leidos > 0){

						int pos = -1;
						
						// Finds the first message whose leido is not 1, and a missing leido counts
						// as unread; for example leido values 1, 0, 1 pick index 1.
						for(int i = 0; i < mensajes.length(); i++){
							if(mensajes.optJSONObject(i).optInt("leido", -1) != 1) {
								pos = i;
								break;
							}
						}
						
						if(pos != -1) Usuario.getInstance().setNotificacionMensaje(mensajes.optJSONObject(pos));
					}
					// A count of zero clears the message notification even when the array still
					// held unread-looking entries.
					if(num_mensajes_no_leidos == 0){
						Usuario.getInstance().clearNotificacionMensaje();
					}
					NotificationsController.getInstance().updateNotifications();
				}
			}
		};
		
		// ----------------- Peticion al servidor -------------------------
		
		CommonFragment.ConnectToServerAsyncTask connect = new CommonFragment.ConnectToServerAsyncTask(true);
    	connect.execute( 
				new Connect_Holder(
						"mensajes.php", 
						"op=lee_mensaje&id_mensaje="+event.getId()+"&especial="+event.getSpecial(), 
						2, 
						null, 
						resumen));
		
	}
	
}
