/*
 * Drives a two-stage intro animation on an inflated layout. The constructor binds views into two
 * scene holders, whose constructors fill the outer lists sceneAViews and sceneBViews that the
 * visibility and fade loops walk. A caller picks a scene A variant with setSceneARenewalType or
 * setSceneATopPlayerType, which adds extra views to sceneAViews, and then calls animate. That
 * fades in the backdrop, reveals scene A one second later and fades scene B over it two seconds
 * after that. It then hides scene A and staggers scene B's children, reporting each stage through
 * Callback.
 */
package com.fennenex.core.renewals.renewalshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.draft.customviews.playercard.PlayerCard;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.view.PlayerView;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

class RenewalShowFragmentViewHolder {

    /**
     * Root handed to TransitionManager so the scene A reveal is animated inside it.
     */
    private ViewGroup itemView;
    View vBackground;
    ImageView ivShield;

    //<editor-fold desc="SceneA">
    class SceneAViewHolder {
        ImageView ivFolder;
        TextView tvTeamName;
        ImageView ivPlayerBackground;
        ImageView ivContractGradient;
        ImageView ivPlayerShield;
        PlayerView playerView;
        ImageView ivTopPlayer;
        ImageView ivContract;
        TextView tvPlayerName;
        TextView tvPlayerPosition;
        TextView tvRenewalTitle;
        ImageView ivDays;
        TextView tvSignature;
        ImageView ivAgent;
        ImageView ivSignature;

        ImageView ivTopPlayerCash;
        TextView tvTopPlayerCash;
        TextView tvTopPlayerCashDescription;
        ImageView ivTopPlayerCoins;
        TextView tvTopPlayerCoins;
        TextView tvTopPlayerCoinsDescription;
        ImageView ivTopPlayerPlayers;
        TextView tvTopPlayerPlayers;
        TextView tvTopPlayerPlayersDescription;

        /**
         * Binds scene A views and seeds sceneAViews; ivDays and the nine top-player views are left
         * out here and join the list only through the set…Type methods.
         */
        SceneAViewHolder(View vItemView) {
            tvTeamName = vItemView.findViewById(R.id.renewalshow_tv_teamname);
            ivPlayerBackground = vItemView.findViewById(R.id.renewalshow_iv_contract_player_background);
            ivContractGradient = vItemView.findViewById(R.id.renewalshow_iv_contract_gradient);
            ivPlayerShield = vItemView.findViewById(R.id.renewalshow_iv_player_shield);
            playerView = vItemView.findViewById(R.id.renewalshow_pv);
            ivTopPlayer = vItemView.findViewById(R.id.renewalshow_iv_top_player);
            ivContract = vItemView.findViewById(R.id.renewalshow_iv_contract);
            tvPlayerName = vItemView.findViewById(R.id.renewalshow_tv_playername);
            tvPlayerPosition = vItemView.findViewById(R.id.renewalshow_tv_player_position);
            tvRenewalTitle = vItemView.findViewById(R.id.renewalshow_tv_renewal_title);
            ivDays = vItemView.findViewById(R.id.renewalshow_iv_days);
            tvSignature = vItemView.findViewById(R.id.renewalshow_tv_signature);
            ivAgent = vItemView.findViewById(R.id.renegotiate_iv_agent);
            ivSignature = vItemView.findViewById(R.id.renewalshow_iv_signature);
            ivFolder = vItemView.findViewById(R.id.renewalshow_iv_folder);

            ivTopPlayerCash = vItemView.findViewById(R.id.renewalshow_tp_iv_cash);
            tvTopPlayerCash = vItemView.findViewById(R.id.renewalshow_tp_tv_cash);
            tvTopPlayerCashDescription = vItemView.findViewById(R.id.renewalshow_tp_tv_cash_description);
            ivTopPlayerCoins = vItemView.findViewById(R.id.renewalshow_tp_iv_coins);
            tvTopPlayerCoins = vItemView.findViewById(R.id.renewalshow_tp_tv_coins);
            tvTopPlayerCoinsDescription = vItemView.findViewById(R.id.renewalshow_tp_tv_coins_description);
            ivTopPlayerPlayers = vItemView.findViewById(R.id.renewalshow_tp_iv_players);
            tvTopPlayerPlayers = vItemView.findViewById(R.id.renewalshow_tp_tv_players);
            tvTopPlayerPlayersDescription = vItemView.findViewById(R.id.renewalshow_tp_tv_players_description);

            // Assigns the outer field, so sceneAViews exists only once this constructor has run;
            // the outer constructor builds this holder before anything reads the list.
            sceneAViews = new ArrayList<>();
            sceneAViews.add(ivFolder);
            sceneAViews.add(tvTeamName);
            sceneAViews.add(ivPlayerBackground);
            sceneAViews.add(ivContractGradient);
            sceneAViews.add(ivPlayerShield);
            sceneAViews.add(playerView);
            sceneAViews.add(ivTopPlayer);
            sceneAViews.add(ivContract);
            sceneAViews.add(tvPlayerName);
            sceneAViews.add(tvPlayerPosition);
            sceneAViews.add(tvRenewalTitle);
            sceneAViews.add(tvSignature);
            sceneAViews.add(ivAgent);
            sceneAViews.add(ivSignature);
        }
    }
    //</editor-fold>

