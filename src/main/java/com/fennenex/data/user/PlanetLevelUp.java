/*
 * Holds the rewards of one planet level-up, filled by Gson from the serialized names on each field
 * and read through getters only.
 */
package com.fennenex.data.user;

import com.fennenex.data.Jugador;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanetLevelUp implements Serializable{
	private static final long serialVersionUID = 2387497036349090914L;
	
	@Expose @SerializedName("cash") private int cash;
	@Expose @SerializedName("coins") private int coins;
	/**
	 * The player_id key holds a list of Jugador objects, and getPlayers returns that list.
	 */
	@Expose @SerializedName("player_id") private List<Jugador> playerId;
	@Expose @SerializedName("id_new_planet") private int newPlanetId; 
	
	public int getCash(){ return cash; }
	public int getCoins(){ return coins; }
	public List<Jugador> getPlayers(){ return playerId; }
	public int getNewPlanetId(){ return newPlanetId; }
}
