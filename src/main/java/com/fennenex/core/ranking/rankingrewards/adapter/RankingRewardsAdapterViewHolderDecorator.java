package com.fennenex.core.ranking.rankingrewards.adapter;

import android.widget.LinearLayout;

import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;

/**
 * Wraps another holder of the same row and passes its calls on, so each decorator adds one
 * prize slot on top of the holders it wraps.
 */
public abstract class RankingRewardsAdapterViewHolderDecorator extends RankingRewardsAdapterViewHolder {

    private final RankingRewardsAdapterViewHolder decorated;

    RankingRewardsAdapterViewHolderDecorator(RankingRewardsAdapterViewHolder decorated) {
        super(decorated.itemView);
        this.decorated = decorated;
    }

    @Override
    public void fillDataInViews(RankingRewardData rankingRewardData) {
        decorated.fillDataInViews(rankingRewardData);
    }

    @Override
    LinearLayout getContainer() {
        return decorated.getContainer();
    }
}
