/*
 * Represents one league prize item with a type, a quantity and a payload. The payload is parsed as
 * a Jugador when the type is 9 and as an Equipamiento for any other type, so at most one of the
 * two is set. The raw JSON is kept, and toJSONObject rebuilds an object in the same shape.
 */
package com.fennenex.data.SummerLeague;

import com.fennenex.data.Equipamiento;
import com.fennenex.data.Jugador;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemPremioLiga {
	private JSONObject jRawData;
	Equipamiento datosEquipamiento;
	Jugador datosJugador;
	int cantidadPremio;
	int tipoPremio;
	
	public ItemPremioLiga(JSONObject jItemPremio) {
		super();
		
		// Keeps the caller's object by reference, and getRawData returns that same instance.
		this.jRawData = jItemPremio;
		
		// Without a "datos" object, both payloads stay null whatever the type is.
		if(jItemPremio.optJSONObject("datos") != null){
			if(jItemPremio.optInt("tipo") != 9){
				this.datosEquipamiento = new Equipamiento(jItemPremio.optJSONObject("datos"));
				this.datosJugador = null;
			}else{
				this.datosJugador = new Jugador(jItemPremio.optJSONObject("datos"));
				this.datosEquipamiento = null;
			}
		}
		// A missing quantity reads as 0, and toJSONObject then leaves it out.
		this.cantidadPremio = jItemPremio.optInt("cantidad", 0);
		this.tipoPremio = jItemPremio.optInt("tipo");	
	}
	
	/**
	 * @return the jRawData
	 */
	public JSONObject getRawData() {
		return jRawData;
	}
	
	public Equipamiento getDatosEquipamiento() {
		return datosEquipamiento;
	}
	
	public void setDatosEquipamiento(Equipamiento datosEquipamiento) {
		this.datosEquipamiento = datosEquipamiento;
	}
	
	public int getCantidadPremio() {
		return cantidadPremio;
	}
	
	public void setCantidadPremio(int cantidadPremio) {
		this.cantidadPremio = cantidadPremio;
	}
	
	public int getTipoPremio() {
		return tipoPremio;
	}
	
	public void setTipoPremio(int tipoPremio) {
		this.tipoPremio = tipoPremio;
	}
	
	/**
	 * For type 9, only "tipo" and the player's "datos" are written and any quantity is dropped.
	 * For other types, "datos" comes from the equipment and "cantidad" is written only when it is
	 * above 0.
	 */
	public JSONObject toJSONObject(){
		JSONObject json = new JSONObject();
		try {
			json.put("tipo", this.getTipoPremio());
			if(this.getTipoPremio() != 9){
				if(this.getDatosEquipamiento() != null){
					json.put("datos", this.getDatosEquipamiento().toJSONObject());
				}
				if(this.getCantidadPremio()>0){
					json.put("cantidad", this.getCantidadPremio());
				}
			}else{
				if(this.getDatosJugador() != null){
					json.put("datos", this.getDatosJugador().toJSONObject());
				}
			}
		} catch (JSONException e) {
			// On JSONException the trace is printed and the object built so far is returned,
			// possibly missing keys.
			e.printStackTrace();
		}
		
		return json;
	}

	@Override
	public String toString() {
		String cadena = "ItemPremioLiga [cantidadPremio=" + cantidadPremio + ", tipoPremio=" + tipoPremio;
		cadena += ", datosPremio=";
		if(this.datosEquipamiento != null){
			// The equipment payload is printed through its JSON form, while the player payload
			// uses its own toString.
			cadena += this.datosEquipamiento.toJSONObject().toString();
		}else{
			cadena += "null";
		}
		cadena += ", datosJugador=";
		if(this.datosJugador != null){
			cadena += this.datosJugador.toString();
		}else{
			cadena += "null";
		}
		cadena += "]";
		return cadena;
		
	}

	public Jugador getDatosJugador() {
		return datosJugador;
	}

	public void setDatosJugador(Jugador datosJugador) {
		this.datosJugador = datosJugador;
	}
	
	
}
