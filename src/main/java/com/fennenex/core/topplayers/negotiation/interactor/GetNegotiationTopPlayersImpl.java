package com.fennenex.core.topplayers.negotiation.interactor;

import com.fennenex.core.playertransaction.negotiation.interactor.GetNegotiatingPlayerTransactionImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

/**
 * Reads the negotiation from "TopPlayers/getPlayer" (named after the draft twin "Draft/getPlayer")
 * and passes on only the "TopPlayers" node, turned back into a JSON string.
 */
public class GetNegotiationTopPlayersImpl extends GetNegotiatingPlayerTransactionImpl {
    @Override
    protected String obtainDataNode(JSONObject receivedData) {
        return Data.getInstance(receivedData).getJSONObject("TopPlayers").toJSONObject().toString();
    }

    @Override
    protected String obtainEndpoint() {
        return "TopPlayers/getPlayer";
    }
}
