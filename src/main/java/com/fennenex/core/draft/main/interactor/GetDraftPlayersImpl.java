/*
 * Fetches draft players by reusing the player-transaction interactor with the Draft/getData
 * endpoint, passing on only the response's Draft object serialised back to a JSON string.
 */
package com.fennenex.core.draft.main.interactor;

import com.fennenex.core.playertransaction.main.interactor.GetPlayerTransactionImpl;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class GetDraftPlayersImpl extends GetPlayerTransactionImpl {

	@Override
	protected String obtainEndpoint() {
		return "Draft/getData";
	}
	
	@Override
	protected String obtainDataNode(JSONObject responseCallback) {
		return Data
				.getInstance(responseCallback)
				.getJSONObject("Draft")
				.toJSONObject()
				.toString();
	}
	    
}
