/*
 * Plays back a recorded match as an animated film inside a fragment. The match JSON passed to
 * newInstance is parsed into DataHolder entries: myMatchJSON, plus its resumen.pelicula array
 * stored as jFilm. Then an enter animation, a team and MVP presentation and a play-by-play loop
 * run one after another, and an exit animation finishes the fragment. The loop is the nextPlay
 * Runnable. Each run reads one play through the static quarter and playPosition cursors and hands
 * control to the scoreboard, stats or highlight code, which schedules nextPlay again when its work
 * is done. The skip button only sets a flag that nextPlay reads on its next run.
 */
package com.fennenex.core.game;

import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.audio.AudioManager.SoundType;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.data.dataholder.DataHolder;
import com.fennenex.data.game.GameData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its data in DataHolder, keyed by the fragment, and onDestroyView clears it.
 * The play cursors and the blinking dots animation are static instead. They are shared by every
 * instance, and only partidoEnCurso resets them.
 */
public class GameFilm extends CommonFragment {
    private static final String LOG_TAG = GameFilm.class.getSimpleName();
    /**
     * Key used for the bundle argument written in newInstance and also for the parsed JSONObject
     * that getBundleArguments stores in DataHolder.
     */
    private static final String PARAM_DATA = "receivedData";
    /**
     * Blinking separator between clock minutes and seconds. partidoEnCurso creates it with an
     * infinite repeat, and only nextPlay's end-of-film branch stops it, so that branch relies on
     * partidoEnCurso having run first.
     */
    private static SimpleAnimation dotsAnimation;
    private GameFilmHeader gameFilmHeader;
    /**
     * Highlight codes matched against jugada_destacada.tipo_jugada in showSpecialPlay. Codes 13,
     * 20, 30 and 31 get no animation and move straight on to the next play. Codes 10 and 11 use
     * the audience animation, and all other listed codes use playAnimation.
     */
    final int MONSTER_DUNK = 1;
    final int FROM_DOWN_TOWN = 2;
    final int NO_LOOK_PASS = 3;
    final int WITH_THE_FADE_AWAY = 4;
    final int ALLEY_OOP = 5;
    final int AMAZING_CROSSOVER = 6;
    final int BUZZER_BEATER = 7;
    final int NOT_IN_MY_HOUSE = 8;
    final int STEAL = 9;
    final int MAKE_SOME_NOISE = 10;
    final int DEFENSE = 11;
    final int HIT_THE_JUMP_SHOT = 12;
    final int SKYHOOK = 13;
    final int FINGER_ROLL = 14;
    final int TWO_AND_ONE = 15;
    final int DEFENSE_GRABS_REBOUND = 16;
    final int SIMPLE_POINTS = 20;
    final int START = 30;
    final int FINISH = 31;
    /**
     * Preference key for a count of finished films. nextPlay increments it every time a film ends
     * and opens the disable dialog only when a skipped film brings it to exactly 5; either dialog
     * answer then stores 5.
     */
    final String SKIP_GAME_KEY = "SKIP_GAME";
    /**
     * Quarter length in minutes; updateTime counts down from QUARTER_TIME * 60 = 720 seconds.
     */
    private final int QUARTER_TIME = 12;
    /**
     * Quarter label drawables indexed by the quarter cursor, 0 to 3. nextPlay sets the label at
     * each quarter start, and showExitAnimation always shows index 3.
     */
    private final int quarters[] = {
            R.drawable.match_text_quarter_1,
            R.drawable.match_text_quarter_2,
            R.drawable.match_text_quarter_3,
            R.drawable.match_text_quarter_4
    };
    /**
     * Clock digit drawables where the index equals the digit drawn, so getCronoDrawables indexes
     * it directly with digits 0 to 9.
     */
    private final int crono[] = {
            R.drawable.match_clock_0,
            R.drawable.match_clock_1,
            R.drawable.match_clock_2,
            R.drawable.match_clock_3,
            R.drawable.match_clock_4,
            R.drawable.match_clock_5,
            R.drawable.match_clock_6,
            R.drawable.match_clock_7,
            R.drawable.match_clock_8,
            R.drawable.match_clock_9
    };
    /**
     * These are the same views as the two score TextViews that updateScoreBoard looks up.
     * partidoEnCurso sets both to "0", so a first scoring play with a different value always
     * pulses and replaces the text.
     */
    public TextView tv_marcadorEq1;
    public TextView tv_marcadorEq2;
    /**
     * Index into jFilm of the quarter being played. It is static, so it outlives the fragment
     * instance and is reset only in partidoEnCurso.
     */
    private static int quarter;
    /**
     * Index of the next play inside the current quarter array. nextPlay increments it at the end
     * of every run that reaches a play, and sets it back to 0 when a quarter ends.
     */
    private static int playPosition;
    /**
     * Set by the skip button. On its next run, nextPlay treats the flag as both the end of the
     * quarter and the end of the film. showExitAnimation checks it so the button is not slid out a
     * second time.
     */
    private boolean skip = false;
    /**
     * Handles one play per run. Each branch below either schedules the next run itself or calls
     * code that chains nextPlay when its animation ends. Runs scheduled with Handler.post or
     * postDelayed execute only after this run returns, so they always see playPosition already
     * incremented.
     */
    private Runnable nextPlay = new Runnable() {
        @Override
        public void run() {
            // A run that lands after the view is gone stops here. Nothing is rescheduled, so this
            // also ends the chain.
            if (getView() == null) {
                return;
            }

            JSONArray jArray = (JSONArray) DataHolder.getData(GameFilm.this, "jFilm", JSONArray.class);
            // A quarter ends when the cursor has passed its last play. Example: a quarter of 40
            // plays ends on the run where playPosition is 40. The cursors become quarter + 1 and
            // 0, and that same run goes on to play entry 0 of the next quarter.
            if (playPosition == jArray.optJSONArray(quarter).length() || skip) {
                playPosition = 0;
                quarter++;
                // After the last quarter, or immediately when skip is set, the film ends. The
                // quarter indicator pulses and the blinking dots are stopped, and the dots are
                // left fully opaque.
                if (quarter == jArray.length() || skip) {
                    getView().findViewById(R.id.retos_partido_iv_quarter1).clearAnimation();
                    getView().findViewById(R.id.retos_partido_iv_quarter2).clearAnimation();
                    getView().findViewById(R.id.retos_partido_iv_quarter3).clearAnimation();
                    getView().findViewById(R.id.retos_partido_iv_quarter4).clearAnimation();
                    dotsAnimation.stop();
                    getView().findViewById(R.id.retos_partido_marcador_puntos).setAlpha(1f);
                    // The finish counter is read and incremented here. Each of the three paths
                    // below writes it back; the two dialog buttons store 5 directly.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                    int skips = sp.getInt(SKIP_GAME_KEY, 0);
                    skips++;
                    // Example: the stored count is 4 and the user skipped, so skips is 5 and the
                    // dialog opens. Without skip, the count 5 is simply stored and the exit
                    // animation runs.
                    if (skip && skips == 5) {
                        // Both dialog buttons remove the dialog layer and then run
                        // showExitAnimation, so the film still ends after the dialog whatever the
                        // answer.
                        miInterfaz.setLayer(Dialogs.createViewConfirm(miInterfaz,
                                Lang.get(R.string.alerts_info),
                                Lang.get(R.string.alerts_deactivateGame),
                                5, 0, Empleados.MAXLEVEL_DIRECTIVO,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The first button also stores false under animation_game_
                                        // plus the current user id, written synchronously with
                                        // commit, next to the counter.
                                        sp.edit().putInt(SKIP_GAME_KEY, 5).apply();
                                        sp.edit().putBoolean("animation_game_" + Usuario.getInstance().getUserId(), false).commit();
                                        miInterfaz.removeLastLayer();
                                        showExitAnimation();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sp.edit().putInt(SKIP_GAME_KEY, 5).apply();
                                        miInterfaz.removeLastLayer();
                                        showExitAnimation();
                                    }
                                }));
                    } else {
                        sp.edit().putInt(SKIP_GAME_KEY, skips).apply();
                        showExitAnimation();
                    }
                    // Returns without touching the cursors again; after the exit animation nothing
                    // schedules nextPlay.
                    return;
                }
            }
            // Read after the cursors move on, so a quarter's first play is its own.
            JSONArray quarterArray = jArray.optJSONArray(quarter);
            // Republishes the current quarter array under quarterArray in DataHolder on every run
            // that reaches a play.
            DataHolder.setData(GameFilm.this, "quarterArray", quarterArray);
            // First play of a quarter: the clock is reset to 12:00, the quarter label is set, and
            // the pulse starts on that quarter's indicator after the previous indicator's pulse is
            // cleared. The cases cover quarters 0 to 3, matching the four label drawables.
            if (playPosition == 0) {
                updateTime(0);
                ((ImageView) getView().findViewById(R.id.retos_partido_tv_quarter)).setImageResource(quarters[quarter]);
                Animation scale = AnimationUtils.loadAnimation(getActivity(), R.anim.tween);
                switch (quarter) {
                    case 0:
                        getView().findViewById(R.id.retos_partido_iv_quarter1).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.retos_partido_iv_quarter1).startAnimation(scale);
                        break;
                    case 1:
                        getView().findViewById(R.id.retos_partido_iv_quarter1).clearAnimation();
                        getView().findViewById(R.id.retos_partido_iv_quarter2).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.retos_partido_iv_quarter2).startAnimation(scale);
                        break;
                    case 2:
                        getView().findViewById(R.id.retos_partido_iv_quarter2).clearAnimation();
                        getView().findViewById(R.id.retos_partido_iv_quarter3).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.retos_partido_iv_quarter3).startAnimation(scale);
                        break;
                    case 3:
                        getView().findViewById(R.id.retos_partido_iv_quarter3).clearAnimation();
                        getView().findViewById(R.id.retos_partido_iv_quarter4).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.retos_partido_iv_quarter4).startAnimation(scale);
                        break;
                }
            }
            // A JSON null at this position ends the run without incrementing playPosition or
            // scheduling another run.
            if (quarterArray.isNull(playPosition))
                return;
            JSONObject currentPlay = quarterArray.optJSONObject(playPosition);
            // Highlight play. The highlight code owns the follow-up call to nextPlay, so the
            // scoreboard is updated with next_play false to avoid starting a second chain.
            if (currentPlay.optJSONObject("jugada_destacada") != null) {
                try {
                    showSpecialPlay(currentPlay);
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                    new Handler().postDelayed(nextPlay, 200);
                }
                updateScoreBoard(currentPlay.optString("equipo").equals("local"),
                        currentPlay.optString("puntos_local"),
                        currentPlay.optString("puntos_visitante"), false);
                updateTime(currentPlay.optInt("tiempo"));
            } else if (currentPlay.optJSONObject("jugador_destacado_local") != null && currentPlay.optJSONObject("jugador_destacado_visitante") != null) {
                updatePlayerStats(currentPlay);
                updateScoreBoard(currentPlay.optString("equipo").equals("local"), currentPlay.optString("puntos_local"), currentPlay.optString("puntos_visitante"), true);
                updateTime(currentPlay.optInt("tiempo"));
            } else if (!currentPlay.optString("equipo").equals("")) {
                updateScoreBoard(currentPlay.optString("equipo").equals("local"), currentPlay.optString("puntos_local"), currentPlay.optString("puntos_visitante"), true);
                updateTime(currentPlay.optInt("tiempo"));
            } else {
                updateTime(currentPlay.optInt("tiempo"));
                new Handler().postDelayed(nextPlay, 200);
            }
            // This increment happens before any run scheduled above executes, because those runs
            // are queued behind the current one.
            playPosition++;
        }
    };

    /**
     * Serialises data to a string in the arguments bundle; getBundleArguments parses it back when
     * the activity is created.
     */
    public static GameFilm newInstance(JSONObject data) {
        GameFilm myMatchFragment = new GameFilm();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_DATA, data.toString());
        myMatchFragment.setArguments(bundle);
        return myMatchFragment;
    }

    /**
     * Fills the two stats lines shown for a play that names a featured player for each side. Each
     * player must exist in their team's plantilla and have a non-empty first name, because its
     * first letter is taken with substring(0, 1).
     */
    private void updatePlayerStats(JSONObject currentPlay) {
        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        int eq1 = myMatchJSON.optJSONObject("local").optInt("id_franquicia");
        int eq2 = myMatchJSON.optJSONObject("visitante").optInt("id_franquicia");
        Jugador jugador1 = Plantilla.getJugadorPorId(myMatchJSON.optJSONObject("local").optJSONArray("plantilla"), currentPlay.optJSONObject("jugador_destacado_local").optInt("id"));
        Jugador jugador2 = Plantilla.getJugadorPorId(myMatchJSON.optJSONObject("visitante").optJSONArray("plantilla"), currentPlay.optJSONObject("jugador_destacado_visitante").optInt("id"));
        // Example line: first name Jane, surname Doe and team acronym ABC give "J. DOE (ABC)". The
        // points part follows with a separator and the PTS value.
        String p1Info = jugador1.getNombre().substring(0, 1) + ". "
                + jugador1.getApellido().toUpperCase()
                + " ("
                + Config.equipos.get(eq1).getAcronimo()
                + ")";
        String p1InfoPoints = " | "
                + currentPlay.optJSONObject("jugador_destacado_local").optString("pts")
                + "PTS ";
        String p2Info = jugador2.getNombre().substring(0, 1) + ". "
                + jugador2.getApellido().toUpperCase()
                + " ("
                + Config.equipos.get(eq2).getAcronimo()
                + ")";
        String p2InfoPoints = " | "
                + currentPlay.optJSONObject("jugador_destacado_visitante").optString("pts")
                + "PTS ";
        int assi1 = currentPlay.optJSONObject("jugador_destacado_local").optInt("ass");
        int assi2 = currentPlay.optJSONObject("jugador_destacado_visitante").optInt("ass");
        int rebo1 = currentPlay.optJSONObject("jugador_destacado_local").optInt("reb");
        int rebo2 = currentPlay.optJSONObject("jugador_destacado_visitante").optInt("reb");
        // One stat column is chosen for both lines: assists when the two players' assists together
        // are at least their rebounds together. Example: assists 5 and 3 make 8 and rebounds 4 and
        // 6 make 10, so both lines end in REB, e.g. " | 21PTS 4REB".
        if (assi1 + assi2 >= rebo1 + rebo2) {
            p1InfoPoints += assi1 + "AST";
            p2InfoPoints += assi2 + "AST";
        } else {
            p1InfoPoints += rebo1 + "REB";
            p2InfoPoints += rebo2 + "REB";
        }
        ((TextView) getView().findViewById(R.id.retos_partido_tv_team1)).setText(Html.fromHtml(p1Info + "<font color= '#C4C4C4'>" + p1InfoPoints + "</font>"));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_team2)).setText(Html.fromHtml(p2Info + "<font color= '#C4C4C4'>" + p2InfoPoints + "</font>"));

        // The name part of each line is plain, and the points part is wrapped in a grey font tag
        // rendered by Html.fromHtml. The stats panel stays visible until a highlight or audience
        // listener hides it.
        getView().findViewById(R.id.retos_partido_rl_screen3_stats).setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches on jugada_destacada.tipo_jugada. Every case either posts nextPlay or starts an
     * animation that chains it. nextPlay passes next_play false to updateScoreBoard for these
     * plays, so a new code needs a case that continues the film in the same way.
     */
    private void showSpecialPlay(JSONObject currentPlay) {
        int tipoJugada = currentPlay.optJSONObject("jugada_destacada").optInt("tipo_jugada");
        switch (tipoJugada) {
            // These four codes have no animation. The posted run waits until the current nextPlay
            // run has returned and incremented playPosition.
            case SIMPLE_POINTS:
                new Handler().post(nextPlay);
                break;
            case FINISH:
                new Handler().post(nextPlay);
                break;
            case START:
                new Handler().post(nextPlay);
                break;
            case SKYHOOK:
                new Handler().post(nextPlay);
                break;
            // Audience plays. Only DEFENSE passes hay_contraataque true, which selects the shorter
            // 4000 ms timeline.
            case MAKE_SOME_NOISE:
                playAudienceAnimation(R.drawable.animation_make_some_noise, R.drawable.screen_3_make_some_noise, R.drawable.screen_3_make_some_noise_text, R.raw.play_14_make_some_noise, false);
                break;
            case DEFENSE:
                playAudienceAnimation(R.drawable.animation_d_fense, R.drawable.screen_3_defense, R.drawable.screen_3_defense_text, R.raw.play_15_defense, true);
                break;
            // Each remaining case passes the left and right lateral images, the central play
            // image, two or three caption frames and a sound. playAnimation times the caption
            // swaps by the number of frames.
            case HIT_THE_JUMP_SHOT:
                playAnimation(R.drawable.screen_left_play_12,
                        R.drawable.screen_right_play_12,
                        R.drawable.screen_3_play_12,
                        new int[]{
                                R.drawable.screen_3_play_12_text_1,
                                R.drawable.screen_3_play_12_text_2},
                        R.raw.play_13_jump_shot, currentPlay
                );
                break;
            case MONSTER_DUNK:
                playAnimation(R.drawable.screen_left_play_1,
                        R.drawable.screen_right_play_1,
                        R.drawable.screen_3_play_1,
                        new int[]{
                                R.drawable.screen_3_play_1_text_1,
                                R.drawable.screen_3_play_1_text_2},
                        R.raw.play_1_monster_dunk, currentPlay
                );
                break;
            case FROM_DOWN_TOWN:
                playAnimation(R.drawable.screen_left_play_2,
                        R.drawable.screen_right_play_2,
                        R.drawable.screen_3_play_2,
                        new int[]{
                                R.drawable.screen_3_play_2_text_1,
                                R.drawable.screen_3_play_2_text_2,
                                R.drawable.screen_3_play_2_text_3},
                        R.raw.play_2_from_down_town, currentPlay
                );
                break;
            case WITH_THE_FADE_AWAY:
                playAnimation(R.drawable.screen_left_play_4,
                        R.drawable.screen_right_play_4,
                        R.drawable.screen_3_play_4,
                        new int[]{
                                R.drawable.screen_3_play_4_text_1,
                                R.drawable.screen_3_play_4_text_2,
                                R.drawable.screen_3_play_4_text_3},
                        R.raw.play_4_fadeaway, currentPlay
                );
                break;
            case NO_LOOK_PASS:
                playAnimation(R.drawable.screen_left_play_3,
                        R.drawable.screen_right_play_3,
                        R.drawable.screen_3_play_3,
                        new int[]{
                                R.drawable.screen_3_play_3_text_1,
                                R.drawable.screen_3_play_3_text_2},
                        R.raw.play_3_no_look_pass, currentPlay
                );
                break;
            case ALLEY_OOP:
                playAnimation(R.drawable.screen_left_play_5,
                        R.drawable.screen_right_play_5,
                        R.drawable.screen_3_play_5,
                        new int[]{
                                R.drawable.screen_3_play_5_text_1,
                                R.drawable.screen_3_play_5_text_2},
                        R.raw.play_5_alley_oop, currentPlay
                );
                break;
            case TWO_AND_ONE:
                playAnimation(R.drawable.screen_left_play_15,
                        R.drawable.screen_right_play_15,
                        R.drawable.screen_3_play_15,
                        new int[]{
                                R.drawable.screen_3_play_15_text_1,
                                R.drawable.screen_3_play_15_text_2},
                        R.raw.play_10_two_one, currentPlay
                );
                break;
            case AMAZING_CROSSOVER:
                playAnimation(R.drawable.screen_left_play_6,
                        R.drawable.screen_right_play_6,
                        R.drawable.screen_3_play_6,
                        new int[]{
                                R.drawable.screen_3_play_6_text_1,
                                R.drawable.screen_3_play_6_text_2},
                        R.raw.play_6_amazing_crossover, currentPlay
                );
                break;
            case BUZZER_BEATER:
                playAnimation(R.drawable.screen_left_play_7,
                        R.drawable.screen_right_play_7,
                        R.drawable.screen_3_play_7,
                        new int[]{
                                R.drawable.screen_3_play_7_text_1,
                                R.drawable.screen_3_play_7_text_2},
                        R.raw.play_7_buzzer_beater, currentPlay
                );
                break;
            case STEAL:
                playAnimation(R.drawable.screen_left_play_9,
                        R.drawable.screen_right_play_9,
                        R.drawable.screen_3_play_9,
                        new int[]{
                                R.drawable.screen_3_play_9_text_1,
                                R.drawable.screen_3_play_9_text_2},
                        R.raw.play_9_steal, currentPlay
                );
                break;
            case NOT_IN_MY_HOUSE:
                playAnimation(R.drawable.screen_left_play_8,
                        R.drawable.screen_right_play_8,
                        R.drawable.screen_3_play_8,
                        new int[]{
                                R.drawable.screen_3_play_8_text_1,
                                R.drawable.screen_3_play_8_text_2,
                                R.drawable.screen_3_play_8_text_3},
                        R.raw.play_8_block, currentPlay
                );
                break;
            case DEFENSE_GRABS_REBOUND:
                playAnimation(R.drawable.screen_left_play_16,
                        R.drawable.screen_right_play_16,
                        R.drawable.screen_3_play_16,
                        new int[]{
                                R.drawable.screen_3_play_16_text_1,
                                R.drawable.screen_3_play_16_text_2,
                                R.drawable.screen_3_play_16_text_3},
                        R.raw.play_11_rebound, currentPlay
                );
                break;
            case FINGER_ROLL:
                playAnimation(R.drawable.screen_left_play_14,
                        R.drawable.screen_right_play_14,
                        R.drawable.screen_3_play_14,
                        new int[]{
                                R.drawable.screen_3_play_14_text_1,
                                R.drawable.screen_3_play_14_text_2},
                        R.raw.play_12_finger_roll, currentPlay
                );
                break;
        }
    }

    /**
     * Shows a crowd sequence on the screens and plays sfx, then restores the court images and
     * chains nextPlay. resfront is set on the screen-3 background view and resBack on its front
     * view. Example with hay_contraataque true and duration2 of 4000: the lateral screens fade out
     * from 3900 to 4000 ms, and the lateral screens and screen 1 fade back in from 4000 to 4100
     * ms.
     */
    private void playAudienceAnimation(final int resAudienceAnimation, final int resfront, final int resBack, final int sfx, boolean hay_contraataque) {
        final int duration = 8000;
        final ImageView screen1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_bg);
        final ImageView screen2 = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen_left);
        final ImageView screen3 = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen_right);
        final ImageView screen3background = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen3_bg);
        final ImageView screen3Front = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen3_front);
        // With hay_contraataque, the frame animation on screen 1 starts at once. The cast to
        // AnimationDrawable requires resAudienceAnimation to inflate to one.
        if (hay_contraataque) {
            final int duration2 = 4000;
            screen1.setImageResource(resAudienceAnimation);
            screen1.setVisibility(View.VISIBLE);
            ((AnimationDrawable) screen1.getDrawable()).start();

            screen2.setImageResource(R.drawable.screen_left_fans);
            screen3.setImageResource(R.drawable.screen_right_fans);

            screen3background.setImageResource(resfront);
            screen3Front.setImageResource(resBack);
            AudioManager.getInstance().playSound(getContext(), sfx, SoundType.Effects);
            // The 1 ms alpha steps show the screen-3 images immediately. The fade-outs start 100
            // ms before duration2, so they end exactly when the fade-ins begin.
            new SimpleAnimation()
                    .newAnimation(screen3background, "alpha", 0, 1).setDuration(1)
                    .newAnimation(screen3Front, "alpha", 0, 1).setDuration(1)
                    .newAnimation(screen2, "alpha", 1, 0).setDuration(100).setStartDelay(duration2 - 100)
                    .newAnimation(screen3, "alpha", 1, 0).setDuration(100).setStartDelay(duration2 - 100)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            screen2.setImageResource(R.drawable.screen_left_court);
                            screen3.setImageResource(R.drawable.screen_right_court);

                            // The drawable is checked before stopping because the cast would fail
                            // if screen 1 already held a non-animated image.
                            if (screen1.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) screen1.getDrawable()).stop();
                            }
                            screen1.setImageResource(R.drawable.screen_1_court);
                        }
                    }, false)
                    .newAnimation(screen3background, "alpha", 1, 0).setDuration(100).setStartDelay(duration2 - 100)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            // The view can be gone by the time this listener runs, so the stats
                            // panel is hidden only when the view still exists.
                            if (getView() != null) {
                                getView().findViewById(R.id.retos_partido_rl_screen3_stats).setVisibility(View.GONE);
                            }
                        }
                    }, true)
                    .newAnimation(screen3Front, "alpha", 1, 0).setDuration(100).setStartDelay(duration2 - 100)
                    .newAnimation(screen2, "alpha", 0, 1).setDuration(100).setStartDelay(duration2)
                    .newAnimation(screen3, "alpha", 0, 1).setDuration(100).setStartDelay(duration2)
                    .newAnimation(screen1, "alpha", 0, 1).setDuration(100).setStartDelay(duration2)
                    .addListenerGeneral(nextPlay, false)
                    .start();
        } else {
            // Without hay_contraataque, the crowd frame animation on screen 1 starts after 3500
            // ms. The screen-3 images appear at once, and the whole sequence lasts 8000 ms.
            screen1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    screen1.setImageResource(resAudienceAnimation);
                    screen1.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) screen1.getDrawable()).start();
                }
            }, 3500);
            screen2.setImageResource(R.drawable.screen_left_fans);
            screen3.setImageResource(R.drawable.screen_right_fans);

            screen3background.setImageResource(resfront);
            screen3Front.setImageResource(resBack);
            AudioManager.getInstance().playSound(getContext(), sfx, SoundType.Effects);
            // Same steps as the other branch with duration 8000: fade-out from 7900 to 8000 ms,
            // fade-in from 8000 to 8100 ms, then nextPlay.
            new SimpleAnimation()
                    .newAnimation(screen3background, "alpha", 0, 1).setDuration(1)
                    .newAnimation(screen3Front, "alpha", 0, 1).setDuration(1)
                    .newAnimation(screen2, "alpha", 1, 0).setDuration(100).setStartDelay(duration - 100)
                    .newAnimation(screen3, "alpha", 1, 0).setDuration(100).setStartDelay(duration - 100)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            screen2.setImageResource(R.drawable.screen_left_court);
                            screen3.setImageResource(R.drawable.screen_right_court);

                            if (screen1.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) screen1.getDrawable()).stop();
                            }
                            screen1.setImageResource(R.drawable.screen_1_court);
                        }
                    }, false)
                    .newAnimation(screen3background, "alpha", 1, 0).setDuration(100).setStartDelay(duration - 100)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().findViewById(R.id.retos_partido_rl_screen3_stats).setVisibility(View.GONE);
                            }
                        }
                    }, true)
                    .newAnimation(screen3Front, "alpha", 1, 0).setDuration(100).setStartDelay(duration - 100)
                    .newAnimation(screen2, "alpha", 0, 1).setDuration(100).setStartDelay(duration)
                    .newAnimation(screen3, "alpha", 0, 1).setDuration(100).setStartDelay(duration)
                    .newAnimation(screen1, "alpha", 0, 1).setDuration(100).setStartDelay(duration)
                    .addListenerGeneral(nextPlay, false)
                    .start();
        }
    }

    /**
     * Runs a highlight for one player. Screen 1 shows the player card on the side named by
     * jugada_destacada.equipo, and screen 3 shows the moving play image with its caption frames.
     * After about 2.5 s every screen returns to the court images and nextPlay runs. resFront must
     * hold two or three frames for the caption to change; any other length keeps frame 0 without
     * caption motion.
     */
    private void playAnimation(final int resLeft, final int resRight, final int resAnim, final int[] resFront, final int sfx, JSONObject currentPlay) {
        final JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        boolean jugada_equipo_local;

        RelativeLayout player_screen;
        RelativeLayout info_screen;
        ImageView shield_screen;
        ImageView fire_screen;
        TextView name_screen;
        TextView points_screen;
        TextView time_screen;
        int eq_id;
        String eq_club;
        String stringTime;
        int start = 0;
        int end = 0;

        ImageView screeLeft = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen_left);
        ImageView screenRight = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen_right);
        ImageView screen3Play = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen3_play);
        ImageView screen3Front = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen3_front);

        // The play time is shown as zero-padded minutes and seconds. Example: tiempo 125 gives min
        // 2 and sec 5, shown as 02:05.
        int tiempo = currentPlay.optInt("tiempo");
        int min = tiempo / 60;
        int sec = tiempo % 60;
        String minString = (min < 10) ? "0" + min : Integer.toString(min);
        String secString = (sec < 10) ? "0" + sec : Integer.toString(sec);
        jugada_equipo_local = currentPlay.optJSONObject("jugada_destacada").optString("equipo").equals("local");
        // equipo is used as a key into myMatchJSON, so it must be local or visitante. The player
        // is looked up by the play's top-level id_jugador in that side's plantilla.
        Jugador jugador = Plantilla.getJugadorPorId(myMatchJSON.optJSONObject(currentPlay.optJSONObject("jugada_destacada").optString("equipo")).optJSONArray("plantilla"), currentPlay.optInt("id_jugador"));
        // The local card puts the time after a separator, e.g. " | 02:05", and slides its shield
        // in from +200 px and its info from -400 px. The away card mirrors both offsets and puts
        // the time before the separator.
        if (jugada_equipo_local) {
            player_screen = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_screen1_player_local);
            info_screen = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_screen1_player_local_info);
            shield_screen = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_player_local_shield);
            fire_screen = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_player_local_fire);
            name_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_local_name);
            points_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_local_points);
            time_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_local_time);
            eq_id = myMatchJSON.optJSONObject("local").optInt("id_franquicia");
            eq_club = (myMatchJSON.optJSONObject("local").optJSONObject("personalizacion") != null)
                    ? myMatchJSON.optJSONObject("local").optJSONObject("personalizacion").optString("logo")
                    : "";
            stringTime = " | " + minString + ":" + secString;
            time_screen.setText(stringTime);
            ((PlayerView) getView().findViewById(R.id.retos_partido_iv_screen1_player_local_player)).load(
                    jugador.getId(),
                    ImageDownloader.getInstance().getDownloaderShirt().getUrl(eq_id, jugador),
                    ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(eq_id, jugador));
            start = 200;
            end = -400;
        } else {
            player_screen = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_screen1_player_away);
            info_screen = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_screen1_player_away_info);
            shield_screen = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_player_away_shield);
            fire_screen = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_player_away_fire);
            name_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_away_name);
            points_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_away_points);
            time_screen = (TextView) getView().findViewById(R.id.retos_partido_tv_screen1_player_away_time);
            eq_id = myMatchJSON.optJSONObject("visitante").optInt("id_franquicia");
            eq_club = (myMatchJSON.optJSONObject("visitante").optJSONObject("personalizacion") != null)
                    ? myMatchJSON.optJSONObject("visitante").optJSONObject("personalizacion").optString("logo")
                    : "";
            stringTime = minString + ":" + secString + " | ";
            time_screen.setText(stringTime);
            ((PlayerView) getView().findViewById(R.id.retos_partido_iv_screen1_player_away_player)).load(
                    jugador.getId(),
                    ImageDownloader.getInstance().getDownloaderShirt().getUrl(eq_id, jugador),
                    ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(eq_id, jugador));
            start = -200;
            end = 400;
        }
        // stat has the form key:value, e.g. "pts:23" shows the points label followed by 23. A
        // recognised key needs the colon so stats[1] exists. A key other than pts, reb, blo or ste
        // leaves the text view unchanged.
        String[] stats = currentPlay.optJSONObject("jugada_destacada").optString("stat").split(":");
        if (stats[0].equals("pts")) {
            points_screen.setText(Lang.get(R.string.game_points) + " " + stats[1]);
        } else if (stats[0].equals("reb")) {
            points_screen.setText(Lang.get(R.string.game_rebounds) + " " + stats[1]);
        } else if (stats[0].equals("blo")) {
            points_screen.setText(Lang.get(R.string.game_blockages) + " " + stats[1]);
        } else if (stats[0].equals("ste")) {
            points_screen.setText(Lang.get(R.string.game_steals) + " " + stats[1]);
        }

        // Shield image for the side's franchise, passed the custom logo from personalizacion when
        // there is one and an empty string otherwise.
        ImageDownloader.getInstance().getDownloaderDecorator().setImage(shield_screen, eq_id, !jugada_equipo_local, eq_club);
        name_screen.setText((jugador.getNombre() + " "
                + jugador.getApellido()).toUpperCase());

        final ImageView screen1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_bg);

        // Screen 1's background is hidden while the player card shows; the listener at 2300 ms
        // makes it visible again.
        screen1.setVisibility(View.GONE);

        // An MVP player gets a fire image chosen by position and side, e.g. screen_1_fire_ plus
        // the position plus _left for a local player. Anyone else has the fire view hidden.
        if (isMVP(jugador.getId())) {
            fire_screen.setImageResource(Functions.getResIdDrawable("screen_1_fire_" + jugador.getPosicion() + (jugada_equipo_local ? "_left" : "_right")));
            fire_screen.setVisibility(View.VISIBLE);
        } else {
            fire_screen.setVisibility(View.GONE);
        }

        // Timeline in ms: the card appears at 0, the shield and info slide in over 0–400, the
        // points and time rise over 400–800, and the play image moves for 1800 ms. Everything
        // fades out at 2300–2400, and the lateral screens fade back in at 2400–2500. The play
        // image travels its height minus the screen-3 background height minus 30 px, measured now;
        // for example, 500 and 300 give 170 px.
        SimpleAnimation animation = new SimpleAnimation();
        animation
                .newAnimation(player_screen, "alpha", 0, 1).setDuration(1)
                .newAnimation(shield_screen, "translationX", start, 0).setDuration(400).setVisibilityInitial(View.GONE)
                .newAnimation(info_screen, "translationX", end, 0).setDuration(400).setVisibilityInitial(View.GONE)
                .newAnimation(points_screen, "translationY", 100, 0).setDuration(400).setStartDelay(400).setVisibilityInitial(View.GONE)
                .newAnimation(time_screen, "translationY", 100, 0).setDuration(400).setStartDelay(400).setVisibilityInitial(View.GONE)
                .newAnimation(screen3Play, "alpha", 0, 1)
                .setDuration(1)

                .newAnimation(screen3Play, "translationY", 0, screen3Play.getHeight() - getView().findViewById(R.id.retos_partido_iv_screen3_bg).getHeight() - 30).setDuration(1800).setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        // Swaps in this play's lateral, central and first caption images, hides
                        // the stats panel and plays the highlight sound.
                        getView().findViewById(R.id.retos_partido_rl_screen3_stats).setVisibility(View.GONE);
                        screeLeft.setImageResource(resLeft);
                        screenRight.setImageResource(resRight);
                        screen3Play.setImageResource(resAnim);
                        screen3Front.setImageResource(resFront[0]);
                        AudioManager.getInstance().playSound(getContext(), sfx, SoundType.Effects);
                    }
                }, true)
                .newAnimation(screen3Front, "alpha", 0, 1).setDuration(1)
                .newAnimation(player_screen, "alpha", 1, 0).setDuration(100).setStartDelay(2300)
                .newAnimation(screen3Play, "alpha", 1, 0).setDuration(100).setStartDelay(2300)
                .newAnimation(screen3Front, "alpha", 1, 0).setDuration(100).setStartDelay(2300)
                .newAnimation(screeLeft, "alpha", 1, 0).setDuration(100).setStartDelay(2300)
                .newAnimation(screenRight, "alpha", 1, 0).setDuration(100).setStartDelay(2300)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        // This runs about 2300 ms after start, so the fragment may already be torn
                        // down.
                        if (getView() == null) {
                            return;
                        }
                        screeLeft.setImageResource(R.drawable.screen_left_court);
                        screenRight.setImageResource(R.drawable.screen_right_court);
                        getView().findViewById(R.id.retos_partido_iv_screen1_bg).setVisibility(View.VISIBLE);
                    }
                }, false)
                .newAnimation(screeLeft, "alpha", 0, 1).setDuration(100).setStartDelay(2400)
                .newAnimation(screenRight, "alpha", 0, 1).setDuration(100).setStartDelay(2400)
                .addListenerGeneral(nextPlay, false);

        // Two frames: frame 0 slides up into place over 200 ms and leaves upward at 1000 ms. The
        // image then switches to frame 1, which slides in at 1200 ms.
        if (resFront.length == 2) {
            animation
                    .newAnimation(screen3Front, "translationY", 100, 0).setDuration(200)
                    .newAnimation(screen3Front, "translationY", 0, -100).setDuration(200).setStartDelay(1000)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            screen3Front.setImageResource(resFront[1]);
                        }
                    }, false)
                    .newAnimation(screen3Front, "translationY", 100, 0).setDuration(200).setStartDelay(1200);
        } else if (resFront.length == 3) {
            // Three frames use 100 ms moves: frame 0 enters at 0 and leaves at 700, frame 1 enters
            // at 800 and leaves at 1500, and frame 2 enters at 1600.
            animation
                    .newAnimation(screen3Front, "translationY", 100, 0).setDuration(100)
                    .newAnimation(screen3Front, "translationY", 0, -100).setDuration(100).setStartDelay(700)
                    .addListener(new Runnable() {

                        @Override
                        public void run() {
                            screen3Front.setImageResource(resFront[1]);
                        }
                    }, false)
                    .newAnimation(screen3Front, "translationY", 100, 0).setDuration(100).setStartDelay(800)
                    .newAnimation(screen3Front, "translationY", 0, -100).setDuration(100).setStartDelay(1500)
                    .addListener(new Runnable() {
                        @Override
                        public void run() {
                            screen3Front.setImageResource(resFront[2]);
                        }
                    }, false)
                    .newAnimation(screen3Front, "translationY", 100, 0).setDuration(100).setStartDelay(1600);
        }
        animation.start();
    }

    /**
     * True when the id matches either resumen.mvp1 or resumen.mvp2 in the match data.
     */
    private boolean isMVP(int id_jugador) {
        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        return (myMatchJSON.optJSONObject("resumen").optInt("mvp1") == id_jugador || myMatchJSON.optJSONObject("resumen").optInt("mvp2") == id_jugador);
    }

    /**
     * Updates one side's score with a short pulse. local picks either the local text view and
     * points string or the visitor ones. When next_play is true, it also continues the film: after
     * 200 ms if the text already equals the points, otherwise when the pulse ends.
     */
    private void updateScoreBoard(Boolean local, String puntosLocal, String puntosVisitante, boolean next_play) {
        if (getView() == null)
            return;

        TextView score;
        String puntos;
        if (local) {
            score = (TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug1);
            puntos = puntosLocal;
        } else {
            score = (TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug2);
            puntos = puntosVisitante;
        }


        // An unchanged score skips the pulse entirely.
        if (score.getText().equals(puntos)) {
            if (next_play) {
                new Handler().postDelayed(nextPlay, 200);
            }
            return;
        }

        SimpleAnimation animation = new SimpleAnimation();
        // Scales to 1.05 over 100 ms and back once, about 200 ms in all, and sets the new text
        // through a listener.
        animation
                .newAnimation(score, "scaleXY", 1, 1.05f).setDuration(100).setRepeatMode(ValueAnimator.REVERSE).setRepeatCount(1)
                .addListener(() -> score.setText(puntos), true);

        if (next_play) {
            animation.addListener(nextPlay, false);
        }

        animation.start();
    }

    /**
     * elapsedSeconds is seconds elapsed in the quarter, and the clock shows what remains of
     * 12 × 60 = 720 s. For 125 elapsed, 595 remain: 9 min 55 s, drawn as the digits 0 9 5 5.
     * elapsedSeconds must stay within 0..720 so every digit indexes crono within 0..9.
     */
    private void updateTime(int elapsedSeconds) {
        if (getView() == null)
            return;

        int max = QUARTER_TIME * 60;
        // Example at a quarter start: updateTime(0) gives 720 s, so 12 minutes and 0 seconds,
        // drawn as 1 2 0 0.
        int remainTime = max - elapsedSeconds;
        int minutos = remainTime / 60;
        int segundos = remainTime % 60;

        getCronoDrawables(
                (ImageView) getView().findViewById(R.id.retos_partido_marcador_decimas_min),
                (ImageView) getView().findViewById(R.id.retos_partido_marcador_unidades_min),
                minutos
        );

        getCronoDrawables((ImageView) getView().findViewById(R.id.retos_partido_marcador_decimas_seg),
                (ImageView) getView().findViewById(R.id.retos_partido_marcador_unidades_seg),
                segundos
        );
    }

    /**
     * Draws a two-digit value as a tens image and a units image. Example: 55 gives crono[5] and
     * crono[5], while 9 takes the else branch and gives crono[0] and crono[9]. Values must be 0 to
     * 99, since a tens digit above 9 would fall outside crono.
     */
    private void getCronoDrawables(ImageView decenas, ImageView unidades, int tiempo) {
        if (tiempo > 9) {
            int secUnidades = tiempo % 10;
            int secDecena = tiempo / 10;
            decenas.setImageResource(crono[secDecena]);
            unidades.setImageResource(crono[secUnidades]);
        } else {
            decenas.setImageResource(crono[0]);
            unidades.setImageResource(crono[tiempo]);
        }
    }


    /**
     * Builds the screen in order: arguments parsed into DataHolder, score views cached, match data
     * and film loaded, then texts, resources, listeners and team data, and finally the enter
     * animation that starts everything else. Data must load first because every later step reads
     * myMatchJSON from DataHolder.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        getBundleArguments();
        tv_marcadorEq1 = (TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug1);
        tv_marcadorEq2 = (TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug2);
        loadData();

        JSONArray jFilm = (JSONArray) DataHolder.getData(this, "jFilm", JSONArray.class);
        Data jData = Data.getInstance(jFilm);
        // An empty film is recorded to Crashlytics, and the fragment finishes before any view
        // setup or animation.
        if (jData.toJSONArray().length() == 0) {
            Throwable throwable = new Throwable("jFilm varialbe is empty or null");
            throwable.fillInStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);
            miInterfaz.finishFragment();
            return;
        }

        // Primero. Cargamos los textos
        loadTextos();
        // Segundo. Configuramos recursos estáticos.
        loadResources();
        // Tercero. Configuramos botones.
        setListeners();
        // Estos son para representar los datos que vienen del array.
        // Primero. Cargamos los datos de equipo.
        loadTeamData();
        showEnterAnimation();
    }

    /**
     * If inflating the layout runs out of memory, the error is logged to Crashlytics, the fragment
     * is asked to finish and null is returned. onActivityCreated then sees no view and returns
     * early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.game_film, container, false);
        } catch (OutOfMemoryError e) {
            FirebaseCrashlytics.getInstance().log(String.format("E/TAG: %s, %s", LOG_TAG, e.getMessage()));
            endGame();
        }
        return null;
    }

    /**
     * While the film plays, back navigation is disabled and the tab bar is hidden; onDestroyView
     * restores both.
     */
    @Override
    public void onResume() {
        super.onResume();
        miInterfaz.setBackEnabled(false);
        ((MainActivity) miInterfaz).getTabBar().hide();
    }

    //region METODOS PRIVADOS
    private void getBundleArguments() {
        // Parses the string stored by newInstance, and stores null on a parse failure. For
        // example, a missing argument falls back to "", which JSONObject rejects with
        // JSONException.
        Bundle args = getArguments();
        try {
            DataHolder.setData(this, PARAM_DATA, new JSONObject(args.getString(PARAM_DATA, "")));
        } catch (JSONException e) {
            DataHolder.setData(this, PARAM_DATA, null);
        }
    }

    private JSONObject getReceivedData() {
        return (JSONObject) DataHolder.getData(this, PARAM_DATA, JSONObject.class);
    }

    /**
     * Derives the two entries the rest of the fragment reads: myMatchJSON from GameData over the
     * received data, and jFilm from its resumen.pelicula array.
     */
    private void loadData() {
        if (getReceivedData() == null) {
            endGame();
        }
        DataHolder.setData(this, "myMatchJSON", new GameData(getReceivedData()).getGameData());
        DataHolder.setData(this, "jFilm",
                Data.getInstance((JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class))
                        .getJSONObject("resumen").getJSONArray("pelicula").toJSONArray());
    }

    /**
     * Reached when the enter animation's last step ends; it hands over to the team presentation.
     */
    private void startGame() {
        teamPresentation();
    }

    /**
     * Every way out of the film goes through finishFragment on the host.
     */
    private void endGame() {
        miInterfaz.finishFragment();
    }

    /**
     * The animation is built inside post, so the root is laid out and getHeight returns its real
     * height. Over 1000 ms the root drops from minus its height to 0 while widening from 80% to
     * full width, anchored at the top centre.
     */
    private void showEnterAnimation() {
        final View cartel = getView().findViewById(R.id.retos_partido_rl_root);
        cartel.post(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, TranslateAnimation.ABSOLUTE, -cartel.getHeight(), TranslateAnimation.ABSOLUTE, 0);
                animation1.setDuration(1000);
                animation1.setInterpolator(new LinearInterpolator());
                ScaleAnimation animation2 = new ScaleAnimation(0.8f, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                animation2.setDuration(1000);
                animation2.setInterpolator(new LinearInterpolator());

                AnimationSet set = new AnimationSet(false);
                set.addAnimation(animation1);
                set.addAnimation(animation2);
                set.setDuration(1000);
                set.setInterpolator(new LinearInterpolator());

                cartel.startAnimation(set);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The root becomes visible only when the drop starts.
                        cartel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the drop, the skip button slides in from the right by its own
                        // width over 0–400 ms, and the points and clock fade in over 400–800 ms.
                        // When all of that ends, startGame runs.
                        new SimpleAnimation()
                                .newAnimation(getView().findViewById(R.id.retos_partido_tv_skip), "translationX", getView().findViewById(R.id.retos_partido_tv_skip).getWidth(), 0).setDuration(400).setVisibilityInitial(View.GONE)
                                .newAnimation(getView().findViewById(R.id.retos_partido_ll_points), "alpha", 0, 1).setDuration(400).setStartDelay(400).setVisibilityInitial(View.INVISIBLE)
                                .newAnimation(getView().findViewById(R.id.retos_partido_rl_crono), "alpha", 0, 1).setDuration(400).setStartDelay(400).setVisibilityInitial(View.INVISIBLE)
                                .addListenerGeneral(new Runnable() {
                                    @Override
                                    public void run() {
                                        startGame();
                                    }
                                }, false)
                                .start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Closes the film. It releases non-persistent audio, plays the horn and forces the final
     * state: clock 00:00, final scores from resumen.puntos1 and puntos2, all four quarter
     * indicators, the fourth quarter label and the versus screen. It then animates and finishes
     * the fragment. Because the scores come from resumen, a skipped film still ends on the final
     * score.
     */
    private void showExitAnimation() {
        if (getView() == null) {
            endGame();
        }

        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);

        AudioManager.getInstance().releaseNotPersistent();
        AudioManager.getInstance().playSound(miInterfaz, R.raw.bocina, SoundType.Effects);

        final ImageView shield_logo1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_decor_eq1);
        final ImageView shield_logo2 = (ImageView) getView().findViewById(R.id.retos_partido_iv_decor_eq2);

        final RelativeLayout root = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_root);

        final ImageView screen1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_bg);

        ((ImageView) getView().findViewById(R.id.retos_partido_marcador_decimas_min)).setImageResource(crono[0]);
        ((ImageView) getView().findViewById(R.id.retos_partido_marcador_unidades_min)).setImageResource(crono[0]);
        ((ImageView) getView().findViewById(R.id.retos_partido_marcador_decimas_seg)).setImageResource(crono[0]);
        ((ImageView) getView().findViewById(R.id.retos_partido_marcador_unidades_seg)).setImageResource(crono[0]);

        ((TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug1)).setText(myMatchJSON.optJSONObject("resumen").optString("puntos1"));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug2)).setText(myMatchJSON.optJSONObject("resumen").optString("puntos2"));


        getView().findViewById(R.id.retos_partido_iv_quarter1).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.retos_partido_iv_quarter2).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.retos_partido_iv_quarter3).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.retos_partido_iv_quarter4).setVisibility(View.VISIBLE);

        ((ImageView) getView().findViewById(R.id.retos_partido_tv_quarter)).setImageResource(quarters[3]);

        screen1.setImageResource(R.drawable.screen_1_vs_background);
        getView().findViewById(R.id.retos_partido_ll_screen1_teams).setVisibility(View.VISIBLE);

        getView().findViewById(R.id.retos_partido_rl_screen3_stats).setVisibility(View.INVISIBLE);

        // Timeline in ms: each score pulses for 2500, one 500 pass plus 4 reversed repeats. The
        // logos slide in with a 30 px overshoot over 0–400. Screen 1 fades out at 3100 and back in
        // at 3300 showing the court. The root slides up by its own height from 3800 to 4800, and
        // then the fragment finishes.
        SimpleAnimation animation = new SimpleAnimation();
        animation
                .newAnimation(getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug1), "scaleXY", 1, 1.05f).setDuration(500).setRepeatMode(ValueAnimator.REVERSE).setRepeatCount(4)
                .newAnimation(getView().findViewById(R.id.retos_partido_tv_puntos_marcador_jug2), "scaleXY", 1, 1.05f).setDuration(500).setRepeatMode(ValueAnimator.REVERSE).setRepeatCount(4)

                .newAnimation(shield_logo1, "translationX", -200, 30).setDuration(200)
                .newAnimation(shield_logo2, "translationX", 200, -30).setDuration(200)
                .newAnimation(shield_logo1, "translationX", 30, 0).setDuration(200).setStartDelay(200)
                .newAnimation(shield_logo2, "translationX", -30, 0).setDuration(200).setStartDelay(200)
                .newAnimation(getView().findViewById(R.id.retos_partido_rl_screen1), "alpha", 1, 0).setDuration(200).setStartDelay(3100)
                .addListener(() -> {
                    if (getView() == null) {
                        return;
                    }

                    screen1.setImageResource(R.drawable.screen_1_court);
                    getView().findViewById(R.id.retos_partido_ll_screen1_teams).setVisibility(View.INVISIBLE);
                }, false)
                .newAnimation(getView().findViewById(R.id.retos_partido_rl_screen1), "alpha", 0, 1).setDuration(200).setStartDelay(3300)
                .newAnimation(root, "translationY", 0, root.getHeight() * -1).setDuration(1000).setStartDelay(3800)
                .addListenerGeneral(new Runnable() {
                    @Override
                    public void run() {
                        endGame();
                    }
                }, false);

        // The skip button slides out at 3500 ms only when its click handler has not already moved
        // it out.
        if (!skip) {
            animation.newAnimation(getView().findViewById(R.id.retos_partido_tv_skip), "translationX", 0, getView().findViewById(R.id.retos_partido_tv_skip).getWidth()).setDuration(200).setStartDelay(3500);
        }

        animation.start();
    }

    /**
     * Sets the skip button label from Lang, upper-cased.
     */
    private void loadTextos() {
        ((TextView) getView().findViewById(R.id.retos_partido_tv_skip)).setText(Lang.get("comun", "saltar").toUpperCase());
    }

    /**
     * Presents the two teams before the film. It sets the colours, logos and the two onfire
     * players, then runs a timeline of about 4.3 s through the versus screen, the MVP screen and
     * the switch to court images. The team name sounds are scheduled at 0, 1600 and 2100 ms, and
     * partidoEnCurso starts the film when the timeline ends.
     */
    private void teamPresentation() {
        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        int eq1 = myMatchJSON.optJSONObject("local").optInt("id_franquicia");
        int eq2 = myMatchJSON.optJSONObject("visitante").optInt("id_franquicia");
        Jugador MVP1 = new Jugador(myMatchJSON.optJSONObject("local").optJSONObject("onfire"));
        Jugador MVP2 = new Jugador(myMatchJSON.optJSONObject("visitante").optJSONObject("onfire"));

        final RelativeLayout screen1 = (RelativeLayout) getView().findViewById(R.id.retos_partido_rl_screen1);
        final ImageView block1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_block_left);
        final ImageView block2 = (ImageView) getView().findViewById(R.id.retos_partido_iv_block_right);
        final ImageView background = (ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_bg);

        final ImageView shield_logo1 = (ImageView) getView().findViewById(R.id.retos_partido_iv_decor_eq1);
        final ImageView shield_logo2 = (ImageView) getView().findViewById(R.id.retos_partido_iv_decor_eq2);

        block1.setColorFilter(Functions.getColorPrincipalTeam(eq1));
        block2.setColorFilter(Functions.getColorPrincipalTeam(eq2));

        background.setImageResource(R.drawable.screen_1_vs_background);

        shield_logo1.setImageResource(Functions.getResIdDrawable("screen_1_vs_logo_" + eq1));
        shield_logo2.setImageResource(Functions.getResIdDrawable("screen_1_vs_logo_" + eq2));

        ((PlayerView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_local_player)).load(
                MVP1.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(eq1, MVP1),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(eq1, MVP1));
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_local_fire)).setImageResource(Functions.getResIdDrawable("screen_1_fire_" + MVP1.getPosicion() + "_left"));
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_local_onFire)).setImageResource(Functions.getResIdDrawable("screen_1_onfire_" + MVP1.getPosicion() + "_left"));
        ((TextView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_local_name)).setText(MVP1.getNickname());

        ((ImageView) getView().findViewById(R.id.retos_partido_iv_vs_bg)).setImageResource(R.drawable.screen_1_vs_back);
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_vs)).setImageResource(R.drawable.screen_1_vs);

        ((PlayerView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_away_player)).load(
                MVP2.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(eq2, MVP2),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(eq2, MVP2));

        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_away_fire)).setImageResource(Functions.getResIdDrawable("screen_1_fire_" + MVP2.getPosicion() + "_right"));
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_away_onFire)).setImageResource(Functions.getResIdDrawable("screen_1_onfire_" + MVP2.getPosicion() + "_right"));
        ((TextView) getView().findViewById(R.id.retos_partido_iv_screen1_MVP_away_name)).setText(MVP2.getNickname());

        block1.setVisibility(View.VISIBLE);
        block2.setVisibility(View.VISIBLE);
        background.setVisibility(View.VISIBLE);

        // Timeline in ms: the logos overshoot and settle over 0–800. Screen 1 fades out at 2000,
        // swaps to the MVP panel and fades back at 2200, and the MVP cards slide in at 2400. The
        // lateral screens switch to court images at 2600–2800. At 4000–4200 screen 1 swaps back to
        // the court, then fades in from 4200 to 4300.
        new SimpleAnimation()
                .newAnimation(shield_logo1, "translationX", -200, 30).setDuration(400)
                .newAnimation(shield_logo2, "translationX", 200, -30).setDuration(400)
                .newAnimation(shield_logo1, "translationX", 30, 0).setDuration(400).setStartDelay(400)
                .newAnimation(shield_logo2, "translationX", -30, 0).setDuration(400).setStartDelay(400)
                .newAnimation(screen1, "alpha", 1, 0).setDuration(200).setStartDelay(2000)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        getView().findViewById(R.id.retos_partido_iv_screen1_bg).setVisibility(View.GONE);
                        getView().findViewById(R.id.retos_partido_ll_screen1_teams).setVisibility(View.INVISIBLE);
                        getView().findViewById(R.id.retos_partido_rl_screen1_MVP).setVisibility(View.VISIBLE);

                    }
                }, false)
                .newAnimation(screen1, "alpha", 0, 1).setDuration(200).setStartDelay(2200)

                .newAnimation(getView().findViewById(R.id.retos_partido_rl_screen1_MVP_local), "translationX", -100, 0).setDuration(200).setStartDelay(2400).setVisibilityInitial(View.GONE)
                .newAnimation(getView().findViewById(R.id.retos_partido_rl_screen1_MVP_away), "translationX", 100, 0).setDuration(200).setStartDelay(2400).setVisibilityInitial(View.GONE)

                .newAnimation(getView().findViewById(R.id.retos_partido_ll_lateral_screens), "alpha", 1, 0).setDuration(200).setStartDelay(2600)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen_left)).setImageResource(R.drawable.screen_left_court);
                        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen_right)).setImageResource(R.drawable.screen_right_court);
                    }
                }, false)
                .newAnimation(getView().findViewById(R.id.retos_partido_iv_screen3_bg), "alpha", 1, 0).setDuration(200).setStartDelay(2600)
                .newAnimation(getView().findViewById(R.id.retos_partido_ll_lateral_screens), "alpha", 0, 1).setDuration(200).setStartDelay(2800)
                .newAnimation(screen1, "alpha", 1, 0).setDuration(200).setStartDelay(4000)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return;
                        }
                        ((ImageView) getView().findViewById(R.id.retos_partido_iv_screen1_bg)).setImageResource(R.drawable.screen_1_court);
                        getView().findViewById(R.id.retos_partido_iv_screen1_bg).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.retos_partido_rl_screen1_MVP).setVisibility(View.GONE);
                    }
                }, false)
                .newAnimation(screen1, "alpha", 0, 1).setDuration(100).setStartDelay(4200)
                .addListenerGeneral(new Runnable() {

                    @Override
                    public void run() {
                        AudioManager.getInstance().playSound(getContext(), Functions.getResIdAudio("team_name_" + eq1), SoundType.Effects);
                        AudioManager.getInstance().playSound(getContext(), R.raw.and, 1600, SoundType.Effects);
                        AudioManager.getInstance().playSound(getContext(), Functions.getResIdAudio("team_name_" + eq2), 2100, SoundType.Effects);
                    }
                }, true)
                .addListenerGeneral(new Runnable() {
                    @Override
                    public void run() {
                        partidoEnCurso();
                    }
                }, false)
                .start();
    }

    /**
     * Starts the play loop: ambient sound and blinking dots, scores set to 0, both cursors reset
     * to the start of the film, and the first nextPlay run posted. The cursors are static, so this
     * reset keeps a new film from resuming where an earlier one stopped.
     */
    private void partidoEnCurso() {
        if (getView() == null) {
            endGame();
            return;
        }

        AudioManager.getInstance().playLoop(miInterfaz, R.raw.game_ambient, false, SoundType.Game);

        // Blinking clock separator, repeated forever
        dotsAnimation = new SimpleAnimation();
        dotsAnimation
                .newAnimation(getView().findViewById(R.id.retos_partido_marcador_puntos), "alpha", 1, 0).setDuration(500).setRepeatMode(ValueAnimator.REVERSE).setRepeatCount(ValueAnimator.INFINITE)
                .start();

        JSONArray jFilm = (JSONArray) DataHolder.getData(this, "jFilm", JSONArray.class);
        // Without a film, only the ambient loop and the dots run, and no play is scheduled.
        if (jFilm == null)
            return;
        tv_marcadorEq1.setText("0");
        tv_marcadorEq2.setText("0");
        quarter = 0;
        playPosition = 0;

        new Handler().post(nextPlay);
    }

    /**
     * Sets both teams' names, formatted team values and value colours. Each colour comes from the
     * franchise id and the custom color_primario, or from an empty string when there is no
     * personalizacion.
     */
    private void loadTeamData() {
        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        JSONObject personalizacion;

        personalizacion = myMatchJSON.optJSONObject("local").optJSONObject("personalizacion");
        ((TextView) getView().findViewById(R.id.retos_partido_tv_nombre_eq1)).setText(myMatchJSON.optJSONObject("local").optString("nombre"));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_value_eq1)).setText(Functions.formatNumber(myMatchJSON.optJSONObject("local").optDouble("team_value")));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_value_eq1)).setTextColor(
                Functions.getColorPrincipalTeam(myMatchJSON.optJSONObject("local").optInt("id_franquicia"), (personalizacion != null) ? personalizacion.optString("color_primario") : ""));

        personalizacion = myMatchJSON.optJSONObject("visitante").optJSONObject("personalizacion");
        ((TextView) getView().findViewById(R.id.retos_partido_tv_nombre_eq2)).setText(myMatchJSON.optJSONObject("visitante").optString("nombre"));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_value_eq2)).setText(Functions.formatNumber(myMatchJSON.optJSONObject("visitante").optDouble("team_value")));
        ((TextView) getView().findViewById(R.id.retos_partido_tv_value_eq2)).setTextColor(
                Functions.getColorPrincipalTeam(
                        myMatchJSON.optJSONObject("visitante").optInt("id_franquicia"), (personalizacion != null) ? personalizacion.optString("color_primario") : ""
                ));
    }

    /**
     * Sets the static visuals: the rotating header frame loaded from the CDN base URL and both
     * shields with their custom logos. It also tints the quarter indicators with the default
     * principal colour and fills each side's colour bar.
     */
    private void loadResources() {
        JSONObject myMatchJSON = (JSONObject) DataHolder.getData(this, "myMatchJSON", JSONObject.class);
        ((GameFilmHeader) getView().findViewById(R.id.retos_partido_iv_header)).loadFrame(Config.config_cdn_base_url + "mobile2x." + myMatchJSON.optString("rotating_header"), 1);
        JSONObject personalizacion;
        JSONObject personalizacion2;

        personalizacion = myMatchJSON.optJSONObject("local").optJSONObject("personalizacion");
        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) getView().findViewById(R.id.retos_partido_iv_shield_player1), myMatchJSON.optJSONObject("local").optInt("id_franquicia"),
                true,
                (personalizacion != null) ? personalizacion.optString("logo") : "");

        personalizacion2 = myMatchJSON.optJSONObject("visitante").optJSONObject("personalizacion");
        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) getView().findViewById(R.id.retos_partido_iv_shield_player2), myMatchJSON.optJSONObject("visitante").optInt("id_franquicia"),
                false,
                (personalizacion2 != null) ? personalizacion2.optString("logo") : "");

        ((ImageView) getView().findViewById(R.id.retos_partido_iv_quarter1)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_quarter2)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_quarter3)).setColorFilter(Functions.getColorPrincipalTeam());
        ((ImageView) getView().findViewById(R.id.retos_partido_iv_quarter4)).setColorFilter(Functions.getColorPrincipalTeam());

        // personalizacion and personalizacion2 still hold the local and visitor objects read
        // above, so the colour bars use the same customisation as the shields.
        int teamId = myMatchJSON.optJSONObject("local").optInt("id_franquicia");
        String color = (personalizacion != null) ? personalizacion.optString("color_primario") : "";
        int teamId2 = myMatchJSON.optJSONObject("visitante").optInt("id_franquicia");
        String color2 = (personalizacion2 != null) ? personalizacion2.optString("color_primario") : "";

        getView().findViewById(R.id.retos_partido_iv_color_team1).setBackgroundColor(Functions.getColorPrincipalTeam(teamId, color));
        getView().findViewById(R.id.retos_partido_iv_color_team2).setBackgroundColor(Functions.getColorPrincipalTeam(teamId2, color2));
    }

    /**
     * The click only sets skip and slides the button out. Any highlight or pulse already running
     * finishes, and nextPlay ends the film on its next run.
     */
    private void setListeners() {
        getView().findViewById(R.id.retos_partido_tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip = true;
                TextView skipBtn = (TextView) getView().findViewById(R.id.retos_partido_tv_skip);
                new SimpleAnimation()
                        .newAnimation(skipBtn, "translationX", 0, skipBtn.getWidth()).setDuration(200)
                        .start();
            }
        });
    }
    //endregion

    @Override
    public void onDestroyView() {
        // Restores the back navigation and tab bar that onResume changed, and unbinds the
        // scoreboard drawables while the view still exists. After super, it clears every
        // DataHolder entry of this fragment.
        this.miInterfaz.setBackEnabled(true);
        ((MainActivity) miInterfaz).getTabBar().show();
        if (getView() != null) {
            LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.retos_partido_rl_marcador_info));
            LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.retos_partido_iv_marcador));
        }
        super.onDestroyView();

        DataHolder.clean(this);
    }

    /**
     * Calls updateGame on idr and releases the persistent audio before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        idr.updateGame();
        AudioManager.getInstance().releasePersistent();
        super.onDestroy();
    }
}
