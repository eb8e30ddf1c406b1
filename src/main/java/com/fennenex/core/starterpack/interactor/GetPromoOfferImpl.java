/*
 * Buys an offer by id off the main thread and returns the nested prize JSON on the main thread.
 * execute stores the id and callback, then schedules run on threadExecutor. run posts the id to
 * "Offers/buy" and parses the reply both as a JSONObject and as an OffersEntity. It delivers a
 * result only when ErrorManager.check returns false.
 */
package com.fennenex.core.starterpack.interactor;

import com.fennenex.connect.Connect;
import com.fennenex.core.starterpack.model.OffersEntity;
import com.fennenex.executor.InteractorImpl;
import com.fennenex.lib.error.ErrorManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPromoOfferImpl extends InteractorImpl implements GetPromoOffer {
    private GetPromoOffer.Callback callback;
    private String id;

    @Override
    public  void execute(String id, GetPromoOffer.Callback callback) {
        // The callback is kept both in the inherited field and in this class's own field; run and
        // notifyOnGetPromoOfferSuccess read the latter.
        super.callback = callback;
        this.callback = callback;
        this.id = id;
        threadExecutor.run(this);
    }

    @Override
    public void run() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            String response = "";
            try {
                response = Connect.getInstance().execute("Offers/buy", map);
            } catch (IOException e) {
                // A failed request returns here, so the empty response string is never parsed.
                notifyOnConnectionError(callback, e.getMessage());
                return;
            }
            updateData(response);
            JSONObject jsonobj = new JSONObject(response);
            Gson gson = new Gson();
            OffersEntity offersEntity = gson.fromJson(response, OffersEntity.class);
            notifyStatusServerError(offersEntity);
            if (!ErrorManager.getInstance().check(jsonobj)) {
                // If "Offers" or either "megapremio" level is absent, optJSONObject returns null,
                // the next call throws, and the outer catch reports it through
                // notifyOnConnectionError.
                notifyOnGetPromoOfferSuccess(jsonobj.optJSONObject("Offers").optJSONObject("megapremio").optJSONObject("megapremio"));
            }
        } catch (Exception e) {
            notifyOnConnectionError(e.getMessage());
        }
    }

    private void notifyOnGetPromoOfferSuccess(final JSONObject jsonObject) {
        // Posting to mainThread lets the callback touch UI state; the JSON object is handed over
        // as is.
        mainThread.post(() -> callback.onSetPromoOfferSuccess(jsonObject));
    }
}
