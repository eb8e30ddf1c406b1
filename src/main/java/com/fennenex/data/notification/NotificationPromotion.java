/*
 * Reads a promotion notification: a PremioLiga prize built from the whole "datos" object, plus the
 * title, description, image, overlay image and promo type read from the same object. Each field is
 * read through a fresh Data wrapper around the notification.
 */
package com.fennenex.data.notification;

import com.fennenex.data.PremioLiga;
import com.fennenex.lib.data.Data;

import org.json.JSONObject;

public class NotificationPromotion extends NotificationBase {
	private static final long serialVersionUID = 6893668860180568438L;
	
	private PremioLiga premio;
	private String imagen;
	private String imagen_overlay;
	private String descripcion;
	private String titulo;
	private int type;
	
	public NotificationPromotion(JSONObject notificacion){
		super(notificacion);
		
		// PremioLiga receives the full "datos" object, so the prize reads its own keys from the
		// same object that supplies the title and images below.
		setPremio(new PremioLiga(Data.getInstance(notificacion).getJSONObject("datos").toJSONObject()));
		titulo = Data.getInstance(notificacion).getJSONObject("datos").getString("titulo").toString();
		descripcion = Data.getInstance(notificacion).getJSONObject("datos").getString("descripcion").toString();
		imagen = Data.getInstance(notificacion).getJSONObject("datos").getString("imagen").toString();
		imagen_overlay = Data.getInstance(notificacion).getJSONObject("datos").getString("imagen_overlay").toString();
		// Read from "tipo_promo", the same key NotificationOffer uses for its offer type. It has a
		// getter but no setter.
		type = Data.getInstance(notificacion).getJSONObject("datos").getInt("tipo_promo").toInt();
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

	public int getType() {
		return type;
	}
}
