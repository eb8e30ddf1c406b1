/*
 * Buys a player's renewal through the Contracts/buy service, sending the player id as the only
 * field. After the shared run flow succeeds, the response's Contracts.jugador object becomes a new
 * Jugador. That Jugador is handed to the callback through the main-thread poster.
 */
package com.fennenex.core.renewals.renegotiate.interactor;

import com.fennenex.data.Jugador;
import com.fennenex.lib.data.Data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuyRenewalImpl extends RenegotiateUseCase implements BuyRenewal {

    private Callback callback;
    private Jugador player;

    @Override
    public void execute(Jugador player, Callback callback) {
        super.callback = this.callback = callback;
        this.player = player;
        threadExecutor.run(this);
    }

    @Override
    protected void notifyOnSuccess(JSONObject response) {
        // Parsing happens before posting, so the callback receives a finished Jugador rather than
        // raw JSON.
        Data playerResponse = Data.getInstance(response).getJSONObject("Contracts").getJSONObject("jugador");
        notifyOnBuyRenewalSuccess( new Jugador( playerResponse.toJSONObject()));

    }

    private void notifyOnBuyRenewalSuccess(Jugador player){
        // The lambda captures the parsed player, not the stored request player.
        mainThread.post(()->callback.onBuyRenewalSuccess(player));
    }

    @Override
    protected Map<String, String> obtainPost() {
        Map<String, String> post = new HashMap<>();

        post.put("id", String.format("%s", this.player.getId()));
        return post;
    }

    @Override
    protected String getService() {
        return "Contracts/buy";
    }

}
