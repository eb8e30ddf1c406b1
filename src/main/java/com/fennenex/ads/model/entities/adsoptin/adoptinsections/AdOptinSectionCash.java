/*
 * Gson-bound opt-in section for the "free_cash" entry, holding one integer amount read from its
 * "extra_cash" key.
 */
package com.fennenex.ads.model.entities.adsoptin.adoptinsections;

import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdOptinSectionCash extends AdOptinSection implements Serializable {

    private static final long serialVersionUID = -6134021044428321203L;

    /**
     * Stays 0 when the JSON object has no extra_cash key.
     */
    @Expose @SerializedName("extra_cash") private int extraCash;

    public int getExtraCash() {
        return extraCash;
    }

}
