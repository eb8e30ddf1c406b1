/*
 * Holds one opposing team's data, built either from explicit values or from a server JSON object,
 * and stays Java-serializable while keeping three raw org.json values. The JSON constructor copies
 * scalar keys with the lenient opt* getters. It keeps the customization object, squad array and
 * equipment array as raw JSON for the customization getters, getPlantilla and getEquipamientos.
 * writeObject and readObject carry those three values through the stream as strings after the
 * default fields, in one fixed order.
 */
package com.fennenex.data;

import com.fennenex.lib.data.Data;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rival implements Serializable{

	/**
	 * Changing this value makes streams written before the change fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1234390544600464481L;
	int id;
	@Expose int id_franquicia;
	@Expose String nombre;
	/**
	 * Gson names this teamvalue, while the JSON constructor reads the key team_value.
	 */
	@Expose @SerializedName("teamvalue") float team_value;
	@Expose int nivel;
	@Expose int server;
	@Expose int presupuesto;
	@Expose Jugador player_onfire;
	@Expose String reputacion;
	/**
	 * The org.json classes are not Serializable, so this field and the two arrays below are
	 * carried by writeObject and readObject as JSON text.
	 */
	@Expose JSONObject personalizacion;
	@Expose String camiseta_personalizada = "";
	@Expose String regular_season_division = "";
	@Expose JSONArray plantilla;
	@Expose JSONArray equipamientos;
	boolean clicked = false;
	int vipVisibilityType;

	public Rival(int id, int id_franquicia, String nombre, float team_value, int nivel,
			int server, int presupuesto, Jugador player_onfire) {
		this(id, id_franquicia, nombre, team_value, nivel, server, presupuesto, player_onfire, "false");
	}
	
	public Rival(int id, int id_franquicia, String nombre, float team_value, int nivel,
			int server, int presupuesto, Jugador player_onfire, String reputacion) {
		super();
		this.id = id;
		this.id_franquicia = id_franquicia;
		this.nombre = nombre;
		this.team_value = team_value;
		this.nivel = nivel;
		this.server = server;
		this.presupuesto = presupuesto;
		this.player_onfire = player_onfire;
		this.reputacion = reputacion;
	}
	
	/**
	 * Missing keys fall back to the opt* defaults: {"nombre":"X"} yields id 0, nivel 0, reputacion
	 * "" and a NaN team value.
	 */
	public Rival(JSONObject jsonRival){
		// A null argument is treated as an empty object, giving those defaults.
		if(jsonRival == null) jsonRival = new JSONObject();
		this.setId(jsonRival.optInt("id"));
		this.setId_franquicia(jsonRival.optInt("id_franquicia"));
		this.setNombre(jsonRival.optString("nombre"));
		this.setTeam_value((float) jsonRival.optDouble("team_value"));
		this.setNivel(jsonRival.optInt("nivel"));
		this.setServer(jsonRival.optInt("server"));
		this.setPresupuesto(jsonRival.optInt("presupuesto"));
		if(jsonRival.has("player"))
			this.setPlayer_onfire(new Jugador(jsonRival.optJSONObject("player")));
		this.setReputacion(jsonRival.optString("reputacion"));
		// camiseta_personalizada is set only when personalizacion holds an object; otherwise it
		// keeps its empty default.
		if(jsonRival.has("personalizacion")){
			personalizacion = jsonRival.optJSONObject("personalizacion");
			if(personalizacion != null)
				camiseta_personalizada = personalizacion.optString("imagen_juego", "");
		}
		regular_season_division = jsonRival.optString("regular_season_division");
		// Without their keys, plantilla and equipamientos stay null, and a serialized copy keeps
		// them null.
		if(jsonRival.has("plantilla"))
			plantilla = jsonRival.optJSONArray("plantilla");
		if(jsonRival.has("equipamientos"))
			equipamientos = jsonRival.optJSONArray("equipamientos");
		this.vipVisibilityType = Data.getInstance(jsonRival).getInt("vip_visibility").toInt();
	}

	/**
	 * Nulls the JSON fields so defaultWriteObject never touches them, then appends each one as a
	 * string, or null, after the default fields.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		JSONObject personalizacion = this.personalizacion;
		JSONArray plantilla = this.plantilla;
		JSONArray equipamientos = this.equipamientos;
		this.personalizacion = null;
		this.plantilla = null;
		this.equipamientos = null;
		try {
			out.defaultWriteObject();
		} finally {
			// Restored in finally so the live object keeps its JSON even if the default write
			// throws.
			this.personalizacion = personalizacion;
			this.plantilla = plantilla;
			this.equipamientos = equipamientos;
		}
		out.writeObject(personalizacion != null ? personalizacion.toString() : null);
		out.writeObject(plantilla != null ? plantilla.toString() : null);
		out.writeObject(equipamientos != null ? equipamientos.toString() : null);
	}

	/**
	 * Reads the three strings in the order writeObject wrote them: personalizacion, plantilla,
	 * equipamientos.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			String json = (String) in.readObject();
			personalizacion = json != null ? new JSONObject(json) : null;
			json = (String) in.readObject();
			plantilla = json != null ? new JSONArray(json) : null;
			json = (String) in.readObject();
			equipamientos = json != null ? new JSONArray(json) : null;
		} catch (OptionalDataException e) {
			// Data written without the JSON fields leaves them null.
		} catch (JSONException e) {
			// Malformed JSON text surfaces as a deserialization failure rather than a
			// JSONException.
			throw new InvalidObjectException(e.getMessage());
		}
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getId_franquicia() {
		return id_franquicia;
	}
	public void setId_franquicia(int id_franquicia) {
		this.id_franquicia = id_franquicia;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public float getTeam_value() {
		return team_value;
	}
	public void setTeam_value(float team_value) {
		this.team_value = team_value;
	}
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	public int getServer() {
		return server;
	}
	public void setServer(int server) {
		this.server = server;
	}
	public int getPresupuesto() {
		return presupuesto;
	}
	public void setPresupuesto(int presupuesto) {
		this.presupuesto = presupuesto;
	}
	public Jugador getPlayer_onfire() {
		return player_onfire;
	}
	public void setPlayer_onfire(Jugador player_onfire) {
		this.player_onfire = player_onfire;
	}
	public String getReputacion() {
		return reputacion;
	}

	public void setReputacion(String reputacion) {
		this.reputacion = reputacion;
	}

	public JSONObject getPersonalizacion() {
		return personalizacion;
	}

	/**
	 * Reads the same key as getVintagePrincipalColour; each of these getters returns "" when
	 * personalizacion is null or the key is missing.
	 */
	public String getPersonalizacionColor () {
		return personalizacion != null ? personalizacion.optString("color_primario") : "";
	}

	public String getVintageLogo(){
		return personalizacion != null ? personalizacion.optString("logo") : "";
	}

	public String getVintagePrincipalColour(){
		return personalizacion != null ? personalizacion.optString("color_primario"):"";
	}

	public String getVintagePrincipalContrastColour(){
		return personalizacion != null ? personalizacion.optString("color_primario_contraste"):"";
	}

	public String getCustomShirt() {
		return camiseta_personalizada;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
	
	/**
	 * Builds a new Plantilla from the raw array on every call; the array is null when no plantilla
	 * key was read.
	 */
	public Plantilla getPlantilla(){
		return new Plantilla(plantilla);
	}

	/**
	 * Requires the raw equipamientos array to be set, which only the JSON constructor or
	 * deserialization does; each element becomes a new Equipamiento.
	 */
	public ArrayList<Equipamiento> getEquipamientos() {
		ArrayList<Equipamiento> equipamientos = new ArrayList<>();
		for(int i = 0; i< this.equipamientos.length(); i++)
			equipamientos.add(new Equipamiento(this.equipamientos.optJSONObject(i)));
		return equipamientos;
	}

	public int getVipVisibilityType() {
		return vipVisibilityType;
	}

}
