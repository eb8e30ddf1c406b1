/*
 * Gson model for an entry carrying a type code, an amount, an origin and a nested DataOffer under
 * "datos".
 */
package com.fennenex.core.starterpack.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Item implements Serializable {


    private static final long serialVersionUID = -7022981103126298856L;

    /**
     * Numeric fields are boxed Integers, so an absent key stays null instead of 0; unboxing a
     * getter result into an int then throws NullPointerException.
     */
    @Expose
    @SerializedName("tipo")
    private Integer type;

    @Expose
    @SerializedName("datos")
    private DataOffer data;

    @Expose
    @SerializedName("action_origin")
    private Integer actionOrigin;

    @Expose
    @SerializedName("cantidad")
    private Integer amount;

    @Expose
    @SerializedName("origen")
    private String origin;

    public Integer getType() {
        return type;
    }

    public DataOffer getData() {
        return data;
    }

    public Integer getActionOrigin() {
        return actionOrigin;
    }

    public Integer getAmount() {
        return amount;
    }

    public  String getOrigin() {
        return origin;
    }
}
