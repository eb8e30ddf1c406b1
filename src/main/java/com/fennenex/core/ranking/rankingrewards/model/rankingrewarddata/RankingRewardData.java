/*
 * Abstract base of a prize-table row. The raw "tipo" stays in type, and getType maps it through
 * RankingRewardDataType on each call: 1 gives POSITION, 2 gives PERCENTAGE and anything else
 * UNKNOWN. getRewards returns the row's own list, which starts empty, so changes made by callers
 * reach the row.
 */
package com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the prize table: {"tipo": 1|2, "premios": [prize, ...]} plus the places.
 */
public abstract class RankingRewardData implements Serializable {
    private static final long serialVersionUID = 5580734207410927765L;

    @SerializedName("tipo")
    @Expose
    int type;

    @SerializedName("premios")
    @Expose
    List<GiftBonus> rewards = new ArrayList<>();

    public RankingRewardDataType getType() {
        return RankingRewardDataType.getType(type);
    }

    public List<GiftBonus> getRewards() {
        return rewards;
    }
}
