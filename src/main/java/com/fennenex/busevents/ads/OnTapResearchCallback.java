/*
 * Event carrying one of four Type values, covering survey availability and modal open or close.
 * The value is set at construction and read with getType.
 */
package com.fennenex.busevents.ads;

public class OnTapResearchCallback {

    public OnTapResearchCallback(OnTapResearchCallback.Type type) {
        this.type = type;
    }

    public OnTapResearchCallback.Type getType() {
        return type;
    }


    private OnTapResearchCallback.Type type;


    public enum Type {
        OnSurveyAvailable,
        OnSurveyNotAvailable,
        OnSurveyModalOpened,
        OnSurveyModalClosed
    }
}
