/*
 * Read-only value object: the constructor sets all four fields once and the getters only return
 * them, so a row cannot change after it is built.
 */
package com.fennenex.data.SummerLeague;

/**
 * One row of a summer league season ranking.
 */
public class RankingSeason {
	private String nombre;
	private int posicion;
	private int puntos;
	private boolean soy_yo;

	public RankingSeason(String nombre, int posicion, int puntos, boolean soy_yo) {
		this.nombre = nombre;
		this.posicion = posicion;
		this.puntos = puntos;
		this.soy_yo = soy_yo;
	}

	public String getNombre() {return nombre;}
	public int getPosicion() {return posicion;}
	public int getPuntos() {return puntos;}
	public boolean isSoy_yo() {return soy_yo;}
}
