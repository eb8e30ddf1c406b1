package com.fennenex.busevents.usernotifications;

/**
 * This event notifies the need to refresh the regular league panel
 */
public class UpdateRegularLeague {
    /**
     * This event has no data. Posting it is the whole signal.
     */
    public UpdateRegularLeague() {
        super();
    }
}
