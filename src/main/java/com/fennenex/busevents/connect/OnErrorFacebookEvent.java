package com.fennenex.busevents.connect;

//Evento para error de facebook.
public class OnErrorFacebookEvent {

    /**
     * This event has no data. Posting it is the whole signal.
     */
    public OnErrorFacebookEvent() {
        super();
    }
}
