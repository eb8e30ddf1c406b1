/*
 * Reuses the player-transaction fetch for top players by overriding the request endpoint and the
 * response parsing.
 */
package com.fennenex.core.topplayers.main.interactor;

import com.fennenex.core.playertransaction.main.interactor.GetPlayerTransactionImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class GetTopPlayerImpl extends GetPlayerTransactionImpl {

    @Override
    protected String obtainDataNode(JSONObject json) {
        final Data data = Data.getInstance(json);
        // Returns the TopPlayers object from the response, turned back into a JSON string.
        return data.getJSONObject("TopPlayers").toJSONObject().toString();
    }

    @Override
    protected String obtainEndpoint() {
        return "TopPlayers/getData";
    }
}
