/*
 * Holds no data; receiving an instance is the whole message.
 */
package com.fennenex.busevents.home;

public class OnPlanetInfoClose {
    public OnPlanetInfoClose() {
    }
}
