/*
 * Replaces a planet image name with a progress-icon drawable name built from an on/off flag and a
 * mirrored index.
 */
package com.fennenex.data.planets.planetimage.decorators;

import com.fennenex.data.planets.planetimage.PlanetImageComponent;
import com.fennenex.data.planets.planetimage.PlanetImageDecorator;

@SuppressWarnings("ALL")
public class ProgressDecorator extends PlanetImageDecorator {
    private boolean isOn;
    private int imageIndex;

    public ProgressDecorator(PlanetImageComponent planetImage, boolean isOn, int imageIndex) {
        super(planetImage);
        this.isOn = isOn;
        // The index is mirrored around 6: 1 becomes 5 and 5 becomes 1. So index 1 with isOn true
        // gives "progress_ico_planet_05_on".
        this.imageIndex = 6 - imageIndex;
    }

    @Override
    public String get() {
        String state = isOn ? "on" : "off";
        // The literal 0 pads the one-digit result of the mirroring to two places; get never reads
        // the wrapped component.
        return String.format("progress_ico_planet_0%s_%s", imageIndex, state);
    }
}
