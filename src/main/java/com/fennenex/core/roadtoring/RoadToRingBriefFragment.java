/*
 * Shows the end-of-round summary for a sprint. It displays the previous rank badge, points and
 * position, one row per points source with a total, then counts the points up to the new value,
 * swaps in the new position and, when the rank improved, swaps the badge and starts a rotating
 * star. The round comes from the fragment arguments and the summary JSON from the host's
 * receivedData; without the Sprints.sprint.resumen_sprint object the fragment closes at once. The
 * animation chain runs through nested callbacks, and its start and later callbacks check
 * continueResumeAnim, which the close button clears. Closing re-enables back navigation, finishes
 * the fragment and notifies the optional listener.
 */
package com.fennenex.core.roadtoring;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.sprints.Ronda;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.LinkedList;

import org.json.JSONObject;

public class RoadToRingBriefFragment extends CommonFragment {
    /**
     * Argument key under which newInstance stores the round and getBundleArguments reads it back.
     */
    private static final String PARAM_ROUND = "round";
    private Ronda ronda;
    private RoadToRingBriefListener listener;
    /**
     * Running value shown during the points count-up; animatePoints increments it in place.
     */
    private int ptosAnterior = 0;
    /**
     * Cleared by the close button; the animation chain checks it before starting its next stage.
     */
    private boolean continueResumeAnim = true;
    /**
     * Kept in a field so onDestroyView can stop the infinitely repeating rotation.
     */
    private SimpleAnimation animBigStar;
    // Ranks ordered from best to worst
    private String[] rankOrder = new String[]{ "A+","A","B+","B","C+","C","D+","D","E+","E","F+","F" };

