/*
 * Serializable prize category: the @Expose fields carry the server values, while posicionInicio
 * and posicionFin carry no @Expose and are only filled through their setters, with no getter here.
 */
package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prizes of one rank category of a round. "posiciones" is "start-end" or a single place.
 */
public class PremiosCategoria implements Serializable {
	private static final long serialVersionUID = -3312609829713945503L;

	@Expose private String categoria;
	@Expose private String posiciones;
	/**
	 * Starts as an empty list, so getPremios gives an empty list rather than null when nothing
	 * overwrites it.
	 */
	@Expose private List<Premio_> premios = new ArrayList<>();
	private String posicionInicio;
	private String posicionFin;

	public String getCategoria() {return categoria;}
	public String getPosiciones() {return posiciones;}
	public List<Premio_> getPremios() {return premios;}
	public void setPosicionInicio(String posicionInicio) {this.posicionInicio = posicionInicio;}
	public void setPosicionFin(String posicionFin) {this.posicionFin = posicionFin;}
}
