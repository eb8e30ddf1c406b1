/*
 * Holds one row of the league standings: id, server, franchise id, name, games played, wins,
 * losses, percentage, streak, games-behind value and the row's position. The JSON constructor
 * takes the position from the caller and reads every other field from keys of the object. The
 * second constructor sets all fields directly. The id is final, and the percentage is rounded to
 * three decimals only when it is read through getPct.
 */
package com.fennenex.data.RegularLeague;

import com.fennenex.lib.data.Data;

import java.util.Locale;

import org.json.JSONObject;

public class RankingRegularLeague {
	/**
	 * lossed is filled from the JSON key "losses", not "lossed".
	 */
	private int position, server, id_franquicia, played, wins, lossed, streak, gb;
	private final int id;
	private String nombre;
	private double pct;
	
	/**
	 * position is not read from the JSON; only the caller's argument sets it.
	 */
	public RankingRegularLeague(int position, JSONObject json){
		id = Data.getInstance(json).getInt("id").toInt();
		this.position = position;
		server = Data.getInstance(json).getInt("server").toInt();
		id_franquicia = Data.getInstance(json).getInt("id_franquicia").toInt();
		nombre = Data.getInstance(json).getString("nombre").toString();
		played = Data.getInstance(json).getInt("played").toInt();
		wins = Data.getInstance(json).getInt("wins").toInt();
		pct = Data.getInstance(json).getDouble("pct").toDouble();
		lossed = Data.getInstance(json).getInt("losses").toInt();
		streak = Data.getInstance(json).getInt("streak").toInt();
		gb = Data.getInstance(json).getInt("gb").toInt();
	}

	/**
	 * pct goes through setPct while the other fields are assigned directly. setPct only stores the
	 * value, so the effect is the same.
	 */
	public RankingRegularLeague(int id, int position, int server, int id_franquicia, String nombre, int played, int wins, double pct, int lossed, int streak, int gb){
		this.id = id;
		this.position = position;
		this.server = server;
		this.id_franquicia = id_franquicia;
		this.nombre = nombre;
		this.played = played;
		this.wins = wins;
		setPct(pct);
		this.lossed = lossed;
		this.streak = streak;
		this.gb = gb;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getServer() {
		return server;
	}

	public void setServer(int server) {
		this.server = server;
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

	public int getPlayed() {
		return played;
	}

	public void setPlayed(int played) {
		this.played = played;
	}

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public int getLossed() {
		return lossed;
	}

	public void setLossed(int lossed) {
		this.lossed = lossed;
	}

	public int getStreak() {
		return streak;
	}

	public void setStreak(int streak) {
		this.streak = streak;
	}

	public int getGb() {
		return gb;
	}

	public void setGb(int gb) {
		this.gb = gb;
	}

	public int getId() {
		return id;
	}

	/**
	 * Rounds to three decimals with Math.round: 0.6667 becomes 667, then 667/1000.0 = 0.667.
	 */
	public double getPct() {
		return Math.round(pct*1000)/1000.0;
	}

	public void setPct(double pct) {
		this.pct = pct;
	}
	
	/**
	 * Formats the stored, unrounded value with three decimals in the default locale, so the
	 * decimal separator may be a comma, as in "0,667".
	 */
	public String getPctText(){
		return String.format(Locale.getDefault(), "%.3f", this.pct);
	}

}
