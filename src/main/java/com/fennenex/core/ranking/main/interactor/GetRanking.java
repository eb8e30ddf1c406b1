package com.fennenex.core.ranking.main.interactor;

import com.fennenex.core.ranking.main.model.RankingData;
import com.fennenex.executor.Interactor;

/**
 * Loads the global, country and planet rankings and the time left in the ranking period.
 */
public interface GetRanking extends Interactor {
    void execute(Callback callback);

    interface Callback extends Interactor.Callback {
        void onGetRanking(RankingData rankingData);
    }
}
