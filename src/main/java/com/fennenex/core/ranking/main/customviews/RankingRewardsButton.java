/*
 * Compound button that inflates its own layout into itself and passes its text, click listener and
 * enabled state on to the inner title and background image, so the image, not the outer layout,
 * acts as the tappable surface.
 */
package com.fennenex.core.ranking.main.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.nbamanager15.R;

public class RankingRewardsButton extends ConstraintLayout {
    private RankingRewardsButtonViewHolder viewHolder;

    public RankingRewardsButton(Context context) {
        super(context);
        initalize(context);
    }

    public RankingRewardsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalize(context);
    }

    public RankingRewardsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalize(context);
    }

    private void initalize(Context context) {
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this
        // ConstraintLayout, and the view holder must be built after this call because it looks
        // those children up by id.
        LayoutInflater.from(context).inflate(R.layout.ranking_rewards_button, this, true);
        viewHolder = new RankingRewardsButtonViewHolder(this);
    }

    public void setText(String text) {
        viewHolder.tvTitle.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes only to the background image, so taps handled by the outer layout
        // itself never reach it.
        viewHolder.ivBackground.setOnClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both this layout and the image are switched, so a disabled button also stops the image
        // from delivering clicks to the listener.
        viewHolder.ivBackground.setEnabled(enabled);
    }
}
