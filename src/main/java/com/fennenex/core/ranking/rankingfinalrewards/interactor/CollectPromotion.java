/*
 * Declares an interactor that collects a ranking promotion and reports success through its
 * callback.
 */
package com.fennenex.core.ranking.rankingfinalrewards.interactor;

import com.fennenex.executor.Interactor;

public interface CollectPromotion extends Interactor {
    void execute(Callback callback);

    interface Callback extends Interactor.Callback {
        void onCollectPromotionSuccess();
    }
}
