/*
 * Asynchronous contract: execute takes only the callback, and success brings the RankingRewardData
 * rows through onGetRankingRewardsSuccess.
 */
package com.fennenex.core.ranking.rankingrewards.interactor;

import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.executor.Interactor;

import java.util.List;

/**
 * Loads the prize table of the global ranking.
 */
public interface GetRankingRewards extends Interactor {
    void execute(Callback callback);

    interface Callback extends Interactor.Callback {
        void onGetRankingRewardsSuccess(List<RankingRewardData> rewards);
    }
}
