package com.fennenex.busevents.connect;

//Evento para cancel de facebook.
public class OnCancelFacebookEvent {

    /**
     * This event has no data. Posting it is the whole signal.
     */
    public OnCancelFacebookEvent() {
        super();
    }
}
