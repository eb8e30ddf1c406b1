/*
 * Root of the planet picture chain: get builds the name from the id alone, e.g. id 3 gives
 * planet_3, and decorators append suffixes to it.
 */
package com.fennenex.data.planets.planetimage;

import java.io.Serializable;

/**
 * Picture of a planet: drawable "planet_<id>".
 */
public class PlanetImage implements PlanetImageComponent, Serializable {

    private static final long serialVersionUID = 1L;

    private final int planetId;

    public PlanetImage(int planetId) {
        this.planetId = planetId;
    }

    @Override
    public String get() {
        return "planet_" + planetId;
    }
}
