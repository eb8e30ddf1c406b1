/*
 * Looks up the claim screen's views once from the layer and runs the claim animation. The
 * animation disables both buttons and fades nine background and control views over 300 ms. At the
 * same time, the reward icon and amount text shrink to a quarter and slide toward the top of the
 * screen before vanishing. The caller's callback runs once, when the text animation ends. Faded
 * views are never restored, so a holder is good for one animation.
 */
package com.fennenex.core.videorewardclaimant;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;

class VideoRewardClaimantFragmentViewHolder {

    private View itemView;

    ImageView ivShield;
    ImageView ivBackground;
    TextView tvTitle;
    ImageView ivReward;
    AutoScaleTextView tvRewardAmount;
    TextViewPulsado tvpReclaimAndNext;
    TextViewPulsado tvpReclaim;
    RelativeLayout rlReclaimAndNext;
    private RelativeLayout rlReclaim;
    private View vShadow;
    private ImageView ivBackgroundAlpha;
    private ImageView ivNbaLogo;
    private View ivNbaLogoBackground;

    /**
     * Each id must exist in the layout, or its field is null and later calls on it throw.
     */
    VideoRewardClaimantFragmentViewHolder(View itemView) {
        this.itemView = itemView;

        ivShield = itemView.findViewById(R.id.videoreward_claimant_iv_shield);
        ivBackground = itemView.findViewById(R.id.videoreward_claimant_iv_background);
        tvTitle = itemView.findViewById(R.id.videoreward_claimant_tv_title);
        ivReward = itemView.findViewById(R.id.videoreward_claimant_iv_reward);
        tvRewardAmount = itemView.findViewById(R.id.videoreward_claimant_tv_reward_amount);
        tvpReclaimAndNext = itemView.findViewById(R.id.videoreward_claimant_tvp_reclaim_and_next);
        tvpReclaim = itemView.findViewById(R.id.videoreward_claimant_tvp_reclaim);
        rlReclaimAndNext = itemView.findViewById(R.id.videoreward_claimant_rl_reclaim_and_next);
        rlReclaim = itemView.findViewById(R.id.videoreward_claimant_rl_reclaim);
        vShadow = itemView.findViewById(R.id.videoreward_claimant_v_shadow);
        ivBackgroundAlpha = itemView.findViewById(R.id.videoreward_claimant_v_background_alpha);
        ivNbaLogo = itemView.findViewById(R.id.videoreward_claimant_iv_nba_logo);
        ivNbaLogoBackground = itemView.findViewById(R.id.videoreward_claimant_v_nba_logo_background);
    }

    public void startReclaimAnimation(int type, Runnable callback) {
        // Both buttons are disabled first, so a further click cannot start another animation while
        // this one runs.
        tvpReclaim.setEnabled(false);
        tvpReclaimAndNext.setEnabled(false);

        // The fades run alongside each other and the reward movement, and none of them restore
        // alpha, so these views stay transparent afterwards.
        fadeOut(ivShield);
        fadeOut(ivBackground);
        fadeOut(tvTitle);
        fadeOut(rlReclaimAndNext);
        fadeOut(rlReclaim);
        fadeOut(vShadow);
        fadeOut(ivBackgroundAlpha);
        fadeOut(ivNbaLogo);
        fadeOut(ivNbaLogoBackground);

        animateReward(type, callback);
    }

    private void animateReward(int type, Runnable callback) {
        int[] coordinatesIcon = new int[2];
        ivReward.getLocationOnScreen(coordinatesIcon);

        // Only type 2 moves sideways, covering 75% of the distance to the left edge: a screen x of
        // 400 gives -300. Any other type moves straight up.
        float iconXMovement = 2 == type ? -coordinatesIcon[0] * 0.75f : 0;
        // Translating by minus the on-screen y lifts the view until its top meets the screen's
        // top: a y of 900 gives -900.
        float iconYMovement = -coordinatesIcon[1]; //El 0 es arriba

        // The icon pivots on its right edge and the text on its left edge, so the two shrink
        // toward each other and stay together.
        ivReward.setPivotX(ivReward.getWidth());
        ivReward.setPivotY(ivReward.getHeight() / 2f);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", 0, iconXMovement);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0, iconYMovement);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.25f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.25f);
        // With four alpha keyframes at 0, 1/3, 2/3 and 1, the icon stays opaque for two thirds of
        // the run and fades only in the last third.
        PropertyValuesHolder pvhMostCompletelyInvisible = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 1f, 0f);


        ObjectAnimator oaIcon = ObjectAnimator.ofPropertyValuesHolder(ivReward, pvhX, pvhY, pvhScaleX, pvhScaleY, pvhMostCompletelyInvisible);
        // The 200 ms delay plus 500 ms duration means movement starts while the 300 ms fades are
        // still running and ends at 700 ms.
        oaIcon.setStartDelay(200);
        oaIcon.setDuration(500);
        oaIcon.start();

        int[] coordinatesText = new int[2];
        tvRewardAmount.getLocationOnScreen(coordinatesText);

        float textXMovement = 2 == type ? -coordinatesText[0] * 0.75f : 0;
        float textYMovement = -coordinatesText[1]; //El 0 es arriba

        // The text locations are read before the text animator starts, so they reflect the
        // untranslated position.
        tvRewardAmount.setPivotX(0);
        tvRewardAmount.setPivotY(tvRewardAmount.getHeight() / 2f);

        pvhX = PropertyValuesHolder.ofFloat("translationX", 0, textXMovement);
        pvhY = PropertyValuesHolder.ofFloat("translationY", 0, textYMovement);
        PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.25f);
        PropertyValuesHolder pvhScaleY2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.25f);
        PropertyValuesHolder pvhMostCompletelyInvisible2 = PropertyValuesHolder.ofFloat("alpha", 1f, 1f, 1f, 0f);

        ObjectAnimator oaText = ObjectAnimator.ofPropertyValuesHolder(tvRewardAmount, pvhX, pvhY, pvhScaleX2, pvhScaleY2, pvhMostCompletelyInvisible2);
        oaText.setStartDelay(200);
        oaText.setDuration(500);
        // Only the text animator has a listener. Because it shares delay and duration with the
        // icon animator, its end also marks the end of the icon movement.
        oaText.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A null callback is allowed and is simply skipped.
                if (callback == null) {
                    return;
                }

                callback.run();
            }
        });
        oaText.start();
    }

    private void fadeOut(View view) {
        // Each fade starts from 1 regardless of the view's current alpha.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        oa.setDuration(300);
        oa.start();
    }
}
