/*
 * Shows a finished daily contest event and lets the user collect its prize. onActivityCreated
 * fills the texts, the header coloured by final position, the user's players in slots chosen by
 * the pick count, and the sticky-header and collect listeners, then loads the ranking. When the
 * ranking arrives from the server, the fragment builds it and, if a prize is still pending,
 * overlays a coin-rain animation. Collecting the prize calls the server, then sets
 * evento.prize_picked and swaps the reward panel for the score panel. Tapping a ranking row
 * fetches that user's players and opens them in a popup.
 */
package com.fennenex.core.dailycontext;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.DailyContest;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.dailycontest.DailyContestData;
import com.fennenex.data.dailycontest.DailyContestRanking;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;

import org.json.JSONArray;

public class DailyContestDetalleFinalizado extends CommonFragment {
	//DATOS
	DailyContestData datos;
	/**
	 * Event the user took part in; its position, points, pick, players, id and prize_picked flag
	 * drive every section of the screen.
	 */
	DailyContestData.EventData evento;
	/**
	 * May be null; when set, it is told the contest changed after a successful prize collection.
	 */
	DailyContest.DataContestListCallback listListener;
	
	/**
	 * Null until the first ranking response is parsed; once set, loadDatosRanking reuses it
	 * instead of calling the server again.
	 */
	DailyContestRanking rankingData;
	DailyContestEventRankingFinalizadoAdapter rankingAdapter;

	/**
	 * Copy of the ranking column header that is shown only while the stickchecker marker is
	 * scrolled out of view.
	 */
	View daily_contest_detalle_sticky_ranking_header;
	View stickchecker;
	
	//JUGADORES
	boolean[][] slotsVisibilities = {
			{false, false, false, true , true },
			{true , false, true , false, true },
			{false, false, false, true , true },
			{false, true , true , true , true },
			{false, true , true , true , true }	};
	/**
	 * Both tables are indexed by pick - 1: slotsVisibilities[slot][pick - 1] decides which of the
	 * five slots show, and slotsFillOrder[pick - 1] lists those same slots in the order players
	 * are placed. For example, pick 4 shows slots 0, 2, 3 and 4 and fills them 3, 4, 0, 2. Pick
	 * must be 1 to 5, and the player count must not exceed pick, or the lookups go out of bounds.
	 */
	int[][] slotsFillOrder = {
			{1},
			{3, 4},
			{1, 3, 4},
			{3, 4, 0, 2},
			{1, 3, 4, 0, 2}};
	/**
	 * Slot views are looked up in setupPlayers; setJugadorSlot must not run before that.
	 */
	View[] playerSlots = {null, null, null, null, null};
	/**
	 * Holds the Jugador placed in each slot index, refilled on every setupPlayers call.
	 */
	Jugador[] jugadoresTemp = {null, null, null, null, null};
	
	/**
	 * The adapter is created once per fragment instance and reused by each showRanking call.
	 */
	public DailyContestDetalleFinalizado(DailyContestData datos, DailyContestData.EventData evento, DailyContest.DataContestListCallback listListener) {
		rankingAdapter = new DailyContestEventRankingFinalizadoAdapter();
		this.datos = datos;
		this.evento = evento;
		this.listListener = listListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.daily_contest_detalle_finalizado, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Each step below calls getView(), which is only non-null after onCreateView, so they run
		// here. The ranking load goes last because it is asynchronous and its callback adds the
		// prize overlay.
		super.onActivityCreated(savedInstanceState);
		
		setTextos();
		setHeader();
		setupPlayers();
		setListeners();
		setBackground();
		loadDatosRanking();
	}
	
	private void setTextos() {
		View view = getView();
		((TextView)					view.findViewById(R.id.cabecera_02_tv_titulo)) 								. setText(Lang.get(R.string.section_dailycontestfinalizado));
		
		((TextView)					view.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_pos)) 			. setText(Lang.get("daily_contest", "pos"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_manager)) 		. setText(Lang.get("daily_contest", "manager"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_points)) 		. setText(Lang.get("daily_contest", "puntos"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_tab_ranking_tv_prize)) 		. setText(Lang.get("daily_contest", "premio"));
		
		((TextView)					view.findViewById(R.id.daily_contest_detalle_sticky_tab_ranking_tv_pos)) 	. setText(Lang.get("daily_contest", "pos"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_sticky_tab_ranking_tv_manager)).setText(Lang.get("daily_contest", "manager"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_sticky_tab_ranking_tv_points)) . setText(Lang.get("daily_contest", "puntos"));
		((TextView)					view.findViewById(R.id.daily_contest_detalle_sticky_tab_ranking_tv_prize)) 	. setText(Lang.get("daily_contest", "premio"));

