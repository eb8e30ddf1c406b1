/*
 * Animates a flap view's height between a folded and an unfolded size, toggling on each click.
 * isFlapOpen holds the target state and flips as soon as a request is made.
 * isFlapOpenningOrClosing stays true until the newest animator ends. Each request posts to the
 * view's queue, where a new ValueAnimator is built. If an older animator is still running, the new
 * one starts from its current height and the old one is cancelled, so reversing part-way continues
 * without a jump. End callbacks from animators that are no longer stored in flapAnimator are
 * ignored.
 */
package com.fennenex.core.playertransaction.negotiation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.fennenex.commons.AnimListener;
import com.fennenex.nbamanager15.R;

public class FlapBackgroundListener implements View.OnClickListener {
    /**
     * Length of each open or close animation in milliseconds, the unit ValueAnimator.setDuration
     * takes.
     */
    private static final int FOLD_DURATION = 300;

    private View vFlapBackground;
    /**
     * Both heights are pixel values resolved from dimension resources once, in the constructor.
     */
    private float openHeight;
    private float closeHeight;
    private boolean isFlapOpen;
    /**
     * Written under the listener's monitor and cleared only by the end callback of the animator
     * currently held in flapAnimator.
     */
    private boolean isFlapOpenningOrClosing;
    private ValueAnimator flapAnimator;

    FlapBackgroundListener(View vFlapBackground) {
        this.vFlapBackground = vFlapBackground;
        openHeight = vFlapBackground.getResources().getDimension(R.dimen.item_top_players_negotiation_flap_unfold_size);
        closeHeight = vFlapBackground.getResources().getDimension(R.dimen.item_top_players_negotiation_flap_fold_size);
    }

    @Override
    public void onClick(View v) {
        // Chooses by the target state, so a click during an opening animation starts closing from
        // the height reached so far.
        if (isFlapOpen) {
            closeFlap();
        } else {
            openFlap();
        }
    }

    /**
     * Returns early only when the flap is already open and no animation is running. The animation
     * starts from closeHeight, or from the running animation's current height, which it cancels.
     */
    void openFlap() {
        if (isFlapOpen && !isFlapOpenningOrClosing){
            return;
        }
        isFlapOpen = true;

        synchronized (this){
            isFlapOpenningOrClosing = true;
        }
        vFlapBackground.post(() -> {
            ValueAnimator previousAnimator = flapAnimator;
            // Example: if an earlier close from 200 down to 40 has reached 120, startHeight is 120
            // and the flap rises from 120 to 200 instead of jumping.
            float startHeight = previousAnimator != null && previousAnimator.isRunning()
                    ? (Float) previousAnimator.getAnimatedValue() : closeHeight;
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startHeight, openHeight);
            // Stored before the old animator is cancelled. Cancelling fires the old animator's end
            // callback, and because that animator no longer matches flapAnimator, the in-progress
            // flag stays set for the new run.
            flapAnimator = valueAnimator;
            if (previousAnimator != null) {
                previousAnimator.cancel();
            }
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                Float value = (Float) valueAnimator1.getAnimatedValue();
                // intValue truncates, so 119.8 becomes a height of 119 pixels. requestLayout makes
                // the new height take effect.
                vFlapBackground.getLayoutParams().height = value.intValue();
                vFlapBackground.requestLayout();
            });
            valueAnimator.setDuration(FOLD_DURATION);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addListener(new AnimListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (FlapBackgroundListener.this){
                        if (animation == flapAnimator) {
                            isFlapOpenningOrClosing = false;
                        }
                    }
                }
            });
            valueAnimator.start();
        });
    }

    /**
     * Mirror of openFlap. It runs from openHeight, or from the running animation's current
     * height, down to closeHeight.
     */
    private void closeFlap() {
        if (!isFlapOpen && !isFlapOpenningOrClosing) {
            return;
        }
        isFlapOpen = false;

        synchronized (this){
            isFlapOpenningOrClosing = true;
        }
        vFlapBackground.post(() -> {
            ValueAnimator previousAnimator = flapAnimator;
            float startHeight = previousAnimator != null && previousAnimator.isRunning()
                    ? (Float) previousAnimator.getAnimatedValue() : openHeight;
            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(startHeight, closeHeight);
            // Same ordering as in openFlap: the new animator is stored before the old one is
            // cancelled, so the old end callback is ignored.
            flapAnimator = valueAnimator;
            if (previousAnimator != null) {
                previousAnimator.cancel();
            }
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                Float value = (Float) valueAnimator1.getAnimatedValue();
                vFlapBackground.getLayoutParams().height = value.intValue();
                vFlapBackground.requestLayout();
            });
            valueAnimator.setDuration(FOLD_DURATION);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addListener(new AnimListener(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (FlapBackgroundListener.this){
                        if (animation == flapAnimator) {
                            isFlapOpenningOrClosing = false;
                        }
                    }
                }
            });
            valueAnimator.start();
        });
    }
}
