package com.fennenex.busevents.navigation;

/**
 * Evento para cambiar el color de la tabbar.
 */
public class UpdateTabbarColor {
    /**
     * No payload; the colour to apply is not carried here.
     */
    public UpdateTabbarColor() {
    }
}