    /**
     * The round goes into the arguments bundle rather than a field, so Android restores it when it
     * recreates the fragment.
     */
    public static RoadToRingBriefFragment newInstance(Ronda ronda) {
        RoadToRingBriefFragment fragment = new RoadToRingBriefFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_ROUND, ronda);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Optional; close only calls it when it is set.
     */
    public void setListener(RoadToRingBriefListener listener) {
        this.listener = listener;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.road_ring_resume, container, false);
    }

    @Override public void onDestroyView() {
        // The endless big-star turn is stopped, so it no longer keeps the brief's views animating.
        if (animBigStar != null) animBigStar.stop();
        super.onDestroyView();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // receivedData must be copied from the host before existBriefData reads it.
        receivedData = miInterfaz.receivedData;
        // With no summary data the fragment closes without reading its arguments or touching its
        // views.
        if (!existBriefData()){
            close();
        } else {
            // Arguments are read first because loadTexts uses the round's name and loadResources
            // uses its summary image.
            getBundleArguments();
            loadResources();
            loadTexts();
            setListeners();
        }
    }

    private void getBundleArguments() {
        ronda = (Ronda) getArguments().getSerializable(PARAM_ROUND);
    }

    private void close() {
        // Back was disabled while the summary was shown, so it is turned back on before the
        // fragment finishes.
        miInterfaz.setBackEnabled(true);
        miInterfaz.finishFragment();
        if (listener != null) listener.OnClose();
    }

    private void setListeners() {
        View vResumen = getView();
        vResumen.findViewById(R.id.road_ring_resume_iv_cerrar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The flag is cleared before closing so animation callbacks still pending do not
                // start further stages.
                continueResumeAnim = false;
                close();
            }
        });
    }

    private void loadTexts() {
        View vResumen = getView();
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_pointslbl)).setText(Lang.get("road_ring", "tus_puntos")+":");
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_levellbl)).setText(Lang.get("road_ring", "tu_posicion")+":");
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_reward_texto)).setText(Lang.get("road_ring", "recompensas"));
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_title)).setText(ronda.getNombre());
    }

    public void loadResources(){
        View vResumen = this.getView();

        if (existBriefData()) {
            // Back navigation stays disabled while the summary plays; only close turns it on
            // again.
            miInterfaz.setBackEnabled(false);
            // The chained lookups cannot return null here because existBriefData has just checked
            // each level. The badge drawable name turns "+" into "p" and lowercases, so rank "B+"
            // loads ranks_bp.
            JSONObject data = receivedData.optJSONObject("Sprints").optJSONObject("sprint").optJSONObject("resumen_sprint");

            ((ImageView)vResumen.findViewById(R.id.road_ring_resume_iv_rank)).setImageResource(Functions.getResIdDrawable("ranks_"+data.optString("categoria_anterior_ranking").replace("+", "p").toLowerCase()));

            // The round logo URL is the CDN base, the image prefix, a dot and the round's summary
            // image name.
            ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+ronda.getImagenResumen(), (ImageView)vResumen.findViewById(R.id.road_ring_resume_iv_logo));

            // Returns the ids of the rows actually shown, in display order, so only visible rows
            // are animated.
            LinkedList<Integer> rowToAnimate = showPointsBrief(data);

            Functions.myLog("BRIEF_DEBUG", "ANIMAMOS");
            startResumeDialogAnimations(
                    rowToAnimate,
                    data.optInt("ptos_anterior"),
                    data.optInt("ptos_actual"),
                    data.optString("categoria_anterior_ranking"),
                    data.optString("categoria_ranking"),
                    data.optInt("posicion_ranking")
            );
        } else {
            Functions.myLog("BRIEF_DEBUG", "NO HAY DATOS DE RESUMEN");
        }
    }

    private boolean existBriefData() {
        // optJSONObject returns null both for a missing key and for a value that is not an object,
        // so either case counts as no data.
        return receivedData != null &&
                receivedData.optJSONObject("Sprints") != null &&
                receivedData.optJSONObject("Sprints").optJSONObject("sprint") != null &&
                receivedData.optJSONObject("Sprints").optJSONObject("sprint").optJSONObject("resumen_sprint") != null;
    }

    private LinkedList<Integer> showPointsBrief(JSONObject data){
        // Loading general data
        View vResumen = this.getView();
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_points)).setText(Functions.formatNumber(data.optInt("ptos_anterior")));
        ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_level)).setText(Functions.formatNumber(data.optInt("posicion_anterior_ranking"))+"º");

        // Loading points detailed
        LinkedList<Integer> rowToAnimate = new LinkedList<Integer>();
        // Sums only the points of rows that are shown; for example 50 win points, 20 streak points
        // and a hidden total-wins row give "+70".
        int total = 0;
        View vResumenRow = vResumen.findViewById(R.id.road_ring_resume_row1);
        ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_num)).setText(Functions.formatNumber(data.optInt("num_victoria")));
        ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_name)).setText(Lang.get("road_ring", "victorias"));
        ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_points)).setText(Functions.formatNumber(data.optInt("ptos_victoria")));
        ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_pointslbl)).setText(Lang.get("road_ring", "puntos"));
        // The wins row is always shown and counted, even when its points are zero.
        total+= data.optInt("ptos_victoria");
        rowToAnimate.add(R.id.road_ring_resume_row1);
        // An optional row needs both its count and its points above zero; the -1 default means a
        // missing key also hides it. For example, 3 streak wins with 0 points hides the row.
        if (data.optInt("num_victoria_seguidas", -1)>0 && data.optInt("ptos_victorias_seguidas", -1)>0){
            vResumenRow = vResumen.findViewById(R.id.road_ring_resume_row2);
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_num)).setText(Functions.formatNumber(data.optInt("num_victoria_seguidas")));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_name)).setText(Lang.get("ficha_equipo", "racha_ganados"));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_points)).setText(Functions.formatNumber(data.optInt("ptos_victorias_seguidas")));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_pointslbl)).setText(Lang.get("road_ring", "puntos"));
            total+= data.optInt("ptos_victorias_seguidas");
            rowToAnimate.add(R.id.road_ring_resume_row2);
        } else {
            // GONE removes the row from the layout, so the rows below move up and no blank space
            // is left.
            vResumen.findViewById(R.id.road_ring_resume_row2).setVisibility(View.GONE);
        }
        if (data.optInt("num_victoria_totales", -1)>0 && data.optInt("ptos_victorias_totales", -1)>0){
            vResumenRow = vResumen.findViewById(R.id.road_ring_resume_row3);
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_num)).setText(Functions.formatNumber(data.optInt("num_victoria_totales")));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_name)).setText(Lang.get("ficha_equipo", "total_ganados"));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_points)).setText(Functions.formatNumber(data.optInt("ptos_victorias_totales")));
            ((TextView)vResumenRow.findViewById(R.id.inc_road_ring_tv_pointslbl)).setText(Lang.get("road_ring", "puntos"));
            total+= data.optInt("ptos_victorias_totales");
            rowToAnimate.add(R.id.road_ring_resume_row3);
        } else {
            vResumen.findViewById(R.id.road_ring_resume_row3).setVisibility(View.GONE);
        }

        // Loading total points
        ((TextView)vResumen.findViewById(R.id.inc_road_ring_resume_tv_total)).setText("+"+total);
        ((TextView)vResumen.findViewById(R.id.inc_road_ring_resume_tv_totallbl)).setText(Lang.get("road_ring", "puntos"));

        return rowToAnimate;
    }

    private void startResumeDialogAnimations(final LinkedList<Integer> rowsToAnimate,
                                             final int previousPoints, final int ptosActual,
                                             final String oldRank, final String newRank, final int newPositionValue) {
        final View vResumen = getView();
        // Nothing is animated if the user has already closed the summary.
        if(continueResumeAnim){
            final View row1 = vResumen.findViewById(R.id.road_ring_resume_row1);
            // Posting to a row runs after layout, so the widths and heights used as start offsets
            // are already measured rather than zero.
            row1.post(new Runnable() {
                @Override public void run() {
                    View rank_image = vResumen.findViewById(R.id.road_ring_resume_iv_rank);
                    View points_info = vResumen.findViewById(R.id.road_ring_resume_ll_points);
                    View level_info = vResumen.findViewById(R.id.road_ring_resume_ll_level);
                    View reward_info = vResumen.findViewById(R.id.road_ring_resume_v_sep);
                    View texto_rewards = vResumen.findViewById(R.id.road_ring_resume_tv_reward_texto);
                    SimpleAnimation sa = new SimpleAnimation();
                    // The badge slides in from one badge-width to the left while fading in. After
                    // it, the points and level blocks fade in together, then the rewards label,
                    // then the reward separator.
                    sa.newAnimation(rank_image, "translationX", -rank_image.getWidth(), 0).setInterpolatorGeneral(new DecelerateInterpolator())
                            .setDurationDefault(1000).setVisibilityInitial(View.INVISIBLE)
                            .addAnimation("alpha", 0, 1).playWithLast()
                            .newAnimation(points_info, "alpha", 0, 1).setDuration(300).setVisibilityInitial(View.INVISIBLE).playAfterLast()
                            .newAnimation(level_info, "alpha", 0, 1).setDuration(300).setVisibilityInitial(View.INVISIBLE).playWithLast()
                            .newAnimation(texto_rewards, "alpha", 0, 1).setVisibilityInitial(View.INVISIBLE).setDuration(300).playAfterLast()
                            .newAnimation(reward_info, "alpha", 0, 1).setVisibilityInitial(View.INVISIBLE).setDuration(300).playAfterLast();
                    // Each visible row then slides in from one row-width to the right with a
                    // bounce, one after another, fading in at the same time.
                    for (Integer id_row: rowsToAnimate){
                        sa.newAnimation(vResumen.findViewById(id_row), "translationX", row1.getWidth(), 0).setVisibilityInitial(View.INVISIBLE).setDuration(200).setInterpolator(new BounceInterpolator()).playAfterLast()
                                .newAnimation(vResumen.findViewById(id_row), "alpha", 0, 1).setVisibilityInitial(View.INVISIBLE).playWithLast();
                    }
                    // The total block rises from one row-height below while fading in, after the
                    // last row.
                    sa.newAnimation(vResumen.findViewById(R.id.road_ring_resume_ll_total), "translationY", row1.getHeight(), 0).setVisibilityInitial(View.INVISIBLE).setDuration(300).setInterpolator(new LinearInterpolator()).playAfterLast()
                            .addAnimation("alpha", 0, 1).playWithLast();

                    // When the whole entrance sequence ends, the count-up starts; only after it
                    // finishes do the position and the rank animate together.
                    sa.addListener(new Runnable() {
                        @Override public void run() {
                            if(continueResumeAnim && vResumen != null) {
                                // The counter restarts from the previous points, so the count
                                // begins at the value already on screen.
                                ptosAnterior = previousPoints;
                                animatePoints(
                                        vResumen,
                                        ptosActual,
                                        () -> {
                                            if(continueResumeAnim && vResumen != null) {
                                                animateRankPositionValue(vResumen, newPositionValue);
                                                animateRankChange(vResumen, oldRank, newRank);
                                            }
                                        }
                                );
                            }
                        }
                    }, false);

                    sa.start();
                }
            });
        }
    }

    private void animatePoints(View vResumen, int ptosActual, Runnable callback){
        // Each call waits 20 ms, adds one point and schedules itself again; going from 100 to 150
        // takes 50 steps, about one second.
        new Handler().postDelayed(() -> {

            if(vResumen == null){
                return;
            }

            // If the new points are not above the old ones, this branch is skipped and the text
            // jumps straight to the final value.
            if(ptosAnterior < ptosActual){
                ptosAnterior++;
                ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_points)).setText(Functions.formatNumber(ptosAnterior));
                animatePoints(vResumen, ptosActual, callback);
            } else {
                // The exact final value is set before the callback runs.
                ptosAnterior = ptosActual;
                ((TextView)vResumen.findViewById(R.id.road_ring_resume_tv_points)).setText(Functions.formatNumber(ptosAnterior));
                if (callback != null) callback.run();
            }
        }, 20);
    }

    private void animateRankPositionValue(View vResumen, int newPositionValue){
        TextView rank_tv_position = (TextView) vResumen.findViewById(R.id.road_ring_resume_tv_level);
        SimpleAnimation sa = new SimpleAnimation();
        // The position text slides 100 px right while fading out; the listener then swaps in the
        // new value and slides it back from 100 px to 0 while fading in.
        sa.newAnimation(rank_tv_position, "translationX", 0, 100).setDurationGeneral(500).setInterpolatorGeneral(new AccelerateDecelerateInterpolator())
                .addAnimation("alpha", 1, 0).playWithLast();
        sa.addListener(new Runnable() {
            @Override public void run() {
                rank_tv_position.setText(Functions.formatNumber(newPositionValue));

                SimpleAnimation saPosition = new SimpleAnimation();
                saPosition.newAnimation(rank_tv_position, "translationX", 100, 0).setInterpolatorGeneral(new AccelerateDecelerateInterpolator())
                        .addAnimation("alpha", 0, 1).playWithLast();
                saPosition.start();
            }
        }, false);
        sa.start();
    }

    private void animateRankChange(final View vResumen, final String oldRank, final String newRank) {
        Functions.myLog("BRIEF_DEBUG", "animateRankChange");
        final ImageView rank_image = (ImageView) vResumen.findViewById(R.id.road_ring_resume_iv_rank);
        SimpleAnimation sa = new SimpleAnimation();
        // Only an improved rank swaps the badge image and starts the star.
        if (isNewRankBetterThanOldOne(oldRank, newRank)){
            sa.newAnimation(rank_image, "translationX", 0, -100).setDurationGeneral(500).setInterpolatorGeneral(new AccelerateDecelerateInterpolator())
            .addAnimation("alpha", 1, 0).playWithLast();
            sa.addListener(new Runnable() {
                @Override public void run() {
                    // The new badge uses the same "+" to "p" naming as the first badge, then
                    // slides back in from the left.
                    rank_image.setImageResource(Functions.getResIdDrawable("ranks_"+newRank.replace("+", "p").toLowerCase()));

                    SimpleAnimation saRank = new SimpleAnimation();
                    saRank.newAnimation(rank_image, "translationX", -100, 0).setDurationGeneral(500).setInterpolatorGeneral(new AccelerateDecelerateInterpolator())
                        .addAnimation("alpha", 0, 1).playWithLast();
                    saRank.start();

                    if(isNewRankBetterThanOldOne(oldRank, newRank))
                        animateBigStar(vResumen, newRank);
                }
            }, false);
        } else {
            sa.newAnimation(rank_image, "translationX", -100, 0).setDurationGeneral(500).setInterpolatorGeneral(new AccelerateDecelerateInterpolator())
                    .addAnimation("alpha", 0, 1);
        }
        sa.start();
    }

    private void animateBigStar(View vResumen, String newRank) {
        ImageView iv_bigStar = (ImageView) vResumen.findViewById(R.id.road_ring_resume_iv_bigstar);
        ImageView iv_stars = (ImageView) vResumen.findViewById(R.id.road_ring_resume_iv_stars);
        // The background and star images drop the "+" entirely, so "B+" and "B" both use
        // back_ranks_b and stars_b.
        iv_bigStar.setImageResource(Functions.getResIdDrawable("back_ranks_"+newRank.replace("+", "").toLowerCase()));
        iv_stars.setImageResource(Functions.getResIdDrawable("stars_"+newRank.replace("+", "").toLowerCase()));
        animBigStar = new SimpleAnimation();
        // The big star makes a full turn every 15 seconds and repeats until the view is destroyed.
        animBigStar.newAnimation(iv_stars, "alpha", 0, 1).newAnimation(iv_bigStar, "alpha", 0, 1).addAnimation("rotation", 0, 360).setDuration(15000).setInterpolator(null).setRepeatMode(ValueAnimator.RESTART).setRepeatCount(ValueAnimator.INFINITE).start();
    }

    private boolean isNewRankBetterThanOldOne(String oldRank, String newRank) {
        // Finds each rank's index in rankOrder by a linear scan; a lower index is better. For old
        // "C" (index 5) and new "B+" (index 2), 2 < 5 gives true. Equal ranks give false. A rank
        // not in the list keeps index 0, the same as "A+", so an unknown new rank counts as better
        // than any known old rank except "A+".
        boolean betterRank = false;
        int posOld = 0, posNew = 0;
        for (int i=0; i<rankOrder.length; i++){
            if (rankOrder[i].equals(oldRank)) posOld = i;
            if (rankOrder[i].equals(newRank)) posNew = i;
        }
        if (posNew<posOld) betterRank = true;

        return betterRank;
    }

    /**
     * A non-static inner class, so any subclass instance must be created from an enclosing
     * fragment instance; close calls OnClose when the summary ends.
     */
    public abstract class RoadToRingBriefListener {
        abstract public void OnClose();
    }
}
