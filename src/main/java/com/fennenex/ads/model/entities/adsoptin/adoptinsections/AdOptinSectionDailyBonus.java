/*
 * Reward values of the daily-bonus opt-in section, read by Gson from the server JSON and
 * serializable with java.io serialization.
 */
package com.fennenex.ads.model.entities.adsoptin.adoptinsections;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills each field from its key; a missing key leaves 0.
 */
public class AdOptinSectionDailyBonus extends AdOptinSection implements Serializable {

    /**
     * Fixed so java.io serialization does not derive a version id from the class layout.
     */
    private static final long serialVersionUID = 7154130285531468004L;

    @Expose @SerializedName("extra_coins") private int extraCoins;
    @Expose @SerializedName("extra_cash") private int extraCash;
    /**
     * The only float here; the three int fields fail to parse if the server sends a fractional
     * value.
     */
    @Expose @SerializedName("extra_bonus_percent") private float extraBonusPercent;
    @Expose @SerializedName("extra_renewals_days") private int extraRenewalsDays;

    public int getExtraCoins() {
        return extraCoins;
    }

    public int getExtraCash() {
        return extraCash;
    }

    public float getExtraBonusPercent() {
        return extraBonusPercent;
    }

    public int getExtraRenewalsDays() {
        return extraRenewalsDays;
    }
}
