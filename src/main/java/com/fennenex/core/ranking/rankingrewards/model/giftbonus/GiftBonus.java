/*
 * Abstract base of every prize. The raw "tipo" code stays in type, and getType maps it through
 * GiftBonusType on each call. Example: code 4 gives EQUIPMENT, while an unlisted code such as 3
 * gives UNKNOWN instead of failing.
 */
package com.fennenex.core.ranking.rankingrewards.model.giftbonus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One prize: {"tipo": code, "cantidad": amount}; subclasses add their "datos".
 */
public abstract class GiftBonus implements Serializable {
    private static final long serialVersionUID = -4391022817346412259L;

    @SerializedName("tipo")
    @Expose
    int type;

    @SerializedName("cantidad")
    @Expose
    int amount;

    public GiftBonusType getType() {
        return GiftBonusType.getType(type);
    }

    public int getAmount() {
        return amount;
    }
}
