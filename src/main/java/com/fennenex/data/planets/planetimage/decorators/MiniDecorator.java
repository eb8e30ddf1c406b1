/*
 * Builds the name afresh on each get call rather than storing it; e.g. MiniDecorator(new
 * PlanetImage(7)) returns planet_7_mini.
 */
package com.fennenex.data.planets.planetimage.decorators;

import com.fennenex.data.planets.planetimage.PlanetImageComponent;
import com.fennenex.data.planets.planetimage.PlanetImageDecorator;

/**
 * Small version of a planet picture: "<picture>_mini".
 */
public class MiniDecorator extends PlanetImageDecorator {

    public MiniDecorator(PlanetImageComponent planetImage) {
        super(planetImage);
    }

    @Override
    public String get() {
        return planetImage.get() + "_mini";
    }
}
