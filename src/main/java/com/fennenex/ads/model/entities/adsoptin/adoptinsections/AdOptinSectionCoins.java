/*
 * Gson-bound opt-in section for the "free_coins" entry, holding one integer amount read from its
 * "extra_coins" key.
 */
package com.fennenex.ads.model.entities.adsoptin.adoptinsections;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdOptinSectionCoins extends AdOptinSection implements Serializable {

    private static final long serialVersionUID = -418136878893840115L;

    /**
     * Stays 0 when the JSON object has no extra_coins key.
     */
    @Expose @SerializedName("extra_coins") private int extraCoins;

    public int getExtraCoins() {
        return extraCoins;
    }

}
