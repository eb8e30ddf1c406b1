/*
 * Holds the popup's title, description texts, collect button, tinted circle and two reward slot
 * containers, looked up once from the inflated layer root. The fragment builds it from that layer
 * view, not from the empty placeholder it returns, so every lookup runs against the layer.
 */
package com.fennenex.core.ranking.rankingfinalrewards;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.lib.views.TextViewPulsado;
import com.fennenex.nbamanager15.R;

class RankingFinalRewardsViewHolder {
    TextView tvTitle;
    TextView tvDescription;
    TextView tvRewardDescription;
    TextViewPulsado tvpCollect;
    ImageView ivCircle;
    LinearLayout llRewardContainer1;
    LinearLayout llRewardContainer2;

    RankingFinalRewardsViewHolder(View view) {
        this.tvTitle = view.findViewById(R.id.ranking_final_rewards_tv_title);
        this.tvDescription = view.findViewById(R.id.ranking_final_rewards_tv_description);
        this.tvRewardDescription = view.findViewById(R.id.ranking_final_rewards_tv_reward_description);
        this.tvpCollect = view.findViewById(R.id.ranking_final_rewards_tvp_collect);
        this.ivCircle = view.findViewById(R.id.ranking_final_rewards_iv_circle);
        // The first slot receives the first reward in list order and the second slot the second.
        this.llRewardContainer1 = view.findViewById(R.id.ranking_fianl_rewards_ll_reward_container_1);
        this.llRewardContainer2 = view.findViewById(R.id.ranking_fianl_rewards_ll_reward_container_2);
    }
}
