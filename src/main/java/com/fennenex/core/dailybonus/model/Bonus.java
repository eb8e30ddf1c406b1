/*
 * Gson model of one bonus entry, mapping the server's keys to English field names through
 * @SerializedName.
 */
package com.fennenex.core.dailybonus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bonus implements Serializable{
    private static final long serialVersionUID = -1278008997037321380L;

    @SerializedName("tipo")
    @Expose
    private int type;

    @SerializedName("cantidad")
    @Expose
    private int amount;

    @SerializedName("id_jugada")
    @Expose
    private int idPlayed;

    /**
     * This field is boxed, so a reply without this key leaves it null, while the int fields fall
     * back to 0; check it before unboxing.
     */
    @SerializedName("recogido")
    @Expose
    private Boolean collected;

    @SerializedName("desc")
    @Expose
    private String desc;

    @SerializedName("desc_paso")
    @Expose
    private String descStep;

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getIdPlayed() {
        return idPlayed;
    }

    public Boolean getCollected() {
        return collected;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescStep() {
        return descStep;
    }
}
