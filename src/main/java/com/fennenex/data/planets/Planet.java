/*
 * Holds one planet's configuration, read by Gson from the fields marked @Expose, and derives
 * display values from it on demand. The color string is parsed into an Android color int on first
 * request and cached in a transient field. The planet image is built from the id on first request
 * and then reused. The PlanetIdType constants give names to the known planet ids.
 */
package com.fennenex.data.planets;

import android.graphics.Color;

import com.fennenex.data.planets.planetimage.PlanetImage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public class Planet implements Serializable{
    private static final long serialVersionUID = 816872705292181609L;

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("color")
    protected String rawColor;

    @Expose
    @SerializedName("active")
    protected int active;

    @Expose
    @SerializedName("player_points_multiplier")
    private float playersMultiplier;


    protected PlanetImage planetImage;
    /**
     * -1 means "not parsed yet"; getColor replaces it with the value parsed from rawColor.
     */
    private transient int color = -1;

    public int getId() {
        return id;
    }

    public int getColor() {
        if(this.color == -1){
            try {
                this.color = Color.parseColor(rawColor);
            } catch (Exception e) {
                e.printStackTrace();
                this.color = new NullPlanet().getColor();
            }
        }

        return color;
    }

    @SuppressWarnings("unused")
    public String getName() {
        return name;
    }

    public PlanetImage getPlanetImage(){
        if(planetImage == null){
            planetImage = new PlanetImage(id);
        }
        return planetImage;
    }

    @SuppressWarnings("unused")
    public float getPlayersMultiplier() {
        return playersMultiplier;
    }

    public boolean isActive(){
        // Only the exact value 1 counts as active; 0, 2 or any other number reads as inactive.
        return active == 1;
    }

    /**
     * With source-only retention the annotation is dropped from compiled classes; its constants
     * name planet ids 1 to 8.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanetIdType {
        int BEGINNER_PLANET = 1;
        int BRONZE_PLANET = 2;
        int SILVER_PLANET = 3;
        int GOLD_PLANET = 4;
        int PLATINUM_PLANET = 5;
        int DIAMOND_PLANET = 6;
        int MASTER_PLANET = 7;
        int WORLD_OF_FAME = 8;
    }
}
