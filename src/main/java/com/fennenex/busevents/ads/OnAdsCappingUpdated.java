package com.fennenex.busevents.ads;

/**
 * This event notifies when the ads capping has been updated.
 */

public class OnAdsCappingUpdated {
    /**
     * This event has no data. Posting it is the whole signal.
     */
    public OnAdsCappingUpdated() {
        super();
    }
}
