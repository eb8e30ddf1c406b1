/*
 * Reward of the level-up opt-in section: an extra-coins value read from extra_coins_ptc.
 */
package com.fennenex.ads.model.entities.adsoptin.adoptinsections;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills each field from its key; a missing key leaves 0.
 */
public class AdOptinSectionLevelUp extends AdOptinSection implements Serializable {

    private static final long serialVersionUID = 7154130285531468005L;

    /**
     * A float, so a fractional value such as 2.5 is kept as sent.
     */
    @Expose @SerializedName("extra_coins_ptc") private float extraCoinsPTC;

    public float getExtraCoinsPTC() {
        return extraCoinsPTC;
    }
}
