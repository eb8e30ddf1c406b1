/*
 * Hosts one match as a fragment that steps through intro, film and result screens. It parses the
 * JSON match data from its arguments, builds GameData from it and loads the home franchise's court
 * image as background. A per-user preference then chooses between the full sequence, started with
 * goToNextState, and a jump straight to the result. currentState records the stage so that each
 * goToNextState call moves exactly one step. The screen is kept on from the intro until the result
 * is shown or the fragment is destroyed.
 */
package com.fennenex.core.game;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Usuario;
import com.fennenex.data.game.GameData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Game extends CommonFragment
{
	/**
	 * Created once in onActivityCreated and reused when the Film stage is reached.
	 */
	private GameFilm gameFilm;

	/**
	 * Stages advance in declaration order, one step per goToNextState call.
	 */
	private enum State {None, Intro, Film, Result}
	private State currentState = State.None;

	private ImageView vBg;
	/**
	 * How far the background image is larger than the screen on each axis, used as the end
	 * translation of the pan animations; both stay 0 until the posted layout callback runs, e.g.
	 * image width 1500 and screen width 1080 give bgMovX = 420.
	 */
	private int bgMovX, bgMovY;
	private GameData gdata;

	private SimpleAnimation animToGame, animIntro;

	private static final String PARAM_DATA = "receiveddata";

	/**
	 * The JSON is stored as a string in the arguments bundle so it survives fragment recreation;
	 * getBundleArguments parses it back.
	 */
	public static Game newInstance(JSONObject rd){
		Game frg = new Game();
		Bundle b = new Bundle();
		b.putString(Game.PARAM_DATA, rd.toString());
		frg.setArguments(b);

		return frg;
	}

	/**
	 * If the stored string fails to parse, the error is printed and the fragment finishes itself.
	 */
	private void getBundleArguments(){
		try {
			String data = getArguments().getString(PARAM_DATA, "");
			if (data != null) this.receivedData = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			miInterfaz.finishFragment();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.game, container, false);
	}

	/**
	 * Order matters: arguments must be parsed first because GameData and GameFilm read
	 * receivedData, and loadBackground needs both gdata and vBg from initializeVariables.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		//region init
		{
			getBundleArguments();
			initializeVariables();
			loadBackground();
			gameFilm = GameFilm.newInstance(receivedData);
		}
		//endregion

		if(PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("animation_game_" + Usuario.getInstance().getUserId(), true))
			goToNextState();
		else
			goToGameResult();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the match data and drops the keep-screen-on flag added in goToGameIntro, in
		// case the result stage was never reached.
		gdata.release();
		miInterfaz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initializeVariables(){
		gdata = new GameData(receivedData);

		//region get views

		vBg = (ImageView) getView().findViewById(R.id.game_iv_bg);

		//endregion

		//region pre-calculations

		//estos callculos tienen que hacerse despues de ser añadidas las vistas al layout
		vBg.post(new Runnable() {
			// Posting to the view delays this until after layout, when getWidth and getHeight
			// return real sizes instead of 0.
			@Override
			public void run() {
				Point screenSize = UIUtils.GetScreenSize(miInterfaz);

		        bgMovX = vBg.getWidth() - screenSize.x;
		        bgMovY = vBg.getHeight() - screenSize.y;
			}
		});

		//endregion
	}

	private void loadBackground(){
		//se descarga la imagen del campo de la franquicia local.
		ImageDownloader.getInstance().getDownloaderBg().setImage(vBg, BackgroundDownloader.Section.Game, gdata.getIdFranchise(GameData.TeamType.Local));
	}

	/**
	 * Adds the keep-screen-on flag, which stays set until goToGameResult or onDestroy clears it.
	 */
	private void goToGameIntro(){
		miInterfaz.cambiarDeFragment(GameIntro.newInstance(receivedData), false, "GAME_INTRO");
		currentState = State.Intro;
		miInterfaz.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The new look-up animation is created at once in showBgLookUpAnimation, which replaces the
	 * value cleared here.
	 */
	private void goToGameFilm(){
		animToGame = null;
		miInterfaz.cambiarDeFragment(gameFilm, false);
		currentState = State.Film;
		showBgLookUpAnimation();
	}

	/**
	 * This fragment finishes before the result fragment is shown, then the background drawable is
	 * unbound.
	 */
	private void goToGameResult(){
		miInterfaz.finishFragment();
		miInterfaz.cambiarDeFragment(GameResult.newInstance(receivedData));
		currentState = State.Result;

		//se liberan recursos no usados
		LiberarMemoria.unbindDrawablesSingle(vBg);

		miInterfaz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * In the Result state no case matches, so further calls do nothing.
	 */
	public void goToNextState(){
		switch(currentState){
			case None: goToGameIntro(); break;
			case Intro: goToGameFilm(); break;
			case Film: goToGameResult(); break;
		}
	}

	/**
	 * Stops the looping scroll, then moves the background on both axes together over 1000 ms from
	 * its current translation to bgMovX and bgMovY.
	 */
	public void showBgLookUpAnimation(){
		if(animIntro != null) animIntro.stop();
    	animIntro = null;

    	animToGame = new SimpleAnimation().newAnimation(vBg, "translationX", vBg.getTranslationX(), bgMovX).setDuration(1000).newAnimation(vBg, "translationY", vBg.getTranslationY(), bgMovY).setDuration(1000).playWithLast();
    	animToGame.start();
	}

	// repeticion infinita (-1) en modo inverso (2)
	public void showBgScrollAnimation(){
		// Pans only the X axis from 0 to bgMovX over 15000 ms and back, without end; it is kept in
		// animIntro so showBgLookUpAnimation can stop it.
		animIntro = new SimpleAnimation().newAnimation(vBg, "translationX", 0, bgMovX).setRepeatCount(ValueAnimator.INFINITE).setRepeatMode(ValueAnimator.REVERSE).setDuration(15000);
		animIntro.start();
	}
}
