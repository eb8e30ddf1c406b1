/*
 * Holds the level-up screen's views and plays its timed sequence. Each step is posted with
 * root.postDelayed at the shared delay field, which the calls in initiateAnimations advance in
 * turn. Titles move and fade in at 300 ms and fade out at 2400. The coins reward slides in at
 * 2650, leaves to the left at 4150, jumps hidden to the right at 4450 and returns as cash at 4750,
 * when the continue button also fades in. Moves are made by editing a ConstraintSet cloned from
 * the layout, applying it to the root and starting a transition.
 */
package com.fennenex.core.defensivepresentation;

import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.fennenex.data.Lang;
import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

class DefensivePresentationViewHolder
{
    private ConstraintLayout root;
    ImageView ivWall;
    ImageView ivLogo;
    ImageView ivTearAnimation;
    private ImageView ivTearAnimationMask;
    TextView tvTitle1;
    TextView tvTitle2;
    TextView tvSubtitle;

    private TextView tvCoinCashAmount;
    private TextView tvCoinCash;
    private ImageView ivCoinCash;
    private TextView tvEndText1;
    private TextView tvEndText2;
    private ConstraintSet constraintSetOriginal;

    TextViewPulsado tvpContinue;
    /**
     * Running offset in milliseconds from the call to initiateAnimations; each step adds to it and
     * schedules at the new total.
     */
    private int delay;

    DefensivePresentationViewHolder(View view)
    {
        // Cast from the inflated view, so the layout's root element must be a ConstraintLayout.
        root = (ConstraintLayout) view;
        ivWall = view.findViewById(R.id.defensive_presentation_iv_wall);
        ivLogo = view.findViewById(R.id.defensive_presentation_iv_team_logo);
        ivTearAnimation = view.findViewById(R.id.defensive_presentation_iv_tear_animation);
        ivTearAnimationMask = view.findViewById(R.id.defensive_presentation_iv_tear_animation_mask);
        tvTitle1 = view.findViewById(R.id.defensive_presentation_tv_title_1);
        tvTitle2 = view.findViewById(R.id.defensive_presentation_tv_title_2);
        tvSubtitle = view.findViewById(R.id.defensive_presentation_tv_subtitle);
        tvCoinCashAmount = view.findViewById(R.id.defensive_presentation_tv_coin_cash_amount);
        tvCoinCash = view.findViewById(R.id.defensive_presentation_tv_coin_cash);
        ivCoinCash = view.findViewById(R.id.defensive_presentation_iv_coin_cash);
        tvEndText1 = view.findViewById(R.id.defensive_presentation_tv_end_text_1);
        tvEndText2 = view.findViewById(R.id.defensive_presentation_tv_end_text_2);
        tvpContinue = view.findViewById(R.id.defensive_presentation_iv_close);

        constraintSetOriginal = new ConstraintSet();
        constraintSetOriginal.clone(root.getContext(), R.layout.defensive_presentation);
    }

    void initiateAnimations(PlanetLevelUp planetLevelUp)
    {
        // Order matters: each call reads the delay left by the previous one, and
        // showInitialAnimation resets it to 300.
        showInitialAnimation();
        showHideTextAnimation();
        showRewardsAnimation(planetLevelUp);
        showCloseButton();
    }

    private void showCloseButton()
    {
        // Posted at the final delay of 4750 ms, so the continue button fades in together with the
        // cash reward.
        root.postDelayed(
                () -> tvpContinue.animate().alpha(1f).start(),
                delay);
    }

    private void showInitialAnimation()
    {
        delay = 300;

        root.postDelayed(() ->
        {
            ConstraintSet constraintSetFinal = new ConstraintSet();
            // A fresh clone of the layout's constraints, so this move starts from the positions in
            // the layout resource.
            constraintSetFinal.clone(root.getContext(), R.layout.defensive_presentation);

            // Each title loses the constraint it had on that side in the layout; both are then
            // pinned to the wall's start and end, which centres them over it.
            constraintSetFinal.clear(tvTitle1.getId(), ConstraintSet.END);
            constraintSetFinal.clear(tvTitle2.getId(), ConstraintSet.START);

            constraintSetFinal.connect(tvTitle1.getId(), ConstraintSet.START, ivWall.getId(), ConstraintSet.START);
            constraintSetFinal.connect(tvTitle1.getId(), ConstraintSet.END, ivWall.getId(), ConstraintSet.END);

            constraintSetFinal.connect(tvTitle2.getId(), ConstraintSet.START, ivWall.getId(), ConstraintSet.START);
            constraintSetFinal.connect(tvTitle2.getId(), ConstraintSet.END, ivWall.getId(), ConstraintSet.END);

            tvTitle1.animate().alpha(1).start();
            tvTitle2.animate().alpha(1).start();
            tvSubtitle.animate().alpha(1).start();

            constraintSetFinal.applyTo(root);

            ChangeBounds changeBounds = new ChangeBounds();
            TransitionManager.beginDelayedTransition(root, changeBounds);
        }, delay);
    }

    private void showHideTextAnimation()
    {
        // 300 + 2100 = 2400 ms, so the titles stay on screen for 2100 ms after they appear.
        delay += 2100;
        root.postDelayed(() ->
        {
            tvTitle1.animate().alpha(0).start();
            tvTitle2.animate().alpha(0).start();
            tvSubtitle.animate().alpha(0).start();
        }, delay);
    }

