/*
 * Gson model of the planet requirements reply, adding the list to the common status fields.
 */
package com.fennenex.core.planetinfo.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of "Users/getRequirementsPlanet": {"status":0, "requirements": [requirement, ...]}.
 */
public class PlanetRequirementsEntity extends ServerResponse {
    /**
     * With the key absent the list stays empty, because Gson runs the no-arg constructor; an
     * explicit JSON null sets it to null.
     */
    @Expose
    @SerializedName("requirements")
    private List<PlanetRequirement> planetRequirements = new ArrayList<>();

    public List<PlanetRequirement> getPlanetRequirements() {
        return planetRequirements;
    }
}
