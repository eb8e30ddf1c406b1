package com.fennenex.busevents.usernotifications;

/**
 * This event notifies the need to refresh the offers panel
 */
public class UpdateHomeOffers {
    /**
     * This event has no data. Posting it is the whole signal.
     */
    public UpdateHomeOffers() {
        super();
    }
}
