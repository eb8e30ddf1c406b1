/*
 * Gson model of one planet requirement, with its own check of whether it is met.
 */
package com.fennenex.core.planetinfo.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One planet requirement: its title and the progress made towards its total.
 */
public class PlanetRequirement {
    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("progress")
    private int progress;

    @Expose
    @SerializedName("total")
    private int total;

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public boolean isCompleted() {
        // Progress 5 of total 5 counts as completed, as does 7 of 5; a total of 0 is always
        // completed.
        return progress >= total;
    }
}
