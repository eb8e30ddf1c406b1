/*
 * Turns one day's JSON object into an array of games, reading keys p1 to pN where N is the
 * object's key count; a null object leaves games null.
 */
package com.fennenex.data.tournaments;

import org.json.JSONObject;

public class TorneoJornada {
	private TorneoJornadaGame[] games = null;
	
	public TorneoJornada(JSONObject datos){
		if(datos == null) return;
		
		int numPartidos = datos.length();
		games = new TorneoJornadaGame[numPartidos];
		
		for(int j = 0; j < numPartidos; j++)
			games[j] = new TorneoJornadaGame(datos.optJSONObject("p"+(j+1)));
	}
	
	public TorneoJornadaGame[] getGames(){
		return games;
	}
	
	public TorneoJornadaGame getGame(int i){
		return games[i];
	}
}
