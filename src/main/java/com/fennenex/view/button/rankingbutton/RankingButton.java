/*
 * Shows a ranking button from the ranking_button layout with a title, a value line and a clickable
 * background image. The constructor inflates the layout into this view and builds the holder, and
 * the setters write through that holder.
 */
package com.fennenex.view.button.rankingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.nbamanager15.R;

public class RankingButton extends ConstraintLayout {
    private RankingButtonViewHolder viewHolder;

    public RankingButton(Context context) {
        super(context);
        initalize(context);
    }

    public RankingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initalize(context);
    }

    public RankingButton(Context context, AttributeSet attrs, int attributeSetId) {
        super(context, attrs, attributeSetId);
        initalize(context);
    }

    private void initalize(Context context) {
        this.inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ranking_button, this, true);
        // The holder searches this view, which works because the layout was attached to it above.
        this.viewHolder = new RankingButtonViewHolder(this);
    }

    public void setTitle(String text) {
        this.viewHolder.tvPointsTitle.setText(text);
    }

    public void setSubtitleText(String text){
        this.viewHolder.tvPointsValue.setText(text);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener){
        // Clicks are taken by the background image, not by this layout.
        this.viewHolder.ivBackground.setOnClickListener(onClickListener);
    }
}
