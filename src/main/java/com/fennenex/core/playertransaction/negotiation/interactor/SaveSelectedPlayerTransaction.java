package com.fennenex.core.playertransaction.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.model.SelectedPlayers;
import com.fennenex.executor.Interactor;

/**
 * Saves on the server which own players are selected for a negotiation.
 */
public interface SaveSelectedPlayerTransaction extends Interactor {

    void execute(int playerTransactionId, SelectedPlayers selectedPlayers, Callback callback);

    interface Callback extends Interactor.Callback {
        void onSaveSelectedPlayerTransaction();
    }
}
