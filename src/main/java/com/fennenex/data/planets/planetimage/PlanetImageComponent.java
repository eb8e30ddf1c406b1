package com.fennenex.data.planets.planetimage;

/**
 * Gives the drawable name of a planet picture.
 */
public interface PlanetImageComponent {
    String get();
}
