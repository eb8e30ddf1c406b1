/*
 * Holds one team read from JSON: id, name, nickname, conference, division, a no_confeccion flag
 * and an acronym taken from "siglas". getDivisionName maps the division number to an upper-case
 * name through the Constant division codes, and ComparadorEquipos sorts teams by name.
 */
package com.fennenex.data;

import java.util.Comparator;

import org.json.JSONObject;

public class Equipo {
	private int id;
	private String nombre;
	private String apodo;
	private int conferencia;
	private int division;
	private boolean no_confeccion;
	private String acronimo;
	
	public static class ComparadorEquipos implements Comparator<Equipo> {
		 public int compare(Equipo o1, Equipo o2) {
			 // String.compareTo orders by character code and is case-sensitive, so "Boston" sorts
			 // before "atlanta"; both names must be non-null, which the default constructor does
			 // not ensure.
			 return o1.getNombre().compareTo(o2.getNombre());
		 }
	}

	public Equipo() { }
	
	public Equipo(JSONObject equipo) {
		this.id = equipo.optInt("id");
	    this.nombre = equipo.optString("nombre");
	    this.apodo = equipo.optString("apodo");
	    this.conferencia = equipo.optInt("conferencia");
	    this.division = equipo.optInt("division");
	    // Only the value 1 sets the flag; an absent key reads as 0 and gives false.
	    this.no_confeccion = equipo.optInt("no_confeccion") == 1;
	    this.setAcronimo(equipo.optString("siglas"));
	}
	
	/**
	 * Same fields as the one-argument constructor, but the id comes from the caller and any "id"
	 * key in the object is ignored.
	 */
	public Equipo(JSONObject equipo, int id) {
		this.id = id;
	    this.nombre = equipo.optString("nombre");
	    this.apodo = equipo.optString("apodo");
	    this.conferencia = equipo.optInt("conferencia");
	    this.division = equipo.optInt("division");
	    this.no_confeccion = equipo.optInt("no_confeccion") == 1;
	    this.setAcronimo(equipo.optString("siglas"));
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int getConferencia() {
		return conferencia;
	}

	public void setConferencia(int conferencia) {
		this.conferencia = conferencia;
	}

	public int getDivision() {
		return division;
	}
	
	public void setDivision(int division) {
		this.division = division;
	}
	
	public boolean isNo_confeccion() {
		return no_confeccion;
	}
	
	public void setNo_confeccion(boolean no_confeccion) {
		this.no_confeccion = no_confeccion;
	}

	public String getApodo() {
		return apodo;
	}

	public void setApodo(String apodo) {
		this.apodo = apodo;
	}

	public String getAcronimo() {
		return acronimo;
	}

	public void setAcronimo(String acronimo) {
		this.acronimo = acronimo;
	}
	
	/**
	 * Returns an empty string for a division code that none of the six cases match.
	 */
	public String getDivisionName() {
		String division = "";
		switch(getDivision())
		{
			case Constant.DIVISION_ATL: division = "ATLANTIC"; break;
			case Constant.DIVISION_CENTRAL: division = "CENTRAL"; break;
			case Constant.DIVISION_SOUTHEAST: division = "SOUTHEAST"; break;
			case Constant.DIVISION_SOUTHWEST: division = "SOUTHWEST"; break;
			case Constant.DIVISION_NORTHWEST: division = "NORTHWEST"; break;
			case Constant.DIVISION_PACIFIC: division = "PACIFIC"; break;
		}
			
		return division;
	}
	
	/**
	 * Static form of the same mapping, for a division code held without an Equipo object.
	 */
	public static String getDivisionName(int division) {
		String division_name = "";
		switch(division)
		{
			case Constant.DIVISION_ATL: division_name = "ATLANTIC"; break;
			case Constant.DIVISION_CENTRAL: division_name = "CENTRAL"; break;
			case Constant.DIVISION_SOUTHEAST: division_name = "SOUTHEAST"; break;
			case Constant.DIVISION_SOUTHWEST: division_name = "SOUTHWEST"; break;
			case Constant.DIVISION_NORTHWEST: division_name = "NORTHWEST"; break;
			case Constant.DIVISION_PACIFIC: division_name = "PACIFIC"; break;
		}
			
		return division_name;
	}
}
