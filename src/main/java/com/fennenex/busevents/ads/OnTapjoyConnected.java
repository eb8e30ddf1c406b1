/*
 * Event with no data; receivers act only on its type being sent.
 */
package com.fennenex.busevents.ads;

public class OnTapjoyConnected {
    public OnTapjoyConnected() {
        super();
    }
}
