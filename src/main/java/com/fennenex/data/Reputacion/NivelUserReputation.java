/*
 * Adds a level number to a user reputation block, read from the same object's "nivel" key, or 0 if
 * absent.
 */
package com.fennenex.data.Reputacion;

import org.json.JSONObject;

public class NivelUserReputation extends UserReputation{

	int nivel;
	
	public NivelUserReputation(JSONObject jsonLevel) {
		super(jsonLevel);
		this.nivel = jsonLevel.optInt("nivel");
	}
	
	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	
	
}
