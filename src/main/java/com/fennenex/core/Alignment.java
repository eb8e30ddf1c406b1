/*
 * A screen for arranging a team lineup: the user drags player cards between court slots, a bench
 * row and a foldable strip of inactive players, can ask for a recommended lineup, and saves the
 * result to the server. initialize copies the user's squad into roster and, with enough players,
 * builds the court, the inactive strip, the listeners and the recommended lineup. Every card
 * shares dragListener, which sends drag events to onDragStarted, onDragEntered, onDragExited,
 * onDragDrop and onDragEnded; a valid drop swaps field position and status, re-sorts roster and
 * regenerates the recommendation. While editedTerrain is true, setEditedTerrain keeps rAlert
 * registered as the back hook, and a successful save clears it.
 */
package com.fennenex.core;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennenex.ads.model.AdAction;
import com.fennenex.busevents.OnSoldPlayer;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.AnimListener;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.tutorial.tutoriallineup.TutorialLineUpFragment;
import com.fennenex.data.Config;
import com.fennenex.data.DragInfo;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.touch.SimpleSwipeListener;
import com.fennenex.lib.views.FlowLayout;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Lineup fragment. It keeps roster, its recommended copy, the measured field size and the fold and
 * edit flags as state shared between the layout builders and the drag handlers.
 */
public class Alignment extends CommonFragment {
    /**
     * loadAlignment reads roster indices 0 to 9, so a roster below this size gets an error alert
     * and the fragment closes instead.
     */
    private static final int MINIMUM_ROSTER_NUMBER = 10;
    /**
     * Duration in milliseconds passed to the ValueAnimator that folds or unfolds the
     * inactive-player strip.
     */
    private static final int FOLD_DURATION = 400;
    // Colors
    private static final int GREEN = Color.parseColor("#33CC00");
    private static final int RED = Color.parseColor("#CB3332");
    private static final int WHITE = Color.parseColor("#ffffff");

    /**
     * Clones of the user's players, so that drags and swaps change only these copies until
     * saveAlignment sends them. After sorting with ComparadorIdPosCampo, loadAlignment maps each
     * index to a fixed slot: 0 goes to the centre, 1 to 4 to the side pairs and 5 to 9 to the
     * bottom row.
     */
    private ArrayList<Jugador> roster;
    /**
     * Players shown in the inactive strip, rebuilt by loadNoConvoked from roster entries where
     * isNoConvocadoDesocupado is true.
     */
    private ArrayList<Jugador> noConvokeds;
    /**
     * Clones of roster whose field positions and statuses generateRecommended rearranges. It is
     * created once and then cleared and refilled on each call.
     */
    private ArrayList<Jugador> recomendedRoster;
    /**
     * Field size cached from the first posted layout pass. Zero means not yet measured; later
     * reloads reuse the first size.
     */
    private int fieldHeight = 0;
    private int fieldWidth = 0;
    /**
     * isNoConvokedsUnfold tracks the strip's target state and is set when a fold animation starts,
     * not when it ends. editedTerrain marks unsaved changes and should be changed only through
     * setEditedTerrain, so that the back hook stays in step.
     */
    private boolean isNoConvokedsUnfold, editedTerrain = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.alineacion, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing to bind if the view was not created.
        if (getView() == null) return;

        initialize();

