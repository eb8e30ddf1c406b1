/*
 * Fetches a list of player transactions from a server endpoint on a background thread and delivers
 * it to a callback on the main thread. execute stores the callback and hands the interactor to the
 * thread executor, whose run calls the subclass's endpoint and parses the subclass's data node
 * with a Gson that builds each PlayerTransaction from a JSONObject. Entries whose countdown has
 * run out are dropped, any draft button data is stored on the user with an UpdateButtons event
 * posted, and then success is reported. Any exception along the way is reported as a connection
 * error instead.
 */
package com.fennenex.core.playertransaction.main.interactor;

import com.fennenex.busevents.UpdateButtons;
import com.fennenex.connect.Connect;
import com.fennenex.core.draft.model.DraftButtonDataGson;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.main.model.PlayerTransactionData;
import com.fennenex.data.Usuario;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetPlayerTransactionImpl extends InteractorImpl implements GetPlayerTransaction {

    private GetPlayerTransaction.Callback callback;
    /**
     * Each PlayerTransaction is built by turning its Gson element into a JSONObject; if that parse
     * throws JSONException, an empty JSONObject is used so the entry still yields an object.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapter(PlayerTransaction.class, (JsonDeserializer<PlayerTransaction>) (json, typeOfT, context) -> {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json.getAsJsonObject().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                }
                return new PlayerTransaction(jsonObject);
            })
            .create();

    public GetPlayerTransactionImpl() {
        // Replaces the field with the Gson that DraftButtonDataGson returns when given the one
        // built above.
        gson = new DraftButtonDataGson(gson).getGson();
    }

    @Override
    public void execute(GetPlayerTransaction.Callback callback) {
        // Both the base class field and this class's own field get the callback; the success post
        // reads this class's field.
        super.callback = callback;
        this.callback = callback;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> params = new HashMap<>();
            // The request is sent with an empty parameter map.
            String response = Connect.getInstance().execute(obtainEndpoint(), params);
            updateData(response);
            JSONObject json = new JSONObject(response);
            notifyStatusServerError(json);

            // Parsing and the success post happen only when ErrorManager finds no error in the
            // response.
            if (!ErrorManager.getInstance().check(json)) {
                PlayerTransactionData playerTransactionData = gson.fromJson(obtainDataNode(json), PlayerTransactionData.class);
                // Filtering runs before the draft button handling and the success post, so the
                // callback gets only entries with a countdown above zero.
                filterPlayersTimeRunningOut(playerTransactionData);
                onPlayerTransactionData(playerTransactionData);
                notifyGetTopPlayersSuccess(playerTransactionData);
            }
        } catch (Exception exception) {
            // Catches everything, including JSON failures and a null parse result, and passes only
            // the message, which can be null.
            notifyOnConnectionError(exception.getMessage());
        }
    }

    private void filterPlayersTimeRunningOut(PlayerTransactionData playerTransactionData) {
        // Locks the list, collects expired entries first and removes them in one call, so nothing
        // is removed during the for-each loop. E.g. countdowns 120, 0 and -5 leave only the 120
        // entry.
        synchronized (playerTransactionData.getPlayerTransactions()) {
            List<PlayerTransaction> playerTransactionToRemove = new ArrayList<>();
            for (PlayerTransaction playerTransaction : playerTransactionData.getPlayerTransactions()) {
                if (playerTransaction.getNegotiationCountdown() <= 0) {
                    playerTransactionToRemove.add(playerTransaction);
                }
            }

            playerTransactionData.getPlayerTransactions().removeAll(playerTransactionToRemove);
        }
    }

    abstract protected String obtainEndpoint();

    abstract protected String obtainDataNode(JSONObject json);

    private void onPlayerTransactionData(PlayerTransactionData playerTransactionData) {
        // The user's draft button data is replaced and buttons refreshed only when the response
        // carried draft button data.
        if (playerTransactionData != null && playerTransactionData.getDraftButtonData() != null) {
            Usuario.getInstance().setDraftButtonData(playerTransactionData.getDraftButtonData());
            EventBus.getDefault().post(new UpdateButtons());
        }
    }

    private void notifyGetTopPlayersSuccess(PlayerTransactionData playerTransactionData) {
        // The callback is posted through mainThread rather than called on the worker thread that
        // runs this.
        mainThread.post(() -> {
            callback.onGetPlayersTransactionSuccess(playerTransactionData);
        });
    }
}
