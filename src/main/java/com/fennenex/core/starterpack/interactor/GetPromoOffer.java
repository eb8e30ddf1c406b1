/*
 * Interactor contract: execute takes a String id and a Callback, which gets a JSONObject through
 * onSetPromoOfferSuccess.
 */
package com.fennenex.core.starterpack.interactor;

import com.fennenex.executor.Interactor;

import org.json.JSONObject;

public interface GetPromoOffer extends Interactor {

    interface Callback extends Interactor.Callback {
        void onSetPromoOfferSuccess(JSONObject megaData);
    }

    void execute(String id, GetPromoOffer.Callback callback);
}
