package com.fennenex.core.playertransaction.confirmation.interactor;

import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.executor.Interactor;

/**
 * Closes (signs) a negotiation on the server; the reply's message is stored in the data.
 */
public interface CloseNegotiation extends Interactor {

    void execute(NegotiationData negotiationData, Callback callback);

    interface Callback extends Interactor.Callback {
        void onCloseNegotiationSuccess();
    }
}
