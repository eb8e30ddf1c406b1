/*
 * Event with no data; receivers act only on its type being sent.
 */
package com.fennenex.busevents.improveplayer;

public class OnImproveNotification {
    public OnImproveNotification() {
        super();
    }
}
