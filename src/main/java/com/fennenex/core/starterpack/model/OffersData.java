/*
 * Gson model for the "Offers" object of the buy reply: three int values plus the outer
 * "megapremio" wrapper, reached from OffersEntity.
 */
package com.fennenex.core.starterpack.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OffersData implements Serializable {

    private static final long serialVersionUID = 2471738544643159171L;

    /**
     * Absent keys leave these ints at 0, indistinguishable from an explicit 0.
     */
    @Expose
    @SerializedName("appsflyer_flag")
    private int appsflyerFlag;

    @Expose
    @SerializedName("first_buy")
    private int firstBuy;

    @Expose
    @SerializedName("beneficio")
    private int benefit;

    /**
     * Null when the reply has no "megapremio" key.
     */
    @Expose
    @SerializedName("megapremio")
    private MegaprizeEntity megaprizeEntity;

    public int getAppsflyerFlag() {
        return appsflyerFlag;
    }

    public int getFirstBuy() {
        return firstBuy;
    }

    public int getBenefit() {
        return benefit;
    }

    public MegaprizeEntity getMegaprizeEntity() {
        return megaprizeEntity;
    }
}
