/*
 * Gson model of the daily bonus state: whether the bonus was received today, the day_inRow count
 * and the list of bonuses.
 */
package com.fennenex.core.dailybonus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Daily implements Serializable{
    private static final long serialVersionUID = -7839037656521410268L;

    @SerializedName("hasRecibidoHoy")
    @Expose
    private Boolean receivedToday;

    @SerializedName("day_inRow")
    @Expose
    private int dayInRow;

    /**
     * Stays null, not empty, when the reply has no bonus key.
     */
    @SerializedName("bonus")
    @Expose
    private List<Bonus> bonus = null;

    public Boolean getReceivedToday() {
        return receivedToday;
    }

    public void setReceivedToday(Boolean receivedToday) {
        this.receivedToday = receivedToday;
    }

    /**
     * Boxes the primitive field, so unlike getReceivedToday this never returns null; a missing key
     * gives 0.
     */
    public Integer getDayInRow() {
        return dayInRow;
    }

    public List<Bonus> getBonus() {
        return bonus;
    }
}
