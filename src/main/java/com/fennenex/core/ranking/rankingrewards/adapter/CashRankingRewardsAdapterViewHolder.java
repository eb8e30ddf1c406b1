/*
 * Decorator that fills one cash reward cell on top of the wrapped holder. The constructor binds
 * the views of the container child at the given index. fillDataInViews first runs the wrapped
 * behaviour, then shows the cash icon, the formatted amount from the reward at the same index, and
 * the "cash" label.
 */
package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.CashGiftBonus;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.util.Locale;

public class CashRankingRewardsAdapterViewHolder extends RankingRewardsAdapterViewHolderDecorator {


    private ImageView ivReward;
    private TextView tvTitle;
    private TextView tvDescription;

    /**
     * Used both as the child index in the container and as the index into getRewards(), so
     * children and rewards must line up one to one.
     */
    private int rewardPosition;

    CashRankingRewardsAdapterViewHolder(int position, RankingRewardsAdapterViewHolder apaterViewHolder) {
        super(apaterViewHolder);
        this.rewardPosition = position;
        // getChildAt gives null for an index with no child, and the findViewById call that follows
        // would then throw.
        View itemView = apaterViewHolder.getContainer().getChildAt(rewardPosition);
        this.ivReward = itemView.findViewById(R.id.item_ranking_reward_basic_iv_image);
        View ivPlus = itemView.findViewById(R.id.item_ranking_reward_basic_iv_plus);
        // The plus sign is hidden only for the first reward, so it appears between rewards. For
        // example, index 0 shows no plus, and index 1 shows one.
        ivPlus.setVisibility(rewardPosition == 0 ? View.GONE : View.VISIBLE);
        this.tvTitle = itemView.findViewById(R.id.item_ranking_reward_basic_tv_title);
        this.tvDescription = itemView.findViewById(R.id.item_ranking_reward_basic_tv_description);
    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        super.fillDataInViews(rankingRewardData);
        this.ivReward.setImageResource(R.drawable.league_prizes_cash);

        // The reward at this index must be a CashGiftBonus, or the cast throws ClassCastException.
        CashGiftBonus cashGiftBonus = (CashGiftBonus) rankingRewardData.getRewards().get(rewardPosition);

        // "%,d" groups digits with the default locale's separator. For example, 1500000 shows as
        // "1,500,000" in an English locale.
        this.tvTitle.setText(String.format(Locale.getDefault(), "%,d", cashGiftBonus.getAmount()));

        this.tvDescription.setText(Lang.get("comun", "cash"));
    }
}
