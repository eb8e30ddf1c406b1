/*
 * Adds a pack number to a user reputation block, read from the same object's "pack" key, or 0 if
 * absent.
 */
package com.fennenex.data.Reputacion;

import org.json.JSONObject;

public class TorneosUserReputation extends UserReputation{

	int pack;
	
	public TorneosUserReputation(JSONObject jsonTorneosRep) {
		super(jsonTorneosRep);
		this.pack = jsonTorneosRep.optInt("pack");
	}
	
	public int getPack() {
		return pack;
	}

	public void setPack(int pack) {
		this.pack = pack;
	}
	
}
