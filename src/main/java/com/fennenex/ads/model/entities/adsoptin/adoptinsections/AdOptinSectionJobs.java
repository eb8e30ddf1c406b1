/*
 * Reward values of the jobs opt-in section, read by Gson from the server JSON and serializable
 * with java.io serialization.
 */
package com.fennenex.ads.model.entities.adsoptin.adoptinsections;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills each field from its key; a missing key leaves 0.
 */
public class AdOptinSectionJobs extends AdOptinSection implements Serializable {

    private static final long serialVersionUID = 7154130285531468002L;

    /**
     * The three percent values are floats and accept fractions, for example 12.5.
     */
    @Expose @SerializedName("extra_bonus_percent") private float extraBonusPercent;
    @Expose @SerializedName("extra_cash_percent") private float extraCashPercent;
    /**
     * The day count is an int, so a fractional value such as 1.5 fails to parse.
     */
    @Expose @SerializedName("extra_renewals_days") private int extraRenewalsDays;
    @Expose @SerializedName("save_time_percent") private float saveTimePercent;

    public float getExtraBonusPercent() {
        return extraBonusPercent;
    }

    public float getExtraCashPercent() {
        return extraCashPercent;
    }

    public int getExtraRenewalsDays() {
        return extraRenewalsDays;
    }

    public float getSaveTimePercent() {
        return saveTimePercent;
    }
}
