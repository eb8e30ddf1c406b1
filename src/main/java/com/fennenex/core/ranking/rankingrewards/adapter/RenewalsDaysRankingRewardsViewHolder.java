/*
 * Decorator that fills one reward slot of a ranking row with a renewal-days reward, after the
 * wrapped holder has filled its own parts.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.RenewalsDaysGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class RenewalsDaysRankingRewardsViewHolder extends RankingRewardsAdapterViewHolderDecorator {
    private ImageView ivReward;
    private TextView tvTitle;
    private TextView tvDescription;
    private int rewardPosition;

    RenewalsDaysRankingRewardsViewHolder(int rewardPosition, RankingRewardsAdapterViewHolder rankingRewardsAdapterViewHolder) {
        super(rankingRewardsAdapterViewHolder);
        this.rewardPosition = rewardPosition;
        // rewardPosition is both the container child index and the index into the row's rewards;
        // the plus sign is hidden on slot 0 so it only shows between two rewards.
        View copyItem = rankingRewardsAdapterViewHolder.getContainer().getChildAt(rewardPosition);
        this.ivReward = copyItem.findViewById(R.id.item_ranking_reward_basic_iv_image);
        copyItem.findViewById(R.id.item_ranking_reward_basic_iv_plus).setVisibility(rewardPosition == 0? View.GONE : View.VISIBLE);
        this.tvTitle = copyItem.findViewById(R.id.item_ranking_reward_basic_tv_title);
        this.tvDescription = copyItem.findViewById(R.id.item_ranking_reward_basic_tv_description);
    }


    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        super.fillDataInViews(rankingRewardData);
        ivReward.setImageResource(R.drawable.sprints_prize_days);
        // The cast assumes the reward at rewardPosition is renewal days, which holds when the
        // adapter placed the slots in data order.
        RenewalsDaysGiftBonus reward = (RenewalsDaysGiftBonus) rankingRewardData.getRewards().get(rewardPosition);
        // Digits are grouped for the default locale, e.g. 1500 becomes 1,500 in an English locale.
        tvTitle.setText(String.format(Locale.getDefault(), "%,d", reward.getAmount()));
        tvDescription.setText(Lang.get("comun", "dias"));
    }
}
