package com.fennenex.data;

/**
 * A language the game offers: its locale code and its display name.
 */
public class Idioma {

    public String locale;
    public String nombre;

    public String getLocale() {
        return locale;
    }

    public String getNombre() {
        return nombre;
    }

    /** The display name, as shown in the language list. */
    @Override
    public String toString() {
        return nombre;
    }
}
