/*
 * Shows the result screen for a finished match: the match JSON comes in through the fragment
 * arguments and is stored in DataHolder under keys scoped to this fragment. onActivityCreated
 * parses it and fills the scoreboard, the reward row, the MVP cards and the team columns, then
 * plays an entry animation. It also chains other fragments: tournament rewards, missions or daily
 * tasks, milestones, and a delayed level-up screen. The steps share state only through DataHolder
 * ("receivedData", "gameData", "local", "away", "brief") and a few measured scroll fields, so call
 * order matters. loadData must run before loadDatosPartido, which sets "brief" for every later
 * step, and loadTexts and loadResources bind the views that setListeners and the animations use.
 * onDestroyView hands the data to idr and then clears every DataHolder entry of this fragment.
 */
package com.fennenex.core.game;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennenex.ads.model.AdAction;
import com.fennenex.audio.AudioManager;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.AlignmentViewer;
import com.fennenex.core.MainActivity;
import com.fennenex.core.levelup.LevelUpFragment;
import com.fennenex.core.milestones.MilestonesFragment;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.tournaments.tournamentrewards.TournamentRewardsFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.data.dataholder.DataHolder;
import com.fennenex.data.game.GameData;
import com.fennenex.data.game.result.GameResultBrief;
import com.fennenex.data.game.result.GameResultBriefPlayerInfo;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses miInterfaz, iMisiones and idr without declaring them here, so they are inherited members;
 * the methods below rely on miInterfaz for fragment navigation, finishing and audio context.
 */
public class GameResult extends CommonFragment{
	/**
	 * Bundle key under which newInstance stores the match JSON as a string and obtainData parses
	 * it back.
	 */
	private static final String PARAM_DATA = "param_data";
	
	/**
	 * Result panel and scrollable stats area, bound in loadResources; both are null until then, so
	 * the animations must not run earlier.
	 */
	private View vResult, vScrollableContent;
	/**
	 * puntos_victoria_liga stays 0 unless the server sends datos.puntos_victoria, and a positive
	 * value both shows the points text and enables the reward animation. The three scroll values
	 * are 0 until the second posted runnable in showEnterAnimation measures them, and the open and
	 * close stats animations reuse them.
	 */
	private int puntos_victoria_liga = 0,scrollClosedY = 0, scrollOpenH = 0, scrollClosedH = 0;
	/**
	 * Bound in loadTexts, which must run before setListeners and showEnterAnimation touch it.
	 */
	private TextView vBtnContinue;
	/**
	 * isLocal is true when the user's id matches the local team id. hasBeenMilestoneLoaded is set
	 * by checkMilestones and read when the entry animation ends, so that no ad or event is sent
	 * while a milestone screen was pushed.
	 */
	private boolean isLocal = true, hasBeenMilestoneLoaded;

