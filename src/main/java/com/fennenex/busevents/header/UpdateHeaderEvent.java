/*
 * Event carrying one fixed flag that tells receivers whether the header update should be animated.
 */
package com.fennenex.busevents.header;

public class UpdateHeaderEvent {

    private final boolean animated;

    public UpdateHeaderEvent(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }
}
