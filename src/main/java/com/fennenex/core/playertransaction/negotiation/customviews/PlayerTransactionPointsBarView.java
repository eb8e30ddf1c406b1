/*
 * Draws a progress bar for negotiation points in two halves. The first half fills as points
 * approach the threshold for seeing conditions, and the second as they go from that threshold to
 * the maximum. setPoints turns points into a 0–100 percent and animates from the last target. Each
 * animation frame resizes the filled view and toggles labels: below the threshold a "see
 * conditions" text shows, and above it the 50% mark and the max-discount label show, with opacity
 * set by progress. Widths come from the bar image's measured width, which is 0 before layout.
 */
package com.fennenex.core.playertransaction.negotiation.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class PlayerTransactionPointsBarView extends ConstraintLayout {

    // region UI ATTRIBUTES
    // =============================================================================================
    private ViewHolder viewHolder;
    // endregion UI ATTRIBUTES

    private static final float DISABLED_ALPHA = 0.5f;

    // region CUSTOM ATTRIBUTES
    // =============================================================================================
    private boolean hasToSeeConditions;
    /**
     * Last target percent; the next setPoints animates from this value.
     */
    private float currentPercent;
    // endregion CUSTOM ATTRIBUTES


    // region CONSTRUCTORS
    // =============================================================================================
    public PlayerTransactionPointsBarView(Context context) {
        super(context);
        initialize();
    }

    public PlayerTransactionPointsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PlayerTransactionPointsBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }
    // endregion CONSTRUCTORS


    // region INITIALIZERS
    // =============================================================================================
    private void initialize() {
        // The layout must be inflated before ViewHolder looks up its children, and loadTexts needs
        // the holder.
        inflateView();
        viewHolder = new ViewHolder(this);
        loadTexts();

        // Initialize to an empty bar
        currentPercent = 0f;
        // At construction the bar has not been laid out, so its width is 0 and both the mark
        // margin and the filled width come out as 0.
        draw50PercentMark(100f);
        setProgress(currentPercent, 100f);
    }
    // endregion INITIALIZERS


    // region BUSINESS LOGIC
    // =============================================================================================
    public void setBarColor(@ColorInt int color) {
        viewHolder.vFilledBar.setBackgroundColor(color);
    }

    private void setProgress(float percent, float maxDiscount) {
        drawFilledBar(percent);
        // Above the threshold the discount labels replace the "see conditions" text; below it, the
        // reverse.
        if (hasToSeeConditions) {
            viewHolder.tvSeeConditions.setVisibility(GONE);
            viewHolder.tv50Off.setVisibility(VISIBLE);
            viewHolder.tv80Off.setVisibility(VISIBLE);
            changeOffAlpha(percent, maxDiscount);
        } else {
            viewHolder.tvSeeConditions.setVisibility(VISIBLE);
            viewHolder.tv50Off.setVisibility(GONE);
            viewHolder.tv80Off.setVisibility(GONE);
        }
    }

    private void changeOffAlpha(float percent, float maxDiscount) {
        // Set initial Alpha to disabled
        viewHolder.tv50Off.setAlpha(DISABLED_ALPHA);
        viewHolder.tv80Off.setAlpha(DISABLED_ALPHA);

        // Calculate % for 50% and 80% marks and enable them
        float offset50 = 50f * 100f / maxDiscount / 2f;
        if (percent >= offset50 + 50f) {
            viewHolder.tv50Off.setAlpha(1f);
        }
        // The max-discount label only lights up when the bar is full.
        if (percent >= 100f) {
            viewHolder.tv80Off.setAlpha(1f);
        }
    }

    private void drawFilledBar(float percent) {
        // This is the measured width, so before layout it is 0 and the fill width is 0 too.
        float maxWidth = viewHolder.ivBar.getWidth();
        // For example, a 400 px bar at 25 percent gives a 100 px fill; the int cast below drops
        // any fraction.
        final float width = maxWidth * percent / 100f;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.vFilledBar.getLayoutParams();
        layoutParams.width = (int) width;
        viewHolder.vFilledBar.setLayoutParams(layoutParams);
    }

    private void loadTexts() {
        viewHolder.tvSeeConditions.setText(Lang.get("top_players", "see_conditions"));
    }

    private void inflateView() {
        // Clearing first keeps a repeated inflate from stacking duplicate children, since inflate
        // attaches to this view.
        removeAllViews();
        LayoutInflater.from(getContext())
                .inflate(
                        R.layout.player_transaction_points_bar,
                        this,
                        true);
    }

    public void setPoints(float newPoints, PlayerTransaction transaction) {
        // Get necessary transaction data
        float maxNegotiationPoints = transaction.getMaxNegotiationPoints();
        float pointsToSeeConditions = transaction.getPointsToSeeConditions();
        // Reaching the threshold exactly counts as having it.
        hasToSeeConditions = newPoints >= pointsToSeeConditions;

        // Text with maxDiscount
        viewHolder.tv80Off.setText(String.format(Locale.getDefault(), "%d%% OFF", (int) transaction.getMaxDiscount()));
        draw50PercentMark(transaction.getMaxDiscount()); // Redraw 50% mark according to maxDiscount

        // Calculate percent progress: the first half of the bar covers the points to see conditions
        float newPercent;
        // Example with a threshold of 100 and a maximum of 300: 200 points gives 100*100/200/2 +
        // 50 = 75, and 40 points (else branch) gives 40*100/100/2 = 20. Nothing is clamped, so
        // points beyond the maximum give more than 100.
        if (hasToSeeConditions) {
            newPercent = (newPoints - pointsToSeeConditions)
                    * 100f / (maxNegotiationPoints - pointsToSeeConditions)
                    / 2f + 50f;
        } else {
            newPercent = newPoints * 100f / pointsToSeeConditions / 2f;
        }

        // The animation starts from the previous target, and currentPercent moves to the new
        // target at once. A call made mid-animation therefore starts from the last target, not
        // from what is on screen.
        startBarAnimation(currentPercent, newPercent, transaction.getMaxDiscount());
        currentPercent = newPercent;
    }

    private void draw50PercentMark(float maxDiscount) {
        // The left margin is half the bar width scaled by 50/maxDiscount; a 400 px bar with
        // maxDiscount 80 gives 125 px.
        float maxWidth = viewHolder.ivBar.getWidth();
        float percentWidth = maxWidth / 2f;
        final float offset = percentWidth * 50f / maxDiscount;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.spaceRight.getLayoutParams();
        layoutParams.leftMargin = (int) offset;
        viewHolder.spaceRight.setLayoutParams(layoutParams);
    }

    private void startBarAnimation(float fromPercent, float newPercent, float maxDiscount) {
        // Runs for 300 ms, and each frame calls setProgress with the interpolated percent and the
        // same maxDiscount.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromPercent, newPercent);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue(), maxDiscount));
        valueAnimator.start();
    }
    // endregion BUSINESS LOGIC


    // region VIEWHOLDER
    // =============================================================================================
    private class ViewHolder {

        // region PRIVATE ATTRIBUTES
        // =========================================================================================
        ImageView ivBar;
        View vFilledBar;

        View spaceLeft;
        View spaceCenter;
        View spaceRight;

        AppCompatTextView tvSeeConditions;
        TextView tv50Off;
        TextView tv80Off;
        // endregion PRIVATE ATTRIBUTES

        // region CONSTRUCTOR
        // =========================================================================================
        ViewHolder(View rootView) {
            ivBar = rootView.findViewById(R.id.player_transaction_points_bar_iv_bar);
            vFilledBar = rootView.findViewById(R.id.player_transaction_points_bar_v_filled_bar);

            spaceCenter = rootView.findViewById(R.id.space_bar_center);
            spaceLeft = rootView.findViewById(R.id.space_bar_left);
            spaceRight = rootView.findViewById(R.id.space_bar_right);

            tvSeeConditions = rootView.findViewById(R.id.player_transaction_points_bar_tv_see_conditions);
            tv50Off = rootView.findViewById(R.id.player_transaction_points_bar_tv_50off);
            tv80Off = rootView.findViewById(R.id.player_transaction_points_bar_tv_80off);
        }
        // endregion CONSTRUCTOR
    }
    // endregion VIEWHOLDER

}