	/**
	 * A Bundle cannot hold a JSONObject, so the data passes through the Data wrapper and is stored
	 * as its JSON text; obtainData later parses that text back into a new object.
	 */
	public static GameResult newInstance(JSONObject data){
		GameResult fragment = new GameResult();
		Bundle b = new Bundle();
		b.putString(PARAM_DATA, Data.getInstance(data).toJSONObject().toString());
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.game_result, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// loadData must come first: loadDatosPartido reads "gameData" and puntos_victoria_liga,
		// both of which loadData sets.
		loadData();
		loadDatosPartido();

		// "brief" is only stored when the summary parsed, so a failed parse stops here, before any
		// step dereferences the brief.
		if(isInvalidData()) return;
		
		loadTexts();
		loadResources();
		setListeners();
		
		// Rewards are checked before missions and milestones, so a tournament reward screen is
		// pushed ahead of them.
		checkRewardsAndEquipments();
		checkPlayGamesAchievements();
		
		// The daily-task reward is only offered when the mission controller call returns false.
		if(!MissionController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity())){
			DailyTaskController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity());
		}
		// checkMilestones sets hasBeenMilestoneLoaded here, synchronously, so the flag is ready
		// long before the entry animation's end listener reads it; checkLevelUp only schedules a
		// check ten seconds later.
		checkMilestones();
		checkLevelUp();
		
		actualizarCabecera(true);
		showEnterAnimation();		
		miInterfaz.launchImproveNotificationIfNeeded();
	}

    /**
     * Reads Matches.datos.hito and pushes a MilestonesFragment for its first element only. For
     * example, with two milestones in the array only index 0 is shown.
     */
    private void checkMilestones() {
		JSONArray milestones = Data.getInstance(getReceivedData()).getJSONObject("Matches").getJSONObject("datos").
    			 getJSONArray("hito").toJSONArray();
		// With an empty array the flag stays false, and the end of the entry animation then fires
		// the interstitial and victory event.
		if(milestones.length() == 0) hasBeenMilestoneLoaded = false;
        else{
			JSONObject milestone = Data.getInstance(milestones).getJSONObject(0).toJSONObject();
			miInterfaz.cambiarDeFragment(MilestonesFragment.newInstance(milestone.toString()));
			hasBeenMilestoneLoaded = true;
		}
	}

	/**
	 * Every accessor reads from DataHolder keyed by this fragment instance, so the values live
	 * only until DataHolder.clean in onDestroyView.
	 */
	private JSONObject getReceivedData() {return DataHolder.getData(this, "receivedData", JSONObject.class);  }
    
	/**
	 * Copies the arguments into DataHolder, wraps them in GameData, detects the user's side and
	 * picks up optional league victory points.
	 */
	private void loadData() {
    	DataHolder.setData(this, "receivedData", obtainData());
    	DataHolder.setData(this, "gameData", new GameData(getReceivedData()));
		// The arguments are cleared after the copy, so a later obtainData call would find no key
		// and return an empty object.
		getArguments().clear();
    
    	// Missing or empty local-team info is reported to Crashlytics and the fragment asks to be
    	// finished; a Throwable is built only to carry a stack trace for the report.
    	if(getGameData().getInfoLocal() == null || getGameData().getInfoLocal().length() == 0) {
    		Throwable t = new Throwable("gameData.getInfoLocal() is empty or null");
    		t.fillInStackTrace();
    		FirebaseCrashlytics.getInstance().recordException(t);
    		
    		miInterfaz.finishFragment();
    		return;
    	}
    	
    	//Obtenemos los puntos victoria liga si hay y los seteamos
        int puntos_victoria_data = Data.getInstance(getReceivedData()).getJSONObject("datos")
			.getInt("puntos_victoria", -1).toInt();
        // -1 works as a presence sentinel: with datos.puntos_victoria absent the field keeps 0,
        // and with 15 present the second read stores 15.
        if(puntos_victoria_data != -1)
            puntos_victoria_liga = Data.getInstance(getReceivedData()).getJSONObject("datos")
				.getInt("puntos_victoria", 0).toInt();
    	
    	//Comprovamos si el equipo del local soy yo
    	isLocal = getGameData().getInfoLocal().optInt("id") == Usuario.getInstance().getUserId();
	}
    
    /**
     * Never returns null: missing arguments, a missing key or unparsable text all yield an empty
     * JSONObject, and parse errors are only printed.
     */
    private JSONObject obtainData() {
    	JSONObject data = new JSONObject();
    	
    	try {
    		if(getArguments() != null && getArguments().containsKey(PARAM_DATA)) data = new JSONObject(getArguments().getString(PARAM_DATA));
    	} catch (Exception e) { e.printStackTrace(); }
    	
    	return data;
    }

	/**
	 * Any failure in loadDatosPartido leaves "brief" unset, so this null check covers every parse
	 * error path.
	 */
	private boolean isInvalidData() {
		return DataHolder.getData(this, "brief", GameResultBrief.class) == null;
	}
	
	/**
	 * Runs two independent posted runnables, each after layout so measured heights are real: one
	 * slides the header art and plays the victory or defeat effects, the other measures the scroll
	 * area and slides the result panel in.
	 */
	private void showEnterAnimation() {
		final GameData gameData = DataHolder.getData(this, "gameData", GameData.class);
		final GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
		
		// A reward is animated when the game data carries a reward object or when league victory
		// points were received.
		final boolean showReward = (gameData.getInfoRecompensa() != null) || this.puntos_victoria_liga > 0;
		
		// Posting delays the work until root_header has been laid out, so getHeight no longer
		// returns 0.
		getView().findViewById(R.id.root_header).post(() -> {
            // The view may already be destroyed when the posted runnable runs.
            if(getView() == null) return;

            float headerHeight = getView().findViewById(R.id.root_header).getHeight();

            // The background and scoreboard start one header height down and slide to 0 together,
            // so they rise into place from below.
            SimpleAnimation anim = new SimpleAnimation()
                    .newAnimation(getView().findViewById(R.id.retos_resultado_iv_bg), "translationY", headerHeight, 0f)
                    .newAnimation(getView().findViewById(R.id.retos_resultado_rl_scoreboardinfo), "translationY", headerHeight, 0f).playWithLast();

            // On a victory the three light images fade from 1 to 0 in sequence. The listener on
            // the third light starts the lights sound, the result music and the applause with a
            // 500 delay, then reveals the flash views, and the result text fades in alongside.
            if(brief.isVictory()){
                anim
                        .newAnimation(getView().findViewById(R.id.retos_resultado_iv_light2), "alpha", 1f, 0f).setVisibilityInitial(View.INVISIBLE).playAfterLast()
                        .newAnimation(getView().findViewById(R.id.retos_resultado_iv_light), "alpha", 1f, 0f).setDuration(300).playWithLast()
                        .newAnimation(getView().findViewById(R.id.retos_resultado_iv_light3), "alpha", 1f, 0f).addListener(() -> {
                            // The listener can fire after the user left the screen, so sounds and
                            // flashes are skipped when the view is gone or hidden.
                            if (getView()==null || !getView().isShown()) return;
                            AudioManager.getInstance().playSound(miInterfaz, R.raw.lights, AudioManager.SoundType.Effects);
                            AudioManager.getInstance().playSound(miInterfaz, R.raw.game_result_music, 500, AudioManager.SoundType.Music);
                            AudioManager.getInstance().playSound(miInterfaz, R.raw.aplausos, 500, AudioManager.SoundType.Effects);
                            showFlashed();
                        }, true).setVisibilityInitial(View.INVISIBLE).setDuration(300).playWithLast()
                        .newAnimation(getView().findViewById(R.id.retos_resultado_tv_result), "alpha", 0f, 1f).setDuration(300).setVisibilityInitial(View.INVISIBLE).playWithLast();
            } else {
            	// On a defeat only a boo sound plays and the light images are hidden instead of
            	// animated.
            	AudioManager.getInstance().playSound(miInterfaz, R.raw.boo, 500, AudioManager.SoundType.Effects);
                getView().findViewById(R.id.retos_resultado_iv_light).setVisibility(View.INVISIBLE);
                getView().findViewById(R.id.retos_resultado_iv_light2).setVisibility(View.INVISIBLE);
				getView().findViewById(R.id.retos_resultado_iv_light3).setVisibility(View.INVISIBLE);
            }
            anim.start();
        });

		// The scroll metrics are measured here because the layout is complete only once this
		// runnable runs.
		vScrollableContent.post(() -> {
            if(getView() == null) return;

            // scrollClosedH is the space between the closed top and the continue button minus the
            // bottom margin. For example, a button at y 1200, a closed offset of 400 and a margin
            // of 50 give 750; scrollOpenH is simply the parent's full height.
            scrollClosedY = (int) getResources().getDimension(R.dimen.gameresult_content_contenty);
            scrollOpenH = ((View) vScrollableContent.getParent()).getHeight();
            scrollClosedH = (int) (vBtnContinue.getY() - (scrollClosedY + getResources().getDimension(R.dimen.gameresult_content_marginbottom)));
            int AnimationH = (int) getResources().getDimension(R.dimen._500dp);

            // After a 1000 delay the panel and content rise from 500dp below to the closed offset
            // while the content height shrinks to scrollClosedH; the box-score toggle slides in
            // with them and the continue button fades in last.
            new SimpleAnimation()
                    .newAnimation(vResult, "translationY", AnimationH, scrollClosedY).setVisibilityInitial(View.INVISIBLE).setStartDelay(1000)
                    .newAnimation(vScrollableContent, "translationY", AnimationH, scrollClosedY).playAfterLast()
                    .addAnimation("height", vScrollableContent.getHeight(), scrollClosedH).playWithLast().setVisibilityInitial(View.INVISIBLE)
                    .newAnimation(getView().findViewById(R.id.retos_resultado_rl_show_box_score), "translationY", AnimationH, 0f).setVisibilityInitial(View.INVISIBLE).playWithLast()
                    .newAnimation(vBtnContinue, "alpha", 0f, 1f).setVisibilityInitial(View.INVISIBLE).playAfterLast()
                    .addListener(() -> {
                        // The end listener plays the reward animation when one applies, and sends
                        // the ad action and victory event only when no milestone fragment was
                        // pushed.
                        vScrollableContent.requestFocus();

                        if (showReward){
                            showRewardAnim();
                        }

                        if(!hasBeenMilestoneLoaded){
                            if (getView()==null) return;
                            launchInterstitial();
                            sendTapjoyEvents();
                        }
                    }, true).start();
        });
	}
	
	/**
	 * Fades the result text out, fades the reward row in, then slides the reward amount and its
	 * icon in from 300 to the right while the amount fades in.
	 */
	private void showRewardAnim() {
        if (getView()==null || !getView().isShown()) return;

        new SimpleAnimation()
				.newAnimation(getView().findViewById(R.id.retos_resultado_tv_result), "alpha", 1f, 0f).playWithLast()
				.newAnimation(getView().findViewById(R.id.retos_resultado_ll_recompensa), "alpha", 0f, 1f).setDuration(100).playAfterLast()
				.newAnimation(getView().findViewById(R.id.retos_resultado_tv_recompensa), "translationX", 300f, 0f).setVisibilityInitial(View.INVISIBLE).setDuration(500).playAfterLast()
				.addAnimation("alpha", 0f, 1f).playWithLast()
				.newAnimation(getView().findViewById(R.id.retos_resultado_iv_recompensa), "translationX", 300f, 0f).playWithLast()
				.start();
	}
	
	/**
	 * Called from the victory light listener only, after that listener has checked that the view
	 * exists.
	 */
	private void showFlashed() {
		getView().findViewById(R.id.retos_resultado_fal_flashes1).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.retos_resultado_fal_flashes2).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.retos_resultado_fal_flashes3).setVisibility(View.VISIBLE);
	}

	/**
	 * Scrolls the stats back to the top, then on the next message-loop pass shrinks the content
	 * back to scrollClosedH and moves both panels to scrollClosedY; the team tables and quarter
	 * table are hidden only when the animation ends.
	 */
	private void closeStatsAnimation() {
		((ScrollView)vScrollableContent).smoothScrollTo(0, 0);

		vScrollableContent.post(new Runnable() {
				@Override
				public void run() {
					new SimpleAnimation().newAnimation(vResult, "translationY", 0, scrollClosedY).setVisibilityInitial(View.INVISIBLE)
							.newAnimation(vScrollableContent, "translationY", 0, scrollClosedY)
							.addAnimation("height", vScrollableContent.getHeight(), scrollClosedH).setVisibilityInitial(View.GONE)
							.addListener(new Runnable() {
								@Override
								public void run() {
									// The animation may end after the view is gone, in which case
									// nothing is hidden.
									if (getView() == null || !getView().isShown()) return;
									vScrollableContent.requestFocus();
									getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.GONE);
									getView().findViewById(R.id.retos_resultado_ll_tablapuntos_cuartos).setVisibility(View.GONE);
								}
							}, false).start();
				}
			});
	}
	
	/**
	 * Shows the quarter table first, then moves both panels from the current result panel offset
	 * to 0 and grows the content to the full parent height measured at entry.
	 */
	private void openStatsAnimation() {
		getView().findViewById(R.id.retos_resultado_ll_tablapuntos_cuartos).setVisibility(View.VISIBLE);
		
		new SimpleAnimation().newAnimation(vResult, "translationY", vResult.getTranslationY(), 0).newAnimation(vScrollableContent, "translationY", vResult.getTranslationY(), 0)
        .addAnimation("height", vScrollableContent.getHeight(), scrollOpenH).playWithLast()
        .start();
	}
	
    /**
     * A tournament reward replaces the flow with TournamentRewardsFragment built from "datos", and
     * equipment messages are checked in either case; gameData is stored again under the same key
     * at the end.
     */
    private void checkRewardsAndEquipments(){
        GameData gameData = DataHolder.getData(this, "gameData", GameData.class);
    	// Without raw game data neither rewards nor equipment messages are checked.
    	if(gameData.getGameData() == null) return;

        if(getGameData().getInfoRecompensa() != null && getGameData().isTorneo()) {	//Recompensa torneo, sustituimos el fragment y comprovamos si hay equipamientos
            miInterfaz.cambiarDeFragment(TournamentRewardsFragment.newInstance(getReceivedData().optJSONObject("datos")));// Recompensas
            checkEquipments();
            updateVisualHeader(true);
        } else checkEquipments();
        
        DataHolder.setData(this, "gameData", gameData);
    }
    
    private void checkEquipments(){
    	// Equipment notices come from usuario.mensaje; isNull is true both for a missing "usuario"
    	// key and for a JSON null.
    	if(getReceivedData() == null) return;
    	
    	if(getReceivedData().isNull("usuario")) return;// no hay info de usuario

    	JSONObject msg_equip;
    	try {
    		msg_equip = getReceivedData().optJSONObject("usuario").optJSONObject("mensaje");

    		if(msg_equip != null){
    			// The type arrives as a string and is parsed to an int; types 3 and 4 produce no
    			// notice, any other type goes to loadNoEquipamientos.
    			int tipo = Integer.parseInt(getReceivedData().optJSONObject("usuario").optJSONObject("mensaje").getString("tipo"));
    			// Los mensajes de tipo 3 y 4 no se avisan
    			if(tipo != 3 && tipo!= 4) loadNoEquipamientos(msg_equip);
    		}
    	} catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Skips scheduling when the header view is not available, otherwise checks for a level-up
     * 10000 after the screen opens.
     */
    private void checkLevelUp(){
    	if (getView() == null || getView().findViewById(R.id.root_header) == null) return;

    	// The JSON reference is captured now, so the delayed runnable keeps it even after
    	// DataHolder.clean removes the key.
    	final JSONObject data = DataHolder.getData(this, "receivedData", JSONObject.class);

        getView().findViewById(R.id.root_header).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLevelUp(data);
            }
        }, 10000);
	}

    /*
     * 	Comprueba si hay subida de nivel y carga el fragment correspondiente
     */

    private void loadLevelUp(JSONObject data){
        // A level-up screen is pushed only when usuario.sube_nivel is a non-empty object and
        // usuario.nivel is non-zero; for example, an empty sube_nivel or a level of 0 shows
        // nothing. The key is removed from the object before the fragment is pushed.
        JSONObject levelUp = Data.getInstance(data).getJSONObject("usuario").
                getJSONObject("sube_nivel").toJSONObject();
        int levelNumber = Data.getInstance(data).getJSONObject("usuario").getInt("nivel").toInt();

        if(levelUp.length() != 0 && levelNumber != 0){
			Data.getInstance(data).getJSONObject("usuario").toJSONObject().remove("sube_nivel");
            miInterfaz.cambiarDeFragment(new LevelUpFragment().newInstance(levelUp, levelNumber));
        }
    }

    
    /**
     * The achievement sync runs only for wins outside tournaments.
     */
    private void checkPlayGamesAchievements() {
    	GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	
		if(brief.isVictory() && !getGameData().isTorneo()) GPSAchievements.syncMatchVictoryArchievements();
	}

	/**
	 * Builds Rival objects for both sides, fills the reward row, parses the match summary with
	 * Gson into the brief and then fills both team columns from it.
	 */
	private void loadDatosPartido() {
    	DataHolder.setData(this, "local", new Rival(getGameData().getInfoLocal()));
    	DataHolder.setData(this, "away", new Rival(getGameData().getInfoVisitante()));

    	JSONObject recompensa = getGameData().getInfoRecompensa();
    	
    	// When the reward carries both keys, only the experience amount is shown, with the
    	// experience icon.
    	if(recompensa != null && recompensa.length() > 0) {
    		if(recompensa.has("experiencia")) {
    			((TextView) getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText(Functions.formatNumber(recompensa.optInt("experiencia")));
    			((ImageView) getView().findViewById(R.id.retos_resultado_iv_recompensa)).setImageResource(R.drawable.icon_exp);
    		} else if(recompensa.has("presupuesto")) {
    			((TextView) getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText(Functions.formatNumber(recompensa.optInt("presupuesto")));
    			((ImageView) getView().findViewById(R.id.retos_resultado_iv_recompensa)).setImageResource(R.drawable.icon_cash);
    		}
    	} else {
    		//Si tiene puntos victoria los mostraremos
            if(this.puntos_victoria_liga > 0){
                ((TextView) getView().findViewById(R.id.retos_resultado_tv_recompensa)).setText("+" + Functions.formatNumber(puntos_victoria_liga) + " " + Lang.get("road_ring", "puntos"));
                getView().findViewById(R.id.retos_resultado_iv_recompensa).setVisibility(View.GONE);
            }
    	}

    	try {
    		// Any failure here, including a missing "resumen" block, is caught by the broad catch:
    		// the fragment asks to finish and "brief" stays unset, which stops onActivityCreated
    		// at the validity check.
    		DataHolder.setData(this, "brief", new Gson().fromJson(getGameData().getGameData().optJSONObject("resumen").toString(), GameResultBrief.class));
    	} catch(Exception e) {
    		e.printStackTrace();
    		miInterfaz.finishFragment();
    		return;
    	}
		
		// The same brief feeds both sides; only the type key and the set of bound views differ.
		loadTeamInfo(DataHolder.getData(this, "brief", GameResultBrief.class), GameResultBrief.TYPE_LOCAL, loadLocalTeamHolder());
		loadTeamInfo(DataHolder.getData(this, "brief", GameResultBrief.class), GameResultBrief.TYPE_AWAY, loadAwayTeamHolder());
	}

	/**
	 * The Rival used here is built from the per-side block inside the game data, not from the
	 * header info stored under "local" and "away".
	 */
	private void loadTeamInfo(GameResultBrief brief, String type, TeamHolder teamHolder) {
    	Rival rival = new Rival(getGameData().getGameData().optJSONObject(type));
		if (type.equals(GameResultBrief.TYPE_LOCAL));
		else if (type.equals(GameResultBrief.TYPE_AWAY));

    	teamHolder.retos_resultado_tv_puntos.setText(Functions.formatNumber(brief.getPoints(type)));

    	teamHolder.retos_resultado_tv_nombre.setText(rival.getNombre().toString());
    	// The name gets the team's contrast color on a background of the team's main color, with
    	// vintage colors passed for teams that use them.
    	teamHolder.retos_resultado_tv_nombre.setTextColor(Functions.getColorContrastePrincipalTeam(rival.getId_franquicia(), rival.getVintagePrincipalContrastColour()));
    	((View)teamHolder.retos_resultado_tv_nombre.getParent()).setBackgroundColor(Functions.getColorPrincipalTeam(rival.getId_franquicia(), rival.getVintagePrincipalColour()));

    	teamHolder.retos_resultado_tv_value.setText(Functions.formatNumber(rival.getTeam_value()));
    	
    	loadPlayerOnFire(teamHolder, brief, type);
	}

	/**
	 * Shows one side's MVP. The player image and name come from that side's roster, and points
	 * plus the larger of rebounds or assists come from the brief's stat list for the same id.
	 */
	private void loadPlayerOnFire(TeamHolder teamHolder, GameResultBrief brief, String type) {
		int mvp = brief.getMvp(type);
    	Plantilla plantilla = new Plantilla(this.getGameData().getGameData().optJSONObject(type).optJSONArray("plantilla"));
    	Rival rival = null;
    	// The stored Rival of the matching side supplies team colors for the shirt image URLs.
    	if (type.equals(GameResultBrief.TYPE_LOCAL)) { rival = DataHolder.getData(this, "local", Rival.class);	}
		else if(type.equals(GameResultBrief.TYPE_AWAY)) { rival = DataHolder.getData(this, "away", Rival.class); }
    	
    	// An empty roster, or an MVP id not found in it, leaves the picture and name untouched,
    	// but the stat lines below are still filled.
    	if(plantilla.size() > 0) {
    		Jugador jugador = plantilla.getJugadorPorId(mvp);
    		
			if(jugador != null) {
	    		teamHolder.retos_resultado_pv_onfire_jugador.load(jugador.getId(), 
	    				ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador, rival), 
	    				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador, rival),
	    				ImageQuality.Low);
	    		teamHolder.retos_resultado_tv_onfire_nombre.setText(jugador.getNombre()+" "+jugador.getApellido());
			}
    	}
    	
    	List<GameResultBriefPlayerInfo> list = brief.getTeamStats(type);
    	GameResultBriefPlayerInfo grbpi;
    	// The loop does not stop at a match, so if the list held the MVP id twice the last entry
    	// would be shown.
    	for(int i = 0, size = list.size(); i < size; i++) {
    		grbpi = list.get(i);
    		
    		if(grbpi.getId() == mvp) {
    			teamHolder.retos_resultado_tv_onfire_pts.setText(Functions.formatNumber(grbpi.getPts()));

    			// Assists replace rebounds only when strictly larger: 5 rebounds and 8 assists
    			// show "8 AST", and a 6 and 6 tie shows "6 REB".
    			if(grbpi.getReb() < grbpi.getAst()) {
    				teamHolder.retos_resultado_tv_onfire_reb.setText(Functions.formatNumber(grbpi.getAst()));
    				teamHolder.retos_resultado_onfire_text_reb.setText("AST");
    			} else {
    				teamHolder.retos_resultado_tv_onfire_reb.setText(Functions.formatNumber(grbpi.getReb()));
    				teamHolder.retos_resultado_onfire_text_reb.setText("REB");
    			}
    		}
    	}
	}	
	
	/**
	 * Binds the local side's views, the "_eq1" ids; loadAwayTeamHolder binds the matching "_eq2"
	 * ids for the away side.
	 */
	private GameResult.TeamHolder loadLocalTeamHolder() {
    	GameResult.TeamHolder teamHolder = new GameResult.TeamHolder();
    	
    	teamHolder.retos_resultado_onfire_text_reb = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_onfire_text_reb_eq1);
    	teamHolder.retos_resultado_tv_onfire_reb = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_reb_eq1);
    	teamHolder.retos_resultado_tv_onfire_pts = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_pts_eq1);
    	teamHolder.retos_resultado_pv_onfire_jugador = (PlayerView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_pv_onfire_jugador_eq1);
    	teamHolder.retos_resultado_tv_onfire_nombre = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_nombre_eq1);
    			
    	teamHolder.retos_resultado_tv_puntos = (TextView) getView().findViewById(R.id.inc_retos_resultado_gameresult_tv_puntos_eq1);
    			
    	teamHolder.retos_resultado_tv_value = (TextView) getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_value_eq1);
    	teamHolder.retos_resultado_tv_nombre = (TextView) getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_nombre_eq1);
    	
    	return teamHolder;
	}
	
	private GameResult.TeamHolder loadAwayTeamHolder() {
		GameResult.TeamHolder teamHolder = new GameResult.TeamHolder();
    	
    	teamHolder.retos_resultado_onfire_text_reb = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_onfire_text_reb_eq2);
    	teamHolder.retos_resultado_tv_onfire_reb = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_reb_eq2);
    	teamHolder.retos_resultado_tv_onfire_pts = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_pts_eq2);
    	teamHolder.retos_resultado_pv_onfire_jugador = (PlayerView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_pv_onfire_jugador_eq2);
    	teamHolder.retos_resultado_tv_onfire_nombre = (TextView) getView().findViewById(R.id.inc_retos_resultado_playersonfire_tv_onfire_nombre_eq2);
    			
    	teamHolder.retos_resultado_tv_puntos = (TextView) getView().findViewById(R.id.inc_retos_resultado_gameresult_tv_puntos_eq2);
    			
    	teamHolder.retos_resultado_tv_value = (TextView) getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_value_eq2);
    	teamHolder.retos_resultado_tv_nombre = (TextView) getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_nombre_eq2);
    	
    	return teamHolder;
	}

	/**
	 * Fills the quarter-by-quarter score table for both sides: color strip, name with franchise
	 * acronym, four quarters, total and optional overtime columns.
	 */
	private void loadQuarterStats() {
		GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);

		if(brief == null) return;
		
		getView().findViewById(R.id.retos_resultado_iv_color_eq1).setBackgroundColor(Functions.getColorPrincipalTeam(getGameData().getInfoLocal().optInt("id_franquicia"), getGameData().getTeam(GameData.TeamType.Local).getVintagePrincipalColour()));
		// The name with acronym is set only when Config.equipos knows the franchise; otherwise the
		// cell keeps its layout text.
		if(Config.equipos.get(getGameData().getInfoLocal().optInt("id_franquicia")) != null)
			((TextView) getView().findViewById(R.id.retos_resultado_tv_name_eq1)).setText(getGameData().getInfoLocal().optString("nombre")+" ("+Config.equipos.get(getGameData().getInfoLocal().optInt("id_franquicia")).getAcronimo()+")");
		((TextView) getView().findViewById(R.id.retos_resultado_tv_1st_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 1));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_2nd_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 2));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_3rd_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 3));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_4th_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 4));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_tot_eq1)).setText(Functions.formatNumber(brief.getPoints(GameResultBrief.TYPE_LOCAL)));
		
		getView().findViewById(R.id.retos_resultado_iv_color_eq2).setBackgroundColor(Functions.getColorPrincipalTeam(getGameData().getInfoVisitante().optInt("id_franquicia"), getGameData().getTeam(GameData.TeamType.Away).getVintagePrincipalColour()));
		if(Config.equipos.get(getGameData().getInfoVisitante().optInt("id_franquicia")) != null)
			((TextView) getView().findViewById(R.id.retos_resultado_tv_name_eq2)).setText(getGameData().getInfoVisitante().optString("nombre")+" ("+Config.equipos.get(getGameData().getInfoVisitante().optInt("id_franquicia")).getAcronimo()+")");
		((TextView) getView().findViewById(R.id.retos_resultado_tv_1st_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 1));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_2nd_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 2));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_3rd_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 3));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_4th_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 4));
		((TextView) getView().findViewById(R.id.retos_resultado_tv_tot_eq2)).setText(Functions.formatNumber(brief.getPoints(GameResultBrief.TYPE_AWAY)));
		
		// Whether an overtime column appears depends only on the away side's value: -1 for period
		// 5 keeps the first overtime row in its layout visibility.
		if(brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 5) != -1) {
			getView().findViewById(R.id.retos_resultado_ll_1ot).setVisibility(View.VISIBLE);
			
			((TextView) getView().findViewById(R.id.retos_resultado_tv_1ot_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 5));
			((TextView) getView().findViewById(R.id.retos_resultado_tv_1ot_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 5));
		}
		
		if(brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 6) != -1) {
			getView().findViewById(R.id.retos_resultado_ll_2ot).setVisibility(View.VISIBLE);
			
			((TextView) getView().findViewById(R.id.retos_resultado_tv_2ot_eq1)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_LOCAL, 6));
			((TextView) getView().findViewById(R.id.retos_resultado_tv_2ot_eq2)).setText(""+brief.getQuarterPoints(GameResultBrief.TYPE_AWAY, 6));
		}
		
		getView().findViewById(R.id.retos_resultado_ll_tablapuntos_cuartos).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds one box-score table for one side and appends it to the stats container; the toggle
	 * listener calls it once per side on the first open, and each call also refills the quarter
	 * table.
	 */
	private void loadStatsPlantilla(JSONObject infoJugadorSrv, List<GameResultBriefPlayerInfo> infoJugador, int puntos, String vintagePrincipalColour) {
		GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
		
		if(brief == null) return;
		
		loadQuarterStats();

        View boxTeam = Layer.inflar(getActivity(), R.layout.inc_box_team, (LinearLayout) getView().findViewById(R.id.retos_resultado_ll_stats_equipos), false);
		
		// Layer.inflar can return null, in which case no table is added and the quarter table is
		// still filled.
		if(boxTeam == null) return;
		
		((TextView) boxTeam.findViewById(R.id.inc_box_team_tv_total_puntos)).setText(Functions.formatNumber(puntos));
		((TextView) boxTeam.findViewById(R.id.inc_box_team_tv_nombre_usu)).setText((Config.equipos.get(infoJugadorSrv.optInt("id_franquicia")) != null ? Config.equipos.get(infoJugadorSrv.optInt("id_franquicia")).getNombre() : "")+" ("+infoJugadorSrv.optString("nombre")+")");
		boxTeam.findViewById(R.id.inc_box_team_iv_franja).setBackgroundColor(Functions.getColorPrincipalTeam(infoJugadorSrv.optInt("id_franquicia"), vintagePrincipalColour));
	
		LinearLayout contenedor = (LinearLayout) boxTeam.findViewById(R.id.inc_box_team_content);

		Plantilla plantilla = new Plantilla(infoJugadorSrv.optJSONArray("plantilla"));
		// The roster is sorted with Jugador.ComparadorIdPosCampo, so players fill the rows in that
		// order.
		Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());
		
		GameResultBriefPlayerInfo grbpi;
		// i starts at 1 and is raised before each use, so rows 0 and 1 of the container are never
		// written. For example, the first five matched players take rows 2 to 6, and the sixth,
		// which would get row 7, is moved to row 8.
		int i = 1;
		
		for(Jugador jugador : plantilla) {
			grbpi = null;
			
			for(GameResultBriefPlayerInfo playerInfo : infoJugador) {
				if(playerInfo.getId() == jugador.getId()) {
					grbpi = playerInfo;
					break;
				}
			}

			// Roster players with no stat entry in the brief are skipped and do not use a row.
			if(jugador == null || grbpi == null) continue;
			i++;

			if(i==7)i++;// se salta la fila 7
			
			LinearLayout jugadorInfo = (LinearLayout) contenedor.getChildAt(i);
			((TextView) jugadorInfo.getChildAt(0)).setText(jugador.getNombre()+" "+jugador.getApellido());
			// A field position below 6 shows the position acronym, exactly 6 shows "6º", and
			// anything higher leaves the cell empty.
			if(grbpi.getIdPosCampo() < 6) ((TextView) jugadorInfo.getChildAt(1)).setText(Functions.getSiglasPos(jugador.getPosicion()));
			else if(grbpi.getIdPosCampo() == 6) ((TextView) jugadorInfo.getChildAt(1)).setText("6º");
			else ((TextView) jugadorInfo.getChildAt(1)).setText("");

			((TextView) jugadorInfo.getChildAt(2)).setText(Functions.getFormatedTime(grbpi.getPlayedMinutes() * 1000));
			((TextView) jugadorInfo.getChildAt(3)).setText(Functions.formatNumber(grbpi.getPts()));
			((TextView) jugadorInfo.getChildAt(4)).setText(Functions.formatNumber(grbpi.getReb()));
			((TextView) jugadorInfo.getChildAt(5)).setText(Functions.formatNumber(grbpi.getAst()));
			((TextView) jugadorInfo.getChildAt(6)).setText(Functions.formatNumber(grbpi.getBlo()));
			((TextView) jugadorInfo.getChildAt(7)).setText(Functions.formatNumber(grbpi.getSte()));
		}

		((LinearLayout) getView().findViewById(R.id.retos_resultado_ll_stats_equipos)).addView(boxTeam);
	}
	
	/**
	 * Sets the localized header and label texts and binds vBtnContinue, which later steps depend
	 * on.
	 */
	private void loadTexts() {
		((TextView) getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.gameresult_title));
		
		((TextView) getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get(R.string.gameresult_showStats));
		
		((TextView) getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_userdetails)).setText(Lang.get(R.string.gameresult_userDetails));
		
		vBtnContinue = ((TextView) getView().findViewById(R.id.retos_resultado_tv_continuar));
		vBtnContinue.setText(Lang.get(R.string.common_btnContinue));
	}

	
	@Override
	public void onStop(){
		// The menu is re-enabled whenever this screen stops.
		miInterfaz.setMenuActive(true);

		super.onStop();
	}
		
	/**
	 * Sets the result background and text, binds the two animated panels, then paints crests,
	 * gradients and color strips for each side.
	 */
	private void loadResources() {
    	Rival local = DataHolder.getData(this, "local", Rival.class);
    	Rival away = DataHolder.getData(this, "away", Rival.class);
    	
    	showResultBg();
    	showResultText();

    	vResult = getView().findViewById(R.id.retos_resultado_ll_result);
		vScrollableContent = getView().findViewById(R.id.retos_resultado_sv_content);
		
    	int id_franquicia = local.getId_franquicia();
    	String vintagePrincipalColour = local.getVintagePrincipalColour();
		String vintageLogo = local.getVintageLogo();

		// The local gradient runs from the team color to transparent, and the away gradient below
		// runs from transparent to its team color.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
    			new int[]{Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour), 0});
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) vResult.findViewById(R.id.inc_retos_resultado_gameresult_iv_escudo_eq1), id_franquicia, true, vintageLogo);
		((ImageView) vResult.findViewById(R.id.inc_retos_resultado_gameresult_iv_grad_escudo_eq1)).setImageDrawable(gradient);
		
		vScrollableContent.findViewById(R.id.inc_retos_resultado_userdetails_iv_franja_value_eq1).setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour));
		vScrollableContent.findViewById(R.id.inc_retos_resultado_playersonfire_iv_franja_onfire_eq1).setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour));
		
		id_franquicia = away.getId_franquicia();
		vintagePrincipalColour = away.getVintagePrincipalColour();
		vintageLogo = away.getVintageLogo();
    	
		gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour)});
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) vResult.findViewById(R.id.inc_retos_resultado_gameresult_iv_escudo_eq2), away.getId_franquicia(),  false, vintageLogo);
		((ImageView) vResult.findViewById(R.id.inc_retos_resultado_gameresult_iv_grad_escudo_eq2)).setImageDrawable(gradient);
		
		vScrollableContent.findViewById(R.id.inc_retos_resultado_playersonfire_iv_franja_onfire_eq2).setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour));
		vScrollableContent.findViewById(R.id.inc_retos_resultado_userdetails_iv_franja_value_eq2).setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia, vintagePrincipalColour));
		
		//screen
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + miInterfaz.getResources().getString(R.string.img_cab)
				+ ".screens_resumen_" + Config.id_franquicia + ".png", (ImageView) getView().findViewById(R.id.retos_resultado_iv_screen));
	}

    /**
     * The background and result text both switch on the brief's victory flag, which exists by the
     * time loadResources calls them.
     */
    private void showResultBg() {
    	GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	
    	if(brief.isVictory()) ((ImageView) getView().findViewById(R.id.retos_resultado_iv_bg)).setImageResource(R.drawable.bg_resumen_victoria);
    	else ((ImageView) getView().findViewById(R.id.retos_resultado_iv_bg)).setImageResource(R.drawable.bg_resumen_derrota);
    }

    private void showResultText() {
    	GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	
    	if(brief.isVictory()) ((TextView) getView().findViewById(R.id.retos_resultado_tv_result)).setText(Lang.get(R.string.gameresult_victory));
    	else ((TextView) getView().findViewById(R.id.retos_resultado_tv_result)).setText(Lang.get(R.string.gameresult_defeat));
    }
    
	/**
	 * Wires the team names to AlignmentViewer, the box-score toggle, both MVP cards to
	 * PlayerProfile and the continue button to finishing the fragment.
	 */
	private void setListeners() {
		final GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	final Rival local = DataHolder.getData(this, "local", Rival.class);
    	final Rival away = DataHolder.getData(this, "away", Rival.class);

    	getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_nombre_eq1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlignmentViewer viewer = new AlignmentViewer(local);
				miInterfaz.cambiarDeFragment(viewer);			
			}
        });
	    
    	getView().findViewById(R.id.inc_retos_resultado_userdetails_tv_nombre_eq2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlignmentViewer viewer = new AlignmentViewer(away);
				miInterfaz.cambiarDeFragment(viewer);				
			}
        });
	    
		getView().findViewById(R.id.retos_resultado_tv_show_box_score).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The brief is captured when listeners are set, so a null here means the summary
				// was never parsed.
				if(brief == null) return;
				
				LinearLayout content = (LinearLayout) getView().findViewById(R.id.retos_resultado_ll_stats_equipos);
				JSONObject gameSumary = getGameData().getInfoResumen();

				// The box scores are built lazily on the first click, with the team points taken
				// from puntos1 and puntos2 of the game summary.
				if(content.getChildCount() == 0) {
					loadStatsPlantilla(getGameData().getInfoLocal(), brief.getTeamStats(GameResultBrief.TYPE_LOCAL), gameSumary.optInt("puntos1"), getGameData().getTeam(GameData.TeamType.Local).getVintagePrincipalColour());
					loadStatsPlantilla(getGameData().getInfoVisitante(), brief.getTeamStats(GameResultBrief.TYPE_AWAY), gameSumary.optInt("puntos2"), getGameData().getTeam(GameData.TeamType.Away).getVintagePrincipalColour());
				}
				
				// When the tables are visible the toggle closes them, resets the arrows and shows
				// the "show" label; otherwise it makes them visible, rotates the arrows by 180 and
				// shows the "hide" label.
				if(getView().findViewById(R.id.retos_resultado_ll_stats_equipos).getVisibility() == View.VISIBLE) {
					closeStatsAnimation();
					
					getView().findViewById(R.id.retos_resultado_iv_flechas_d).setRotation(0);
					getView().findViewById(R.id.retos_resultado_iv_flechas_i).setRotation(0);
					((TextView)getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get("retos", "mostrar_box"));
				} else {
					getView().findViewById(R.id.retos_resultado_ll_stats_equipos).setVisibility(View.VISIBLE);
					
					getView().findViewById(R.id.retos_resultado_iv_flechas_i).setRotation(180);
					getView().findViewById(R.id.retos_resultado_iv_flechas_d).setRotation(180);
					((TextView)getView().findViewById(R.id.retos_resultado_tv_show_box_score)).setText(Lang.get("retos", "esconder_box"));
				}
				
				openStatsAnimation();
			}
		});

		getView().findViewById(R.id.inc_retos_resultado_playersonfire_rl_onfire_eq1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// The local card looks up mvp1 and the away card looks up mvp2 from the game
				// summary, each in its own side's roster.
				b.putSerializable("jugador", Plantilla.getJugadorPorId(getGameData().getInfoLocal().optJSONArray("plantilla"), getGameData().getInfoResumen().optInt("mvp1")));
				b.putInt("id_franquicia", getGameData().getInfoLocal().optInt("id_franquicia"));
				b.putSerializable(PlayerProfile.PARAM_TEAM, new Rival(getGameData().getInfoLocal()));
				
				PlayerProfile playerProfile = new PlayerProfile();
				playerProfile.setArguments(b);
				
				miInterfaz.cambiarDeFragment(playerProfile);
			}
		});
		
		getView().findViewById(R.id.inc_retos_resultado_playersonfire_rl_onfire_eq2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable(PlayerProfile.PARAM_PLAYER, Plantilla.getJugadorPorId(getGameData().getInfoVisitante().optJSONArray("plantilla"), getGameData().getInfoResumen().optInt("mvp2")));
				b.putInt(PlayerProfile.PARAM_ID_LICENSE, getGameData().getInfoVisitante().optInt("id_franquicia"));
				b.putSerializable(PlayerProfile.PARAM_TEAM, new Rival(getGameData().getInfoVisitante()));
				
				PlayerProfile playerProfile = new PlayerProfile();
				playerProfile.setArguments(b);
				
				miInterfaz.cambiarDeFragment(playerProfile);
			}
		});
		
		vBtnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.finishFragment();
			}
		});
		
    }
	
	/**
	 * Sends a Tapjoy event only after a win, through the ads object of the hosting activity;
	 * miInterfaz must be a MainActivity for the cast to succeed.
	 */
	void sendTapjoyEvents(){
    	GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	if(brief.isVictory())((MainActivity) miInterfaz).getMainAds().sendTapjoyEvent("player_won_match");
    }
	
	/**
	 * Posts WIN_MATCH or LOST_MATCH on the default EventBus; the entry animation calls this only
	 * when no milestone screen was pushed.
	 */
	void launchInterstitial(){
    	GameResultBrief brief = DataHolder.getData(this, "brief", GameResultBrief.class);
    	if(brief.isVictory()) EventBus.getDefault().post(new OnAdAction(AdAction.WIN_MATCH));
    	else EventBus.getDefault().post(new OnAdAction(AdAction.LOST_MATCH));
    }
	
	@Override
	public void onPause(){
		// Stops every sound, including the result music started by the victory animation.
		AudioManager.getInstance().stopAll();
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// The data is passed on before DataHolder.clean, because getReceivedData reads the entry
		// that clean removes.
		idr.updateTorneos(getReceivedData());
		idr.updateRoadTTRing();
		
		DataHolder.clean(this);
		
		super.onDestroyView();
	}

	/**
	 * Returns the GameData stored by loadData; it is only meaningful between loadData and
	 * onDestroyView.
	 */
	private GameData getGameData() {
		return DataHolder.getData(this, "gameData", GameData.class);
	}
	
    /**
     * Holds the view references for one side, filled by loadLocalTeamHolder or loadAwayTeamHolder
     * and consumed by loadTeamInfo and loadPlayerOnFire; retos_resultado_onfire_text_reb is the
     * label that switches between REB and AST.
     */
    private class TeamHolder {
    	TextView retos_resultado_onfire_text_reb, retos_resultado_tv_onfire_reb, retos_resultado_tv_onfire_pts,
				 retos_resultado_tv_onfire_nombre, retos_resultado_tv_puntos, retos_resultado_tv_value, retos_resultado_tv_nombre;
    	PlayerView retos_resultado_pv_onfire_jugador;
    }
}
