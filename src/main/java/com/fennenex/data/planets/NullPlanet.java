package com.fennenex.data.planets;

import android.graphics.Color;

/**
 * Stands for a planet that is not in the config: id 0, no name, grey.
 */
public class NullPlanet extends Planet {

    private static final long serialVersionUID = 1L;

    public NullPlanet() {
        this.id = 0;
        this.name = "";
        this.rawColor = null;
    }

    @Override
    public int getColor() {
        return Color.GRAY;
    }
}
