package com.fennenex.busevents.usernotifications;

/**
 * This event notifies the need to refresh the notifications panel
 */
public class UpdateHomeNotifications {
    /**
     * This event has no data. Posting it is the whole signal.
     */
    public UpdateHomeNotifications() {
        super();
    }
}
