package com.fennenex.core.ranking.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ranking (global, country or planet): the top list, the list around the user, the user's
 * position now and at the end of the last period.
 */
public class RankingType implements Serializable {
    private static final long serialVersionUID = 3151805936240522471L;

    @Expose
    @SerializedName("top")
    private List<UserRanking> topRanking = new ArrayList<>();

    @Expose
    @SerializedName("usuario")
    private List<UserRanking> userRanking = new ArrayList<>();

    @Expose
    @SerializedName("posicion")
    private int userPosition;

    @Expose
    @SerializedName("posicion_anterior")
    private int lastUserPosition;

    public List<UserRanking> getTopRanking() {
        return topRanking;
    }

    public List<UserRanking> getUserRanking() {
        return userRanking;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public int getLastUserPosition() {
        return lastUserPosition;
    }
}