    //<editor-fold desc="SceneB">
    class SceneBViewHolder {
        ConstraintLayout clSceneB;
        ImageView ivAgent;
        TextView tvDisplayTitle;
        AppCompatTextView tvDisplayPlayerName;
        PlayerCard playerCard;
        TextView tvDescription;
        TextViewPulsado tvpContinue;
        ImageView ivClock;
        ImageView ivBackground;

        /**
         * Binds scene B and hides its container until animateSceneBEnter shows it. clSceneB and
         * ivBackground are not added to sceneBViews, so they appear with the container instead of
         * being staggered.
         */
        SceneBViewHolder(View vItemView) {
            clSceneB = vItemView.findViewById(R.id.renewalshow_cl_scene_b);
            ivAgent = vItemView.findViewById(R.id.renewalshow_b_iv_agent);
            tvDisplayTitle = vItemView.findViewById(R.id.renewalshow_b_tv_display_title);
            tvDisplayPlayerName = vItemView.findViewById(R.id.renewalshow_b_tv_display_playername);
            playerCard = vItemView.findViewById(R.id.renewalshow_b_player_card);
            tvDescription = vItemView.findViewById(R.id.renewalshow_b_tv_description);
            tvpContinue = vItemView.findViewById(R.id.renewalshow_b_tvp_continue);
            ivClock = vItemView.findViewById(R.id.renewalshow_b_iv_clock);
            ivBackground = vItemView.findViewById(R.id.renewalshow_b_iv_background);
            clSceneB.setVisibility(View.GONE);
            sceneBViews = new ArrayList<>();
            sceneBViews.add(ivAgent);
            sceneBViews.add(tvDisplayTitle);
            sceneBViews.add(tvDisplayPlayerName);
            // The list order sets each child's fade delay; the clock sits at index 3, giving it a
            // 1500 ms delay, and later items keep their slots even when the clock is skipped.
            sceneBViews.add(ivClock);
            sceneBViews.add(playerCard);
            sceneBViews.add(tvDescription);
            sceneBViews.add(tvpContinue);
        }
    }
    //</editor-fold>

    SceneAViewHolder sceneAViewHolder;
    SceneBViewHolder sceneBViewHolder;

    private List<View> sceneAViews;
    private List<View> sceneBViews;

    /**
     * Bound to the main looper, so the delayed scene steps posted from animate run on the UI
     * thread, where views may be touched.
     */
    private Handler handler;

    /**
     * Scene A must be built before scene B and before any method call, because those constructors
     * create the two view lists.
     */
    RenewalShowFragmentViewHolder(ViewGroup vItemView) {
        itemView = vItemView;
        handler = new Handler(Looper.getMainLooper());
        vBackground = vItemView.findViewById(R.id.renewalshow_v_background);
        ivShield = vItemView.findViewById(R.id.renewalshow_iv_shield);
        sceneAViewHolder = new SceneAViewHolder(vItemView);
        sceneBViewHolder = new SceneBViewHolder(vItemView);
    }

