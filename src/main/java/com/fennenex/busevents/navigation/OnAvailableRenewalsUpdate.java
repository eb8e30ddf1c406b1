package com.fennenex.busevents.navigation;

/**
 * Evento utilizado para informar cuando el endpoint de renovaciones termina
 */
public class OnAvailableRenewalsUpdate {
    /**
     * Carries no renewal data, only the signal that the call finished.
     */
    public OnAvailableRenewalsUpdate() {
    }
}
