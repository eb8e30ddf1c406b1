/*
 * Holds one news item read from a JSON object, including optional limited offers bounded by time
 * or by units. The JSON constructor copies each key using optInt and optString defaults, where a
 * missing key gives 0 or an empty string. It then classifies the limited kind and stamps lastRead.
 * getFecha_limited uses lastRead to count the stored seconds down from the moment of reading. The
 * no-arg constructor leaves every field at its default, including lastRead at 0, and the accessors
 * read and write the fields directly.
 */
package com.fennenex.data;

import org.json.JSONObject;

public class Noticia {
	/**
	 * Values of tipo_noticia_jugador; 0 means the item has neither kind of limit.
	 */
	public static final int TIPO_JUGADOR_TIEMPO = 1;
	public static final int TIPO_JUGADOR_UNIDADES = 2;
	/**
	 * Values for noticiaAbierta; the JSON constructor starts at SIN_INICIAR and only
	 * setNoticiaAbierta changes it afterward.
	 */
	public static final int SIN_INICIAR = 0;
	public static final int ABIERTA = 1;
	public static final int CERRADA = 2;
	int id;
	String descripcion;
	String enlace;
	String fecha;
	String imagen;
	boolean main;
	boolean votado;
	int tipo;
	String titulo;
	boolean limitado_finalizado;
	int votar;
	int votos;
	/**
	 * Seconds remaining at lastRead, as getFecha_limited counts it down.
	 */
	int fecha_limited;
	int unidades_quedan;
	int unidades_totales;
	int tipo_noticia_jugador;
	int noticiaAbierta;
	/**
	 * Wall-clock milliseconds of the JSON read; stays 0 for objects from the no-arg constructor.
	 */
	long lastRead = 0;
	
	public Noticia() {}

	public Noticia(JSONObject obj) {
		// Stamped at parse time so the countdown in getFecha_limited starts from this read.
		lastRead = System.currentTimeMillis();
		this.id = obj.optInt("id");
		this.descripcion = obj.optString("desc");
		this.enlace = obj.optString("enlace");
		this.fecha = obj.optString("fecha");
		this.imagen = obj.optString("imagen");
		// Flags arrive as ints; only exactly 1 gives true, and a missing key falls back to 0 and
		// so false.
		this.main = obj.optInt("main", 0) == 1;
		this.votado= obj.optInt("votado", 0) == 1;
		this.tipo = obj.optInt("tipo");
		this.titulo = obj.optString("titulo");
		this.limitado_finalizado = obj.optInt("limitado_finalizado", 0 ) == 1;
		this.votar = obj.optInt("votar");
		this.votos = obj.optInt("votos");
		// A missing key reads as 0 here, while the kind check below uses a -1 default to tell a
		// missing key apart from a real 0.
		this.fecha_limited = obj.optInt("fecha_limited");
		this.unidades_quedan = obj.optInt("unidades_quedan");
		// The JSON key is "unidades_total", not the field name.
		this.unidades_totales = obj.optInt("unidades_total");
		
		// The time limit wins when both keys are present. A present key holding 0 still counts, so
		// "fecha_limited": 0 gives TIPO_JUGADOR_TIEMPO.
		if(obj.optInt("fecha_limited", -1) != -1) {
			this.tipo_noticia_jugador = TIPO_JUGADOR_TIEMPO;
		} else if(obj.optInt("unidades_total", -1) != -1) {
			this.tipo_noticia_jugador = TIPO_JUGADOR_UNIDADES;
		} else {
			this.tipo_noticia_jugador = 0;
		}
		
		this.noticiaAbierta = SIN_INICIAR;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getEnlace() {
		return enlace;
	}

	public void setEnlace(String enlace) {
		this.enlace = enlace;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public boolean isMain() {
		return main;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public boolean isLimitado_finalizado() {
		return limitado_finalizado;
	}

	public void setLimitado_finalizado(boolean limitado_finalizado) {
		this.limitado_finalizado = limitado_finalizado;
	}

	public int getVotar() {
		return votar;
	}

	public void setVotar(int votar) {
		this.votar = votar;
	}

	public int getVotos() {
		return votos;
	}

	public void setVotos(int votos) {
		this.votos = votos;
	}

	public int getFecha_limited() {
		// Subtracts the whole seconds elapsed since lastRead. For example, 120 stored and read
		// 45.5 s ago gives 120 - 45 = 75, and the result goes negative once the time has passed.
		// setFecha_limited does not touch lastRead, so a new value also counts from the original
		// read time.
		return (int)(fecha_limited - (System.currentTimeMillis() - lastRead) / 1000l);
	}

	public void setFecha_limited(int fecha_limited) {
		this.fecha_limited = fecha_limited;
	}

	public int getUnidades_quedan() {
		return unidades_quedan;
	}

	public void setUnidades_quedan(int unidades_quedan) {
		this.unidades_quedan = unidades_quedan;
	}

	public int getUnidades_totales() {
		return unidades_totales;
	}

	public void setUnidades_totales(int unidades_totales) {
		this.unidades_totales = unidades_totales;
	}

	public int getTipo_noticia_jugador() {
		return tipo_noticia_jugador;
	}

	public void setTipo_noticia_jugador(int tipo_noticia_jugador) {
		this.tipo_noticia_jugador = tipo_noticia_jugador;
	}
	
	public int getNoticiaAbierta() {
		return noticiaAbierta;
	}

	public void setNoticiaAbierta(int noticiaAbierta) {
		this.noticiaAbierta = noticiaAbierta;
	}

	public boolean isVotado() {
		return votado;
	}

	public void setVotado(boolean votado) {
		this.votado = votado;
	}
}
