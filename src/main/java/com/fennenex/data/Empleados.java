/*
 * Keeps two shared employees, the second trainer and the finance one, parsed with Gson from a JSON
 * map keyed by type number; while none is loaded, the getters hand out an empty Empleado.
 */
package com.fennenex.data;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

public class Empleados {
	public final static int TYPE_DIRECTIVO = 0;
	public final static int TYPE_TRAINER = 1;
	public final static int TYPE_MARKETING = 2;
	public final static int TYPE_JUGADOR_HOME = 3;
	public final static int TYPE_ROSTERASSISTANT = 5;

	public static int MAXLEVEL_ENTRENADOR = 6;
	public static int MAXLEVEL_JUGADOR_HOME = 2;
	public static int MAXLEVEL_ROSTERASSISTANT = 1;
	public static int MAXLEVEL_DIRECTIVO = 1;
	public static int MAXLEVEL_FINANZAS = 1;
	
	private static Empleado finanzas;
	private static Empleado segundo_entrenador;
	
	public static Empleado getSegundoEntrenadorEmp()
	{
		if(segundo_entrenador == null)
			segundo_entrenador = new Empleado();
		
		return segundo_entrenador;
	}
	
	public static Empleado getFinanzasEmp()
	{
		if(finanzas == null)
			finanzas = new Empleado();
		
		return finanzas;
	}
	
	public Empleados() {}
		
	/**
	 * The trainer is read under key "1" and finance under key "2"; a missing key resets that
	 * employee to null, which the getters turn into an empty one. An empty object keeps the
	 * previous pair.
	 */
	public static void loadEmpleados(JSONObject json) {
		if(json.length() == 0)
			return;
		
		try
		{
			Gson gson = new Gson();
			JSONObject trainer = json.optJSONObject("" + TYPE_TRAINER);
			JSONObject finance = json.optJSONObject("" + TYPE_MARKETING);
			segundo_entrenador = trainer == null ? null : gson.fromJson(trainer.toString(), Empleado.class);
			finanzas = finance == null ? null : gson.fromJson(finance.toString(), Empleado.class);
		}
		catch(JsonSyntaxException e)
		{
			// If the trainer parse fails, neither employee changes; if only the finance parse
			// fails, the new trainer is already stored.
			e.printStackTrace();
		}
	}
}
