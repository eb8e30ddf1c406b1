/*
 * Gson model of the prize reply two levels deep: the outer "Ranking" object wraps the "premios"
 * array. Both fields start initialized, so when Gson builds these objects through their
 * no-argument constructors, a missing key leaves an empty list rather than null. The list holds
 * the abstract RankingRewardData, so Gson needs a registered adapter to choose each row's
 * subclass.
 */
package com.fennenex.core.ranking.rankingrewards.model;

import com.fennenex.connect.ServerResponse;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of "Ranking/getPrizes": {"status":0, "Ranking": {"premios": [row, ...]}}.
 */
public class RankingRewardsEntityResponse extends ServerResponse {
    private static final long serialVersionUID = -2995516950460181410L;

    @SerializedName("Ranking")
    @Expose
    private RankingRewardsEntity rankingRewardsEntity = new RankingRewardsEntity();

    public RankingRewardsEntity getRankingRewardsEntity() {
        return rankingRewardsEntity;
    }

    public static class RankingRewardsEntity {
        @SerializedName("premios")
        @Expose
        private List<RankingRewardData> rewards = new ArrayList<>();

        public List<RankingRewardData> getRewards() {
            return rewards;
        }
    }
}
