package com.fennenex.busevents;

/**
 * Evento para actualizar la información del usuario.
 */
public class OnUserUpdate {
    /**
     * No payload; the event type alone is the signal.
     */
    public OnUserUpdate(){}
}
