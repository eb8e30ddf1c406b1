/*
 * Holds one friend entry parsed from a server JSON object, with plain getters and setters, and can
 * write a reduced JSON form back. Missing fields fall back to the opt defaults: 0 for numbers and
 * an empty string for text.
 */
package com.fennenex.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AmigoFB {
	int user_id;
	String fb_id;
	int id_franquicia;
	int nivel;
	int pack;
	Jugador playerOnFire;
	int server;
	String packNumber;
	private int currentTournament;
    String nombre;
    int wins;
    int losses;
    int planetId;

	public AmigoFB(JSONObject json) {
		// An empty object leaves every field at its Java default, so fb_id and nombre stay null
		// rather than empty.
		if (json.length() == 0) return;
		user_id = json.optInt("id");
		fb_id = json.optString("id_fb");
		id_franquicia = json.optInt("id_franquicia");
		nivel = json.optInt("nivel");
		pack = json.optInt("pack");
		if (json.optJSONObject("player") != null) playerOnFire = new Jugador(json.optJSONObject("player"));
		try {
			// optString turns a nested object back into its JSON text, so either a nested object
			// or a string holding JSON parses here; any failure, including a missing "id", leaves
			// server at 0.
			server = new JSONObject(json.optString("server")).getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "pack" is read twice: {"pack":"12"} gives pack 12 through optInt's number coercion and
		// packNumber "12".
		packNumber = json.optString("pack");
		currentTournament = json.optInt("torneo");
		nombre = json.optString("nombre");
        wins = json.optInt("wins");
        losses = json.optInt("losses");
        planetId = json.optInt("id_planet");
	}

	public AmigoFB(){}

	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getFb_id() {
		return fb_id;
	}
	public void setFb_id(String fb_id) {
		this.fb_id = fb_id;
	}
	public int getServer() {
		return server;
	}
	public void setServer(int server) {
		this.server = server;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	/**
	 * Writes only user_id, fb_id and server, under keys the constructor does not read ("user_id"
	 * rather than "id", server as a plain number), so the result does not parse back into the same
	 * values.
	 */
	public JSONObject getJSONAmigo(){
		JSONObject jAmigo = new JSONObject();
		try {
			jAmigo.accumulate("user_id", getUser_id());
			jAmigo.accumulate("id_fb", getFb_id());
			jAmigo.accumulate("server", getServer());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jAmigo;
	}
	public int getId_franquicia() {
		return id_franquicia;
	}
	public void setId_franquicia(int id_franquicia) {
		this.id_franquicia = id_franquicia;
	}
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	public int getPack() {
		return pack;
	}
	public void setPack(int pack) {
		this.pack = pack;
	}
	public Jugador getPlayerOnFire() {
		return playerOnFire;
	}
	public void setPlayerOnFire(Jugador playerOnFire) {
		this.playerOnFire = playerOnFire;
	}
    public String getPackNumber() {
        return packNumber;
    }

    public void setPackNumber(String packNumber) {
        this.packNumber = packNumber;
    }

	public int getCurrentTournament() {
		return currentTournament;
	}

    public int getWins() {
        return wins;
    }

    public int getLosses() {
        return losses;
    }

    public int getPlanetId() {
        return planetId;
    }
}
