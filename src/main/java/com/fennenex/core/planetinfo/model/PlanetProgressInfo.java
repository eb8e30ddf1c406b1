/*
 * Gson model of the planet requirements response: a list of requirements, each with a title and
 * its current progress against a total.
 */
package com.fennenex.core.planetinfo.model;

import com.fennenex.connect.ServerResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanetProgressInfo extends ServerResponse {
    @Expose
    public List<PlanetRequirement> requirements;

    public class PlanetRequirement {
        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("progress")
        public int progress;

        @Expose
        @SerializedName("total")
        public int total;
    }
}
