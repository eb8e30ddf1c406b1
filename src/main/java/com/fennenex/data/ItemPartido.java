/*
 * Pairs the local and visitante sides of one match, each built from its own sub-object, and
 * answers whether a given team id plays and which side it faces.
 */
package com.fennenex.data;

import com.fennenex.data.RegularLeague.RivalRegularLeague;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class ItemPartido {
	
	RivalRegularLeague local;
	RivalRegularLeague visitante;
	
	public ItemPartido(JSONObject json) {
		this.local = new RivalRegularLeague(Data.getInstance(json).getJSONObject("local").toJSONObject());
		this.visitante = new RivalRegularLeague(Data.getInstance(json).getJSONObject("visitante").toJSONObject());
	}
	
	public RivalRegularLeague getLocal() {
		return local;
	}
	public void setLocal(RivalRegularLeague local) {
		this.local = local;
	}
	public RivalRegularLeague getVisitante() {
		return visitante;
	}
	public void setVisitante(RivalRegularLeague visitante) {
		this.visitante = visitante;
	}
	
	public RivalRegularLeague getRival(int id_equipo) {
		if(getLocal().getId() == id_equipo || getVisitante().getId() == id_equipo)
		{
			// Example: local 7, visitante 12 and id 7 gives the visitante, and id 12 gives the
			// local; if both sides carry the id, the visitante is returned, and an id on neither
			// side gives null.
			if(getLocal().getId() != id_equipo)
				return this.local;
			else
				return this.visitante;
		}
		return null;
	}
	
	public boolean isUserJugando(int id_equipo) {
		if(getLocal().getId() == id_equipo || getVisitante().getId() == id_equipo)
			return true;
		
		return false;
	}

}
