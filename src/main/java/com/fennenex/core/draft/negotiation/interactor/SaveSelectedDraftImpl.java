/*
 * Saves the draft negotiation by pointing the shared save logic at Draft/saveNegotiation.
 */
package com.fennenex.core.draft.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.interactor.SaveSelectedPlayerTransactionImpl;

public class SaveSelectedDraftImpl extends SaveSelectedPlayerTransactionImpl {
    @Override
    protected String obtainEndpoint() {
        return "Draft/saveNegotiation";
    }
}
