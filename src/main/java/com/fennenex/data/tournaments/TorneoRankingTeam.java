/*
 * Holds one team's row in a tournament ranking, filled once from a JSON object and then read or
 * changed through accessors. Each JSON key maps to one field, and no value is checked or derived.
 */
package com.fennenex.data.tournaments;

import org.json.JSONObject;

public class TorneoRankingTeam {
	private int id;
	private int idTeam;
	private String name;
	private int pg, pj, pp, ptsc, ptsf;
	private int racha;
	
	/**
	 * Every key is read with an opt method, so a missing or non-numeric number key leaves that
	 * field 0 and a missing name gets optString's default rather than null; a null jso throws
	 * NullPointerException at the first read.
	 */
	public TorneoRankingTeam(JSONObject jso){
		this.id = jso.optInt("id");
		this.idTeam = jso.optInt("id_equipo");
		this.name = jso.optString("nombre");
		this.pg = jso.optInt("pg");
		this.pj = jso.optInt("pj");
		this.pp = jso.optInt("pp");
		this.ptsc = jso.optInt("ptsc");
		this.ptsf = jso.optInt("ptsf");
		this.racha = jso.optInt("racha");
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getIdTeam() {
		return idTeam;
	}
	
	public void setIdTeam(int idTeam) {
		this.idTeam = idTeam;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public int getPg() {
		return pg;
	}
	
	public void setPg(int pg) {
		this.pg = pg;
	}
	
	public int getPj() {
		return pj;
	}
	
	public void setPj(int pj) {
		this.pj = pj;
	}
	
	public int getPp() {
		return pp;
	}
	
	public void setPp(int pp) {
		this.pp = pp;
	}
	
	public int getPtsc() {
		return ptsc;
	}
	
	public void setPtsc(int ptsc) {
		this.ptsc = ptsc;
	}
	
	public int getPtsf() {
		return ptsf;
	}
	
	public void setPtsf(int ptsf) {
		this.ptsf = ptsf;
	}
	
	/**
	 * Returns the value read from the racha key; this field has no setter, so only the constructor
	 * sets it.
	 */
	public int getStrake() {
		return racha;
	}
}
