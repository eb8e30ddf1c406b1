/*
 * Runs a match presentation as a small state machine that steps from None to Intro to Film to
 * Result, showing a separate fragment for each step. onActivityCreated parses the JSON argument
 * and stores it in DataHolder for this fragment. It then builds GameData from that JSON and loads
 * a background for the local franchise. A per-user preference decides whether the sequence starts
 * at the intro or jumps straight to the result. goToNextState is public and advances exactly one
 * step per call, while the background pan distances measured after layout feed the look-up
 * animation shown when the film starts.
 */
package com.fennenex.core.game.game;

import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.game.GameFilm;
import com.fennenex.core.game.GameIntro;
import com.fennenex.core.game.GameResult;
import com.fennenex.data.Usuario;
import com.fennenex.data.dataholder.DataHolder;
import com.fennenex.data.game.GameData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Game extends CommonFragment {
    /**
     * Bundle key under which newInstance stores the serialized JSON and getBundleArguments reads
     * it back.
     */
    private static final String PARAM_DATA = "receiveddata";

    private GameViewHolder viewHolder;
    private GameData gdata;

    private SimpleAnimation animIntro, animToGame;
    /**
     * How far the background extends past the screen in each axis; these are the end translations
     * of the look-up pan.
     */
    private int bgMovX, bgMovY;

    private enum State {
        None,
        Intro,
        Film,
        Result
    };
    /**
     * Starting at None makes the first goToNextState show the intro; Result has no case in the
     * switch, so calls after the result do nothing.
     */
    private State currentState = State.None;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the match data, drops the JSON kept in DataHolder for this fragment and undoes
        // the keep-screen-on flag set in goToGameIntro.
        gdata.release();
        DataHolder.clean(this);
        // Allow the screen to turn off again
        miInterfaz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static Game newInstance(JSONObject data) {
        Game fragment = new Game();
        Bundle args = new Bundle();
        String strData = "";

        // The JSON travels as a String because the Bundle stores it that way; getBundleArguments
        // parses it again.
        strData = data.toString();
        args.putString(PARAM_DATA, strData);

        fragment.setArguments(args);

        return fragment;
    }

    public Game() {
        // Required empty public constructor
    }

    private void getBundleArguments() {
        try{
            Bundle bundle = getArguments();

            // A missing argument yields an empty string, which fails JSON parsing and takes the
            // catch branch.
            String strRecivedData = bundle.getString(PARAM_DATA, "");
            if (strRecivedData != null) {
                // Every state change hands this same stored object to the next fragment through
                // getReceivedData.
                DataHolder.setData(this, "receivedData", new JSONObject(strRecivedData));
            }
        }catch(JSONException e){
            e.printStackTrace();
            miInterfaz.finishFragment();
        }
    }

    private JSONObject getReceivedData() {
        return DataHolder.getData(this, "receivedData", JSONObject.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.game, container, false);

        viewHolder = new GameViewHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the JSON must be stored before GameData is built from it, and
        // loadBackground needs gdata for the franchise id.
        getBundleArguments();

        initializeVariables();
        loadBackground();

        // The key is per user, e.g. user id 42 gives "animation_game_42"; when it is unset it
        // defaults to true, so the animation plays.
        boolean animation = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("animation_game_" + Usuario.getInstance().getUserId(), true);

        if (animation) goToNextState();
        else goToGameResult();
    }

    private void initializeVariables() {
        gdata = new GameData(getReceivedData());
        // post defers the measurement until after layout, when getWidth and getHeight return real
        // sizes.
        viewHolder.ivGameBackground.post(() -> {
            Point point = UIUtils.GetScreenSize(miInterfaz);

            // Example: a 1400x900 background on a 1080x720 screen gives bgMovX 320 and bgMovY 180.
            bgMovX = viewHolder.ivGameBackground.getWidth() - point.x;
            bgMovY = viewHolder.ivGameBackground.getHeight() - point.y;
        });
    }

    private void loadBackground() {
        ImageDownloader.getInstance().getDownloaderBg().setImage(viewHolder.ivGameBackground, BackgroundDownloader.Section.Game, gdata.getIdFranchise(GameData.TeamType.Local));
    }

    private void goToGameIntro() {
        // The intro receives the same JSON; the screen is kept on from here until the result or
        // onDestroy.
        miInterfaz.cambiarDeFragment(GameIntro.newInstance(getReceivedData()), false, "GAME_INTRO");
        currentState = State.Intro;

        //Keep screen on
        miInterfaz.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void goToGameFilm() {
        animToGame = null;
        miInterfaz.cambiarDeFragment(GameFilm.newInstance(getReceivedData()), false);
        currentState = State.Film;

        showBgLookUpAnimation();
    }

    private void goToGameResult() {
        // This fragment is finished before the result is shown, so the result takes its place.
        miInterfaz.finishFragment();
        miInterfaz.cambiarDeFragment(GameResult.newInstance(getReceivedData()));

        currentState = State.Result;

        // The background drawable is freed because this screen is being left.
        LiberarMemoria.unbindDrawablesSingle(viewHolder.ivGameBackground);
        // Allow the screen to turn off again
        miInterfaz.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void goToNextState() {
        switch (currentState) {
            case None:
                goToGameIntro();
                break;
            case Intro:
                goToGameFilm();
                break;
            case Film:
                goToGameResult();
                break;
        }
    }

    public void showBgLookUpAnimation() {
        if (animIntro != null) {
            animIntro.stop();
        }
        animIntro = null;

        // The pan starts from the current translation and runs both axes together for 1000 ms
        // towards bgMovX and bgMovY.
        float maxX = viewHolder.ivGameBackground.getTranslationX();
        float maxY = viewHolder.ivGameBackground.getTranslationY();

        animToGame = new SimpleAnimation()
                .newAnimation(viewHolder.ivGameBackground, "translationX", maxX, bgMovX).setDuration(1000)
                .newAnimation(viewHolder.ivGameBackground, "translationY", maxY, bgMovY).setDuration(1000).playWithLast();

        animToGame.start();
    }
}
