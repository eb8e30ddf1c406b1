/*
 * Holds the ranking button's two auto-scaling text views and background image, found by id on the
 * button after inflation.
 */
package com.fennenex.view.button.rankingbutton;

import android.widget.ImageView;

import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;

class RankingButtonViewHolder {
    AutoScaleTextView tvPointsTitle;
    AutoScaleTextView tvPointsValue;
    ImageView ivBackground;

    RankingButtonViewHolder(RankingButton rankingButton){
        this.tvPointsTitle = rankingButton.findViewById(R.id.ranking_button_astv_points_title);
        this.tvPointsValue = rankingButton.findViewById(R.id.ranking_button_astv_points_value);
        this.ivBackground = rankingButton.findViewById(R.id.ranking_button_iv_background);
    }
}
