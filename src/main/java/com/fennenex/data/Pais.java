/*
 * Pairs a country name with its abbreviation; toString upper-cases the name using the default
 * locale.
 */
package com.fennenex.data;

import java.util.Locale;

public class Pais {
	String nombre;
	String abreviatura;
	
	@Override
	public String toString() {
		// Throws NullPointerException if nombre was never set.
		return nombre.toUpperCase(Locale.getDefault());
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @return the abreviatura
	 */
	public String getAbreviatura() {
		return abreviatura;
	}
}
