/*
 * Holds no data, so a receiver can only react to its arrival.
 */
package com.fennenex.busevents;

public class NoEvent {
    public NoEvent(){}
}
