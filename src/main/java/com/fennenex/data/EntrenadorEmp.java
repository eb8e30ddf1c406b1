/*
 * Builds the coach employee from server JSON and exposes its level, upgrade and training slots,
 * cost and images through getters. The constructors take either the map of all employees, reading
 * the entry under key "1", or the employee object itself. Each field is copied once and nothing
 * changes it afterwards, and getIdImagen maps the stored level to a bundled drawable.
 */
package com.fennenex.data;

import com.fennenex.nbamanager15.R;

import org.json.JSONObject;

public class EntrenadorEmp
{
	/**
	 * Key of the coach inside the employees map; concatenated with an empty string it becomes "1".
	 */
	private static int ID_TIPO_ENTRENADOR = 1;
	private int huecos_mejora;
	private int max_nivel_mejora;
	private int huecos_entrenamiento;
	private String imagen;
	private String imagen_mini;
	private boolean mejorable;
	private int nivel;
	private String nombre;	
	private int tipo_coste;
	private int cantidad;	
		
	public EntrenadorEmp(JSONObject empleados)
	{
		this(empleados, false);
	}
	
	/**
	 * With soloEmpleado false the argument is the map of all employees. A null argument or a
	 * missing entry leaves every field at its default of 0, null or false. Otherwise the entry
	 * must hold "habilidades" and "coste" objects, whose fields are read without a null check;
	 * absent numbers read as 0 and absent strings as empty.
	 */
	public EntrenadorEmp(JSONObject empleados, boolean soloEmpleado)
	{
		if(empleados != null) {
			JSONObject empleado;
			if(soloEmpleado)
				empleado = empleados;
			else
				empleado = empleados.optJSONObject(ID_TIPO_ENTRENADOR+"");
			if(empleado != null) {
				this.huecos_mejora = empleado.optJSONObject("habilidades").optInt("huecos_mejora");
				this.max_nivel_mejora = empleado.optJSONObject("habilidades").optInt("max_nivel_mejora");
				this.huecos_entrenamiento = empleado.optJSONObject("habilidades").optInt("huecos_entrenamiento");
				this.imagen = empleado.optString("imagen");
				this.imagen_mini = empleado.optString("imagen_mini");
				// Only the integer 1 counts as upgradable; 0, a missing key or any other value
				// gives false.
				this.mejorable = (empleado.optInt("mejorable")==1)?true:false;
				this.nivel = empleado.optInt("nivel");					
				this.nombre = empleado.optString("nombre");
				this.tipo_coste = empleado.optJSONObject("coste").optInt("tipo");
				this.cantidad = empleado.optJSONObject("coste").optInt("cantidad");					
			}
		}
	}	
	
	public int getTipoCoste() {
		return tipo_coste;
	}
	public int getCosteCantidad() {
		return cantidad;
	}
	public String getImagen() {
		return imagen;
	}
	/**
	 * Levels 1 to 6 pick employed_1_<level>; any other level, including 0 from missing data,
	 * returns 0.
	 */
	public int getIdImagen()
	{
		int id_imagen = 0;
		switch (nivel) {
		case 1:
			id_imagen = R.drawable.employed_1_1;
			break;
		case 2:
			id_imagen = R.drawable.employed_1_2;
			break;
		case 3:
			id_imagen = R.drawable.employed_1_3;
			break;
		case 4:
			id_imagen = R.drawable.employed_1_4;
			break;
		case 5:
			id_imagen = R.drawable.employed_1_5;
			break;
		case 6:
			id_imagen = R.drawable.employed_1_6;
			break;
		}
		return id_imagen;
	}
	public String getImagenMini() {
		return imagen_mini;
	}
	public boolean isMejorable() {
		return mejorable;
	}
	public int getNivel() {
		return nivel;
	}
	public String getNombre() {
		return nombre;
	}
	
	
	
	public int getHuecosMejora() {
		return huecos_mejora;
	}
	public int getMaxNivelMejora() {
		return max_nivel_mejora;
	}
	public int getHuecosEntrenamiento() {
		return huecos_entrenamiento;
	}
}
