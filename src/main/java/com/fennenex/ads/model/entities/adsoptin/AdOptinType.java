/*
 * Lists the ad opt-in section kinds, each tied to the string key used for it in the opt-in JSON;
 * getType maps a key back to its constant.
 */
package com.fennenex.ads.model.entities.adsoptin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum AdOptinType {
    UNKNOWN("unknown"),

    @Expose
    @SerializedName("daily_bonus")
    DAILY_BONUS("daily_bonus"),

    @Expose
    @SerializedName("jobs")
    JOBS("jobs"),

    ENERGY("energy"),
    TOURNAMENTS("tournaments"),
    MILESTONES("milestones"),
    LEVEL_UP("level_up"),
    DRAFT("draft"),
    COINS("free_coins"),
    CASH("free_cash");

    private final String value;

    /**
     * Linear search over values() in declaration order. It returns UNKNOWN when nothing matches,
     * including for null, because equals(null) is false. COINS and CASH match "free_coins" and
     * "free_cash", not their constant names.
     */
    public static AdOptinType getType(String value) {
        AdOptinType adOptinType = UNKNOWN;
        AdOptinType[] values = values();
        for (AdOptinType current : values) {
            if (current.getId().equals(value)) {
                adOptinType = current;
                break;
            }
        }
        return adOptinType;
    }

    AdOptinType(String value) {
        this.value = value;
    }

    public String getId() {
        return value;
    }
}
