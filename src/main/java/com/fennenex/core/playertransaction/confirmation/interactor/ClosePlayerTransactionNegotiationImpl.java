/*
 * Sends a close-negotiation request off the calling thread. execute stores the negotiation data
 * and callback, then hands this instance to the thread executor. run builds form parameters from
 * that data, posts them to the endpoint a subclass supplies, and reads the reply. When
 * ErrorManager's check returns false, the message from the subclass-chosen data node is written
 * back into the negotiation data and success is posted to the main thread.
 */
package com.fennenex.core.playertransaction.confirmation.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ClosePlayerTransactionNegotiationImpl extends InteractorImpl implements CloseNegotiation {

    private CloseNegotiation.Callback callback;
    private NegotiationData negotiationData;

    @Override
    public void execute(NegotiationData negotiationData, CloseNegotiation.Callback callback) {
        this.callback = callback;
        // The inherited callback field is set as well as this one, so notifications raised through
        // the base class reach the same listener.
        super.callback = callback;
        this.negotiationData = negotiationData;
        // run executes later on the executor's thread, so both fields must be assigned before this
        // call.
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("idPlayer", negotiationData.getPlayerTransaction().getId() + "");
            params.put("negotiationCash", negotiationData.getCash() + "");
            params.put("negotiationCoins", negotiationData.getCoins() + "");
            // Selected players travel as a JSON array of ids: ids 12 and 40 become "[12,40]", and
            // an empty selection becomes "[]".
            JSONArray jsonArray = new JSONArray();
            for (PlayerExchangeDataItem player : negotiationData.getSelectedPlayers()) {
                jsonArray.put(player.getId());
            }
            params.put("negotiationPlayers", jsonArray.toString());
            String response = Connect.getInstance().execute(obtainEndpoint(), params);
            updateData(response);
            JSONObject jsonDataRoot = new JSONObject(response);
            // The server status is reported before the error check, whatever that check then
            // decides.
            notifyStatusServerError(jsonDataRoot);
            if (!ErrorManager.getInstance().check(jsonDataRoot)) {
                JSONObject dataNode = obtainDataNode(jsonDataRoot);
                Data data = Data.getInstance(dataNode);
                // The message is stored on the shared negotiation data, where the success callback
                // can read it.
                String message = data.getString("message").toString();
                negotiationData.setCloseNegotiationMessage(message);
                notifyOnCloseNegotiation();
            }
        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnCloseNegotiation() {
        mainThread.post(callback::onCloseNegotiationSuccess);
    }

    protected abstract String obtainEndpoint();
    protected abstract JSONObject obtainDataNode(JSONObject jsonObject);

}
