package com.fennenex.data.Reputacion;

import org.json.JSONObject;

/**
 * One kind of reputation: "porcentaje" is its share of the maximum, from 0 to 1 (0 when absent).
 */
public class UserReputation {

	float porcentaje;

	public UserReputation(JSONObject jsonReputation) {
		this.porcentaje = (float) jsonReputation.optDouble("porcentaje", 0);
	}

	public float getPorcentaje() {
		return porcentaje;
	}
}
