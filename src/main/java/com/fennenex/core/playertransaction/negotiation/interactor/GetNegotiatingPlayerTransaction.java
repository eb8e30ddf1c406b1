package com.fennenex.core.playertransaction.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.model.PlayerTransactionNegotiationEntity;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.executor.Interactor;

import java.util.List;

/**
 * Opens (or resumes) the negotiation for a player: the player's terms and the own players that can
 * be given in exchange, with the ones saved as selected.
 */
public interface GetNegotiatingPlayerTransaction extends Interactor {

    void execute(int playerTransactionId, Callback callback);

    interface Callback extends Interactor.Callback {
        void onGetNegotiatingPlayerTransaction(PlayerTransactionNegotiationEntity negotiationEntity,
                                               List<PlayerExchangeDataItem> savedSelectedPlayers);
    }
}
