/*
 * Holds no data; receiving an instance is the whole message.
 */
package com.fennenex.busevents.usernotifications;

public class OnPlanetUp {
    public OnPlanetUp() {
    }
}
