package com.fennenex.core.topplayers.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.interactor.SaveSelectedPlayerTransactionImpl;

/**
 * Same save flow as the parent, sent to "TopPlayers/saveNegotiation" (named after the draft twin
 * "Draft/saveNegotiation").
 */
public class SaveSelectedTopPlayerImpl extends SaveSelectedPlayerTransactionImpl {
    @Override
    protected String obtainEndpoint() {
        return "TopPlayers/saveNegotiation";
    }
}
