/*
 * Builds the finance employee from server JSON: bank millions, maximum facility level, maximum
 * jobs, level, cost and images. Like the coach class, the constructors take either the map of all
 * employees, reading the entry under key "2", or the employee object itself, and copy each field
 * once. Unlike it, setters let callers overwrite the parsed values afterwards. getIdImagen turns
 * the current level into a bundled drawable.
 */
package com.fennenex.data;

import com.fennenex.nbamanager15.R;

import org.json.JSONObject;

public class FinanzasEmp
{
	/**
	 * Key of the finance employee in the employees map, turned into the string "2" by
	 * concatenation.
	 */
	private static int ID_TIPO_FINANZAS = 2;
	private String imagen;
	private String imagen_mini;
	private boolean mejorable;
	private int max_nivel_instalaciones;
	private int millones_banco;
	private int max_trabajos;
	private int nivel;
	private int coste;
	private int tipo_coste;
	private String nombre;
	
	public FinanzasEmp(JSONObject empleados)
	{
		this(empleados, false);
	}
	
	/**
	 * A null argument or a missing "2" entry leaves all fields at 0, null or false. Otherwise the
	 * entry must carry "habilidades" and "coste" objects, since both are dereferenced directly;
	 * absent numbers inside them read as 0 and absent strings as empty.
	 */
	public FinanzasEmp(JSONObject empleados, boolean soloEmpleado)
	{
		if(empleados != null) {
			JSONObject empleado;
			if(soloEmpleado)
				empleado = empleados;
			else
				empleado = empleados.optJSONObject(ID_TIPO_FINANZAS+"");
			if(empleado != null) {
				this.imagen = empleado.optString("imagen");
				this.imagen_mini = empleado.optString("imagen_mini");
				this.max_nivel_instalaciones = empleado.optJSONObject("habilidades").optInt("max_nivel_instalaciones");
				this.millones_banco = empleado.optJSONObject("habilidades").optInt("millones_banco");
				this.max_trabajos = empleado.optJSONObject("habilidades").optInt("max_trabajos");
				// Only the integer 1 maps to true; a missing key reads as 0 and gives false.
				this.mejorable = (empleado.optInt("mejorable")==1)?true:false;
				this.nivel = empleado.optInt("nivel");
				this.nombre = empleado.optString("nombre");
				// The cost amount is stored in coste and its kind in tipo_coste; getCosteCantidad
				// returns the amount.
				this.coste = empleado.optJSONObject("coste").optInt("cantidad");
				this.tipo_coste = empleado.optJSONObject("coste").optInt("tipo");
			}
		}
	}
	
	public int getMaxNivelInstalaciones() {
		return max_nivel_instalaciones;
	}
	
	public int getMillonesBanco() {
		return millones_banco;
	}
	/**
	 * Levels 1 to 6 select employed_2_<level>. Any other level, such as 0 when the JSON lacked it,
	 * falls back to the level 1 image, so this method never returns 0.
	 */
	public int getIdImagen()
	{
		int id_imagen = 0;		
		switch (nivel) {
		case 1:
			id_imagen = R.drawable.employed_2_1;
			break;
		case 2:
			id_imagen = R.drawable.employed_2_2;
			break;
		case 3:
			id_imagen = R.drawable.employed_2_3;
			break;
		case 4:
			id_imagen = R.drawable.employed_2_4;
			break;
		case 5:
			id_imagen = R.drawable.employed_2_5;
			break;
		case 6:
			id_imagen = R.drawable.employed_2_6;
			break;
		default:
			id_imagen = R.drawable.employed_2_1;
		}
		return id_imagen;
	}

	public String getImagen() {
		return imagen;
	}

	public void setImagen(String imagen) {
		this.imagen = imagen;
	}

	public String getImagen_mini() {
		return imagen_mini;
	}

	public void setImagen_mini(String imagen_mini) {
		this.imagen_mini = imagen_mini;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public boolean isMejorable() {
		return mejorable;
	}

	public void setMejorable(boolean mejorable) {
		this.mejorable = mejorable;
	}

	public int getCosteCantidad() {
		return coste;
	}

	public void setCoste(int coste) {
		this.coste = coste;
	}

	public int getTipoCoste() {
		return tipo_coste;
	}

	public void setTipo_coste(int tipo_coste) {
		this.tipo_coste = tipo_coste;
	}

	/**
	 * Returns the same field as getMaxNivelInstalaciones.
	 */
	public int getMax_nivel_instalaciones() {
		return max_nivel_instalaciones;
	}

	public void setMax_nivel_instalaciones(int max_nivel_instalaciones) {
		this.max_nivel_instalaciones = max_nivel_instalaciones;
	}

	/**
	 * Changes only this in-memory object; getMillonesBanco reads the new value afterwards.
	 */
	public void setMillones_banco(int millones_banco) {
		this.millones_banco = millones_banco;
	}

	public int getMax_trabajos() {
		return max_trabajos;
	}

	public void setMax_trabajos(int max_trabajos) {
		this.max_trabajos = max_trabajos;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}	
}
