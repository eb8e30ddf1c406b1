/*
 * Parses a whole reputation response into a category table keyed by category id, the user's
 * current category id, a total value and four per-area user reputation blocks. Categories are
 * inserted in the order names() returns their keys, and the LinkedHashMap keeps that order for
 * iteration. The second constructor just stores ready-made parts.
 */
package com.fennenex.data.Reputacion;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reputacion {

	/**
	 * Stays null when "all_categorias" is empty, because the map is created only on the first
	 * category object found.
	 */
	LinkedHashMap<Integer, Categoria> categorias;
	int mi_categoria;
	int valor_total;
	
	
	//todas las reputaciones
	UserReputation cash_shield_reputation;
	UserReputation jugadores_reputation;
	NivelUserReputation nivel_reputation;
	TorneosUserReputation torneos_reputation;
	
	public Reputacion(JSONObject jsonReputacion){
		
		// Starting from an empty array matters only when there are no keys; the loop bound is the
		// same length, so it then runs zero times. "all_categorias" must be present, since its
		// length() is called on the optJSONObject result.
		JSONArray arrayCategoriaJSON = new JSONArray();
		//Aseguramos que el JSONObject tiene datos
		if(jsonReputacion.optJSONObject("all_categorias").length() > 0) {
			//Esto nos da los categoriaID
			arrayCategoriaJSON = jsonReputacion.optJSONObject("all_categorias").names();
		}
		// Each key must be an integer string: key "3" becomes catId 3, and a non-numeric key
		// throws NumberFormatException.
		for(int i = 0; i <  jsonReputacion.optJSONObject("all_categorias").length(); i++){
			//Cogemos la posicion (0 al nºCategorias-1) y sacamos el ID
			int catId = Integer.parseInt(arrayCategoriaJSON.optString(i));
			//Cogemos el jsonObject de esa categoria
			JSONObject jsonCategoria = jsonReputacion.optJSONObject("all_categorias").optJSONObject(arrayCategoriaJSON.optString(i));
			// Keys whose value is not a JSON object are skipped, and a later duplicate id would
			// replace the earlier entry.
			if(jsonCategoria != null) {
				//Si tenemos array vacio lo creamos
				if(this.categorias == null) {
					this.categorias = new LinkedHashMap<Integer, Categoria>();
				}
				
				this.categorias.put(catId, new Categoria(jsonCategoria, catId));
			}
		}
		
		// "mi_categoria" must be an object; a missing "categoria" inside it reads as 0.
		this.mi_categoria = jsonReputacion.optJSONObject("mi_categoria").optInt("categoria");
		
		
		this.valor_total = jsonReputacion.optInt("valor_total");

		
		/*
		 * Guardamos TODAS las reputaciones
		 */
		if(jsonReputacion.optJSONObject("user_reputacion") != null) {
			// When "user_reputacion" is absent, all four blocks stay null. When it is present,
			// "nivel" and "torneos" must exist, because their constructors call optInt on the
			// argument.
			this.cash_shield_reputation = new UserReputation(jsonReputacion.optJSONObject("user_reputacion").optJSONObject("cash_shields"));
			this.jugadores_reputation = new UserReputation(jsonReputacion.optJSONObject("user_reputacion").optJSONObject("jugadores"));
			this.nivel_reputation = new NivelUserReputation(jsonReputacion.optJSONObject("user_reputacion").optJSONObject("nivel"));
			this.torneos_reputation = new TorneosUserReputation(jsonReputacion.optJSONObject("user_reputacion").optJSONObject("torneos"));
		}
	
		
	}
	
	/**
	 * Stores the given map instance itself, so later changes to it by the caller show through
	 * getCategorias.
	 */
	public Reputacion (LinkedHashMap<Integer, Categoria> categorias, int mi_categoria, int valor_total, UserReputation cash_shield_reputation, UserReputation jugadores_reputation, NivelUserReputation nivel_reputation, TorneosUserReputation torneos_reputation) {
		this.categorias = categorias;
		this.mi_categoria = mi_categoria;
		this.valor_total = valor_total;
		this.cash_shield_reputation = cash_shield_reputation;
		this.jugadores_reputation = jugadores_reputation;
		this.nivel_reputation = nivel_reputation;
		this.torneos_reputation = torneos_reputation;
	}

	public int getMi_categoria() {
		return mi_categoria;
	}

	public void setMi_categoria(int mi_categoria) {
		this.mi_categoria = mi_categoria;
	}

	public int getValor_total() {
		return valor_total;
	}

	public void setValor_total(int valor_total) {
		this.valor_total = valor_total;
	}

	public LinkedHashMap<Integer, Categoria> getCategorias() {
		return categorias;
	}

	public void setCategorias(LinkedHashMap<Integer, Categoria> categorias) {
		this.categorias = categorias;
	}

	public UserReputation getCash_shield_reputation() {
		return cash_shield_reputation;
	}

	public void setCash_shield_reputation(UserReputation cash_shield_reputation) {
		this.cash_shield_reputation = cash_shield_reputation;
	}

	public UserReputation getJugadores_reputation() {
		return jugadores_reputation;
	}

	public void setJugadores_reputation(UserReputation jugadores_reputation) {
		this.jugadores_reputation = jugadores_reputation;
	}

	public NivelUserReputation getNivel_reputation() {
		return nivel_reputation;
	}

	public void setNivel_reputation(NivelUserReputation nivel_reputation) {
		this.nivel_reputation = nivel_reputation;
	}

	public TorneosUserReputation getTorneos_reputation() {
		return torneos_reputation;
	}

	public void setTorneos_reputation(TorneosUserReputation torneos_reputation) {
		this.torneos_reputation = torneos_reputation;
	}

	
}
