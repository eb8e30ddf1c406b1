/*
 * Appends to whatever the wrapped component returns, so wrappers stack: BigDecorator around
 * PlanetImage(3) gives planet_3_big, and MiniDecorator around that gives planet_3_big_mini.
 */
package com.fennenex.data.planets.planetimage.decorators;

import com.fennenex.data.planets.planetimage.PlanetImageComponent;
import com.fennenex.data.planets.planetimage.PlanetImageDecorator;

/**
 * Large version of a planet picture: "<picture>_big".
 */
public class BigDecorator extends PlanetImageDecorator {

    public BigDecorator(PlanetImageComponent planetImage) {
        super(planetImage);
    }

    @Override
    public String get() {
        return planetImage.get() + "_big";
    }
}
