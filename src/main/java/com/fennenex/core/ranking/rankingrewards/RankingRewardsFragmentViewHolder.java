/*
 * Holds the four widgets of the ranking rewards layer, looked up once by id from the layout the
 * fragment inflates.
 */
package com.fennenex.core.ranking.rankingrewards;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;

class RankingRewardsFragmentViewHolder {

    /**
     * findViewById gives null for an id absent from the passed layout.
     */
    RankingRewardsFragmentViewHolder(View layout) {
        ivClose = layout.findViewById(R.id.ranking_rewards_iv_close);
        vUpperBorder = layout.findViewById(R.id.ranking_rewards_v_upper_border);
        vLowerBorder = layout.findViewById(R.id.ranking_rewards_v_lower_border);
        recyclerView = layout.findViewById(R.id.ranking_rewards_recyclerview);
    }

    ImageView ivClose;
    View vUpperBorder;
    View vLowerBorder;
    RecyclerView recyclerView;
}
