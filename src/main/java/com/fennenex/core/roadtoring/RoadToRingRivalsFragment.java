/*
 * Shows the rivals of one Road to Ring round, passed in as a serialized Ronda, along with a
 * played/total counter, and switches to a brief screen once every game has been played. Tapping a
 * rival sends a Sprints/playMatch request, and lockedPlay blocks further taps until it returns. A
 * valid reply opens the Game fragment and writes the result status into the matching rival in
 * RoadToRingFragment's shared sprint data. update recounts the played games and moves to the brief
 * when the count reaches the total.
 */
package com.fennenex.core.roadtoring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.game.game.Game;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.data.sprints.SprintsRival;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class RoadToRingRivalsFragment extends CommonFragment {
	private static final String PARAM_ROUND = "round";

	/**
	 * Compared with SprintsRival.getEstado; only RESULT_NONE is tested, so any other value counts
	 * as played.
	 */
	static final int RESULT_NONE = 0;
	static final int RESULT_WIN = 1;
	static final int RESULT_DRAW = 2;
	static final int RESULT_LOST = 3;

	private Ronda round;

	private ListView lvRivals;
	private RoadToRingRivalsAdapter rivalsAdapter = null;

	/**
	 * Cached count that only updatePlayedGames refreshes.
	 */
	private int playedGames = 0;
	/**
	 * True from sending a match request until either callback runs; taps in between are dropped.
	 */
	private boolean lockedPlay = false;

	public RoadToRingRivalsFragment() {

	}

	public static RoadToRingRivalsFragment newInstance(Ronda round) {
		RoadToRingRivalsFragment fragment = new RoadToRingRivalsFragment();
		Bundle args = new Bundle();
		args.putSerializable(PARAM_ROUND, round);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.road_ring_rivales, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// obtenemos el bundle
		getBundleArguments();
		
		// aplicamos los textos en los elementos
		loadTexts();
		
		// cargamos los recursos
		loadResources();
		
		// loadTexts has already run updatePlayedGames, so this uses a fresh count: with 3 of 3
		// games played the brief opens and the list is never built.
		if (playedGames == round.getPartidosTotales()){
			loadResumen();
		} else {
			loadRivales();
			
			// seteamos los listeners
			setListeners();
			
			// animacion de entrada
			showEnterAnimation();
		}
	}
	
	private void getBundleArguments() {
		round = (Ronda) getArguments().getSerializable(PARAM_ROUND);
	}
	
	private void setListeners() {
		if (rivalsAdapter != null){
			// Only attached when loadRivales built an adapter; a round with no rivals gets no
			// listener.
			rivalsAdapter.setOnSelectListener(rivalsAdapter.new RoadToRingRivalAdapterListener() {
				@Override
				public void OnSelect(SprintsRival rival) {
					if (!lockedPlay){
						requestGame(rival);
					}
				}
			});
		}
	}
	
	private void loadResources() {
		loadActiveRoundBg();
	}
	
	private void loadActiveRoundBg() {
		ImageView ivActiceRoundBg = (ImageView) getView().findViewById(R.id.road_ring_rivales_iv_bg);
		// URL is CDN base + prefix + subprefix + "." + the round's background image name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + Config.img_subprefix +"."
				+ round.getImagenFondo(), ivActiceRoundBg);	
	}
	
	private void loadTexts() {
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(round.getNombre().toUpperCase());
		((TextView) getView().findViewById(R.id.inc_road_ring_rivales_tv_opponents)).setText(Lang.get("road_ring", "oponentes"));
		
		updatePlayedGames();
	}

	public void loadRivales() {
		if (round == null){
			return;
		}
		if (round.getRivales() == null || round.getRivales().size() == 0)
			return;
		
		// Created once, then reused when update calls loadRivales again.
		if (rivalsAdapter == null){
			rivalsAdapter = new RoadToRingRivalsAdapter(miInterfaz, this, round);
		}
		
		lvRivals = ((ListView) getView().findViewById(R.id.inc_road_ring_rivales_lv));
		lvRivals.setAdapter(rivalsAdapter);
		rivalsAdapter.add(round.getRivales());
		rivalsAdapter.notifyDataSetChanged();
	}
	
	private void showEnterAnimation() {
		if (lvRivals != null){
			// Posting waits until the list is laid out, so getHeight returns real sizes; the
			// header slides down from above while the list slides up from below.
			lvRivals.post(new Runnable() {
				@Override
				public void run() {
					View header = getView().findViewById(R.id.inc_road_ring_rivales_ll_header);
					new SimpleAnimation()
                        .newAnimation(header, "translationY", -header.getHeight(), 0).playAfterLast().setVisibilityInitial(View.INVISIBLE)
						.newAnimation(lvRivals, "translationY", lvRivals.getHeight(), 0).playWithLast().setVisibilityInitial(View.INVISIBLE)
						.start();
				}
			});
		}
	}

	public void loadResumen() {
		if (round == null){
			return;
		}
		// Recounts instead of reading playedGames, so a call made before updatePlayedGames still
		// decides correctly.
		if (getPlayedGames() >= round.getPartidosTotales()){
			RoadToRingBriefFragment fragment = RoadToRingBriefFragment.newInstance(round);
			fragment.setListener(fragment.new RoadToRingBriefListener() {
				@Override
				public void OnClose() {
					miInterfaz.finishFragment();
				}
			});
			miInterfaz.cambiarDeFragment(fragment);
		} else {
			loadRivales();
		}
	}
	
	private int getPlayedGames(){
		int played = 0;
		// Example: estados 1, 0, 3 give 2 played.
		for (int i=0; i<round.getRivales().size(); i++){
			if (round.getRivales().get(i).getEstado() != RESULT_NONE){
				played ++;
			}
		}

		return played;
	}

	private void requestGame(final SprintsRival rival){
		lockedPlay = true;

		// paramas para el servidor
		String parameters = "id_rival=" + rival.getId() + "&id_server=" + rival.getServer() + "&id_sprint=" + round.getId();

		// runnables para los callbacks
		Runnable onSuccess = new Runnable() {
			@Override
			public void run() {
				// Unlocks before any check, so an error reply also lets the player tap again.
				lockedPlay = false;
				if(ErrorManager.getInstance().check(receivedData)){
					return;
				}
				// Guards the same path that playGame reads, so playGame can use Sprints.sprint
				// without null checks.
				if(receivedData == null || receivedData.optJSONObject("Sprints")==null || receivedData.optJSONObject("Sprints").optJSONObject("sprint")==null){
					return;
				}
				playGame(rival);
			}
		};
		Runnable onFailure = new Runnable() {
			@Override
			public void run() {
				lockedPlay = false;
			}
		};

		// Conexion
		Connect_Holder connectHolder = new Connect_Holder("Sprints/playMatch", parameters, 2, onFailure, onSuccess, 22);
		new ConnectToServerAsyncTask().execute(connectHolder);
	}
	
	private void playGame(SprintsRival rival){
		// obtenemos el objeto con toda la informacion (similar al JSON de las competiciones)
		JSONObject sprint = receivedData.optJSONObject("Sprints").optJSONObject("sprint");

		// devolvemos el objeto JSON para que pueda ser procesado por el motor de partidos
		String myUsrId = Usuario.getInstance().getUserId() + "";
		String respUsrId = sprint.optJSONObject("partido").optJSONObject("datos").optJSONObject("local").optString("id");
		// Game gets the whole reply, not only the sprint object.
		miInterfaz.cambiarDeFragment(Game.newInstance(receivedData), false);

		// actualizamos el estado del rival luego de jugar
		updateRivalStatus(rival, sprint.optInt("resultado_status"));
	}
	
	private void updateRivalStatus(SprintsRival rival, int resultStatus) {
		// Changes the shared sprint data, not this fragment's round, matching the round id first
		// and then the rival id; it stops at the first match and does nothing if either is absent.
		List<Ronda> rounds = RoadToRingFragment.getSprintData().getRondas();
		for (int i=0; i<rounds.size(); i++){
			if (rounds.get(i).getId() == round.getId()){
				for (int j=0; j<rounds.get(i).getRivales().size(); j++){
					if (rounds.get(i).getRivales().get(j).getId() == rival.getId()){
						rounds.get(i).getRivales().get(j).setEstado(resultStatus);
						return;
					}
				}
				return;
			}
		}
	}
	
	private void updatePlayedGames(){
		playedGames = getPlayedGames();
		((TextView) getView().findViewById(R.id.inc_road_ring_rivales_tv_played)).setText(Lang.get("road_ring", "jugados"));
		((TextView) getView().findViewById(R.id.inc_road_ring_rivales_tv_played_num)).setText(playedGames+"/"+round.getPartidosTotales());
	}
	
	public void update() {
		updatePlayedGames();
		if (playedGames == round.getPartidosTotales()){
			// Hands the latest reply to the host before loadResumen switches fragments.
			miInterfaz.receivedData = receivedData;
			loadResumen();
		} else {
			loadRivales();
		}
	}
}
