/*
 * Holds one sprint data entry read by Gson. @SerializedName maps snake_case JSON keys such as
 * ptos_partido onto camelCase fields. @Expose marks every field for a Gson instance built to
 * include only exposed fields. Most fields have a plain getter and setter, but the
 * points-per-match getter reformats its stored text.
 */
package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Datos implements Serializable{
	private static final long serialVersionUID = -543384932849812331L;
	
	
	@Expose private String posicion;
	@Expose @SerializedName("ptos_partido") private String ptosPartido;
	@Expose @SerializedName("partidos_valido") private String partidosValido;
	@Expose private Integer id;
	@Expose private String imagen;
	@Expose private String nombre;
	/**
	 * This is a primitive int, so a missing id_planet key leaves 0; the field has a getter but no
	 * setter.
	 */
	@SerializedName("id_planet") @Expose private int planetId;
	@SerializedName("team_value") @Expose private String teamValue;
	@Expose private Integer tipo;
	@Expose @SerializedName("id_equipo_real") private Integer idEquipoReal;
	@Expose private String apellidos;
	@Expose private Integer nivel;
	@Expose @SerializedName("id_jugador") private Integer idJugador;
	@Expose private String texto;
	
	/**
	 * Parses the stored decimal text and rounds it to the nearest whole number, returned as text:
	 * "12.6" gives "13" and "12.4" gives "12". The setter stores the raw text, so this getter can
	 * differ from the field.
	 */
	public String getPtosPartido(){ return ""+ Math.round(Double.parseDouble(ptosPartido));}
	public void setPtosPartido(String ptosPartido){this.ptosPartido = ptosPartido;}
	public String getPartidosValido(){return partidosValido;}
	public void setPartidosValido(String partidosValido){this.partidosValido = partidosValido;}
	public Integer getId(){return id;}
	public void setId(Integer id){this.id = id;}
	public String getImagen(){return imagen;}
	public void setImagen(String imagen){this.imagen = imagen;}
	public String getNombre(){return nombre;}
	public void setNombre(String nombre){this.nombre = nombre;}
	public String getTeamValue(){return teamValue;}
	public void setTeamValue(String teamValue){this.teamValue = teamValue;}
	public String getPosicion(){return posicion;}
	public void setPosicion(String posicion){this.posicion = posicion;}
	public Integer getTipo(){return tipo;}
	public void setTipo(Integer tipo){this.tipo = tipo;}
	public Integer getIdEquipoReal(){return idEquipoReal;}
	public void setIdEquipoReal(Integer idEquipoReal){this.idEquipoReal = idEquipoReal;}
	public String getApellidos(){return apellidos;}
	public void setApellidos(String apellidos){this.apellidos = apellidos;}
	public Integer getNivel(){return nivel;}
	public void setNivel(Integer nivel){this.nivel = nivel;}
	public Integer getIdJugador(){return idJugador;}
	public void setIdJugador(Integer idJugador){this.idJugador = idJugador;}
	public String getTexto() {return texto;}
	public void setTexto(String texto) {this.texto = texto;}
	public int getPlanetId() {return planetId;}
}
