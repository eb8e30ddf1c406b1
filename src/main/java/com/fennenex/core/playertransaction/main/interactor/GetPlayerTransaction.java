package com.fennenex.core.playertransaction.main.interactor;

import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.executor.Interactor;

/**
 * Loads the list of players open to a transaction (top players, draft).
 */
public interface GetPlayerTransaction extends Interactor {

    void execute(Callback callback);

    interface Callback extends Interactor.Callback {
        void onGetPlayersTransactionSuccess(PlayerTransactionData playerTransactionData);
    }
}
