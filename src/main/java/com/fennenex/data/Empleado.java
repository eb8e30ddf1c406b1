/*
 * Serializable employee record filled by Gson, holding a level, a name, images, an upgradable
 * flag, an ability set and a cost. The getters for the cost and the abilities create an empty
 * nested object when none was parsed, so callers can read them without a null check.
 */
package com.fennenex.data;

import com.fennenex.tools.Functions;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Empleado implements Serializable{
	private static final long serialVersionUID = -7147880544600464481L;
	
	/**
	 * Ability limits that Gson fills from the "habilidades" object; when that object is absent,
	 * getAbilities supplies one with every limit at 0.
	 */
	public class Abilities implements Serializable
	{
		@Expose
		private int huecos_mejora;
		@Expose
		private int max_nivel_mejora;
		@Expose
		private int millones_banco;
		@Expose
		private int areas;
		@Expose
		private int max_trabajos;
		@Expose
		private int huecos_entrenamiento;
		@Expose
		private int max_nivel_instalaciones;

		public int getMaxNivelInstalaciones()
		{
			return max_nivel_instalaciones;
		}
		
		public int getHuecosMejora()
		{
			return huecos_mejora;
		}
		
		public int getMaxNivelMejora()
		{
			return max_nivel_mejora;
		}
		
		public int getMillonesBanco()
		{
			return millones_banco;
		}

		public int getJobsAreas()
		{
			return areas;
		}

		public int getMax_trabajos()
		{
			return max_trabajos;
		}
	}
	
	public class Coste implements Serializable
	{
		private static final long serialVersionUID = -198749812745981271L;
		
		@Expose
		private int cantidad;
		@Expose
		private int tipo;
		
		public int getCantidad()
		{
			return cantidad;
		}
		
		public int getTipo()
		{
			return tipo;
		}
	}
	
	/**
	 * Not exposed and not set in this class; it is only read to build the drawable name in
	 * getIdImagen.
	 */
	int type;
	
	@Expose
	private int nivel;
	@Expose
	private String nombre;
	@Expose
	private String imagen;
	@Expose
	private int mejorable;
	@Expose
	private Abilities habilidades;
	@Expose
	private Coste coste;
	@Expose
	private String imagen_mini;
	
	public Empleado() {}
	
	/**
	 * A missing cost is replaced by an empty one, so the amount and the type read as 0 and later
	 * calls reuse that same object.
	 */
	public int getCosteCantidad()
	{
		if(coste == null)
			coste = new Coste();
		return coste.getCantidad();
	}
	
	public int getTipoCoste()
	{
		if(coste == null)
			coste = new Coste();
		return coste.getTipo();
	}
	
	public String getImagenMini()
	{
		return imagen_mini;
	}
	
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getImagen() {
		return imagen;
	}
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	public boolean isMejorable() {
		// Only the value 1 counts as upgradable; 0, 2 or any other value reads as false.
		return mejorable == 1;
	}
	public int getIdImagen()
	{
		// Example: type 1 at level 2 asks for the drawable named "employed_1_2".
		return Functions.getResIdDrawable("employed_" + type + "_" + getNivel());
	}
	
	public Abilities getAbilities()
	{
		if(habilidades == null)
			habilidades = new Abilities();
		return habilidades;
	}
}
