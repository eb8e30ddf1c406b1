/*
 * Builds a prize notification from a JSON object. The base class gets the whole notification, and
 * the constructor reads the nested "datos" object into a PremioLiga plus title, description, image
 * and overlay-image strings. Getters and setters then expose and replace those values.
 */
package com.fennenex.data.notification;

import com.fennenex.data.PremioLiga;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class NotificationPrize extends NotificationBase {

	private PremioLiga premio;
	private String imagen;
	private String imagen_overlay;
	private String descripcion;
	private String titulo;

	public NotificationPrize(JSONObject notification) {
		super(notification);
		// PremioLiga receives the entire "datos" object, so the same keys feed both the prize and
		// the four string fields read below.
		setPremio(new PremioLiga(Data.getInstance(notification).getJSONObject("datos").toJSONObject()));
		titulo = Data.getInstance(notification).getJSONObject("datos").getString("titulo").toString();
		descripcion = Data.getInstance(notification).getJSONObject("datos").getString("descripcion").toString();
		imagen = Data.getInstance(notification).getJSONObject("datos").getString("imagen").toString();
		imagen_overlay = Data.getInstance(notification).getJSONObject("datos").getString("imagen_overlay").toString();
	}

	public PremioLiga getPremio() {
		return premio;
	}

	public void setPremio(PremioLiga premio) {
		this.premio = premio;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public String getImagen_overlay() {
		return imagen_overlay;
	}

	public void setImagen_overlay(String imagen_overlay) {
		this.imagen_overlay = imagen_overlay;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
}
