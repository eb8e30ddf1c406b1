/*
 * Represents a squad as a list of Jugador built from a JSON array, calling setAlarma on each
 * player right after adding it. Players are found by id either in the built list or by scanning
 * raw JSON.
 */
package com.fennenex.data;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressWarnings("serial")
public class Plantilla extends ArrayList<Jugador> {
	
	public Plantilla (JSONArray arrayPlantilla) {
		// A null or empty array leaves the list empty.
		if (arrayPlantilla != null && arrayPlantilla.length() != 0){
			for (int i=0; i < arrayPlantilla.length(); i++){
				Jugador j = new Jugador(arrayPlantilla.optJSONObject(i));
				this.add(j);
				j.setAlarma();
			}
		}
	}
	
	/**
	 * Returns a new Jugador for the first entry whose "id" matches, without calling setAlarma as
	 * the constructor does. Returns null on no match or empty input, and an entry lacking "id"
	 * reads as 0.
	 */
	public static Jugador getJugadorPorId(JSONArray jsonJugadores, int idJugador){
		if (jsonJugadores != null && jsonJugadores.length() != 0){
			for (int i= 0; i < jsonJugadores.length(); i++){
				if (jsonJugadores.optJSONObject(i).optInt("id") == idJugador){
					//FALTA SETEAR LAS ALARMAS DEL JUGADOR ?
					return new Jugador(jsonJugadores.optJSONObject(i));
				}
			}
		}
		return null;
	}
	
	/**
	 * Linear search returning the first player with this id, or null.
	 */
	public Jugador getJugadorPorId(int id){
		for (Jugador j: this)
			if (j.getId() == id){
				return j;
			}
		return null;			
	}
}