        // This runs after initialize because the tutorial animations target the recommended-lineup
        // button that initialize makes visible.
        showTutorialStepsIfNeeded();
    }

    /**
     * Event bus handler for OnSoldPlayer. It rebuilds everything from the user's current squad and
     * drops any unsaved edits held in roster.
     */
    public void onEventMainThread(OnSoldPlayer event) {
        initialize();
    }

    private void initialize() {
        // A fresh list on each call, so a rebuild after a sale does not keep players from the
        // previous roster.
        roster = new ArrayList<>();

        for(Jugador player : Usuario.getInstance().getPlantilla()) {

            // Players for which isNoAlineadoOcupado is true are left out entirely. They count
            // toward neither the minimum size nor any court, bench or inactive slot.
            if (!player.isNoAlineadoOcupado()) {
                roster.add(player.clone());
            }

        }

        // With enough players the screen is built; otherwise an error alert is shown.
        if(hasValidRooster()) {
            // The subheader button is shown only when Config.is_mobile is false.
            if(!Config.is_mobile) requireView().findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);
            requireView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada).setVisibility(View.VISIBLE);

            // Order matters: configGround and loadAlignment both post work until after layout, and
            // generateRecommended runs last because it reads the full roster and recolours the
            // header.
            configGround();
            setListeners();
            loadTexts();
            loadAlignment();
            loadNoConvoked();
            generateRecommended();
        }
        else {
            // Error alert with an empty title and the squad-error message. The fragment is
            // finished right after the layer is set, so the alert is left showing on its own.
            View errorView = Dialogs.createViewAlert(miInterfaz,
                    "",
                    Lang.get("error", "mi_planti_ko"),
                    0,
                    Lang.get("comun", "btn_aceptar"),
                    null);

            miInterfaz.setLayer(errorView);

            miInterfaz.finishFragment();
        }
    }

    private void showTutorialStepsIfNeeded() {
        // Tutorial hints run only while the lineup tutorial mission is active.
        if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialAlineacion)) return;

        startTutorialAnimations();
    }

    /**
     * The finger animation and the button flash start together.
     */
    private void startTutorialAnimations() {
        startFingerAnimation();
        startBestLineUpButtonAnimation();
    }

    private void startBestLineUpButtonAnimation() {
        View recomendedAlignmentButton = requireView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada);
        // Animates the button's background colour from dark to white and back through an
        // ArgbEvaluator. With a repeat count of 3 and REVERSE mode it plays four times, 2400 ms in
        // all.
        final ObjectAnimator anim = ObjectAnimator.ofObject( recomendedAlignmentButton,
                "backgroundColor",
                new ArgbEvaluator(),
                0xFF1e1e1e,
                Color.WHITE, 0xFF1e1e1e );

        anim.setDuration(600);

        anim.setRepeatMode( ValueAnimator.REVERSE );
        anim.setRepeatCount(3);

        anim.start();
    }

    private void startFingerAnimation() {
        View recomendedAlignmentButton = requireView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada);
        final ImageView ivTutorialFinger = requireView().findViewById(R.id.alineacion_tutorial_iv_finger);

        // A top-left pivot is used during the fade and move; the scale listener later moves the
        // pivot to the centre.
        ivTutorialFinger.setPivotX(0f);
        ivTutorialFinger.setPivotY(0f);

        // The finger fades in over one second while it moves.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(ivTutorialFinger, "alpha", 0f, 0.75f, 1f);
        final int animDuration = 1000;
        anim.setDuration(animDuration);
        anim.start();

        // These are the button's pivot values, a point in the button's own coordinates (its centre
        // unless changed). They are used as a translation distance from the finger's laid-out
        // position, not as a screen position.
        float targetTranslationX = recomendedAlignmentButton.getPivotX();
        float targetTranslationY = recomendedAlignmentButton.getPivotY();

        final ObjectAnimator translationAnim = ObjectAnimator.ofPropertyValuesHolder(ivTutorialFinger,
                        PropertyValuesHolder.ofFloat("translationX", 0f, targetTranslationX),
                        PropertyValuesHolder.ofFloat("translationY", 0f, targetTranslationY)
                );

        translationAnim.setDuration(animDuration);
        translationAnim.start();

        // A pulse from 1 to 1.1 to 0.9, 300 ms per run. With a repeat count of 2 in REVERSE mode
        // it plays three times, starting only after the one-second fade and move.
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(ivTutorialFinger,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 0.9f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 0.9f));

        scaleAnim.setDuration(300);
        scaleAnim.addListener(new AnimListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The pivot is moved to the centre when the pulse starts, so the finger scales
                // around its middle rather than its top-left corner.
                ivTutorialFinger.setPivotX(ivTutorialFinger.getWidth() / 2f);
                ivTutorialFinger.setPivotY(ivTutorialFinger.getHeight() / 2f);
            }
        });
        scaleAnim.setRepeatCount(2);
        scaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnim.setStartDelay(animDuration);
        scaleAnim.start();
    }

    private boolean hasValidRooster() {
        // True for ten or more eligible players, the number of slots loadAlignment fills.
        return roster.size() >= MINIMUM_ROSTER_NUMBER;
    }

    // Carga la alineación del equipo a partir de roster.
    private void loadAlignment() {
        // The field lookup needs the view.
        if (getView() == null) return;

        RelativeLayout alignmentLayout = getView().findViewById(R.id.alineacion_rl_campo);
        // Clearing first keeps repeated reloads, after a recommended lineup is accepted or a sale,
        // from stacking cards on the field.
        alignmentLayout.removeAllViews();

        // Posted so that the field has been laid out and has real dimensions. Only the first
        // non-zero size is cached.
        alignmentLayout.post(() -> {
            if (fieldHeight == 0) {
                fieldHeight = alignmentLayout.getHeight();
            }
            if (fieldWidth == 0) {
                fieldWidth = alignmentLayout.getWidth();
            }

            // The index-to-slot mapping below depends on this sort order.
            Collections.sort(roster, new Jugador.ComparadorIdPosCampo());

            // Side cards are 22% of the field width; on a 1000 px field that is 220 px.
            final int sidePlayerSize = (int) (fieldWidth * 0.22f);

            RelativeLayout.LayoutParams playerParams;
            RelativeLayout.LayoutParams benchPlayerParams;

            // Four groups: 0 is the upper pair, 1 the wider lower pair, 2 the single centre card,
            // 3 the five-card bottom row.
            for (int i = 0; i < 4; i++) {
                View vPlayer;

                switch (i) {
                    case 0:
                        for (int x = 0; x < 2; x++) {
                            playerParams = new RelativeLayout.LayoutParams(sidePlayerSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                            vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, alignmentLayout, false);
                            // measure(0, 0) asks for an unconstrained size before layout, so the
                            // pivot can sit at the card's bottom edge and any scaling grows
                            // upward.
                            vPlayer.measure(0, 0);
                            vPlayer.setPivotY(vPlayer.getMeasuredHeight());
                            vPlayer.setScaleX(1f);
                            vPlayer.setScaleY(1f);

                            if (x == 0) {
                                // Index 3 goes left and index 4 goes right, each inset 21% of the
                                // field width from its edge.
                                loadPlayer(vPlayer, roster.get(3));
                                playerParams.leftMargin = Math.round(fieldWidth * 0.21f);
                            } else {
                                loadPlayer(vPlayer, roster.get(4));
                                playerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                playerParams.rightMargin = Math.round(fieldWidth * 0.21f);
                            }

                            vPlayer.setLayoutParams(playerParams);
                            alignmentLayout.addView(vPlayer);
                        }
                        break;

                    case 1:
                        for (int x = 0; x < 2; x++) {
                            playerParams = new RelativeLayout.LayoutParams(sidePlayerSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                            vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, alignmentLayout, false);
                            vPlayer.measure(0, 0);
                            vPlayer.setPivotX(0f);
                            vPlayer.setPivotY(vPlayer.getMeasuredHeight());
                            vPlayer.setScaleY(1f);
                            // Logs the field height at this point in the build.
                            Functions.myLog("tester", "" + alignmentLayout.getHeight());
                            // This pair sits 22% of the field height down, with 3% side insets:
                            // index 2 on the left and index 1 on the right.
                            playerParams.topMargin = Math.round(fieldHeight * 0.22f);

                            if (x == 0) {
                                loadPlayer(vPlayer, roster.get(2));
                                playerParams.leftMargin = Math.round(fieldWidth * 0.03f);
                            } else {
                                loadPlayer(vPlayer, roster.get(1));
                                playerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                playerParams.rightMargin = Math.round(fieldWidth * 0.03f);
                            }

                            vPlayer.setLayoutParams(playerParams);
                            alignmentLayout.addView(vPlayer);
                        }
                        break;

                    case 2:
                        // The centre card, index 0, is horizontally centred 29% down the field and
                        // is not measured or re-pivoted.
                        playerParams = new RelativeLayout.LayoutParams(sidePlayerSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, alignmentLayout, false);
                        playerParams.topMargin = Math.round(fieldHeight * 0.29f);
                        playerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        vPlayer.setLayoutParams(playerParams);
                        loadPlayer(vPlayer, roster.get(0));
                        alignmentLayout.addView(vPlayer);
                        break;

                    case 3:
                        // Bottom-row cards are 16.5% of the field width each.
                        final int benchPlayerSize = (int) (fieldWidth * 0.165f);

                        for (int x = 0; x < 5; x++) {
                            benchPlayerParams = new RelativeLayout.LayoutParams(benchPlayerSize, ViewGroup.LayoutParams.WRAP_CONTENT);
                            vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, alignmentLayout, false);
                            vPlayer.measure(0, 0);
                            vPlayer.setPivotY(vPlayer.getMeasuredHeight());
                            vPlayer.setScaleX(1f);
                            vPlayer.setScaleY(1f);
                            // The left margin steps by 19% of the width per card. On a 1000 px
                            // field the fifth card (x = 4) starts at 760 px and ends at 925 px.
                            benchPlayerParams.leftMargin = Math.round(fieldWidth * 0.19f * x);
                            // Aligned to the field's bottom, with a top margin of 42% of the
                            // height as well.
                            benchPlayerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            benchPlayerParams.topMargin = Math.round(fieldHeight * 0.42f);
                            vPlayer.setLayoutParams(benchPlayerParams);
                            vPlayer.requestLayout();

                            // Bottom-row cards use roster indices 5 to 9.
                            loadPlayer(vPlayer, roster.get(x + 5));
                            alignmentLayout.addView(vPlayer);
                        }
                        break;
                }
            }
        });
    }

    // Devuelve una URL con la imagen de fondo del jugador según su superestrella y si es leyenda o no.
    // Si no es jugador top, entonces devuelve la imagen del jugador con su equipo real.
    private String obtainBackgroundImage(Jugador player) {
        // Builds the card background file name, then joins it to the downloader's base URL with a
        // dot. For example, a legend with superstar level 2 gives
        // top_players_card_legend_superstar_lvl_2.png, and a non-top player of real team 7 gives
        // card_team_7.png.
        String fileName;

        if (player.isTopPlayer()) {

            int superstar = player.getSuperstar();
            boolean isLegend = player.isLeyenda();

            // Format: top_players_card_superstar_lvl_1.png
            if (superstar == 1 || superstar == 2 || superstar == 3) {
                fileName = String.format("top_players_card%s" + "_superstar_lvl_%s.png",
                        isLegend ? "_legend" : "",
                        superstar);
            } else { // Format: top_players_card.png
                fileName = String.format("top_players_card%s.png", isLegend ? "_legend" : "");
            }

        } else { // Format: card_team_1.png
            fileName = String.format("card_team_%s.png", player.getId_equipo_real());
        }

        return String.format("%s.%s", ImageDownloader.getInstance().getUrl(), fileName);
    }

    // Carga la información del jugador llamando a la vista del jugador con la información de su ficha.
    private void loadPlayer(View vPlayer, Jugador p) {
        // An existing DragInfo on the view is reused and rebound, so the object handed to
        // startDrag through the tag always reflects the player the card currently shows.
        // swapPlayers depends on this.
        DragInfo d;
        if(vPlayer.getTag() != null && vPlayer.getTag() instanceof DragInfo) d = (DragInfo)vPlayer.getTag();
        else d = new DragInfo(p, vPlayer);

        // These are set even on a fresh DragInfo so that a reused one is always overwritten.
        d.setPlayer(p);
        d.setView(vPlayer);
        vPlayer.setTag(d);

        // Imagen de fondo de la carta
        ImageDownloader.getInstance().setImageCache(obtainBackgroundImage(p), vPlayer.findViewById(R.id.item_player_lineup_iv_background));

        // Fantasy text
        TextView fantasyText = vPlayer.findViewById(R.id.item_player_lineup_tv_fantasy_text);

        // Points text
        TextView pointsText = vPlayer.findViewById(R.id.item_player_lineup_tv_points_text);
        // The points label is fixed text; the number is set further down.
        pointsText.setText(Lang.get("retos", "puntos"));

        // Player position
        TextView playerPosition = vPlayer.findViewById(R.id.item_player_lineup_tv_position);

        // Team
        TextView playerTeam = vPlayer.findViewById(R.id.item_player_lineup_tv_team);
        // Team acronym from the player's real-team id.
        playerTeam.setText(Functions.getTeamAcronymById(p.getId_equipo_real()));

        // Nombre
        TextView playerName = vPlayer.findViewById(R.id.item_player_lineup_tv_name);
        // The surname is shown upper-cased in the device locale.
        playerName.setText(p.getApellido().toUpperCase(Locale.getDefault()));

        // Total fantasy points + estadisticas si las tiene.
        TextView fantasyPlayerPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points_player);
        TextView asiText = vPlayer.findViewById(R.id.item_player_lineup_tv_ast);
        TextView sltText = vPlayer.findViewById(R.id.item_player_lineup_tv_slt);
        TextView rebText = vPlayer.findViewById(R.id.item_player_lineup_tv_reb);
        TextView tapText = vPlayer.findViewById(R.id.item_player_lineup_tv_tap);

        float asi, slt, reb, tap;

        fantasyText.setText(Lang.get("comun", "fantasy"));
        // The fantasy label and position badge both use the colour mapped to the player's
        // position.
        fantasyText.setTextColor(ContextCompat.getColor(requireContext(), Functions.getPosColor(p.getPosicion())));
        playerPosition.setText(Functions.getPosString(p.getPosicion()));
        playerPosition.setBackgroundColor(ContextCompat.getColor(requireContext(), Functions.getPosColor(p.getPosicion())));
        // Shows the original fantasy points after the full points label.
        fantasyPlayerPoints.setText(String.format("%s %s", Lang.get("ficha_jugador", "puntos_completo"), Functions.formatNumber(p.getPtos_fantasy_original())));

        // Stats come from the last entry of getNba_info when that list is non-empty; otherwise the
        // player's own stat fields are used.
        if (p.getNba_info() != null && p.getNba_info().size() > 0) {
            NBAInfo nbaInfo = p.getNba_info().get(p.getNba_info().size() - 1);
            asi = nbaInfo.getAst();
            slt = nbaInfo.getStl();
            reb = nbaInfo.getReb();
            tap = nbaInfo.getBlk();
        } else {
            asi = p.getAsi();
            slt = p.getRob();
            reb = p.getReb();
            tap = p.getTap();
        }

        // Values are formatted as floats through %s, so 5 shows as 5.0.
        asiText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "asistencias"), asi));
        sltText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "robos"), slt));
        rebText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "rebotes"), reb));
        tapText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "tapones"), tap));

        // Imagen del estilo
        ImageView playerStyle = vPlayer.findViewById(R.id.item_player_lineup_iv_player);

        // Bench players not at field position 6 show half their fantasy total, unrounded here;
        // loadRecommendedPlayerData rounds it. For example, 37 shows as 18.5.
        if (p.isBanquillo() && !(p.getId_pos_campo() == 6)) { // En el banquillo los fantasy points se dividen por dos.
            TextView fantasyBenchPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points);
            fantasyBenchPoints.setText(Functions.formatNumber(p.getTotal_fantasy() / 2));
            playerStyle.setImageResource(R.drawable.card_bench_black);
        } else {
            TextView fantasyBenchPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points);
            fantasyBenchPoints.setText(Functions.formatNumber(p.getTotal_fantasy()));

            // The default branch covers centres and any other position value.
            switch (p.getPosicion()) {
                case Jugador.GUARD: // Guard
                    playerStyle.setImageResource(R.drawable.card_guard_1_black);
                    break;
                case Jugador.FORWARD: // Forward
                    playerStyle.setImageResource(R.drawable.card_forward_1_black);
                    break;
                default: // Center
                    playerStyle.setImageResource(R.drawable.card_center_1_black);
                    break;
            }
        }

        // Define los listeners para el toque y el drag de la carta.
        vPlayer.setOnDragListener(dragListener);
        // Every card gets the same listeners, so each one is both a drag source and a drop target.
        vPlayer.setOnTouchListener(dragStartTouchListener);
    }

    // Oculta la sección de convocados.
    private void hideNoConvoked(final int animationDuration) {
        // Both fold methods need the view for their lookups.
        if (getView() == null) return;

        // The flag is set before the animation, so a toggle during the fold reverses it at once.
        isNoConvokedsUnfold = false;
        final LinearLayout bench = getView().findViewById(R.id.alineacion_rl_inactive_players);

        // Posted so the title has a measured height. The height animates from the dimension plus
        // the title height down to the title alone; for example, 200 + 40 goes from 240 px to 40
        // px. loadNoConvoked calls this with 0 ms to collapse right away.
        bench.post(() -> {
            final View tittleView = getView().findViewById(R.id.alineacion_ll_inactive_player_tittle);
            final int unFoldHeight = getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height) + tittleView.getHeight();
            final ValueAnimator va = ValueAnimator.ofFloat(unFoldHeight, tittleView.getHeight());
            va.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                // The animated float is truncated to whole pixels and a relayout is requested on
                // every frame.
                bench.getLayoutParams().height = (int) (value.floatValue());
                bench.requestLayout();
            });
            va.setDuration(animationDuration);
            va.setInterpolator(new DecelerateInterpolator());
            va.start();
        });
    }

    // Muestra la sección de convocados.
    private void showNoConvoked(final int animationDuration) {
        if (getView() == null) return;

        // The mirror of hideNoConvoked: the height grows from the title height to the title height
        // plus the strip dimension.
        isNoConvokedsUnfold = true;
        final LinearLayout noconvokedsll = getView().findViewById(R.id.alineacion_rl_inactive_players);

        noconvokedsll.post(() -> {
            final View tv_tittle = getView().findViewById(R.id.alineacion_ll_inactive_player_tittle);
            final int unFoldHeight = getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height) + tv_tittle.getHeight();
            final ValueAnimator va = ValueAnimator.ofFloat(tv_tittle.getHeight(), unFoldHeight);
            va.addUpdateListener(animation -> {
                Float value = (Float) animation.getAnimatedValue();
                noconvokedsll.getLayoutParams().height = value.intValue();
                noconvokedsll.requestLayout();
            });
            va.setDuration(animationDuration);
            va.setInterpolator(new DecelerateInterpolator());
            va.start();
        });
    }

    // Define los listeners de la sección de convocados, drag n drop, scrolls y botones.
    private void setListeners() {
        // All listener targets are found in the view.
        if (getView() == null) return;

        // Define el listener para desplegar y ocultar la sección de jugadores no convocados.
        getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnTouchListener((v, event) -> {
            // The strip toggles on finger release only.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (isNoConvokedsUnfold) {
                    hideNoConvoked(FOLD_DURATION);
                } else {
                    showNoConvoked(FOLD_DURATION);
                }
            }
            // Returning false leaves the touch unconsumed.
            return false;
        });

        // Define el listener para desplegar u ocultar la sección de jugadores inactivos cuando un jugador arrastra una carta.
        getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnDragListener((v, event) -> {
            // A card dragged over the title toggles the strip on each entry. Returning true to
            // ACTION_DRAG_STARTED is what lets this view receive the later drag events.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    if (isNoConvokedsUnfold)
                        hideNoConvoked(FOLD_DURATION);
                    else
                        showNoConvoked(FOLD_DURATION);
                    return true;

                case DragEvent.ACTION_DRAG_STARTED:
                    // Accion innecesaria
                    return true;
            }

            // Other drag actions are logged and return false.
            Functions.myLog("DragDrop", "Unknown action type received by OnDragListener.");

            return false;
        });

        // Define el listener del icono de información: al soltar una carta abre la ficha del jugador.
        final View iv_info = getView().findViewById(R.id.alineacion_iv_info_player);
        // The info icon is a drop target: entering grows it to 1.4x, and leaving or dropping
        // shrinks it back. A drop opens the profile of the dragged player. New animators are built
        // for every drag event.
        iv_info.setOnDragListener((v, event) -> {

            final ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv_info, "scaleX", 1f, 1.4f);
            oa1.setDuration(200);

            final ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv_info, "scaleY", 1f, 1.4f);
            oa2.setDuration(200);

            final ObjectAnimator oa3 = ObjectAnimator.ofFloat(iv_info, "scaleX", 1.4f, 1f);
            oa3.setDuration(200);

            final ObjectAnimator oa4 = ObjectAnimator.ofFloat(iv_info, "scaleY", 1.4f, 1f);
            oa4.setDuration(200);

            switch (event.getAction()) {
                case DragEvent.ACTION_DROP:
                    // The local state is the DragInfo the card held in its tag when startDrag was
                    // called.
                    DragInfo d1 = (DragInfo)event.getLocalState();
                    final Jugador player = d1.getPlayer();
                    miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, Config.id_franquicia, 1));

                    oa3.start();
                    oa4.start();
                    return true;

                case DragEvent.ACTION_DRAG_ENTERED:
                    oa1.start();
                    oa2.start();
                    return true;

                case DragEvent.ACTION_DRAG_EXITED:
                    oa3.start();
                    oa4.start();
                    return true;
            }

            // Every action is accepted, so the icon keeps receiving events for the whole drag.
            return true;
        });

        // Define el listener de los jugadores no convocados al arrastrar una carta hacia la derecha.
        getView().findViewById(R.id.alineacion_v_scroll_to_right).setOnDragListener((v, event) -> {

            // Each enter or location event scrolls the inactive strip 10 px right, so scroll speed
            // follows how often the system sends drag events.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Si entramos, se activa el movimiento.
                    getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(10, 0);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Si estamos, se activa el movimiento.
                    getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(10, 0);
                    return true;
            }
            return true;
        });

        // Define el listener de los jugadores no convocados al arrastrar una carta hacia la izquierda.
        getView().findViewById(R.id.alineacion_v_scroll_to_left).setOnDragListener((v, event) -> {

            // The same as the right edge, but scrolling 10 px left.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Si entramos, se activa el movimiento.
                    getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(-10, 0);
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Si estamos, se activa el movimiento.
                    getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(-10, 0);
                    return true;
            }
            return true;
        });

        // Define el listener para guardar la alineación del equipo.
        getView().findViewById(R.id.alineacion_tv_guardar).setOnClickListener(view -> saveAlignment());

        // The recommendation is regenerated, then the starters' values of the recommended and
        // current lineups are compared. A better recommendation opens its alert; otherwise a
        // message says the lineup is already the best one.
        getView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada).setOnClickListener(v -> {
            generateRecommended();

            if(Functions.getTeamValueTitulares(recomendedRoster) > Functions.getTeamValueTitulares(roster)) {
                // Muestra el layer de alineación recomendada si el equipo lo requiere.
                showRecommendedAlignmentAlert();
            } else {
                View messageView = Dialogs.createViewAlert(miInterfaz,
                        "",
                        Lang.get(R.string.lineup_alreadyRecommended),
                        0,
                        Lang.get(R.string.common_btnAccept),
                        view -> {
                            // Closing the message removes the alert layer, and during the lineup
                            // tutorial it moves on to the tutorial fragment.
                            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

                            if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialAlineacion)) return;

                            miInterfaz.cambiarDeFragment(TutorialLineUpFragment.newInstance());
                        }, 1,
                        Empleados.getSegundoEntrenadorEmp().getNivel());

                miInterfaz.setLayer(messageView);
            }
        });
    }

    // Coloca el mejor equipo en recomendado.
    private void generateRecommended() {
        // Works on fresh clones of roster, so the search never changes the displayed players.
        if (recomendedRoster != null) recomendedRoster.clear();
        else recomendedRoster = new ArrayList<>();

        for (Jugador player : roster) {
            recomendedRoster.add(player.clone());
        }

        // Coloca a los mejores jugadores en las mejores posiciones.
        int temporal, i, j, player_idx;
        // For each of the first five entries, scans later players whose field position is outside
        // 1 to 5 for the best replacement. The loop header resets player_idx to the new i on every
        // step.
        for (i = 0, player_idx = i; i < recomendedRoster.size() && i < 5; player_idx = ++i) {
            Jugador player = recomendedRoster.get(i);

            // A candidate must pass the busy check and the field-position check before it is
            // compared.
            for (j = i + 1; j < recomendedRoster.size(); j++) {
                Jugador player2 = recomendedRoster.get(j);

                //No nos sirve un jugador no alineado ocupado.
                if (player2.isNoAlineadoOcupado()) continue;

                //Si es un sustituto solo se incluye si es posición de banquillo.
                if (player2.getId_pos_campo() >= 6 || player2.getId_pos_campo() <= 0) {
                    //Forced Players
                    if ((player.getId_pos_campo() == 3 || player.getId_pos_campo() == 4) && player2.getPosicion() != Jugador.FORWARD) { // Forward
                        // When the slot needs a forward (positions 3 and 4), guards (1 and 2) or a
                        // centre (5), non-matching candidates are skipped. The first such
                        // candidate also sets the current holder's cloned total to 0 when the
                        // holder does not match the slot, so a matching candidate seen afterwards
                        // can replace them.
                        if (player.getPosicion() != Jugador.FORWARD) player.setTotal_fantasy(0.0f);
                        continue;
                    } else if ((player.getId_pos_campo() == 1 || player.getId_pos_campo() == 2) && !(player2.getPosicion() == Jugador.GUARD)) { // Guard
                        if (player.getPosicion() != Jugador.GUARD) player.setTotal_fantasy(0.0f);
                        continue;
                    } else if (player.getId_pos_campo() == 5 && !(player2.getPosicion() == Jugador.CENTER)) { // Center
                        if (player.getPosicion() != Jugador.CENTER) player.setTotal_fantasy(0.0f);
                        continue;
                    }

                    // Keeps the candidate with the highest total. For example, a centre with 25
                    // points in slot 5 and a centre with 32 points at index 7 give player_idx = 7.
                    if (recomendedRoster.get(player_idx).getTotal_fantasy() < player2.getTotal_fantasy()) {
                        player_idx = j;
                    }
                }
            }

            // The winner trades field position and status with entry i; the list order is fixed by
            // the sort that follows.
            if (player_idx != i) {
                temporal = recomendedRoster.get(i).getId_pos_campo();

                recomendedRoster.get(i).setId_pos_campo(recomendedRoster.get(player_idx).getId_pos_campo());
                recomendedRoster.get(player_idx).setId_pos_campo(temporal);

                temporal = recomendedRoster.get(i).getEstado_jugador();

                recomendedRoster.get(i).setEstado_jugador(recomendedRoster.get(player_idx).getEstado_jugador());
                recomendedRoster.get(player_idx).setEstado_jugador(temporal);
            }
        }

        // Ordena el objeto de alineación recomendada.
        Collections.sort(recomendedRoster, new Jugador.ComparadorIdPosCampo());
        // The header button takes the team colour when the current roster's value is not below the
        // recommendation's.
        setMejorAlineacionCabecera(!(Functions.getTeamValuePlantilla(roster) < Functions.getTeamValuePlantilla(recomendedRoster)));
    }

    // Muestra el layer con la alineación recomendada.
    private void showRecommendedAlignmentAlert() {
        // The alert compares the user's stored team value with the recommended lineup and can
        // apply the recommendation.
        View layerView = Layer.inflar(getActivity(), R.layout.inc_alerta_alineacion_recomendada, null, false);
        if (layerView == null) return;

        // A fixed id lets removeLayerById find and close this layer later.
        layerView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada));

        ImageDownloader.getInstance().getDownloaderEmployee().setImage( layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_iv_entrenador),
                                                                        Empleados.TYPE_TRAINER,
                                                                        EmployeeDownloader.ImageType.Popup);

        layerView.findViewById(R.id.inc_alineacion_recomendada_iv_close).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada)));

        final TextView tvTitulo = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_titulo);
        tvTitulo.setText(Lang.get(R.string.lineup_recommendedBestFive));

        final TextView tvTexto = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_texto);
        tvTexto.setText(Lang.get(R.string.lineup_useBestFive));

        final TextView tvBoton = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar);
        tvBoton.setText(Lang.get(R.string.common_btnAccept));

        // Fills the five recommended starter cards.
        loadRecommendedPlayers(layerView);

        final TextView tvPointsInit = layerView.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_iniciales);
        // The starting figure is Usuario's stored team value, not a value computed from roster.
        tvPointsInit.setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));

        final TextView tvPointsEnd = layerView.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_finales);
        tvPointsEnd.setText(Functions.formatNumber(Functions.getTeamValuePlantilla(recomendedRoster)));

        // The sign of the difference picks the arrow and colour: 1200 against 1150 gives +50, a
        // positive arrow and green text.
        float diff = Functions.getTeamValuePlantilla(recomendedRoster) - Usuario.getInstance().getTeamValue();

        if (diff > 0) {
            final ImageView ivPoints = layerView.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos);
            ivPoints.setImageResource(R.drawable.flechas_value_recomendado_positivo);

            tvPointsEnd.setTextColor(GREEN);
        } else if (diff < 0) {
            final ImageView ivPoints = layerView.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos);
            ivPoints.setImageResource(R.drawable.flechas_value_recomendado_negativo);

            tvPointsEnd.setTextColor(RED);
        } else {
            final ImageView ivPoints = layerView.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos);
            ivPoints.setImageResource(R.drawable.flechas_value_recomendado_igual);

            tvPointsEnd.setTextColor(WHITE);
        }

        // Accepting copies field position and status from each recommended clone onto the roster
        // player with the same id. The lineup is then marked edited and reloaded, and the alert is
        // closed right away.
        layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar).setOnClickListener(v -> {
            for (Jugador pRecomended : recomendedRoster) {
                for (Jugador pRoster : roster) {
                    if (pRecomended.getId() == pRoster.getId()) {
                        pRoster.setId_pos_campo(pRecomended.getId_pos_campo());
                        pRoster.setEstado_jugador(pRecomended.getEstado_jugador());
                    }
                }
            }

            setEditedTerrain(true);
            loadAlignment();
            loadNoConvoked();
            // After the merge, the header colour compares the starters' values.
            setMejorAlineacionCabecera(!(Functions.getTeamValueTitulares(roster) < Functions.getTeamValueTitulares(recomendedRoster)));

            // The bottom bar briefly shows a recommended-lineup notice in the team colour.
            getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
            getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
            getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.alineacion_tv_alineacion_recomendada)).setTextColor(Functions.getColorPrincipalTeam());

            // After 1800 ms the header value is refreshed and the save button returns. During the
            // tutorial it then moves on to the tutorial fragment.
            getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).postDelayed(() -> {
                // Stops if the fragment's view went away during the delay.
                if (getView() == null || getView().findViewById(R.id.alineacion_rl_info_top) == null) return;

                if (getView() != null) {
                    final TextView value = getView().findViewById(R.id.cabecera_02_tv_value);
                    value.setText(Functions.formatNumber(Functions.getTeamValuePlantilla(roster)));
                }

                getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
                getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
                getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.VISIBLE);

                if(!MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialAlineacion)) return;

                miInterfaz.cambiarDeFragment(TutorialLineUpFragment.newInstance());
            }, 1800);

            miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada));
        });

        miInterfaz.setLayer(layerView);
    }

    // Indica si se tiene la mejor alineación para poner el color del boton.
    public void setMejorAlineacionCabecera(boolean bestAlignment) {
        // The header colour needs the view.
        if (getView() == null) return;

        // The team colour marks the best lineup; otherwise a colour from the resources is used.
        if (bestAlignment) {
            ImageView v = getView().findViewById(R.id.cabecera_02_iv_alineacion_recomendada);
            v.setColorFilter(Functions.getColorPrincipalTeam());

            TextView txt = getView().findViewById(R.id.cabecera_02_tv_alineacion_recomendada);
            txt.setTextColor(Functions.getColorPrincipalTeam());
        } else {
            ImageView v = getView().findViewById(R.id.cabecera_02_iv_alineacion_recomendada);
            v.setColorFilter(getResources().getColor(R.color.cabecera_alineacion_recomendada));

            TextView txt = getView().findViewById(R.id.cabecera_02_tv_alineacion_recomendada);
            txt.setTextColor(getResources().getColor(R.color.cabecera_alineacion_recomendada));
        }
    }

    // Carga los jugadores desde el roster recomendado.
    private void loadRecommendedPlayers(View layerView) {
        // Uses the same slot order as loadAlignment: jug1 and jug2 are indices 3 and 4, jug3 and
        // jug4 are 2 and 1, and jug5 is the centre at 0. It needs at least five recommended
        // entries.
        final View v1 = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_jug1);
        loadRecommendedPlayerData(v1, recomendedRoster.get(3));

        final View v2 = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_jug2);
        loadRecommendedPlayerData(v2, recomendedRoster.get(4));

        final View v3 = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_jug3);
        loadRecommendedPlayerData(v3, recomendedRoster.get(2));

        final View v4 = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_jug4);
        loadRecommendedPlayerData(v4, recomendedRoster.get(1));

        final View v5 = layerView.findViewById(R.id.inc_alerta_alineacion_recomendada_jug5);
        loadRecommendedPlayerData(v5, recomendedRoster.get(0));
    }

    // Carga la información del jugador recomendado en el layer.
    private void loadRecommendedPlayerData(View vPlayer, Jugador p) {
        // The given view is a container; a new card is inflated into it. It gets no DragInfo and
        // no listeners, so these cards cannot be dragged.
        LinearLayout container = (LinearLayout) vPlayer;
        vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, container, false);

        // Fantasy text
        TextView fantasyText = vPlayer.findViewById(R.id.item_player_lineup_tv_fantasy_text);

        // Points text
        TextView pointsText = vPlayer.findViewById(R.id.item_player_lineup_tv_points_text);
        pointsText.setText(Lang.get("retos", "puntos"));

        // Player position
        TextView playerPosition = vPlayer.findViewById(R.id.item_player_lineup_tv_position);

        // Team
        TextView playerTeam = vPlayer.findViewById(R.id.item_player_lineup_tv_team);
        playerTeam.setText(Functions.getTeamAcronymById(p.getId_equipo_real()));

        // Nombre
        TextView playerName = vPlayer.findViewById(R.id.item_player_lineup_tv_name);
        playerName.setText(p.getApellido().toUpperCase(Locale.getDefault()));

        // Total fantasy points + estadisticas si las tiene.
        TextView fantasyPlayerPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points_player);
        TextView asiText = vPlayer.findViewById(R.id.item_player_lineup_tv_ast);
        TextView sltText = vPlayer.findViewById(R.id.item_player_lineup_tv_slt);
        TextView rebText = vPlayer.findViewById(R.id.item_player_lineup_tv_reb);
        TextView tapText = vPlayer.findViewById(R.id.item_player_lineup_tv_tap);

        float asi, slt, reb, tap;

        fantasyText.setText(Lang.get("comun", "fantasy"));
        fantasyText.setTextColor(ContextCompat.getColor(requireContext(), Functions.getPosColor(p.getPosicion())));
        playerPosition.setText(Functions.getPosString(p.getPosicion()));
        playerPosition.setBackgroundColor(ContextCompat.getColor(requireContext(), Functions.getPosColor(p.getPosicion())));
        // Shows getTotalPoints alone, without the full points label loadPlayer uses.
        fantasyPlayerPoints.setText(Functions.formatNumber(p.getTotalPoints()));

        if (p.getNba_info() != null && p.getNba_info().size() > 0) {
            NBAInfo nbaInfo = p.getNba_info().get(p.getNba_info().size() - 1);
            asi = nbaInfo.getAst();
            slt = nbaInfo.getStl();
            reb = nbaInfo.getReb();
            tap = nbaInfo.getBlk();
        } else {
            asi = p.getAsi();
            slt = p.getRob();
            reb = p.getReb();
            tap = p.getTap();
        }

        asiText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "asistencias"), asi));
        sltText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "robos"), slt));
        rebText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "rebotes"), reb));
        tapText.setText(String.format("%s  %s", Lang.get("ficha_jugador", "tapones"), tap));

        // Puntos fantasy
        if (p.isBanquillo() && !(p.getId_pos_campo() == 6)) { // En el banquillo los fantasy points se dividen por dos.
            TextView fantasyBenchPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points);
            // Unlike loadPlayer, the halved bench value is rounded, so 37 shows as 19.
            fantasyBenchPoints.setText(Functions.formatNumber(Math.round(p.getTotal_fantasy() / 2)));
        } else {
            TextView fantasyBenchPoints = vPlayer.findViewById(R.id.item_player_lineup_tv_points);
            fantasyBenchPoints.setText(Functions.formatNumber(p.getTotal_fantasy()));
        }

        // The card is appended to the container last.
        container.addView(vPlayer);
    }

    // Guarda la alineación del equipo.
    private void saveAlignment() {
        // Define Callback
        Runnable okRun = () -> {
            // Success callback for the save request. It stops if ErrorManager reports an error in
            // receivedData, or if the view is gone.
            if (ErrorManager.getInstance().check(receivedData)) return;
            if (getView() == null) return;

            // After a save the bar returns to the drag-and-drop hint.
            getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
            getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);

            // Clears the unsaved flag and removes the exit-confirmation hook.
            setEditedTerrain(false);

            String lineUpSavedOk = Lang.get(R.string.alerts_lineupSavedOk);
            String goodJob = Lang.get(R.string.alerts_goodJob);

            View messageView = Dialogs.createViewAlert(miInterfaz,
                    goodJob,
                    lineUpSavedOk,
                    10,
                    Lang.get(R.string.common_btnAccept),
                    (view2) -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)),
                    1,
                    Empleados.getSegundoEntrenadorEmp().getNivel()
                    );

            miInterfaz.setLayer(messageView);

            // Posts an ad action for the lineup change on the default event bus.
            EventBus.getDefault().post(new OnAdAction(AdAction.CHANGE_LINEUP));
        };

        // Arma el JSON
        JSONArray alineacion = new JSONArray();

        // Only starters and bench players are sent, in roster's current sorted order. For example,
        // ids 12 and 7 give alineacion=[12,7].
        for (Jugador player : roster) {
            if (player.isTitular() || player.isBanquillo()) {
                alineacion.put(player.getId());
            }
        }

        // Lanza el servicio
        new ConnectToServerAsyncTask().execute(new Connect_Holder("Roster/setLineUp", "alineacion=" + alineacion.toString(), 2, null, okRun));
    }

    // Configura la imagen de fondo de la vista.
    private void configGround() {
        // Sets the background image, then sizes the field inside it after layout.
        if (getView() == null) return;

        final ResizableImageView fondo = getView().findViewById(R.id.alineacion_iv_background);
        ImageDownloader.getInstance().getDownloaderBg().setImage(fondo, BackgroundDownloader.Section.Lineup);
        // Margins come from measured sizes: top 10% and bottom 15% of the parent's height, and 3%
        // of the background's width on each side. A 1600 px parent gives a 160 px top and a 240 px
        // bottom margin.
        fondo.post(() -> {

            RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) getView().findViewById(R.id.alineacion_rl_campo).getLayoutParams());

            if (p == null)
                return;

            final View rlPrivate = requireView().findViewById(R.id.alineacion_rl_parent);

            p.topMargin = Math.round((float) (rlPrivate.getHeight() * 0.1));
            p.bottomMargin = Math.round((float) (rlPrivate.getHeight() * 0.15));

            p.rightMargin = p.leftMargin = Math.round(fondo.getWidth() * 0.03f);
            getView().findViewById(R.id.alineacion_rl_campo).setLayoutParams(p);
        });

        final View iv_info_player = requireView().findViewById(R.id.alineacion_iv_info_player);
        // Hidden in a post because setPlayerInfoIcon reads the icon's laid-out size.
        iv_info_player.post(() -> setPlayerInfoIcon(false));
    }

    // Carga los textos estáticos de la vista.
    private void loadTexts() {
        // Static labels need the view.
        if (getView() == null) return;

        TextView textView = getView().findViewById(R.id.alineacion_tv_alineacion_recomendada);
        textView.setText(Lang.get(R.string.lineup_recommendedLineup));

        TextView title = getView().findViewById(R.id.cabecera_02_tv_titulo);
        title.setText(Lang.get(R.string.section_lineup));

        TextView noConvokedPlayers = getView().findViewById(R.id.alineacion_tv_inactive_players);
        noConvokedPlayers.setText(Lang.get(R.string.lineup_inactivePlayers));

        TextView dragAndDropInfo = getView().findViewById(R.id.alineacion_tv_info_drag_drop);
        dragAndDropInfo.setText(Lang.get(R.string.lineup_dragDropPlayers));

        TextView saveText = getView().findViewById(R.id.alineacion_tv_guardar);
        saveText.setText(Lang.get(R.string.lineup_saveLineup));
    }

    // Carga a los jugadores no convocados.
    private void loadNoConvoked() {
        // The strip is rebuilt from roster on each call.
        if (getView() == null) return;

        // Starts collapsed, with no animation time.
        hideNoConvoked(0);
        // Vertical swipes on the screen body fold and unfold the strip.
        getView().findViewById(R.id.alineacion_rl_parent).setOnTouchListener(swipeListener);

        View vPlayer;
        int count = 0;
        // Cards are grouped in pages of six. Each page is a FlowLayout as wide as the frame, and
        // each card cell is a third of that width.
        final LinearLayout benchLayout = getView().findViewById(R.id.alineacion_scrollview_ll_banquillo);

        benchLayout.removeAllViews();

        FlowLayout flow = null;

        // The list is reused across reloads.
        if (noConvokeds == null) {
            noConvokeds = new ArrayList<>();
        } else {
            noConvokeds.clear();
        }

        for (Jugador p : roster) {
            if (p.isNoConvocadoDesocupado()) {

                // A new page starts at counts 0, 6, 12 and so on.
                if (count % 6 == 0) {
                    flow = new FlowLayout(getActivity());
                }

                vPlayer = Layer.inflar(getActivity(), R.layout.item_player_lineup, null, false);

                RelativeLayout parent = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams paremes = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen._85dp), ViewGroup.LayoutParams.WRAP_CONTENT);
                paremes.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paremes.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                parent.addView(vPlayer, paremes);

                // Each cell is a third of the main frame's width.
                final int w = MainActivity.getFrame_width() / 3;

                if (flow != null) {
                    flow.addView(parent, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // Binding gives inactive cards the same drag listeners as court cards.
                loadPlayer(vPlayer, p);
                noConvokeds.add(p);

                // The sixth card closes the page, which is added and the count reset.
                if (count == 5) {
                    benchLayout.addView(flow, new LinearLayout.LayoutParams(MainActivity.getFrame_width(), ViewGroup.LayoutParams.MATCH_PARENT));
                    count = 0;
                } else {
                    count++;
                }
            }
        }

        // A partly filled last page is added here. For example, eight inactive players give one
        // full page in the loop and a page of two after it.
        if (count > 0 && flow != null) {
            benchLayout.addView(flow, new LinearLayout.LayoutParams(MainActivity.getFrame_width(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // Define la animación de "baile" de una vista.
    private void setDanceAnimation(View MiJugador, boolean startOnDance) {
        // Rocks the card between 0 and 3 degrees around its centre, 100 ms each way, until
        // cleared. A random start offset of up to 20 ms keeps cards from moving in step.
        if (startOnDance) {
            RotateAnimation anim = new RotateAnimation(0.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setStartOffset((long) (Math.random() * 20));
            anim.setDuration(100);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setInterpolator(new LinearInterpolator());

            MiJugador.startAnimation(anim);
        } else {
            // Clearing stops the rocking and resets the rotation.
            MiJugador.clearAnimation();
        }
    }

    // Muestra u oculta el icono de información de jugador.
    private void setPlayerInfoIcon(boolean show) {
        // The icon lookup needs the view.
        if (getView() == null) return;

        final View iv_info = getView().findViewById(R.id.alineacion_iv_info_player);
        if (show) {
            // Show and hide pass the same four values in mirrored order, so each undoes the other.
            // The values are read from the icon's laid-out size.
            new SimpleAnimation().newAnimation(iv_info, "translationXY", iv_info.getWidth(), 0f, -iv_info.getHeight(), 0f).start();
        } else {
            new SimpleAnimation().newAnimation(iv_info, "translationXY", 0f, iv_info.getWidth(), 0f, -iv_info.getHeight()).start();
        }
    }

    // Se llama al soltar una carta en algún estilo, sirve para validar los cambios posibles y mover a los jugadores de posición.
    private void onDragDrop(final View dropView, DragEvent event) {
        // Only a drop between two different players that isChangePossible allows changes anything.
        if (dropView == null) return;

        DragInfo d1 = (DragInfo) event.getLocalState();
        DragInfo d2 = (DragInfo) dropView.getTag();

        if (d1 == null || d2 == null) return;

        Jugador pStart = d1.getPlayer();
        Jugador pCurrent = d2.getPlayer();
        if (pStart.getId() != pCurrent.getId()) {

            // swap jugadores
            if (isChangePossible(pStart, pCurrent)) {
                final View dragView = ((DragInfo) event.getLocalState()).getView();

                // The source card was hidden when the drag started, so it is shown again before
                // the swap.
                dragView.setVisibility(View.VISIBLE);

                if (isNoConvokedsUnfold) {
                    hideNoConvoked(FOLD_DURATION);
                }

                // After swapping, roster is re-sorted so indices match slots again, the screen is
                // marked edited, and the recommendation is recomputed from the new lineup.
                swapPlayers(pStart, pCurrent, dragView, dropView);
                Collections.sort(roster, new Jugador.ComparadorIdPosCampo());

                setEditedTerrain(true);
                generateRecommended();

                //Se actualiza el puntaje
                if (getView() != null) {
                    // Header value refreshed from the updated roster.
                    final TextView value = getView().findViewById(R.id.cabecera_02_tv_value);
                    value.setText(Functions.formatNumber(Functions.getTeamValuePlantilla(roster)));
                }
            }
        }
    }

    // Realiza el cambio de p1 p2.
    private void swapPlayers(Jugador p1, Jugador p2, View vp1, View vp2) {
        // Swaps field position and status; for example, p1 in slot 2 with status A and p2 in slot
        // 7 with status B end up in slots 7 and 2 with statuses B and A. Each view is then rebound
        // to the other player, so the cards stay in place and their contents trade.
        int fieldPos1 = p1.getId_pos_campo();
        int fieldPos2 = p2.getId_pos_campo();
        int status1 = p1.getEstado_jugador();
        int status2 = p2.getEstado_jugador();

        p2.setId_pos_campo(fieldPos1);
        p1.setId_pos_campo(fieldPos2);
        p2.setEstado_jugador(status1);
        p1.setEstado_jugador(status2);

        loadPlayer(vp2, p1);
        loadPlayer(vp1, p2);
    }

    // Se llama cuando una carta sale de esta vista.
    private void onDragExited(View exitedView, DragEvent event) {
        // Removes the highlight onDragEntered set on an inactive card.
        if (exitedView == null) return;

        DragInfo d1 = (DragInfo) event.getLocalState();
        DragInfo d2 = (DragInfo) exitedView.getTag();

        if (d1 == null || d2 == null) return;
        Jugador pStart = d1.getPlayer();
        Jugador pCurrent = d2.getPlayer();
        if (pStart.getId() != pCurrent.getId()) {
            // Only inactive cards are highlighted, so only they are cleared.
            if (pCurrent.isNoConvocado()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    exitedView.setBackground(null);
                } else {
                    exitedView.setBackgroundDrawable(null);
                }
            }
        }
    }

    // Se llama cuando una carta entra o se mueve sobre esta vista.
    private void onDragEntered(View enteredView, DragEvent event) {
        // Called for both ENTERED and LOCATION, so the highlight is rebuilt on every move over the
        // card.
        if (enteredView == null) return;

        DragInfo d1 = (DragInfo) event.getLocalState();
        DragInfo d2 = (DragInfo) enteredView.getTag();

        if (d1 == null || d2 == null) return;

        Jugador pStart = d1.getPlayer();
        Jugador pCurrent = d2.getPlayer();

        //Si se intercambia con el mismo no se representa
        if (pStart.getId() != pCurrent.getId()) {
            // Inactive cards that could take the dragged player get the team colour at alpha 153
            // of 255, about 60%.
            if (pCurrent.isNoConvocado()) {
                if (!isChangePossible(pStart, pCurrent)) return;
                final ColorDrawable cd = new ColorDrawable(Functions.getColorPrincipalTeam());
                cd.setAlpha(153);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    enteredView.setBackground(cd);
                } else {
                    enteredView.setBackgroundDrawable(cd);
                }
            }
        }
    }

    // Se llama cuando termina el arrastre de una carta.
    private void onDragEnded(View endedView, DragEvent event) {
        // Every card receives ACTION_DRAG_ENDED, so all dimming, highlights and rocking are undone
        // here whatever the drop result.
        if (endedView == null) return;

        DragInfo d1 = (DragInfo) event.getLocalState();
        DragInfo d2 = (DragInfo) endedView.getTag();

        if (d1 == null || d2 == null) return;

        Jugador pStart = d1.getPlayer();
        Jugador pCurrent = d2.getPlayer();

        // The info icon is hidden again for every card.
        setPlayerInfoIcon(false);

        // The source card's own view is shown again; other cards return to full opacity with no
        // background or rocking.
        if (pStart.getId() == pCurrent.getId()) {
            if(d1.getView() != null) d1.getView().setVisibility(View.VISIBLE);
        } else {
            endedView.setAlpha(1f);
            endedView.setBackgroundDrawable(null);

            setDanceAnimation(endedView, false);

        }

        endedView.setVisibility(View.VISIBLE);

        // With unsaved edits the save button shows; otherwise the drag hint does.
        if(getView() != null) {
            if (isEditedTerrain()) {
                getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
                getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
                getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
                getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.VISIBLE);
            }
        }
    }

    // Se llama cuando empieza el arrastre de una carta.
    private void onDragStarted(View startedView, DragEvent event) {
        // Every card receives ACTION_DRAG_STARTED, so each one decides here how to look for this
        // drag.
        if (startedView == null) return;

        DragInfo d1 = (DragInfo) event.getLocalState();
        DragInfo d2 = (DragInfo) startedView.getTag();
        if (d1 == null || d2 == null) return;

        Jugador pStart = d1.getPlayer();
        Jugador pCurrent = d2.getPlayer();

        Functions.myLog("drag", "jStart: " + pStart.getApellido() + ", jCurrent: " + pCurrent.getApellido());

        // IF HAS SAME PLAYER
        if (pStart.getId() == pCurrent.getId()) {
            if (pStart.isBanquillo())
                startedView.findViewById(R.id.item_player_lineup_cl_root).setVisibility(View.INVISIBLE);
            else {
                Functions.myLog("drag", "encontrado");
                startedView.setVisibility(View.GONE);
            }
        }

        // Saving is hidden during a drag.
        requireView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);

        setPlayerInfoIcon(true);

        // hideNoConvoked clears isNoConvokedsUnfold at once, so the check below effectively
        // depends on whether this card is inactive.
        if (isNoConvokedsUnfold) {
            hideNoConvoked(FOLD_DURATION);
        }

        if (!(pStart.getId() == pCurrent.getId()) && !isChangePossible(pStart, pCurrent)) {

            // Si no es posible, dejar el jugador con transparencia
            if (!isNoConvokedsUnfold && !pCurrent.isNoConvocado()) {
                startedView.setAlpha(0.5f);
            } else {
                final ObjectAnimator oa1 = ObjectAnimator.ofFloat(startedView, "alpha", startedView.getAlpha(), 0.5f);
                oa1.setDuration(300);
                oa1.start();
            }

        } else {
            if (!(pStart.getId() == pCurrent.getId())) {
                // Other cards that can take the swap rock to mark them as valid targets.
                setDanceAnimation(startedView, true);
            }
        }
    }

    // Indica si dos jugadores se pueden intercambiar.
    private boolean isChangePossible(Jugador player1, Jugador player2) {
        // Order matters, because the first argument is the dragged player. A starter swaps only
        // with the same position. A non-starter swaps with any non-starter, or with a starter of
        // the same position. For example, a bench forward can swap with an inactive centre, but a
        // starter guard cannot swap with a bench forward.
        if (player1.isTitular()) return player1.getPosicion() == player2.getPosicion();

        return !player2.isTitular() || player1.getPosicion() == player2.getPosicion();
    }


    /**
     * Runs on every touch event delivered, not only a press, and starts a drag with the card's
     * DragInfo tag as local state.
     */
    private final View.OnTouchListener dragStartTouchListener = (view, motionEvent) -> {
        // Inicia el evento que arrastre la carta que fue tocada.
        view.requestLayout();
        view.startDrag(null, new View.DragShadowBuilder(view), view.getTag(), 0);
        // Returning false leaves the touch unconsumed.
        return false;
    };
    /**
     * Returns true for every action, so each card keeps receiving events for the whole drag.
     * LOCATION is handled the same way as ENTERED.
     */
    private final View.OnDragListener dragListener = (v, event) -> {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                onDragStarted(v, event);
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_LOCATION:
                onDragEntered(v, event);
                break;
            case DragEvent.ACTION_DROP:
                onDragDrop(v, event);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                onDragEnded(v, event);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                onDragExited(v, event);
                break;
        }

        return true;
    };
    /**
     * A down swipe folds the strip and an up swipe unfolds it; each checks the flag first, so a
     * repeated swipe in the same direction does nothing.
     */
    private final SimpleSwipeListener swipeListener = new SimpleSwipeListener() {
        @Override
        public void onDownSwipe() {
            if (isNoConvokedsUnfold)
                hideNoConvoked(FOLD_DURATION);
            super.onDownSwipe();
        }

        @Override
        public void onUpSwipe() {
            if (!isNoConvokedsUnfold)
                showNoConvoked(FOLD_DURATION);
            super.onUpSwipe();
        }
    };

    /**
     * Back hook registered while there are unsaved edits. Saving calls saveAlignment and closes
     * the alert but keeps the screen open; exiting closes the alert and finishes the fragment
     * without saving.
     */
    Runnable rAlert = () -> {
        View layerView = Dialogs.createViewConfirm( miInterfaz,
                                                    Lang.get(R.string.alerts_wait),
                                                    Lang.get(R.string.alerts_exitWithoutSaving),
                                                    0,
                                                    1,
                                                    Empleados.getSegundoEntrenadorEmp().getNivel(),
                                                    (view) -> {
                                                        saveAlignment();
                                                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                                                    },
                                                    (view) -> {
                                                        miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                                                        miInterfaz.finishFragment();
                                                    });

        ((TextView) layerView.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_exit));
        ((TextView) layerView.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.lineup_saveLineup));

        miInterfaz.setLayer(layerView);
    };

    @Override
    public void onDestroyView() {
        // Removes the back hook, which holds this fragment, when the view goes away.
        if (editedTerrain) setEditedTerrain(false);
        super.onDestroyView();
    }

    /**
     * Read by onDragEnded to choose between the save button and the hint.
     */
    boolean isEditedTerrain() {
        return editedTerrain;
    }

    /**
     * Keeps the flag and the back hook in step: rAlert is registered when the flag is true, and
     * null is passed when it is false.
     */
    private void setEditedTerrain(boolean editedTerrain) {
        this.editedTerrain = editedTerrain;
        miInterfaz.checkBackRunnable(editedTerrain, editedTerrain ? rAlert : null);
    }
}
