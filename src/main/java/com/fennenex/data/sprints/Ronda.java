/*
 * Describes one sprint round read by Gson from JSON: names, images, prize categories, rivals,
 * allowed franchises and a numeric status from the STATE_ constants. The list fields start as
 * empty ArrayLists, so a reply that omits them leaves an empty list rather than null. The status
 * decides which of two time fields the countdown accessors use, so status must be set before the
 * countdown is read or written.
 */
package com.fennenex.data.sprints;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ronda implements Serializable {
	private static final long serialVersionUID = -7060210544600464481L;

	/**
	 * These are status codes compared against status; within this class only STATE_COMMING_SOON
	 * changes behaviour.
	 */
	public static final int STATE_COMMING_SOON = 1;
	public static final int STATE_OPEN = 2;
	public static final int STATE_OPEN_PLAYING = 3;
	public static final int STATE_FINISH_TO_COLLECT = 4;
	public static final int STATE_FINISH = 5;
	public static final int STATE_PROCESSING = 6;
	
	@Expose private String id;
	@Expose private String nombre;
	/**
	 * Two time fields share one accessor pair: tiempo_comienzo is used while the round is coming
	 * soon, and countdown is used in every other status.
	 */
	@Expose @SerializedName("countdown") private long countdown;
	@Expose @SerializedName("tiempo_comienzo") private long tiempo_comienzo;
	@Expose @SerializedName("premios") private List<PremiosCategoria> premiosCategorias = new ArrayList<>();
	@Expose @SerializedName("imagen") private String imagen;
	@Expose @SerializedName("imagen_fondo") private String imagenFondo;
	@Expose @SerializedName("imagen_resumen") private String imagenResumen;
	@Expose @SerializedName("imagen_cabecera") private String imagenCabecera;
	@Expose @SerializedName("imagen_logo") private String imagenLogo;
	@Expose @SerializedName("imagen_premios") private String imagenPremios;
	@Expose private String color;
	@Expose @SerializedName("partidos_totales") private Integer partidosTotales;
	/**
	 * This is a primitive int, so a missing coste_energia key leaves 0, while the Integer fields
	 * stay null.
	 */
	@Expose @SerializedName("coste_energia") private int coste_energia;
	@Expose private Integer status;
	@Expose @SerializedName("posicion_ranking") private String posicionRanking;
	@Expose @SerializedName("puntos") private String puntos;
	@Expose private String categoria;
	@Expose private List<SprintsRival> rivales = new ArrayList<>();
	@Expose @SerializedName("franchises_allowed") private List<Integer> franchisesAllowed = new ArrayList<>();

	public String getId() {return id;}
	public void setId(String id){this.id = id;}
	public String getNombre(){return nombre;}
	public void setNombre(String nombre){this.nombre = nombre;}

	/**
	 * Picks the field by current status: with status 1 (STATE_COMMING_SOON) it returns
	 * tiempo_comienzo, and with 2 or any other value it returns countdown.
	 */
	public long getCountdown(){
		return getStatus() == STATE_COMMING_SOON ? tiempo_comienzo : countdown;
	}
	/**
	 * Writes to the same field that the getter reads for the current status. Calling setStatus
	 * afterwards can make the getter return the other, untouched field, so set the status first.
	 */
	public void setCountdown(long countdown){
		if(getStatus() == STATE_COMMING_SOON)this.tiempo_comienzo = countdown;
		else this.countdown = countdown;
	}

	public List<PremiosCategoria> getPremiosCategorias(){return premiosCategorias;}
	public void setPremiosCategorias(List<PremiosCategoria> premiosCategorias){this.premiosCategorias = premiosCategorias;}
	public String getImagen(){return imagen;}
	public void setImagen(String imagen){this.imagen = imagen;}
	public String getImagenFondo(){return imagenFondo;}
	public void setImagenFondo(String imagenFondo){this.imagenFondo = imagenFondo;}

	public String getImagenCabecera(){return imagenCabecera;}
	public void setImagenCabecera(String imagenCabecera){this.imagenCabecera = imagenCabecera;}

	public String getImagenLogo(){return imagenLogo;}
	public void setImagenLogo(String imagenLogo){this.imagenLogo = imagenLogo;}

	public String getImagenResumen(){return imagenResumen;}
	public void setImagenResumen(String imagenResumen){this.imagenResumen = imagenResumen;}

	public String getColor(){return color;}
	public void setColor(String color){this.color = color;}
	public Integer getPartidosTotales(){return partidosTotales;}
	public void setPartidosTotales(Integer partidosTotales){this.partidosTotales = partidosTotales;}
	public int getCoste_energia() {return coste_energia;}
	public void setCoste_energia(int coste_energia) {this.coste_energia = coste_energia;}
	public Integer getStatus(){return status;}
	public void setStatus(Integer status){this.status = status;}
	public String getPosicionRanking(){return posicionRanking;}
	public void setPosicionRanking(String posicionRanking){this.posicionRanking = posicionRanking;}
	public String getPuntos(){return puntos;}
	public void setPuntos(String puntos){this.puntos = puntos;}
	public String getCategoria(){return categoria;}
	public void setCategoria(String categoria){this.categoria = categoria;}
	public List<SprintsRival> getRivales() {return rivales;}
	public void setRivales(List<SprintsRival> rivales) {this.rivales = rivales;}
	public String getImagenPremios(){return imagenPremios;}
	public void setImagenPremios(String imagenPremios) {this.imagenPremios = imagenPremios;}
	/**
	 * Has no setter, and callers that change the returned list change this round's own list.
	 */
	public List<Integer> getFranchisesAllowed() {return franchisesAllowed;}
}
