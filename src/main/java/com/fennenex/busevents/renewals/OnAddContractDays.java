package com.fennenex.busevents.renewals;

/**
 * Evento para actualizar la lista de jugadores tras haber agregado más dias a un parte de contrato.
 */
public class OnAddContractDays {

    /**
     * No fields; only the event type reaches receivers.
     */
    public OnAddContractDays() {
    }

}
