/*
 * Reads a reward notification through the Data wrapper: the category, the prizes under "premios"
 * and, when a player count is given, that many player ids from "premios.jugadores". Callers can
 * then fetch an id by position or test whether a player id is among the rewarded ones.
 */
package com.fennenex.data.Reputacion;

import com.fennenex.lib.data.Data;

import java.io.Serializable;

import org.json.JSONObject;

public class ReputacionRecompensa implements Serializable{
	
	private int categoria;
	private int cash;
	private int coins;
	private int numJugadores;
	private int [] idsJugadores;
	
	public ReputacionRecompensa(JSONObject notificacion){
		this.setCategoria(Data.getInstance(notificacion).getInt("categoria").toInt());
		
		this.setCash(Data.getInstance(notificacion).getJSONObject("premios").getInt("cash").toInt());
		// The "shields" prize is stored in the coins field.
		this.setCoins(Data.getInstance(notificacion).getJSONObject("premios").getInt("shields").toInt());
		this.setNumJugadores(Data.getInstance(notificacion).getJSONObject("premios").getInt("num_jugadores").toInt());
		
		// With num_jugadores 0 or negative, idsJugadores stays null. Otherwise the count from
		// num_jugadores, not the length of the array, decides how many entries are read: with a
		// count of 2, indexes 0 and 1 are read.
		if(this.numJugadores > 0){
			this.idsJugadores = new int [this.numJugadores];
			for(int i = 0; i < this.numJugadores; i++){
				this.idsJugadores[i] = Data.getInstance(notificacion).getJSONObject("premios").
									getJSONArray("jugadores").getInt(i).toInt();
			}
		}
	}
	
	
	public int getCategoria() {
		return categoria;
	}

	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getNumJugadores() {
		return numJugadores;
	}

	public void setNumJugadores(int numJugadores) {
		this.numJugadores = numJugadores;
	}

	public int[] getIdsJugadores() {
		return idsJugadores;
	}

	public void setIdsJugadores(int[] idsJugadores) {
		this.idsJugadores = idsJugadores;
	}

	/**
	 * 
	 * @param idJugador posicion del jugador en la recompensa
	 * @return El id del jugador en esa posicion o -1 si no hay jugadores
	 */
	public int getIdJugador(int idJugador) {
		// When ids exist, a position outside 0..numJugadores-1 throws
		// ArrayIndexOutOfBoundsException rather than returning -1.
		if(this.idsJugadores == null){
			return -1;
		}else{
			return this.idsJugadores[idJugador];
		}
	}
	
	/**
	 * Linear scan that stops at the first match; a null or empty id array gives false.
	 */
	public boolean isPlayerRecompensa(int idJugador){
		boolean isReward = false;
		
		if(this.idsJugadores != null && this.idsJugadores.length > 0) {
			for(int player : this.getIdsJugadores()) {
				if(player == idJugador) {
					isReward = true;
					break;
				}
			}
		}
		
		return isReward;
		
	}
	
	
}
