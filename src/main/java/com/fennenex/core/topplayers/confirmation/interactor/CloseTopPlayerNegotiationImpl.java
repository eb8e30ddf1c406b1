/*
 * Top-players version of the negotiation-closing interactor: it gives the endpoint path and reads
 * the result from the "TopPlayers" node of the response JSON, leaving the request flow to the
 * parent class.
 */
package com.fennenex.core.topplayers.confirmation.interactor;

import com.fennenex.core.playertransaction.confirmation.interactor.ClosePlayerTransactionNegotiationImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class CloseTopPlayerNegotiationImpl extends ClosePlayerTransactionNegotiationImpl {
    @Override
    protected JSONObject obtainDataNode(JSONObject jsonObject) {
        return Data.getInstance(jsonObject).getJSONObject("TopPlayers").toJSONObject();
    }

    @Override
    protected String obtainEndpoint() {
        return "TopPlayers/negotiate";
    }
}
