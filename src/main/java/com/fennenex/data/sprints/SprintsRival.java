/*
 * Serializable rival entry filled from JSON through its @Expose fields; only vipVisibilityType is
 * mapped to a different key, vip_visibility. estado alone has a setter, so it is the only value
 * that can change after the entry is built.
 */
package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A rival of a round. "estado": 0 not played, 1 won, 3 lost.
 */
public class SprintsRival implements Serializable {
	private static final long serialVersionUID = -8207313370157612985L;

	@Expose private int id;
	@Expose private int id_franquicia;
	@Expose private int server;
	@Expose private String nombre;
	@Expose private int posicion;
	@Expose private int team_value;
	@Expose private int estado;
	@Expose @SerializedName("vip_visibility") private int vipVisibilityType;

	public int getId() {return id;}
	public int getId_franquicia() {return id_franquicia;}
	public int getServer() {return server;}
	public String getNombre() {return nombre;}
	public int getPosicion() {return posicion;}
	public int getTeam_value() {return team_value;}
	public int getEstado() {return estado;}
	public void setEstado(int estado) {this.estado = estado;}
	public int getVipVisibilityType() {return vipVisibilityType;}
}
