package com.fennenex.busevents.usernotifications;

import java.io.Serializable;

/**
 * This event refers to the message indicating the user that the Energy bar is empty.
 */
public class OnUserLowEnergy implements Serializable {
    /**
     * This event has no fields. Posting it is the whole signal.
     */
    private static final long serialVersionUID = 5561720559381690037L;
}
