/*
 * Serializable record of one user's entry in a ranking, filled by Gson from the JSON keys named in
 * each annotation and read only through getters; the @Expose marks matter when Gson is set to skip
 * fields that lack them.
 */
package com.fennenex.core.ranking.main.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRanking implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after class changes that
     * keep the same fields.
     */
    private static final long serialVersionUID = -800138128923807365L;

    @Expose
    @SerializedName("nombre")
    private String name;

    @Expose
    @SerializedName("id_usuario")
    private int id;

    @Expose
    @SerializedName("puntos")
    private int points;

    @Expose
    @SerializedName("id_franquicia")
    private int franchiseId;

    @Expose
    @SerializedName("server")
    private int server;

    @Expose
    @SerializedName("id_planet")
    private int planetId;

    @Expose
    @SerializedName("pais")
    private String country;

    /**
     * Rank supplied by the server for this entry; nothing here computes it from points.
     */
    @Expose
    @SerializedName("position")
    private int position;

    /**
     * Kept as the raw int from "vip_visibility"; no mapping to meanings happens in this class.
     */
    @Expose
    @SerializedName("vip_visibility")
    private int visibilityType;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public int getFranchiseId() {
        return franchiseId;
    }

    public int getServer() {
        return server;
    }

    public int getPlanetId() {
        return planetId;
    }

    public String getCountry() {
        return country;
    }

    public int getPosition() {
        return position;
    }

    public int getVisibilityType() {
        return visibilityType;
    }
}
