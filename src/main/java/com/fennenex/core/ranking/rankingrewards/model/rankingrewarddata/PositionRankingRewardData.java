/*
 * Prize row whose places arrive as the "posiciones" string, such as "2-10". The range is kept as
 * text, not split.
 */
package com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PositionRankingRewardData extends RankingRewardData {
    private static final long serialVersionUID = -1587302127010433126L;

    @SerializedName("posiciones")
    @Expose
    String positions;

    public String getPositions() {
        return positions;
    }
}
