/*
 * Holds one rival entry: id, server, franchise id, points, name and a reputation string. When
 * built from JSON it also holds a previous position and a visibility type. The five-argument
 * constructor delegates with a reputation of "false". The JSON constructor reads every field from
 * keys of the object and passes "false" as the default for "reputacion".
 */
package com.fennenex.data.RegularLeague;

import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class RivalRegularLeague{
	/**
	 * The annotation applies to the field declaration that follows, covering id, server,
	 * id_franquicia and puntos.
	 */
	@SuppressWarnings("unused")
	
	int id, server, id_franquicia, puntos;
	String nombre;
	/**
	 * Reputation is kept as text, so "false" here is a string, not a boolean.
	 */
	private String reputacion;
	private int position_anterior;

	private int visibilityType;

	/**
	 * Neither plain constructor sets position_anterior or visibilityType, so both stay at 0.
	 */
	public RivalRegularLeague(int id, int server, int id_franquicia, int puntos, String nombre){
		this(id, server, id_franquicia , puntos, nombre, "false");
	}
	
	public RivalRegularLeague(int id, int server, int id_franquicia, int puntos, String nombre, String reputacion){
		this.id = id;
		this.server = server;
		this.id_franquicia = id_franquicia;
		this.puntos = puntos;
		this.nombre = nombre;
		this.reputacion = reputacion;
	}

	public RivalRegularLeague(JSONObject json){
		id = Data.getInstance(json).getInt("id").toInt();
		server = Data.getInstance(json).getInt("server").toInt();
		id_franquicia = Data.getInstance(json).getInt("id_franquicia").toInt();
		puntos = Data.getInstance(json).getInt("puntos").toInt();
		nombre = Data.getInstance(json).getString("nombre").toString();
		reputacion = Data.getInstance(json).getString("reputacion", "false").toString();
		// The JSON key "posicion" is stored as position_anterior, and "vip_visibility" becomes
		// visibilityType. These two fields have no counterpart in the other constructors.
		setPosition_anterior(Data.getInstance(json).getInt("posicion").toInt());

		visibilityType = Data.getInstance(json).getInt("vip_visibility").toInt();
	}

	public int getId() {
		return id;
	}

	public int getServer() {
		return server;
	}

	public int getId_franquicia() {
		return id_franquicia;
	}

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getReputacion() {
		return reputacion;
	}

	public void setReputacion(String reputacion) {
		this.reputacion = reputacion;
	}

	public int getPosition_anterior() {
		return position_anterior;
	}

	public void setPosition_anterior(int position_anterior) {
		this.position_anterior = position_anterior;
	}

	public int getVisibilityType() {
		return visibilityType;
	}
}
