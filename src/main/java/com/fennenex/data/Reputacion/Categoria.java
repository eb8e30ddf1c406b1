/*
 * Holds one reputation category: a numeric range and three prize amounts. It can be built from
 * explicit values or from a category JSON object, where the range comes from a dash-separated
 * "rango" string and the prizes from an optional "premios" object.
 */
package com.fennenex.data.Reputacion;

import org.json.JSONObject;

public class Categoria{
	
	int id;
	int inicioRango;
	int finRango;
	int cash;
	int num_jugadores;
	int shields;
	
	public Categoria(int id, int inicioRango, int finRango, int cash, int num_jugadores, int shields) {
		super();
		this.id = id;
		this.inicioRango = inicioRango;
		this.finRango = finRango;
		this.cash = cash;
		this.num_jugadores = num_jugadores;
		this.shields = shields;
	}
	
	public Categoria(JSONObject jsonCategoria, int catId) {
		this.id = catId;
		
		// Splitting "10-20" gives inicioRango 10 and finRango 20, and "10" gives 10 and 0. "-"
		// splits to an empty array, giving 0 and 0. A missing or non-numeric part makes
		// Integer.parseInt throw NumberFormatException.
		String[] rango = jsonCategoria.optString("rango").split("-");
		if(rango.length > 1) {
			this.inicioRango = Integer.parseInt(rango[0]);
			this.finRango = Integer.parseInt(rango[1]);
		} else if(rango.length == 1){
			this.inicioRango = Integer.parseInt(rango[0]);
			this.finRango = 0;
		} else {
			this.inicioRango = 0;
			this.finRango = 0;
		}
		
		
		// With no "premios" object the three prize fields keep their default 0, and optInt also
		// yields 0 for each missing key.
		JSONObject jsonPremios = jsonCategoria.optJSONObject("premios");
		if(jsonPremios != null) {
			this.cash = jsonPremios.optInt("cash");
			this.num_jugadores = jsonPremios.optInt("num_jugadores");
			this.shields = jsonPremios.optInt("shields");
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getInicioRango() {
		return inicioRango;
	}

	public void setInicioRango(int inicioRango) {
		this.inicioRango = inicioRango;
	}

	public int getFinRango() {
		return finRango;
	}

	public void setFinRango(int finRango) {
		this.finRango = finRango;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getNum_jugadores() {
		return num_jugadores;
	}

	public void setNum_jugadores(int num_jugadores) {
		this.num_jugadores = num_jugadores;
	}

	public int getShields() {
		return shields;
	}

	public void setShields(int shields) {
		this.shields = shields;
	}

	
	
}
