/*
 * Holds one request entry: its ids, a date as int and a time text, the item and request kinds, a
 * request string, a delivery flag, a tick flag and an attached AmigoFB. The eight-argument
 * constructor fills everything except tick, which stays false, amigo, which stays null, and
 * id_franquicia. Those are left for setters or same-package code. The no-arg constructor leaves
 * every field at its default.
 */
package com.fennenex.data;

public class PeticionFB {
	/**
	 * Constants for tipoPeticion; nothing in this class checks that tipoPeticion holds one of
	 * them.
	 */
	public static final int K_TIPO_PETICION_RECIBIDA = 1;
	public static final int K_TIPO_PETICION_RECOGER = 2;
	int id;
	boolean tick;
	String tiempo;
	int fecha;
	int tipo;
	int item_id;
	int tipoPeticion;
	/**
	 * No constructor parameter or accessor sets this, so it stays 0 unless same-package code
	 * assigns it.
	 */
	int id_franquicia;
	String fb_request;
	boolean paraEntregar;
	AmigoFB amigo;
	
	/**
	 * fecha and tiempo are stored separately, with no conversion or consistency check between
	 * them.
	 */
	public PeticionFB(int id, String tiempo, int fecha, int tipo, int item_id, int tipoPeticion, String fb_request, boolean paraEntregar) {
		super();
		this.id = id;
		this.tiempo = tiempo;
		this.fecha = fecha;
		this.tipo = tipo;
		this.item_id = item_id;
		this.tipoPeticion = tipoPeticion;
		this.fb_request = fb_request;
		this.paraEntregar = paraEntregar;
	}
	
	public PeticionFB() {
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTiempo() {
		return tiempo;
	}
	public void setTiempo(String tiempo) {
		this.tiempo = tiempo;
	}
	public int getFecha() {
		return fecha;
	}
	public void setFecha(int fecha) {
		this.fecha = fecha;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getTipoPeticion() {
		return tipoPeticion;
	}
	public void setTipoPeticion(int tipoPeticion) {
		this.tipoPeticion = tipoPeticion;
	}
	public String getFb_request() {
		return fb_request;
	}
	public void setFb_request(String fb_request) {
		this.fb_request = fb_request;
	}
	/**
	 * @return the paraEntregar
	 */
	public boolean isParaEntregar() {
		return paraEntregar;
	}
	/**
	 * @param paraEntregar the paraEntregar to set
	 */
	public void setParaEntregar(boolean paraEntregar) {
		this.paraEntregar = paraEntregar;
	}
	/**
	 * @return the amigo
	 */
	public AmigoFB getAmigo() {
		return amigo;
	}
	/**
	 * @param amigo the amigo to set
	 */
	public void setAmigo(AmigoFB amigo) {
		this.amigo = amigo;
	}
	/**
	 * @return the tick
	 */
	public boolean isTick() {
		return tick;
	}
	/**
	 * @param tick the tick to set
	 */
	public void setTick(boolean tick) {
		this.tick = tick;
	}
	
	
}
