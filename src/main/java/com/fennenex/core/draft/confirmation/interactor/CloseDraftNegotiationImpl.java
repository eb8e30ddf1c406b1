/*
 * Adapts the shared close-negotiation interactor to drafts: it sends requests to the draft
 * negotiate endpoint and takes the response's "Draft" object as the data node.
 */
package com.fennenex.core.draft.confirmation.interactor;

import com.fennenex.core.playertransaction.confirmation.interactor.ClosePlayerTransactionNegotiationImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class CloseDraftNegotiationImpl extends ClosePlayerTransactionNegotiationImpl {

    @Override
    protected String obtainEndpoint() {
        return "Draft/negotiate";
    }

    @Override
    protected JSONObject obtainDataNode(JSONObject response) {
        return Data.getInstance(response).getJSONObject("Draft").toJSONObject();
    }
}
