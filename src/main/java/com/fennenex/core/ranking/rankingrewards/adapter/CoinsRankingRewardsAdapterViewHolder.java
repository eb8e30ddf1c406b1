/*
 * Decorator that fills one coins reward cell on top of the wrapped holder. The constructor binds
 * the views of the container child at the given index. fillDataInViews first runs the wrapped
 * behaviour, then shows the coins icon, the formatted amount from the reward at the same index,
 * and the "escudos" label.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CoinsGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class CoinsRankingRewardsAdapterViewHolder extends RankingRewardsAdapterViewHolderDecorator {


    private ImageView ivReward;
    private TextView tvTitle;
    private TextView tvDescription;

    /**
     * One index serves both the container child lookup and the getRewards() lookup, so both must
     * refer to the same reward.
     */
    private int rewardPosition;

    CoinsRankingRewardsAdapterViewHolder(int position, RankingRewardsAdapterViewHolder apaterViewHolder) {
        super(apaterViewHolder);
        this.rewardPosition = position;
        // If the container has no child at this index, getChildAt returns null and the next lookup
        // throws.
        View itemView = apaterViewHolder.getContainer().getChildAt(rewardPosition);
        this.ivReward = itemView.findViewById(R.id.item_ranking_reward_basic_iv_image);
        View ivPlus = itemView.findViewById(R.id.item_ranking_reward_basic_iv_plus);
        // The first reward shows no plus sign. Every later index shows one, so the signs sit
        // between rewards.
        ivPlus.setVisibility(rewardPosition == 0 ? View.GONE : View.VISIBLE);
        this.tvTitle = itemView.findViewById(R.id.item_ranking_reward_basic_tv_title);
        this.tvDescription = itemView.findViewById(R.id.item_ranking_reward_basic_tv_description);
    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        super.fillDataInViews(rankingRewardData);
        this.ivReward.setImageResource(R.drawable.league_prizes_coins);

        // The cast needs a CoinsGiftBonus at this index; any other bonus type throws
        // ClassCastException.
        CoinsGiftBonus coinsGiftBonus = (CoinsGiftBonus) rankingRewardData.getRewards().get(rewardPosition);

        // The amount is grouped by the default locale. For example, 25000 becomes "25,000" in an
        // English locale.
        this.tvTitle.setText(String.format(Locale.getDefault(), "%,d", coinsGiftBonus.getAmount()));

        this.tvDescription.setText(Lang.get("comun", "escudos"));
    }
}
