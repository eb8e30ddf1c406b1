package com.fennenex.core.renewals.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notice of the renewals feed ("feed_subastas"): a player and the contract days of his renewal.
 * Read with Gson.
 */
public class FeedPlayer {

    @SerializedName("nombre")
    private String name;

    @SerializedName("dias_restantes")
    private int daysLeft;

    public String getName() {
        return name;
    }

    public int getDaysLeft() {
        return daysLeft;
    }
}
