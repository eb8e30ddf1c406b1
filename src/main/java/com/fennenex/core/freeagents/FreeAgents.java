/*
 * Shows the free-agent market as either an auction list or a direct-buy list, loads it from the
 * server and keeps it live. After the activity is created, the arguments choose the mode and the
 * adapter is built. loadData then fetches the list, and its callback feeds reloadList, which turns
 * the response into players (loadPlayers) and redraws the list (populateList). populateList also
 * restarts a one-second countdown timer. Filter taps, adapter callbacks and purchases all go back
 * through these same methods and share receivedData as the latest response. The timer must be
 * stopped in onDestroyView.
 */
package com.fennenex.core.freeagents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.FichaEquipo;
import com.fennenex.core.MainActivity;
import com.fennenex.core.freeagents.adapter.BidsAdapter;
import com.fennenex.core.freeagents.feed.FreeAgentsFeedView;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.tutorial.tutorialfreeagents.TutorialFreeAgentsFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.metrics.FTBMetrics;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FreeAgents extends CommonFragment {
	private static final String kEY_PLAYER_ID = "key_player_id";
	private static final String KEY_IS_PLAYER = "key_is_player";
	private static final String KEY_DIRECT_BUY = "key_direct_buy";
	private static final String KEY_NAME_SECTION = "key_name_section";
	private static final String KEY_HIDE_TUTORIAL = "key_hide_tutorial";
	private BidsAdapter adapter;
	/**
	 * Background timer that calls the adapter's countdown update once per second. It is replaced
	 * on every populateList call so only one timer ticks at a time.
	 */
	private Timer tSubasta;
	private TimerTask tTaskSubastas;
	/**
	 * The first three entries are drawable ids for the position filters. The last entry is already
	 * a resolved team colour value, which is why it is set directly as a background colour.
	 */
	private final int[] filters_on = {
			R.drawable.free_agents_guard_btn_on,
			R.drawable.free_agents_forward_btn_on,
			R.drawable.free_agents_center_btn_on,
			Functions.getColorPrincipalTeam()
	};
	/**
	 * Unlike filters_on, the last entry here is a colour resource id, so it must be resolved with
	 * getResources().getColor before use.
	 */
	private final int[] filters_off = {
			R.drawable.free_agents_guard_btn_off,
			R.drawable.free_agents_forward_btn_off,
			R.drawable.free_agents_center_btn_off,
			R.color.subastas_mis_subastas_off
	};
	private String nameSection;
	private boolean isDirectBuy;
	private AnalyticsManager analyticsManager;
	/**
	 * Prevents overlapping list requests. loadData sets it, and it is cleared as soon as the
	 * response callback runs, even when the response is an error.
	 */
	private boolean isLoading = false;
	private ConnectToServerAsyncTask datosAT = null;
	/**
	 * Id of a player whose profile should open automatically once that player appears in the list.
	 * The value -1 means none.
	 */
	private int playerIdOverlay = -1;
	private boolean hideTutorial;
	private FreeAgentsFeedView mFeed;

	/**
	 * Player mode: the arguments carry the player to open, and the fragment always runs in auction
	 * mode.
	 */
	public static FreeAgents newInstance(int idPlayerOverlay){
		FreeAgents freeAgents = new FreeAgents();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_IS_PLAYER, true);
		bundle.putInt(kEY_PLAYER_ID, idPlayerOverlay);
		freeAgents.setArguments(bundle);

		return freeAgents;
	}

	/**
	 * Without KEY_HIDE_TUTORIAL in the bundle, the flag reads back as false, so the tutorial may
	 * be shown.
	 */
	public static FreeAgents newInstance(boolean isDirectBuy, String name){
		FreeAgents freeAgents = new FreeAgents();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_IS_PLAYER, false);
		bundle.putBoolean(KEY_DIRECT_BUY, isDirectBuy);
		bundle.putString(KEY_NAME_SECTION, name);
		freeAgents.setArguments(bundle);

		return freeAgents;
	}

	public static FreeAgents newInstance(boolean isDirectBuy, boolean hideTutorial, String name){
		FreeAgents freeAgents = new FreeAgents();
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_IS_PLAYER, false);
		bundle.putBoolean(KEY_DIRECT_BUY, isDirectBuy);
		bundle.putString(KEY_NAME_SECTION, name);
		bundle.putBoolean(KEY_HIDE_TUTORIAL, hideTutorial);
		freeAgents.setArguments(bundle);

		return freeAgents;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.freeagents, container, false);
	}

	public void setIdPlayerOverlay(int idPlayerOverlay){
		playerIdOverlay = idPlayerOverlay;
	}

	/**
	 * Order matters here. loadFragment must set isDirectBuy before setupAdapter and the endpoint
	 * choice in loadData use it. mFeed must also be set by loadFeed before the request's callback
	 * reaches updateFeed.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		loadFragment();
		analyticsManager = miInterfaz.getAnalyticsManager();
		setupAdapter();
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.subastas_iv_background), BackgroundDownloader.Section.FreeAgents);

		loadTexts();
		loadListeners();
		loadData(false);
		loadFeed();

		((ListView)getView().findViewById(R.id.subastas_lv)).setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Player images stop loading while the list is being dragged or flung and resume
				// once scrolling stops, which keeps scrolling smooth.
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						Picasso.with(getContext()).resumeTag(ImageDownloader.TAG_PLAYER);
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						Picasso.with(getContext()).pauseTag(ImageDownloader.TAG_PLAYER);
						break;
					case SCROLL_STATE_FLING:
						Picasso.with(getContext()).pauseTag(ImageDownloader.TAG_PLAYER);
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		//Animation
		final View header = getView().findViewById(R.id.subastas_rl_cabecera);
		// Posted to the header so it runs after layout. The header slides down from 60dp above its
		// place to rest, starting invisible.
		header.post(() -> new SimpleAnimation().newAnimation(header, "translationY", -getResources().getDimension(R.dimen._60dp), 0f).setVisibilityInitial(View.INVISIBLE).setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE).start());

		//Metrics
		FTBMetrics.sendAccede(getContext(), isDirectBuy ? 1009 : 1008);

		// The direct-buy banner location is used in direct-buy mode; the auction location is used
		// otherwise.
		loadAd();
	}

	private void loadFragment(){
		Bundle arguments = getArguments();

		// Without arguments the mode cannot be known, so the fragment asks the host to close it.
		if(arguments == null){
			miInterfaz.finishFragment();
			return;
		}

		// In player mode, nameSection is never set, so the header title stays null.
		boolean isPlayer = arguments.getBoolean(KEY_IS_PLAYER);
		if(isPlayer){
			playerIdOverlay = arguments.getInt(kEY_PLAYER_ID);
			isDirectBuy = false;
		}else{
			isDirectBuy = arguments.getBoolean(KEY_DIRECT_BUY);
			nameSection = arguments.getString(KEY_NAME_SECTION);
		}
		hideTutorial = arguments.getBoolean(KEY_HIDE_TUTORIAL);
	}

	private void loadAd() {
		if(getView() == null) return;
		FMBanner ad = (FMBanner)getView().findViewById(R.id.adview);
        if(ad == null) return;
        ad.loadAd(isDirectBuy?AdLocation.DIRECT_BUY : AdLocation.AUCTIONS);
    }

	private void loadFeed(){
		if(getView() == null) return;
		mFeed = (FreeAgentsFeedView) getView().findViewById(R.id.subastas_feed);
		// The feed starts invisible so that updateFeed can fade it in on the first data that
		// arrives.
		mFeed.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the feed from datos.feed_subastas in the latest response. An empty feed is hidden with
	 * GONE, which skips the fade. Only the first non-empty update fades in and shows item 0; later
	 * updates just replace the data.
	 */
	private void updateFeed(){
		mFeed.setData(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("feed_subastas").toJSONArray());
		if(!mFeed.feedExist()) mFeed.setVisibility(View.GONE);
		if(mFeed.getVisibility() == View.INVISIBLE) {
			new SimpleAnimation().newAnimation(mFeed, "alpha", 0f, 1f).setVisibilityInitial(View.INVISIBLE).start();
			mFeed.showItem(0);
		}
	}

	/**
	 * The adapter callbacks route back into this fragment. Bid rows open the profile with source
	 * 2, plain rows with source 0, buying goes to buyPlayer, and refresh reloads the list from the
	 * server.
	 */
	private void setupAdapter(){
		adapter = new BidsAdapter(isDirectBuy, miInterfaz, new BidsAdapter.Callback() {
			@Override
			public void openPlayerProfileBid(Jugador player) {
				loadPlayerProfile(player, 2);
			}

			@Override
			public void directBuy(Jugador player, boolean useCash) {
				buyPlayer(player, useCash);
			}

			@Override
			public void openPlayerProfile(Jugador player) {
				loadPlayerProfile(player, 0);
			}

			@Override
			public void refresh(boolean keepCurrentScroll) {
				loadData(keepCurrentScroll);
			}
		});
	}

	private void loadTexts() {
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(nameSection);
		((TextView)getView().findViewById(R.id.subastas_tv_no_puja)).setText(Lang.get("subasta", "no_tienes_pujas"));
		((TextView)getView().findViewById(R.id.subastas_tv_mis_pujas)).setText(Lang.get("subasta", "pujas"));
		((TextView)getView().findViewById(R.id.subastas_tv_mis_pujas_num)).setText("0");			
	}

	/**
	 * The response is stored even if the view is gone, so a later buy can restore it as
	 * lastReceivedData. The adapter is reattached before the player list is rebuilt and drawn.
	 */
	public void reloadList(JSONObject dataReceived) {
		if(dataReceived == null) return;
		receivedData = dataReceived;
		if(getView()==null || getView().findViewById(R.id.subastas_lv)==null)
			return;
		((ListView)getView().findViewById(R.id.subastas_lv)).setAdapter(adapter);
		
		loadPlayers();
		populateList();
	}

	/**
	 * Only one list request can run at a time; calls made while one is pending are dropped,
	 * including their keepCurrentScroll value.
	 */
	public void loadData(boolean keepCurrentScroll){
		if (isLoading) return;
		isLoading = true;

		Runnable function = () -> {
			isLoading = false;

			// When the error manager reports a problem, the list and feed keep showing the
			// previous data.
			if(ErrorManager.getInstance().check(receivedData)){
				return;
			}

			reloadList(receivedData);
			updateFeed();
			showFreeAgentsTutorialIfNeeded();

			// The analytics event is logged only for the auction list, not for direct buy.
			if(!isDirectBuy) analyticsManager.logEvent("auctions_see_player_list");
		};

		if(datosAT != null) datosAT.cancel(true);

		datosAT = new ConnectToServerAsyncTask(keepCurrentScroll);

		// The endpoint follows the mode: FreeAgents/getBuyables for direct buy,
		// FreeAgents/getBidables for auctions.
		final Connect_Holder holder = new Connect_Holder(isDirectBuy ? "FreeAgents/getBuyables":"FreeAgents/getBidables", "", 2, null, function);

		datosAT.execute(holder);
	}

	/**
	 * Builds the full player list from FreeAgents.subastas_actuales. If the response lacks either
	 * node, the method returns and the adapter keeps its previous list.
	 */
	private synchronized void loadPlayers(){
		if(receivedData == null) return;
		JSONObject data = receivedData;
		
		if(!data.has("FreeAgents")) return;
		
		data = data.optJSONObject("FreeAgents");
		
		if(!data.has("subastas_actuales")) return;

		ArrayList<Jugador> jugadores = new ArrayList<>();

		for(int i=0; i<Data.getInstance(receivedData).getJSONObject("FreeAgents").getJSONArray("subastas_actuales").toJSONArray().length(); i++){
			Jugador jugador = new Jugador(
					Data.getInstance(receivedData).getJSONObject("FreeAgents").getJSONArray("subastas_actuales").getJSONObject(i).toJSONObject());
			jugadores.add(jugador);

			// Opens the requested profile only once. Resetting the id to -1 stops later refreshes
			// from opening it again.
			if(jugador.getId() == playerIdOverlay){
				loadPlayerProfile(jugador, 2);
				playerIdOverlay = -1;
			}
		}

		// The complete list is handed to the adapter first, before the adapter is cleared. The
		// filtered rows are rebuilt later, in populateList.
		adapter.setCompleteList(jugadores);
		adapter.clear();
	}

	private void loadListeners () {
		LinearLayout ll = (LinearLayout)getView().findViewById(R.id.subastas_ll_filtros);
		// i is incremented inside the body, so after the increment it is viewPosition + 1. With
		// four children, positions 0 to 2 are position-filter images and position 3, the last
		// child, holds the "my auctions" image. The layout must not have more children than the
		// four entries in the filter arrays.
		for (int i = 0; i < ll.getChildCount(); ) {
			View child = ll.getChildAt(i);
			final int viewPosition = i++;
			if(i == ll.getChildCount()){
				//Para el imageView -> Mis subastas
				final ImageView imageView = (ImageView)child.findViewById(R.id.subastas_iv_mis_subasta);
				// The "my auctions" filter is shown by background colour, while the position
				// filters are shown by swapping their image.
				imageView.setBackgroundColor(adapter.getFilter(viewPosition) ? filters_on[viewPosition] : getResources().getColor(filters_off[viewPosition]));
				imageView.setOnClickListener(v -> {
					adapter.setFilter(viewPosition, !adapter.getFilter(viewPosition));
					imageView.setBackgroundColor(adapter.getFilter(viewPosition)?
							filters_on[viewPosition] :
							getResources().getColor(filters_off[viewPosition]));
					populateList();
				});
			}else{
				final ImageView imageView = ((ImageView)child);
				imageView.setImageResource(adapter.getFilter(viewPosition) ? filters_on[viewPosition] : filters_off[viewPosition]);
				imageView.setOnClickListener(v -> {
					adapter.setFilter(viewPosition, !adapter.getFilter(viewPosition));
					imageView.setImageResource(adapter.getFilter(viewPosition) ? filters_on[viewPosition] : filters_off[viewPosition]);
					populateList();
				});
			}
		}

		// The subheader button is shown only when the app is not running in mobile mode.
		if(!Config.is_mobile) {
			getView().findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);
		}

		getView().findViewById(R.id.cabecera_02_ll_subastas_num).setVisibility(View.VISIBLE);
		// Tapping the bid counter opens the team screen.
		getView().findViewById(R.id.cabecera_02_ll_subastas_num).setOnClickListener(v -> miInterfaz.cambiarDeFragment(new FichaEquipo()));
	}
	
	/**
	 * Redraws the list from the adapter's current filters and updates the bid count. It then
	 * restarts the countdown timer and writes the squad size as current/maximum, for example
	 * "12/15".
	 */
	private synchronized void populateList(){
		adapter.refresh(getView().findViewById(R.id.subastas_tv_no_puja));
		adapter.notifyDataSetChanged();
		((TextView)getView().findViewById(R.id.subastas_tv_mis_pujas_num)).setText(String.format("%s ", adapter.getMyBids()));
		
		if(tTaskSubastas!=null)
			tTaskSubastas.cancel();

		// TimerTask runs on the Timer's own background thread, not the UI thread. The task passes
		// itself to the adapter along with the list.
		tTaskSubastas = new TimerTask() {
			public synchronized void run(){
				if (adapter != null)
					adapter.updateCountersUI((ListView)getView().findViewById(R.id.subastas_lv), tTaskSubastas);
			}
		};
		
		// The old Timer is cancelled before a new one is created, which discards its scheduled
		// task. Without this, each refresh would add another ticking timer.
		if(tSubasta!=null)
			tSubasta.cancel();
		tSubasta = new Timer();
		// Runs immediately, then every 1000 ms.
		tSubasta.scheduleAtFixedRate(tTaskSubastas, 0, 1000);
		
		// Jugadores en plantilla / máximo de la plantilla
		if(getView()!=null && getView().findViewById(R.id.cabecera_02_tv_num_players)!=null)
			((TextView)getView().findViewById(R.id.cabecera_02_tv_num_players)).setText(String.format("%s/%s", Usuario.getInstance().getPlantilla().size(), Usuario.getInstance().getMax_jugadores_plantilla()));
	}
	
	@Override
	public void onDestroyView() {
		// The timer is stopped before the view is torn down so no tick reaches a destroyed list.
		cancelTimer();
		super.onDestroyView();
	}
	
	private void cancelTimer(){
		if(tSubasta!=null)
			tSubasta.cancel();
	}

	private void loadPlayerProfile(Jugador player, int source){
		miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, player.getId_equipo_real(), source));
	}

	/**
	 * Sends FreeAgents/buy with the player id (for example "id=42"). It uses its own local task,
	 * so a purchase neither cancels nor is blocked by a pending list load.
	 */
	private void buyPlayer(final Jugador jugador, final boolean usaPlanetUp){
		Runnable function = () -> {
			// On a failed purchase, the previous response is restored, the list is reloaded from
			// the server, and the alert and profile layers are closed.
			if(ErrorManager.getInstance().check(receivedData)) {
				receivedData = lastReceivedData;
				loadData(false);
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				miInterfaz.removeLayerById(R.layout.inc_player_profile);
				return;
			}

			// On success, the profile layer is closed and the list is rebuilt from the purchase
			// response.
			miInterfaz.removeLayerById(R.layout.inc_player_profile);

			loadPlayers();
			populateList();

			Jugador jugadorPLantilla = Usuario.getInstance().getPlantilla().getJugadorPorId(jugador.getId());
			// If the bought player is in the squad with fusion info, the Planet Up flow starts;
			// otherwise a plain confirmation is shown.
			boolean tienePlanet = jugadorPLantilla != null && jugadorPLantilla.getFusionInfo() != null;

			if(tienePlanet){
				launchPlayerPlanetUp(jugadorPLantilla);
			}else{
				loadOkConJugador(jugador);
			}

			//TrackEvent
			String event = usaPlanetUp ? "player_of_the_day_bought_cash" : "player_bought_coins";
			// The same event name is sent to AppsFlyer and to the Tapjoy event sender. It is
			// chosen by whether the purchase used cash.
			AppsFlyerManager.getInstance().trackEvent(miInterfaz, event);
			((MainActivity)getActivity()).getMainAds().sendTapjoyEvent(event);
		};

		ConnectToServerAsyncTask datosAT = new ConnectToServerAsyncTask();
		Connect_Holder holder = new Connect_Holder("FreeAgents/buy", "id=" + jugador.getId(), 2, null, function);
		datosAT.execute(holder);
	}

	public boolean isDirectBuy(){
		return isDirectBuy;
	}

	/**
	 * Runs after every successful list load. The tutorial opens only while the free-agents
	 * tutorial mission is running and the fragment was not told to hide it.
	 */
	private void showFreeAgentsTutorialIfNeeded(){
		if(hideTutorial) return;
		if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialFreeAgents)) return;
		miInterfaz.cambiarDeFragment(TutorialFreeAgentsFragment.newInstance());
	}
}
