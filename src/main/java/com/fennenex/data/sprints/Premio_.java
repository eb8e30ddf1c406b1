package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One round prize: "tipo" (1 coins, 2 cash, 4 equipment, 8 physical object, 9 player, 16 renewal
 * days), "cantidad" and the item in "datos".
 */
public class Premio_ implements Serializable {
	private static final long serialVersionUID = 6114823017744205236L;

	@Expose private String tipo;
	@Expose private int cantidad;
	@Expose private Datos datos;

	public String getTipo() {return tipo;}
	public int getCantidad() {return cantidad;}
	public Datos getDatos() {return datos;}
}