    private void showRewardsAnimation(PlanetLevelUp planetLevelUp)
    {
        // Coins enter 250 ms after the titles start fading, at 2650 ms.
        delay += 250;

        animateCoinsCashReward(planetLevelUp);
    }

    private void animateCoinsCashReward(PlanetLevelUp planetLevelUp)
    {
        tvEndText1.setText(Lang.get("defensive_animation", "end_text"));
        tvEndText2.setText(Lang.get("defensive_animation", "end_text_go"));
        // The coin texts and image are set at once, before any delay, so they are in place when
        // the first reward step runs.
        tvCoinCashAmount.setText(Functions.formatNumber(planetLevelUp.getCoins()));
        tvCoinCash.setText(Lang.get("comun", "escudos"));
        ivCoinCash.setImageResource(R.drawable.coins_levelup);

        // One ConstraintSet is shared by all four posted steps below; each step edits it on top of
        // the previous step's changes, so the steps depend on running in order.
        ConstraintSet constraintSetFinal = new ConstraintSet();
        constraintSetFinal.clone(root.getContext(), R.layout.defensive_presentation);

        // The tear images become visible and the end texts opaque only when this set is first
        // applied at 2650 ms.
        constraintSetFinal.setVisibility(this.ivTearAnimation.getId(), View.VISIBLE);
        constraintSetFinal.setVisibility(this.ivTearAnimationMask.getId(), View.VISIBLE);

        constraintSetFinal.setAlpha(tvEndText1.getId(), 1f);
        constraintSetFinal.setAlpha(tvEndText2.getId(), 1f);

        root.postDelayed(() ->
        {
            tvEndText1.animate().alpha(1).start();
            tvEndText2.animate().alpha(1).start();

            // With both START and END pinned to the parent, the coin image is centred
            // horizontally.
            constraintSetFinal.clear(ivCoinCash.getId(), ConstraintSet.START);
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.START, root.getId(), ConstraintSet.START);
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.END, root.getId(), ConstraintSet.END);

            constraintSetFinal.applyTo(root);

            ChangeBounds changeBounds = new ChangeBounds();
            TransitionManager.beginDelayedTransition(root, changeBounds);

        }, delay);

        // 4150 ms: START is cleared and END is tied to the parent's START, which places the image
        // just past the left edge.
        delay+=1500;

        root.postDelayed(() ->
        {
            constraintSetFinal.clear(ivCoinCash.getId(), ConstraintSet.START);
            constraintSetFinal.clear(ivCoinCash.getId(), ConstraintSet.END);
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.END, root.getId(), ConstraintSet.START);

            constraintSetFinal.applyTo(root);

            ChangeBounds changeBounds = new ChangeBounds();
            TransitionManager.beginDelayedTransition(root, changeBounds);

        }, delay);

        delay+=300;

        root.postDelayed(() ->
        {
            // Visibility is set on the views and also in the set, because applyTo applies the
            // visibility stored in the set; hiding them keeps the jump to the right edge out of
            // sight.
            ivCoinCash.setVisibility(View.INVISIBLE);
            tvCoinCash.setVisibility(View.INVISIBLE);
            tvCoinCashAmount.setVisibility(View.INVISIBLE);
            constraintSetFinal.setVisibility(ivCoinCash.getId(), View.INVISIBLE);
            constraintSetFinal.setVisibility(tvCoinCash.getId(), View.INVISIBLE);
            constraintSetFinal.setVisibility(tvCoinCashAmount.getId(), View.INVISIBLE);

            constraintSetFinal.clear(ivCoinCash.getId(), ConstraintSet.END);
            // START tied to the parent's END places the image just past the right edge, ready to
            // slide back in.
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.START, root.getId(), ConstraintSet.END);

            constraintSetFinal.applyTo(root);

            TransitionManager.beginDelayedTransition(root);

        }, delay);

        // 4750 ms: the same views come back showing the cash reward.
        delay+=300;

        root.postDelayed(() ->
        {
            ivCoinCash.setVisibility(View.VISIBLE);
            tvCoinCash.setVisibility(View.VISIBLE);
            tvCoinCashAmount.setVisibility(View.VISIBLE);
            constraintSetFinal.setVisibility(ivCoinCash.getId(), View.VISIBLE);
            constraintSetFinal.setVisibility(tvCoinCash.getId(), View.VISIBLE);
            constraintSetFinal.setVisibility(tvCoinCashAmount.getId(), View.VISIBLE);
            // The same views now show the cash amount, label and image in place of the coins.
            tvCoinCashAmount.setText(Functions.formatNumber(planetLevelUp.getCash()));
            tvCoinCash.setText(Lang.get("comun", "cash"));
            ivCoinCash.setImageResource(R.drawable.bank_money_10);

            // Pinning both sides to the parent again centres the image, so it slides in from the
            // right edge.
            constraintSetFinal.clear(ivCoinCash.getId(), ConstraintSet.START);
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.START, root.getId(), ConstraintSet.START);
            constraintSetFinal.connect(ivCoinCash.getId(), ConstraintSet.END, root.getId(), ConstraintSet.END);

            constraintSetFinal.applyTo(root);

            ChangeBounds changeBounds = new ChangeBounds();
            TransitionManager.beginDelayedTransition(root, changeBounds);

        }, delay);
    }
}
