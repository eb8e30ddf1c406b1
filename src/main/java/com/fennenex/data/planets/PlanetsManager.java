/*
 * Holds the planets Gson fills from the "config_planets" map, keyed by id, and hands them out by
 * id or as a list. An unknown id yields a fresh NullPlanet instead of null. Each call to
 * getPlanets builds a new copy of the values, sorted by ascending id.
 */
package com.fennenex.data.planets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PlanetsManager {
    @Expose
    @SerializedName("config_planets")
    private HashMap<Integer, Planet> planets = new HashMap<>();

    // Nothing here calls this constructor; Gson can still invoke a private no-arg constructor
    // reflectively.
    private PlanetsManager() {}

    public Planet getPlanet(int planetId){
        if(planets.containsKey(planetId)){
            return planets.get(planetId);
        }
        return new NullPlanet();
    }

    public List<Planet> getPlanets(){
        List<Planet> planets = new ArrayList<>(this.planets.values());
        Collections.sort(planets, new PlanetComparator());
        return planets;
    }

    private class PlanetComparator implements Comparator<Planet> {
        @Override
        public int compare(Planet a, Planet b) {
            return a.getId() <= b.getId() ? -1 : a.getId() > b.getId() ? 1 : 0;
        }
    }
}
