/*
 * Top-level Gson target for the buy reply. It inherits the ServerResponse fields and maps the
 * "Offers" key to OffersData; GetPromoOfferImpl hands it to notifyStatusServerError.
 */
package com.fennenex.core.starterpack.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OffersEntity extends ServerResponse {

    private static final long serialVersionUID = -8732473273531335065L;

    @Expose
    @SerializedName("Offers")
    private OffersData offersData;

    public OffersData getOffersData() {
        return offersData;
    }
}
