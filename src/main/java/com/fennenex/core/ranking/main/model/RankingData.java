package com.fennenex.core.ranking.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "Ranking" object of the ranking reply. "countdown" is the number of seconds left in the
 * ranking period when the reply arrived; getCountdown gives the seconds left now.
 */
public class RankingData implements Serializable {
    private static final long serialVersionUID = -2210385310592290443L;

    @Expose
    @SerializedName("global")
    private RankingType globalRanking;

    @Expose
    @SerializedName("pais")
    private RankingType countryRanking;

    @Expose
    @SerializedName("planeta")
    private RankingType planetRanking;

    @Expose
    @SerializedName("countdown")
    private int countdown;

    // Set by the no-argument constructor that Gson calls.
    private transient long receivedAt = System.currentTimeMillis();

    public RankingType getGlobalRanking() {
        return globalRanking;
    }

    public RankingType getCountryRanking() {
        return countryRanking;
    }

    public RankingType getPlanetRanking() {
        return planetRanking;
    }

    public int getCountdown() {
        return countdown - (int) ((System.currentTimeMillis() - receivedAt) / 1000);
    }
}
