/*
 * Looks up the background image and the auto-scaling title inside an inflated rewards button
 * layout once, so the button reaches them through fields.
 */
package com.fennenex.core.ranking.main.customviews;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;

class RankingRewardsButtonViewHolder {
    ImageView ivBackground;
    AutoScaleTextView tvTitle;

    RankingRewardsButtonViewHolder(View view) {
        ivBackground = view.findViewById(R.id.ranking_rewards_button_iv_background);
        tvTitle = view.findViewById(R.id.ranking_rewards_button_tv_title);
    }
}
