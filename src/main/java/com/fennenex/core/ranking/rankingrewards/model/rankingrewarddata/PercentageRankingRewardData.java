/*
 * Prize row whose places arrive as the "porcentaje" string. The value is kept as text, never
 * parsed, and is null when the key is absent.
 */
package com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PercentageRankingRewardData extends RankingRewardData {
    private static final long serialVersionUID = 8263450713386421108L;

    @SerializedName("porcentaje")
    @Expose
    String percentage;

    public String getPercentage() {
        return percentage;
    }
}
