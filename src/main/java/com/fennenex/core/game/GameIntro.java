/*
 * A pre-game intro screen that receives a JSON game payload and stores it in DataHolder, then
 * builds GameData from it. It slides in the board, then reveals the local and away lineups one
 * slot pair at a time on two cards, placing each player on the board. After five pairs it counts
 * up both team values and exits with an animation. Control moves through animation end callbacks:
 * showEnterAnimation, showNextPlayerMatch, showCardMatchAnimation, checkNextPlayerMatch,
 * showTeamValueAnimation, then skip(true). The shared skiped flag stops that chain once skip runs,
 * and pendingGoNext defers finishing to onResume when the view is hidden.
 */
package com.fennenex.core.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.dataholder.DataHolder;
import com.fennenex.data.game.GameData;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.CountingTextView;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GameIntro extends CommonFragment {

    /**
     * Bundle key for the payload string; newInstance writes it and getBundleArguments reads it
     * back.
     */
    private final static String PARAM_DATA = "receiveddata";
    /**
     * Milliseconds used in three places: the enter animation's start delay, the delay of the board
     * sound in onActivityCreated, and the pause between pair reveals in checkNextPlayerMatch.
     */
    private final int ENTER_DELAY = 700;
    private ViewGroup vLocalPlayers;
    private ViewGroup vAwayPlayers;
    private TextView tvSkip, tvPositionLbl;
    /**
     * The left card always shows the local team and the right card the away team, as
     * initializeVariables sets them up.
     */
    private GameIntroCard leftCard, rightCard;
    private Jugador leftPlayer, rightPlayer;
    private GameData gdata;
    /**
     * Read from gdata in initializeVariables and reused for the colour and logo lookups in
     * showTeamValueAnimation.
     */
    private  int localIdFranchise = 0, awayIdFranchise = 0;
    /**
     * Index of the next lineup slot to reveal; the reveal loop ends once it reaches 5.
     */
    private int currentPlayerIndex = 0;
    /**
     * Set once skip runs; the animation callbacks check it so a running chain stops after a skip
     * or a data failure.
     */
    private boolean skiped = false;
    /**
     * Set when the exit animation ends while the view isn't shown, so that onResume finishes the
     * fragment instead.
     */
    private boolean pendingGoNext = false;

    public static GameIntro newInstance(JSONObject receivedData) {
        GameIntro instance = new GameIntro();

        Bundle args = new Bundle();
        // The JSON goes in as a string and is parsed again in getBundleArguments.
        args.putString(PARAM_DATA, receivedData.toString());
        instance.setArguments(args);

        return instance;
    }

    /**
     * Parses the stored string back into a JSONObject and keeps it in DataHolder under
     * "receivedData" for this fragment; an empty string stores nothing. If parsing fails,
     * skip(false) finishes the fragment without animation.
     */
    private void getBundleArguments() {
        try {
            Bundle args = getArguments();

            String dataStr = args.getString(PARAM_DATA, "");
            if(!dataStr.isEmpty()) DataHolder.setData(this, "receivedData", new JSONObject(dataStr));

            // After clearing, the arguments no longer hold the payload, so DataHolder is the only
            // source from here on.
            args.clear();
        } catch(JSONException e) {
            e.printStackTrace();
            skip(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.gameintro, container, false);
        } catch (OutOfMemoryError e){
            miInterfaz.finishFragment();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back is disabled and the tab bar hidden while the intro plays; onDestroyView restores
        // both.
        miInterfaz.setBackEnabled(false);
        ((MainActivity) miInterfaz).getTabBar().hide();

        // Completes a finish that was deferred because the exit animation ended while the view was
        // hidden.
        if(pendingGoNext) miInterfaz.finishFragment();
    }

    @Override
    public void onDestroyView() {
        miInterfaz.setBackEnabled(true);
        ((MainActivity) miInterfaz).getTabBar().show();
        // releaseAll looks up views through getView(), so it runs only while a view exists.
        if (getView() != null) releaseAll();
        super.onDestroyView();
        idr.updateGame();
        // Drops the "receivedData" entry stored for this fragment in getBundleArguments.
        DataHolder.clean(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) return;
        // The order matters: the payload must be in DataHolder before initializeVariables builds
        // GameData from it.
        getBundleArguments();
        initializeVariables();

        // When the data is invalid, isInvalidData has already scheduled the finish, so no
        // animation or music starts.
        if(isInvalidData()) return;

        loadTexts();
        loadResources();
        setListeners();
        // The match sequence starts only after the board and the skip label have finished
        // entering.
        showEnterAnimation(new Runnable() {
            @Override
            public void run() {
                showNextPlayerMatch();
            }
        });

        AudioManager.getInstance().playSound(miInterfaz, R.raw.pre_game_music, AudioManager.SoundType.Music);
        // The board sound is delayed by ENTER_DELAY so it lines up with the board animation, which
        // uses the same start delay.
        AudioManager.getInstance().playSound(miInterfaz, R.raw.pre_game_board, ENTER_DELAY, AudioManager.SoundType.Effects);
    }

    /**
     * True when gdata is null or either lineup is null or empty; in that case skip(false) finishes
     * the fragment 500 ms later.
     */
    private boolean isInvalidData() {
        if(gdata == null || gdata.getLineup(GameData.TeamType.Local) == null
                || gdata.getLineup(GameData.TeamType.Away) == null || gdata.getLineup(GameData.TeamType.Local).size() == 0
                || gdata.getLineup(GameData.TeamType.Away).size() == 0) {
            skip(false);
            return true;
        }
        return false;
    }

    private JSONObject getReceivedData() {
        return (JSONObject) DataHolder.getData(this, "receivedData", JSONObject.class);
    }

    private void initializeVariables(){
        vLocalPlayers = (ViewGroup) getView().findViewById(R.id.retos_empezar_rl_players_local);
        vAwayPlayers = (ViewGroup) getView().findViewById(R.id.retos_empezar_rl_players_away);
        gdata = new GameData(getReceivedData());
        tvSkip = (TextView)getView().findViewById(R.id.retos_empezar_tv_continuar);
        tvPositionLbl = (TextView)getView().findViewById(R.id.retos_empezar_tv_poslbl);
        localIdFranchise = gdata.getIdFranchise(GameData.TeamType.Local);
        awayIdFranchise = gdata.getIdFranchise(GameData.TeamType.Away);
        leftCard = new GameIntroCard(getView().findViewById(R.id.retos_empezar_card_left), localIdFranchise, GameData.TeamType.Local);
        rightCard = new GameIntroCard(getView().findViewById(R.id.retos_empezar_card_right), awayIdFranchise, GameData.TeamType.Away);
    }

    /**
     * Maps a player's broad position to its board marker drawable; any other position gives -1.
     */
    private int getBoardPlayerPosResId(Jugador player) {
        switch(player.getPosicion()) {
            case Jugador.GUARD:
                return R.drawable.lineup_guard_player;
            case Jugador.FORWARD:
                return R.drawable.lineup_forward_player;
            case Jugador.CENTER:
                return R.drawable.lineup_center_player;
            default:
                return -1;
        }
    }

    /**
     * Marks the intro as skipped, plays the board sound after 1000 ms and starts the ambient loop,
     * then finishes. With animate, the finish waits for the exit animation; without it, the finish
     * is posted on the view 500 ms later.
     */
    private void skip(boolean animate) {
        skiped = true;

        AudioManager.getInstance().playSound(miInterfaz, R.raw.pre_game_board, 1000, AudioManager.SoundType.Effects);
        AudioManager.getInstance().playLoop(miInterfaz, R.raw.game_ambient2, true, AudioManager.SoundType.Effects);

        if (animate) {
            showExitAnimation(new Runnable() {
                @Override
                public void run() {
                    // A missing or hidden view defers the finish to onResume through
                    // pendingGoNext.
                    if (getView() == null || !getView().isShown()) {
                        pendingGoNext = true;
                    } else {
                        miInterfaz.finishFragment();
                    }
                }
            });
        } else {
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    miInterfaz.finishFragment();
                }
            }, 500);
        }
    }

    /**
     * Reveals the pair at currentPlayerIndex: it loads both cards, sets the position label, and
     * runs the card animation, whose end places both players and schedules the next pair. It does
     * nothing if the cards were never created.
     */
    private void showNextPlayerMatch(){
        if(leftCard != null && rightCard != null) {
            // gdata is rebuilt from the payload in DataHolder when it is absent.
            if (gdata == null) gdata = new GameData(getReceivedData());
            // A false hasInfo ends the chain here, so the team value step is never reached from
            // this path.
            if (!hasInfo(gdata, currentPlayerIndex)) return;

            leftPlayer = gdata.getLineup(GameData.TeamType.Local).get(currentPlayerIndex);
            rightPlayer = gdata.getLineup(GameData.TeamType.Away).get(currentPlayerIndex);
            leftCard.loadPlayer(leftPlayer, gdata.getTeam(GameData.TeamType.Local));
            rightCard.loadPlayer(rightPlayer, gdata.getTeam(GameData.TeamType.Away));
            // The label follows the away player and falls back to the local player when the away
            // one is null.
            showPositionLbl((rightPlayer == null ? leftPlayer : rightPlayer));
            showCardMatchAnimation(new Runnable() {
                @Override
                public void run() {
                    // A skip during the card animation stops board placement and any further
                    // pairs.
                    if (skiped) return;
                    showPlayersOnBoard();
                    checkNextPlayerMatch();
                }
            });
            // Advanced right after the animation starts, so checkNextPlayerMatch already sees the
            // next index; after the pair at index 4 it becomes 5 and the team value step follows.
            currentPlayerIndex++;

            AudioManager.getInstance().playSound(miInterfaz, R.raw.section, AudioManager.SoundType.Effects);
        }
    }

    /**
     * True only when both lineups are non-empty and both hold a non-null player at currentIndex.
     */
    private boolean hasInfo(@Nonnull GameData gdata, int currentIndex) {
        List<Jugador> localPlayers = gdata.getLineup(GameData.TeamType.Local);
        List<Jugador> awayPlayers = gdata.getLineup(GameData.TeamType.Away);

        return localPlayers != null && !localPlayers.isEmpty() &&
                awayPlayers != null && !awayPlayers.isEmpty() && localPlayers.get(currentIndex) != null
                && awayPlayers.get(currentIndex) != null;
    }

    /**
     * Waits ENTER_DELAY ms, then reveals the next pair while fewer than five have been shown;
     * otherwise it runs the team value animation and then skip(true). A skip during the wait stops
     * both.
     */
    private void checkNextPlayerMatch(){
        if(getView() == null) return;
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skiped) return;

                if (currentPlayerIndex < 5) {
                    showNextPlayerMatch();
                } else {
                    showTeamValueAnimation(new Runnable() {
                        @Override
                        public void run() {
                            if(!skiped) skip(true);
                        }
                    });
                }
            }
        }, ENTER_DELAY);
    }

    /**
     * The label text comes from the field position and its colour from the broad position.
     */
    private void showPositionLbl(Jugador player){
        if(player == null) return;

        String posString = Functions.getPosString(player.getFieldPos());
        tvPositionLbl.setText(posString);
        tvPositionLbl.setTextColor(getResources().getColor(Functions.getPosColor(player.getPosicion())));
    }

    /**
     * Each player is placed in the slot that matches their field position, inside their own side's
     * board group.
     */
    private void showPlayersOnBoard() {
        showPlayerOnBoard(leftPlayer, getBoardPlayer(vLocalPlayers, leftPlayer), GameData.TeamType.Local);
        showPlayerOnBoard(rightPlayer, getBoardPlayer(vAwayPlayers, rightPlayer), GameData.TeamType.Away);
    }

    /**
     * Fills a board slot with the shirt images, a name made of the first letter of the first name,
     * a dot and a space, then the surname, the fantasy total in the team's main colour, the
     * position icon and the planet image. It then fades the slot in over 300 ms, and returns
     * silently when the player or the slot is missing.
     */
    private void showPlayerOnBoard(Jugador jugador, View vBoardPlayer, GameData.TeamType teamType) {
        if(jugador == null|| vBoardPlayer == null) return;

        ((PlayerView) vBoardPlayer.findViewById(R.id.inc_retos_empezar_board_player_pv_player)).load(
                jugador.getId(),
                ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador, gdata.getTeam(teamType)),
                ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador, gdata.getTeam(teamType)),
                ImageQuality.Low);
        ((TextView) vBoardPlayer.findViewById(R.id.inc_retos_empezar_board_player_tv_name)).setText(jugador.getNombre().substring(0, 1) + ". " + jugador.getApellido());
        ((TextView) vBoardPlayer.findViewById(R.id.inc_retos_empezar_board_player_tv_value)).setText(Functions.formatNumber(jugador.getTotal_fantasy()));
        ((TextView) vBoardPlayer.findViewById(R.id.inc_retos_empezar_board_player_tv_value)).setTextColor(
                Functions.getColorPrincipalTeam(
                        gdata.getIdFranchise(teamType),
                        gdata.getTeam(teamType).getVintagePrincipalColour()
                )
        );
        ((ImageView) vBoardPlayer.findViewById(R.id.inc_retos_empezar_board_player_iv_pos)).setImageResource(getBoardPlayerPosResId(jugador));

        ((PlanetView) vBoardPlayer.findViewById(R.id.inc_gameintro_board_planetview)).loadPlanetImage(jugador.getPlanetId());
        new SimpleAnimation().newAnimation(vBoardPlayer, "alpha", 0, 1).setDuration(300).start();
    }

    /**
     * Maps the five field positions to their slot views within the given layout; any other value
     * yields null, which showPlayerOnBoard treats as nothing to show.
     */
    private View getBoardPlayer(View layout, Jugador jugador){
        switch (jugador.getFieldPos()) {
            case PointGuard:
                return layout.findViewById(R.id.retos_empezar_ll_player_pg);
            case ShootingGuard:
                return layout.findViewById(R.id.retos_empezar_ll_player_sg);
            case SmallForward:
                return layout.findViewById(R.id.retos_empezar_ll_player_sf);
            case PowerForward:
                return layout.findViewById(R.id.retos_empezar_ll_player_pf);
            case Center:
                return layout.findViewById(R.id.retos_empezar_ll_player_c);
        }
        return null;
    }

    private void setListeners(){
        tvSkip.setOnTouchListener(new DarkOnTouchListener());
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener removes itself on the first tap, so repeated taps can't start skip
                // twice.
                tvSkip.setOnClickListener(null);
                skip(true);
            }
        });
    }

    private void loadTexts(){
        ((TextView)getView().findViewById(R.id.retos_empezar_tv_continuar)).setText(Lang.get(R.string.gamepre_skip).toUpperCase());
    }

    private void loadResources(){

    }

    /**
     * Releases the game data, the drawables of the skip label and the container, and both cards.
     */
    private void releaseAll(){
        gdata.release();
        LiberarMemoria.unbindDrawablesSingle(tvSkip);
        LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.retos_empezar_rl_contenedor));
        leftCard.release();
        rightCard.release();
    }

    /**
     * The label fades in while the left card enters from -width and the right card from width plus
     * its own width. After a 1000 ms hold, the left card leaves toward rightWidth, the right card
     * toward -width, and the label fades out; then onEnd runs. Example: with width 500 px and a
     * 200 px right card, the right card starts at +700 and the left card exits to +700.
     */
    private void showCardMatchAnimation(Runnable onEnd) {
        int width = (int) getResources().getDimension(R.dimen._500dp);
        int rightWidth = width + rightCard.getView().getWidth();

        new SimpleAnimation().newAnimation(tvPositionLbl, "alpha", 0, 1)
                .newAnimation(leftCard.getView(), "translationX", -width, 0).setDuration(300).playWithLast()
                .newAnimation(rightCard.getView(), "translationX", rightWidth, 0).playWithLast()
                .newAnimation(leftCard.getView(), "translationX", 0, rightWidth).setDuration(300).playAfterLast().setStartDelay(1000)
                .newAnimation(rightCard.getView(), "translationX", 0, -width).setDuration(300).setStartDelay(1000).playWithLast()
                .newAnimation(tvPositionLbl, "alpha", 1, 0).setDuration(300).playWithLast().setStartDelay(1000)
                .addListener(onEnd, false)
                .start();
    }

    /**
     * After ENTER_DELAY, the board, hidden until then, rises and slides in from cardWidth while
     * rotating from 45 to 0 degrees. Then the skip label slides in and fades in, and onEnd
     * follows.
     */
    private void showEnterAnimation(Runnable onEnd) {
        final int cardWidth = (int) getResources().getDimension(R.dimen._300dp);

        new SimpleAnimation().setStartDelayGeneral(ENTER_DELAY)
                .newAnimation(getView().findViewById(R.id.retos_empezar_iv_board), "translationY", cardWidth, 0).setVisibilityInitial(View.INVISIBLE)
                .addAnimation("translationX", cardWidth, 0).playWithLast()
                .addAnimation("rotation", 45, 0)
                .newAnimation(tvSkip, "translationX", cardWidth, 0).playAfterLast().setVisibilityInitial(View.INVISIBLE)
                .addAnimation("alpha", 0, 1).playWithLast()
                .addListener(onEnd, false)
                .start();
    }

    private void showExitAnimation(Runnable onEnd) {
        // With no visible view, onEnd runs at once with no animation, so skip's finish logic still
        // executes.
        if (getView() == null || !getView().isShown()) {
            onEnd.run();
            return;
        }

        final int cardWidth = (int) getResources().getDimension(R.dimen._300dp);
        // The skip label slides out first, then both player groups fade together, then the board
        // slides right and fades.
        new SimpleAnimation()
                .newAnimation(tvSkip, "translationX", 0, cardWidth)
                .newAnimation(vLocalPlayers, "alpha", 1, 0).playAfterLast()
                .newAnimation(vAwayPlayers, "alpha", 1, 0).playWithLast()
                .newAnimation(getView().findViewById(R.id.retos_empezar_iv_board), "translationX", 0, cardWidth).playAfterLast()
                .addAnimation("alpha", 1, 0).playWithLast()
                .addListener(onEnd, false)
                .start();
    }

    /**
     * Sets the colours and logos of both team value panels and resets the counters to 0, then the
     * panels rise and fade in. When that ends, each counter counts to its team value in 700 ms
     * with the count sound, and 2500 ms later the panels fade out and onEnd runs.
     */
    private void showTeamValueAnimation(final Runnable onEnd) {
        final View vLocalValue = getView().findViewById(R.id.retos_empezar_ll_teamvalue_local);
        final View vAwayValue = getView().findViewById(R.id.retos_empezar_ll_teamvalue_away);
        final CountingTextView ctvLocalValue = (CountingTextView) vLocalValue.findViewById(R.id.inc_retos_empezar_team_value_ctv_value);
        final CountingTextView ctvAwayValue = (CountingTextView) vAwayValue.findViewById(R.id.inc_retos_empezar_team_value_ctv_value);
        ctvLocalValue.setTextColor(Functions.getColorPrincipalTeam(localIdFranchise, gdata.getTeam(GameData.TeamType.Local).getVintagePrincipalColour()));
        ctvAwayValue.setTextColor(Functions.getColorPrincipalTeam(awayIdFranchise, gdata.getTeam(GameData.TeamType.Away).getVintagePrincipalColour()));
        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) vLocalValue.findViewById(R.id.inc_retos_empezar_team_value_iv_teamlogo), localIdFranchise, true, gdata.getTeam(GameData.TeamType.Local).getVintageLogo());
        ImageDownloader.getInstance().getDownloaderDecorator().setImage((ImageView) vAwayValue.findViewById(R.id.inc_retos_empezar_team_value_iv_teamlogo), awayIdFranchise, true, gdata.getTeam(GameData.TeamType.Away).getVintageLogo());

        ctvLocalValue.setAmount(0);
        ctvAwayValue.setAmount(0);

        final int sizeTop = (int) getResources().getDimension(R.dimen._100dp);
        new SimpleAnimation()
                .newAnimation(vLocalValue, "translationY", sizeTop, 0).addAnimation("alpha", 0, 1).playWithLast()
                .newAnimation(vAwayValue, "translationY", sizeTop, 0).playWithLast().addAnimation("alpha", 0, 1).playWithLast()
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        // With the view gone or hidden, counting is skipped and onEnd runs
                        // directly, so the sequence still reaches skip.
                        if (getView() == null || !getView().isShown()) {
                            onEnd.run();
                            return;
                        }

                        try {
                            ctvAwayValue.countTo(gdata.getTeamValue(GameData.TeamType.Away), 700);
                            ctvLocalValue.countTo(gdata.getTeamValue(GameData.TeamType.Local), 700);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        AudioManager.getInstance().playSound(miInterfaz, R.raw.count, AudioManager.SoundType.Effects);

                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SimpleAnimation()
                                        .newAnimation(vLocalValue, "alpha", 1, 0)
                                        .newAnimation(vAwayValue, "alpha", 1, 0).playWithLast()
                                        .start();
                                // onEnd runs right after the fade-out is started, not when it
                                // ends.
                                onEnd.run();
                            }
                        }, 2500);
                    }
                }, false)
                .start();
    }
}
