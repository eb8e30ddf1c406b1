package com.fennenex.core.ranking.rankingrewards.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;

/**
 * Holder of one prize-table row; getContainer is the layout that holds one child per prize.
 */
public abstract class RankingRewardsAdapterViewHolder extends RecyclerView.ViewHolder {

    RankingRewardsAdapterViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void fillDataInViews(RankingRewardData rankingRewardData);

    abstract LinearLayout getContainer();
}
