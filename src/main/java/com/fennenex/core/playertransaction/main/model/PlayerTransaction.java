/*
 * Builds a player that carries negotiation data, read from the same JSON the superclass
 * constructor takes, and derives from it the countdown still left, the point thresholds and the
 * maximum discount. The point methods treat the two percentages as fractions, and the time values
 * are counted in seconds.
 */
package com.fennenex.core.playertransaction.main.model;

import com.fennenex.data.Jugador;
import com.fennenex.lib.data.Data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extension de la clase Jugador que añade informacion relativa a la negociacion
 */
public class PlayerTransaction extends Jugador implements Serializable {
    private static final long serialVersionUID = -9077589036566262357L;

    private boolean isNegotiating;
    private long negotiationCountdown;
    private int negotiationCost;
    private int negotiationInitialPoints;
    private float negotiationEnabledPerc;
    private float negotiationMaxPerc;
    private String negotiationInfo;

    public PlayerTransaction(JSONObject json) {
        super(json);
        // Only a value of exactly 1 marks the player as already negotiating; any other number
        // leaves it false.
        isNegotiating = Data.getInstance(json).getInt("negotiation_enable").toInt() == 1;
        negotiationCountdown = Data.getInstance(json).getLong("negotiation_countdown").toLong();
        negotiationCost = Data.getInstance(json).getInt("negotiation_cost").toInt();
        negotiationInitialPoints = Data.getInstance(json).getInt("negotiation_initial_points").toInt();
        negotiationEnabledPerc = (float) Data.getInstance(json).getDouble("negotiation_enabled_perc").toDouble();
        negotiationMaxPerc = (float) Data.getInstance(json).getDouble("negotiation_max_perc").toDouble();
        negotiationInfo = Data.getInstance(json).getString("negotiation_info").toString();
    }

    public boolean isNegotiating() {
        return isNegotiating;
    }

    public void setNegotiating(boolean isNegotiating) {
        this.isNegotiating = isNegotiating;
    }

    /**
     * Counts down from updateTime, which the superclass holds in milliseconds, as the subtraction
     * from currentTimeMillis shows. A countdown of 120 s with 50 s elapsed returns 70, and the
     * result never drops below 0.
     */
    public long getNegotiationCountdown() {
        long secondsSinceUpdate = (System.currentTimeMillis() - updateTime) / 1000;
        long remaining = negotiationCountdown - secondsSinceUpdate;
        return remaining <= 0 ? 0 : remaining;
    }

    /**
     * Unlike getNegotiationCountdown, this converts the value as received and subtracts no elapsed
     * time.
     */
    public long getNegotiationCountdownMillis() {
        return negotiationCountdown * 1000;
    }

    public int getNegotiationCost() {
        return negotiationCost;
    }

    public void setNegotiationCost(int negotiationCost) {
        this.negotiationCost = negotiationCost;
    }

    public int getNegotiationInitialPoints() {
        return negotiationInitialPoints;
    }

    public float getNegotiationEnabledPerc() {
        return negotiationEnabledPerc;
    }

    public float getNegotiationMaxPerc() {
        return negotiationMaxPerc;
    }

    /**
     * Example: 200 initial points with an enabled fraction of 0.25 give 200 × 0.75 = 150.
     */
    public float getPointsToSeeConditions() {
        float percentage = 1 - negotiationEnabledPerc;
        return negotiationInitialPoints * percentage;
    }

    /**
     * Example: 200 initial points with a max fraction of 0.1 give 200 × 0.9 = 180.
     */
    public float getMaxNegotiationPoints() {
        float percentage = 1 - negotiationMaxPerc;
        return negotiationInitialPoints * percentage;
    }

    public String getNegotiationInfo() {
        return negotiationInfo;
    }

    /**
     * Example: a max of 0.1 and an enabled value of 0.25 give 100 − 40 = 60. This is float
     * division, so an enabled value of 0 yields an infinite or NaN result instead of an exception.
     */
    public float getMaxDiscount() {
        return 100 - (negotiationMaxPerc * 100 / negotiationEnabledPerc);
    }
}