    /**
     * Applies the visibility to every view now in sceneAViews, including any that the set…Type
     * methods inserted.
     */
    void changeSceneAVisibility(int visibility) {
        for (View v : sceneAViews) {
            v.setVisibility(visibility);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps scene A's layout space during the intro. Shield and
     * background fade from 0 to 1 together over 300 ms, and only the background's listener chains
     * the later steps.
     */
    void animate(final Callback callback) {
        changeSceneAVisibility(View.INVISIBLE);

        ivShield.setAlpha(0.0f);

        ObjectAnimator oaShield = ObjectAnimator.ofFloat(ivShield, "alpha", 0.0f, 1.0f);
        oaShield.setDuration(300);
        oaShield.start();

        ObjectAnimator oaBackground = ObjectAnimator.ofFloat(vBackground, "alpha", 0.0f, 1.0f);
        oaBackground.setDuration(300);
        oaBackground.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Measured from the background's end, scene A appears at +1000 ms and scene B
                // begins fading at +3000 ms, finishing 300 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSceneAEnter();
                        callback.onSceneAIn();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateSceneBEnter(callback);
                            }
                        }, 2000);
                    }
                }, 1000);
            }
        });
        oaBackground.start();
    }

    /**
     * Zeroing each child's alpha first keeps the children hidden while the container fades in,
     * until their own staggered fades run.
     */
    void animateSceneBEnter(final Callback callback) {
        for (View view : sceneBViews) {
            view.setAlpha(0.0f);
        }
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(sceneBViewHolder.clSceneB, "alpha", 0f, 1f);
        fadeIn.setDuration(300);
        fadeIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // clSceneB has been GONE since construction; showing it when the fade starts lets
                // the 0 to 1 fade be seen.
                sceneBViewHolder.clSceneB.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scene A is set GONE only after scene B has fully faded in, so it stays visible
                // underneath during the fade.
                changeSceneAVisibility(View.GONE);
                startSceneBInnerAnimations(callback);
                callback.onSceneBIn();
            }
        });
        fadeIn.start();
    }

    /**
     * Fades each scene B child in over 300 ms, starting 500 ms apart by list index. The first
     * child starts at 0 ms, and tvpContinue at index 6 starts at 3000 ms and ends at 3300 ms.
     */
    private void startSceneBInnerAnimations(Callback callback) {
        for (int i = 0; i < sceneBViews.size(); ++i) {
            int delay = 500 * i;
            View view = sceneBViews.get(i);
            // A skipped clock keeps the alpha of 0 set in animateSceneBEnter, so it stays
            // transparent, and its 1500 ms slot is left empty rather than closed up.
            if (view.getId() == R.id.renewalshow_b_iv_clock && !callback.hasToShowClockImage()) {
                continue;
            }
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeIn.setStartDelay(delay);
            fadeIn.setDuration(300);
            fadeIn.start();
        }
    }

    /**
     * The delayed transition has to begin before the visibility flip so the library animates the
     * change instead of showing it at once.
     */
    private void animateSceneAEnter() {
        TransitionManager.beginDelayedTransition(itemView);
        changeSceneAVisibility(View.VISIBLE);
    }

    /**
     * onSceneAIn fires as scene A starts to appear, and onSceneBIn fires after the scene B
     * container has finished fading in. hasToShowClockImage is asked during the stagger to decide
     * whether the clock fades in.
     */
    interface Callback {
        void onSceneAIn();

        void onSceneBIn();

        boolean hasToShowClockImage();
    }

    /**
     * Renewal variant: shows the days image, hides the top-player group, and puts ivDays at the
     * front of sceneAViews so animate hides and reveals it with the rest of the scene. Call it
     * before animate.
     */
    void setSceneARenewalType() {
        sceneAViewHolder.ivDays.setVisibility(View.VISIBLE);
        changeTopPlayersVisibility(View.GONE);
        sceneAViews.add(0, sceneAViewHolder.ivDays);
    }

    /**
     * Top-player variant: hides ivDays and shows the nine top-player views. Each view is inserted
     * at index 0, so they end up at the front of the list in the reverse of the order written
     * here.
     */
    void setSceneATopPlayerType() {
        sceneAViewHolder.ivDays.setVisibility(View.GONE);
        changeTopPlayersVisibility(View.VISIBLE);
        sceneAViews.add(0, sceneAViewHolder.ivTopPlayerCash);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerCash);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerCashDescription);
        sceneAViews.add(0, sceneAViewHolder.ivTopPlayerCoins);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerCoins);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerCoinsDescription);
        sceneAViews.add(0, sceneAViewHolder.ivTopPlayerPlayers);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerPlayers);
        sceneAViews.add(0, sceneAViewHolder.tvTopPlayerPlayersDescription);
    }

    /**
     * Sets one visibility on the whole top-player group of three icons, three values and three
     * descriptions; it leaves sceneAViews unchanged.
     */
    private void changeTopPlayersVisibility(int visibility) {
        sceneAViewHolder.ivTopPlayerCash.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerCash.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerCashDescription.setVisibility(visibility);
        sceneAViewHolder.ivTopPlayerCoins.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerCoins.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerCoinsDescription.setVisibility(visibility);
        sceneAViewHolder.ivTopPlayerPlayers.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerPlayers.setVisibility(visibility);
        sceneAViewHolder.tvTopPlayerPlayersDescription.setVisibility(visibility);
    }

}
