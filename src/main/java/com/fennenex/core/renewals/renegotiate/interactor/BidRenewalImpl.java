/*
 * Bids on a player's contract renewal through the Contracts/bid service, offering the player's
 * next price as the amount. The inherited run flow in RenegotiateUseCase sends the request, then
 * calls notifyOnSuccess here.
 */
package com.fennenex.core.renewals.renegotiate.interactor;

import com.fennenex.data.Jugador;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BidRenewalImpl extends RenegotiateUseCase implements BidRenewal {

    private Callback callback;
    private Jugador player;

    @Override
    public void execute(Jugador player,Callback callback) {
        // The same listener goes into the inherited field and into this class's typed field, which
        // the success notification uses.
        super.callback = this.callback = callback;
        this.player = player;
        threadExecutor.run(this);
    }

    @Override
    protected void notifyOnSuccess(JSONObject response) {
        mainThread.post(callback::onBidRenewalSuccess);
    }

    @Override
    protected Map<String, String> obtainPost() {
        Map<String, String> post = new HashMap<>();

        post.put("id", String.format("%s", this.player.getId()));
        post.put("tipo_pago", "1");
        post.put("cantidad", ""+ this.player.getPrecio_siguiente());
        return post;
    }

    @Override
    protected String getService() {
        return "Contracts/bid";
    }

}
