/*
 * Holds one set of player figures (value, level and planet id) filled by Gson from the matching
 * keys, and serves as either snapshot in FusionInfo. Absent keys leave these primitives at 0.
 */
package com.fennenex.data.player.fusioninfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoValues implements Serializable {
    private static final long serialVersionUID = -390624009257017116L;

    @Expose
    @SerializedName("player_value")
    private float playerValue;

    @Expose
    @SerializedName("level")
    private int level;

    /**
     * A planet id can be given to PlanetsManager.getPlanet, which returns a NullPlanet for ids it
     * does not hold, 0 included.
     */
    @Expose
    @SerializedName("id_planet")
    private int planetId;

    public float getPlayerValue() {
        return playerValue;
    }

    public int getLevel() {
        return level;
    }

    public int getPlanetId() {
        return planetId;
    }
}