		//Detalles
		((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_recoger))					. setText(Lang.get("comun", "recoger"));
		// The collect button uses the team's main colour; its click handler is set in
		// setListeners.
		view.findViewById(R.id.daily_contest_detalle_recoger_back)									. setBackgroundColor(Functions.getColorPrincipalTeam()); 




		//Premios
		DailyContestData.EventData.Prize prize = evento.getPrizeForPos(evento.position);
		// A null prize means the final position earns nothing, and prize_picked means it was
		// already collected. In either case only the score is shown; otherwise the reward panel
		// shows the prize amount and the score panel is hidden.
		if(prize == null || evento.prize_picked){
			((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_label))			. setText(Lang.get("daily_contest", "tu_puntuacion"));
			((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_value))			. setText(Functions.formatNumber(evento.points));
			((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_value))			. setTextColor(Functions.getColorPrincipalTeam());

			view.findViewById(R.id.daily_contest_detalle_recompensa)									. setVisibility(View.GONE);
			view.findViewById(R.id.daily_contest_detalle_yourscore)										. setVisibility(View.VISIBLE);
		} else {
			((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_recompensa_label))			. setText(Lang.get("daily_contest", "has_ganado"));
			((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_recompensa_value))			. setText(Functions.formatNumber(prize.cantidad));

			view.findViewById(R.id.daily_contest_detalle_recompensa)									. setVisibility(View.VISIBLE);
			view.findViewById(R.id.daily_contest_detalle_yourscore)										. setVisibility(View.GONE);
		}

		
	}
	
	private void setHeader() {
		View view = getView();

		// Positions other than 1, 2 and 3 keep the team colour and its contrast colour. The top
		// three get fixed background colours with the same dark text.
		int color = Functions.getColorPrincipalTeam();
		int text = Functions.getColorContrastePrincipalTeam();
		
		switch (evento.position) {
		case 1:
			color = Color.parseColor("#cd9317");
			text = Color.parseColor("#2f2f2f");
			break;
		case 2:
			color = Color.parseColor("#969696");
			text = Color.parseColor("#2f2f2f");
			break;
		case 3:
			color = Color.parseColor("#bd6d2c");
			text = Color.parseColor("#2f2f2f");
			break;
		}
		
		//Borde tabbar
		view.findViewById(R.id.daily_contest_detalle_iv_borde_tabbar)			.setBackgroundColor(Functions.getColorPrincipalTeam());	
		
		//Header
		((TextView)view.findViewById(R.id.inc_daily_contest_header_tv_nombre))	.setText(datos.name);
		((TextView)view.findViewById(R.id.inc_daily_contest_header_tv_finished))				.setText(Lang.get("daily_contest", "concurso_terminado"));
		
		//Headerposition
		((TextView) view.findViewById(R.id.daily_contest_detalle_tv_rank_pos))					.setText(Functions.formatNumber(evento.position));
		((TextView) view.findViewById(R.id.daily_contest_detalle_tv_rank_pos))					.setTextColor(text);
		
		// Only the position badge takes the podium colour; the tab-bar border above always uses
		// the team colour.
		view.findViewById(R.id.inc_daily_contest_header_resultado_posicion)						.setBackgroundColor(color);

		((TextView) view.findViewById(R.id.daily_contest_detalle_tv_rank_label))				.setTextColor(text);
	}
	
	private void setupPlayers(){
		View view = getView();
		
		playerSlots[0] = view.findViewById(R.id.daily_contest_detalle_jugador1);
		playerSlots[1] = view.findViewById(R.id.daily_contest_detalle_jugador2);
		playerSlots[2] = view.findViewById(R.id.daily_contest_detalle_jugador3);
		playerSlots[3] = view.findViewById(R.id.daily_contest_detalle_jugador4);
		playerSlots[4] = view.findViewById(R.id.daily_contest_detalle_jugador5);
		
		//Pick
		for(int iSlot = 0; iSlot < playerSlots.length; iSlot++){
			// INVISIBLE rather than GONE keeps the hidden slots' space, so the visible ones stay
			// in fixed positions.
			playerSlots[iSlot].setVisibility(slotsVisibilities[iSlot][evento.pick - 1] ? View.VISIBLE : View.INVISIBLE);
			// The add control is hidden in every slot because the lineup of a finished contest is
			// read-only.
			playerSlots[iSlot].findViewById(R.id.item_daily_contest_detalle_player_add).setVisibility(View.GONE);
		}
		
		//Seteamos los jugadores
		//Limpiamos la array
		jugadoresTemp[0] = null;
		jugadoresTemp[1] = null;
		jugadoresTemp[2] = null;
		jugadoresTemp[3] = null;
		jugadoresTemp[4] = null;
		
		//Ponemos cada jugador en su slot
		for(int iJugador = 0; iJugador < evento.jugadores.size(); iJugador++){
			// The iJugador-th player goes to the iJugador-th slot of the fill order. With pick 3,
			// players 0, 1 and 2 land in slots 1, 3 and 4.
			int slot = slotsFillOrder[evento.pick - 1][iJugador];
			setJugadorSlot(slot, evento.jugadores.get(iJugador));
			jugadoresTemp[slot] = evento.jugadores.get(iJugador);
		}
	}
	
	private void setListeners(){
		View view = getView();
		
		final ScrollView scroll = (ScrollView) view.findViewById(R.id.daily_contest_detalle_scroll);
		
		// Both views are kept in fields because the scroll listener reads them on every scroll
		// change.
		daily_contest_detalle_sticky_ranking_header = view.findViewById(R.id.daily_contest_detalle_sticky_ranking_header);
		stickchecker = view.findViewById(R.id.stickchecker);

		//Cabecera fija del ranking cuando la original sale de la vista
		scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// getLocalVisibleRect overwrites scrollBounds and returns whether any part of
				// stickchecker is still on screen. The sticky header is hidden while the marker is
				// visible and shown once it scrolls away.
				Rect scrollBounds = new Rect();
				scroll.getHitRect(scrollBounds);
				daily_contest_detalle_sticky_ranking_header.setVisibility(stickchecker.getLocalVisibleRect(scrollBounds) ? View.GONE : View.VISIBLE);
			}
		});


		// Tapping the collect button starts the server call even if the reward panel is hidden.
		view.findViewById(R.id.daily_contest_detalle_recoger_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recogerPremio();
			}
		});
	}
	
	/**
	 * A null jugador shows the "no player" placeholder and hides the PlayerView. The points
	 * container stays visible, but its text is only set for a real player, so an empty slot keeps
	 * whatever text the layout already had.
	 */
	private void setJugadorSlot(int slot, Jugador jugador){
		View player = playerSlots[slot];
		
		//Sin jugador
		player.findViewById(R.id.item_daily_contest_detalle_player_noplayer)	. setVisibility(jugador == null ? View.VISIBLE : View.GONE);
		
		//Puntos
		player.findViewById(R.id.item_daily_contest_detalle_player_points)		. setVisibility(View.VISIBLE);
		if(jugador != null) ((TextView)player.findViewById(R.id.item_daily_contest_detalle_player_tv_points))	. setText(Functions.formatNumber(jugador.getTotalPoints()));
		
		//PlayerView
		PlayerView playerView = (PlayerView)player.findViewById(R.id.item_daily_contest_detalle_player_playerview);
		playerView . setVisibility(jugador != null ? View.VISIBLE : View.GONE);
		// Front and back shirt URLs come from the player's real team id; the player id is passed
		// alongside them to the PlayerView.
		if(jugador != null) playerView.load(jugador.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), null),
					ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), null));
	}
	
	private void setBackground() {
		((ResizableImageView) getView().findViewById(R.id.daily_contest_detalle_iv_background)).setOnHeight(!Config.is_mobile);
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) getView().findViewById(R.id.daily_contest_detalle_iv_background), BackgroundDownloader.Section.Home);
	}
	
	/**
	 * The Runnable runs when the server answers and reads the response from receivedData. If the
	 * error manager flags it, the method returns and the reward panel stays as it was.
	 */
	private void recogerPremio(){
		Runnable afterCollect = new Runnable() {
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData)) return;
				
				//Todo ha ido bien
				evento.prize_picked = true;
				
				// Applies the same score-panel state that setTextos builds for an
				// already-collected prize.
				View view = getView();
				((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_label))			. setText(Lang.get("daily_contest", "tu_puntuacion"));
				((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_value))			. setText(Functions.formatNumber(evento.points));
				((TextView)					view.findViewById(R.id.daily_contest_detalle_tv_yourscore_value))			. setTextColor(Functions.getColorPrincipalTeam());

				view.findViewById(R.id.daily_contest_detalle_recompensa)									. setVisibility(View.GONE);
				view.findViewById(R.id.daily_contest_detalle_yourscore)										. setVisibility(View.VISIBLE);
				
				//Indicamos que el concurso ha cambiado
				if(listListener != null) 																											listListener.setDataChanged();
			}
		};
		
		//Conectamos con el servidor
		new ConnectToServerAsyncTask(false).execute(new Connect_Holder[]{
							new Connect_Holder("DailyContest/collectPrize",
								"id_event=" + evento.id,
								2,
								null,
								afterCollect)
		});
	}
	
	private void loadDatosRanking() {
		// With a cached ranking, the method rebuilds the list straight away and skips the prize
		// animation, which plays only after a fresh load.
		if(rankingData != null) { showRanking(); return; }
		
		Runnable afterLoad = new Runnable() {
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData)) return;
				// A response without the DailyContest object is ignored silently, leaving the
				// ranking empty.
				if(!receivedData.has("DailyContest")) return;
				
				//Todo ha ido bien
				rankingData = new DailyContestRanking(receivedData.optJSONObject("DailyContest"));
				
				//Montamos el ranking
				showRanking();
				
				// The overlay is added after the ranking is built, so it sits over a screen that
				// has finished loading.
				showAnimacionPremio();
			}
		};
		
		//Conectamos con el servidor
		new ConnectToServerAsyncTask(false).execute(new Connect_Holder[]{
							new Connect_Holder("DailyContest/getEventRanking",
								"id=" + evento.id,
								2,
								null,
								afterLoad)
		});
	}
	
	/**
	 * The adapter fills the LinearLayout directly. Its listener sends a tapped row to getRivalInfo
	 * and the prizes action to the prizes popup for this event.
	 */
	public void showRanking(){
		LinearLayout ll = (LinearLayout) getView().findViewById(R.id.inc_daily_contest_ranking_lv);
		
		rankingAdapter.setRanking(rankingData, evento, new DailyContestEventRankingFinalizadoAdapter.DailyContestEventRankingListener() {
			@Override
			public void usuarioElegido(DailyContestRanking.DailyContestRankingPosition ranking){getRivalInfo(ranking);}
			@Override
			public void showPrices(){DailyContestPrizes.showPrizes(evento, miInterfaz);}
		}, true, ll);
	}
	
	private void showAnimacionPremio(){
		DailyContestData.EventData.Prize prize = evento.getPrizeForPos(evento.position);
		// Uses the same test as setTextos: no animation when the position has no prize or the
		// prize is already picked.
		if(prize == null || evento.prize_picked) return;
			
		final View root = miInterfaz.getLayoutInflater().inflate(R.layout.inc_daily_contest_animacion_finalizado, null, false);
		// The root gets a fixed id so the click handler can remove this exact layer by the same
		// id.
		root.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_animacion_finalizado));
		
		//Cerrar
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_daily_contest_animacion_finalizado));
			}
		});
		
		int color = Functions.getColorPrincipalTeam();
		
		//Bordes
		((ImageView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_recompensa_border))	. setColorFilter(color);
		((ImageView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_rank_border))			. setColorFilter(color);
		((ImageView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_score_border))			. setColorFilter(color);

		//Textos
		((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_recompensa_label))		. setText(Lang.get("daily_contest", "has_ganado"));
		((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_rank_label))			. setText(Lang.get("daily_contest", "tu_posicion"));
		((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_score_label))			. setText(Lang.get("daily_contest", "tu_puntuacion"));
		
		
		//Valores
		TextView recompensa_tv = ((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_recompensa_value));
		recompensa_tv . setText(Functions.formatNumber(prize.cantidad));
		recompensa_tv . setTextColor(color);
		
		TextView rank_tv = ((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_rank_value));
		rank_tv . setText(Functions.formatNumber(evento.position));
		rank_tv . setTextColor(color);
		
		TextView score_tv = ((TextView)root.findViewById(R.id.daily_contest_animacion_finalizado_tv_score_value));
		score_tv . setText(Functions.formatNumber(evento.points));
		score_tv . setTextColor(color);
		
		//Monedas lluvia / Iniciar animación
		root.post(new Runnable() {
			@Override
			public void run() {playLluviaDeMonedas(root);}
		});
		
		//Mostrar
		miInterfaz.setLayer(root);
	}
	
	/**
	 * Three rows of two coin views each fall from just above their own height to the display's
	 * height and restart forever.
	 */
	public void playLluviaDeMonedas(View root) {
		View[][] objs = new View[][]{
				{root.findViewById(R.id.inc_daily_contest_finalizado_lluvia11), root.findViewById(R.id.inc_daily_contest_finalizado_lluvia12), },
				{root.findViewById(R.id.inc_daily_contest_finalizado_lluvia21), root.findViewById(R.id.inc_daily_contest_finalizado_lluvia22), },
				{root.findViewById(R.id.inc_daily_contest_finalizado_lluvia31), root.findViewById(R.id.inc_daily_contest_finalizado_lluvia32), },
		};
		
		// The display height is the end point of every fall, so coins leave the bottom of the
		// screen.
		Display display = miInterfaz.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int height = size.y;
		
		SimpleAnimation sa = new SimpleAnimation();
		for(int iAn = 0; iAn < 3; iAn++){
			for(int iVi = 0; iVi < objs[iAn].length; iVi++){
				final View view = objs[iAn][iVi];
				
				// Coins start fully transparent, so delayed ones do not sit still on screen; the
				// listener passed to addListener sets alpha back to 1.
				view.setAlpha(0f);
				
				int objHeight = view.getHeight();
				// Each row is 300 ms slower than the one before: 3000, 3300 and 3600 ms. The
				// second coin in a row waits half its row's duration; in row 2 the delays are 0
				// and 1650 ms, which staggers the pair.
				int time = (iAn * 300) + 3000;
				int delay = (time / 2) * iVi;
				
				//Repetición infinita, reiniciando desde arriba
				sa.newAnimation(view, "translationY", -objHeight, height)
						.setDuration(time)
						.setStartDelay(delay)
						.setRepeatCount(ValueAnimator.INFINITE)
						.setRepeatMode(ValueAnimator.RESTART)
						
						.addListener(new Runnable() { public void run() { view.setAlpha(1); } }, true)
						.playWithLast();
			}
		}
		
		// All animations added to sa are started together here.
		sa.start();
	}
	
	///Funciones auxiliares
	public void getRivalInfo(final DailyContestRanking.DailyContestRankingPosition ranking){
		//Listener
		Runnable afterLoadPlayers = new Runnable() {
			@Override
			public void run() {
				// The Runnable reads the response of the getUserPlayers call; on an error, or with
				// no DailyContest object, no popup is shown.
				if(ErrorManager.getInstance().check(receivedData)) return;
				
				//Vemos si tenemos
				if(!receivedData.has("DailyContest")) return;
				
				//Parseamos los jugadores
				ArrayList<Jugador> jugadores = new ArrayList<Jugador>();
				
				//Sacamos la array de jugadores
				JSONArray playerArray = receivedData.optJSONObject("DailyContest").optJSONArray("players");
				// One Jugador is built from each JSON object in the players array, kept in server
				// order.
				for(int iJugador = 0; iJugador < playerArray.length(); iJugador++)
					jugadores.add(new Jugador(playerArray.optJSONObject(iJugador)));
				
				//Lanzamos la popup
				View v = DailyContestInfoApuestas.createRivalPopup(miInterfaz);
				
				
				TextView points = (TextView) v.findViewById(R.id.daily_contest_detalle_infapuesta_puntos);
				// The ranking row's points and name come from the tapped row, not from the server
				// response.
				points . setText(ranking.points + " " + Lang.get("daily_contest", "puntos"));
				points . setTextColor(Functions.getColorPrincipalTeam());
				
				((TextView) v.findViewById(R.id.daily_contest_detalle_infapuesta_manager)) . setText(ranking.name);
				((TextView) v.findViewById(R.id.inc_daily_contest_apuesta_tv_label_eligejugador)) . setText(Lang.get("daily_contest", "selecciona_jugador_puntuacion"));
				
				// The popup content is built from the event's pick count, the rival's parsed
				// players and the contest data.
				new DailyContestInfoApuestas(evento.pick, v, datos, jugadores);
			}
		};
		
	//	JUGADORES
		//Conectamos con el servidor
		new ConnectToServerAsyncTask(false).execute(new Connect_Holder[]{
						new Connect_Holder("DailyContest/getUserPlayers",
							"id_event=" + evento.id + "&id_user=" + ranking.id + "&id_world=" + ranking.server,
							2,
							null,
							afterLoadPlayers)
		});
	}
}
