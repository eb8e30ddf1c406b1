/*
 * Describes one prize: a type code from the constants below, an amount, and for some types an
 * equipment item or a player; it can be built directly, from JSON or from a compact string.
 */
package com.fennenex.data;

import org.json.JSONObject;

public class ItemPremio{
    private Equipamiento	datosEquipamiento;
	private Jugador			datosJugador;
    private String			descripcion;
    private int				cantidad;
    private int				tipo;

	public final static int	ESCUDOS			= 1;
	public final static int	CASH			= 2;
	public final static int	ESTIMULOS		= 3;
	public final static int	EQUIPAMIENTOS	= 4;
	public final static int	EXPERIENCIA		= 5;
	public final static int	ESPECIAL		= 6;
	public final static int	CAMISETA		= 8;
	public final static int	JUGADOR			= 9;

	public ItemPremio(Equipamiento datosEquipamiento, Jugador datosJugador, String desc, int cant, int tipo) {
		this.datosEquipamiento = datosEquipamiento;
		this.datosJugador = datosJugador;
		this.descripcion = desc;
		this.cantidad = cant;
		this.tipo = tipo;     
	}
	
	public ItemPremio(JSONObject data) {
		// Only cantidad, defaulting to 0, and tipo are read; the equipment, the player and the
		// description stay null.
		data.optJSONObject("datos");
		setCantidad(data.optInt("cantidad", 0));
		setTipo(data.optInt("tipo"));
	}
	
	public ItemPremio(String data) {
		
		// The string takes the form tipo=cantidad, or for equipment 4=id:partidos_valido; "4=15:3"
		// gives an Equipamiento with id 15 and count 3, and "2=500" gives type 2 with amount 500.
		String[] datos = data.split("=");
		// Without an "=", every field keeps its default; a non-numeric part throws
		// NumberFormatException from Integer.parseInt.
		if(datos.length > 1){
			this.setTipo(Integer.parseInt(datos[0]));
			if(this.getTipo() == EQUIPAMIENTOS){
				String[] datosequipamiento = datos[1].split(":");
				if(datosequipamiento.length > 1){
					this.setDatosEquipamiento(new Equipamiento(Integer.parseInt(datosequipamiento[0]),Integer.parseInt(datosequipamiento[1])));
				}
			}else {
				this.setCantidad(Integer.parseInt(datos[1]));
			}
		}
	}

	public Equipamiento getDatosEquipamiento() {
		return datosEquipamiento;
	}

	public void setDatosEquipamiento(Equipamiento datosEquipamiento) {
		this.datosEquipamiento = datosEquipamiento;
	}

	public Jugador getDatosJugador() {
		return datosJugador;
	}

	public void setDatosJugador(Jugador datosJugador) {
		this.datosJugador = datosJugador;
	}

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public int getCantidad() {
		return cantidad;
	}
	public void setCantidad(int cantidad) {
		this.cantidad = cantidad;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

}
