/*
 * Fetches the draft player being negotiated by calling Draft/getPlayer. It passes on only the
 * Draft object from the response, as a JSON string.
 */
package com.fennenex.core.draft.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.interactor.GetNegotiatingPlayerTransactionImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class GetNegotiationDraftImpl extends GetNegotiatingPlayerTransactionImpl {
    @Override
    protected String obtainDataNode(JSONObject receivedData) {
        // Unwraps the response's Draft node and serializes it back to text for the shared
        // interactor.
        return Data.getInstance(receivedData).getJSONObject("Draft").toJSONObject().toString();
    }

    @Override
    protected String obtainEndpoint() {
        return "Draft/getPlayer";
    }
}
