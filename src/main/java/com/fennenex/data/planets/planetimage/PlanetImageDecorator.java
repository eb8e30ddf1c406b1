package com.fennenex.data.planets.planetimage;

/**
 * A variant of a planet picture, derived from the picture it wraps.
 */
public abstract class PlanetImageDecorator implements PlanetImageComponent {

    protected final PlanetImageComponent planetImage;

    public PlanetImageDecorator(PlanetImageComponent planetImage) {
        this.planetImage = planetImage;
    }
}
