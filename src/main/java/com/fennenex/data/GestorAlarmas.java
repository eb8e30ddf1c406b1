package com.fennenex.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennenex.services.ScheduleClient;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding alarms keyed by their full tipo, such as "3#12". loadSharedPref must be called
 * first, because p starts null and every preference read uses it.
 */
public class GestorAlarmas
{
	private static GestorAlarmas instance = null;
	private SharedPreferences p = null;
	private JSONObject jNotifs = null;

	private GestorAlarmas(){
		jNotifs = new JSONObject();
	}

	public static GestorAlarmas getInstance(){
		if(instance == null){
			instance = new GestorAlarmas();
		}

		return instance;
	}

	/**
	 * guarda la alarma en el json de notificaciones y la programa si su tipo esta activo
	 */
	public void setAlarm(ScheduleClient scheduleClient, String tipo, Calendar c, String msg){
		// The global type is the text before the first '#': "3#12" gives "3". A tipo without '#'
		// is its own global type.
		String tipo_global = tipo.split("#")[0];

		//se chequea si se debe de notificar dicho tipo de alarma
		boolean active = isTipoActive(p, tipo_global);

		//se actualiza el json de notificaciones con los datos de la alarma
		try{
			JSONObject j = new JSONObject();
			j.put("tipo", 		tipo);
			j.put("mensaje", 	msg);
			j.put("created", 	System.currentTimeMillis());
			j.put("deadline", 	c.getTimeInMillis());
			j.put("enabled", 	active);

			// Replaces any entry with the same tipo. An inactive alarm is still stored, with
			// enabled false.
			this.jNotifs.put(tipo, j);
		}
		catch(JSONException e){
			Functions.myLog(e.toString());
		}

		//se envia la notificacion local con la alarma (solo si está activa)
		if(active) scheduleClient.setAlarmForNotification(tipo, c, msg);
	}

	/** este metodo está preparado para que el scheduleCliente pueda ser null */
	public void cancelAlarm(ScheduleClient scheduleClient, String tipo){
		//se cancela la notificacion local
		this.jNotifs.remove(tipo);
		// The entry is removed from the json even when scheduleClient is null.
		if(scheduleClient != null) scheduleClient.cancelAlarm(tipo);
	}

	/**
	 * mediante el tipoGlobal se cambian las notificaciones de todas las alarmas del tipo "algo#xxxx", es decir, las que tengan un tipo global igual
	 */
	public void setAllPendingAlarms(ScheduleClient scheduleClient, String tipoGlobal){
		//se chequea si se debe de notificar dicho tipo de alarma
		boolean active = isTipoActive(p, tipoGlobal);

		//se recorre todo el json de alarmas
		Iterator<String> it = this.jNotifs.keys();
		// Expired entries are removed after the loop, so jNotifs is not changed while its keys are
		// being iterated.
		List<String> toCancel = new ArrayList();

		Functions.myLog("zzz", "count: " + this.jNotifs.length());

		while(it.hasNext()){
            Functions.myLog("zzz", "count: " + this.jNotifs.length());
			String tipo = it.next();
			String tipo_global = tipo.split("#")[0];

			//si es una alarma del tipo que está siendo modificado por dicho settings
			if(tipo_global.equals(tipoGlobal)){
				JSONObject j = this.jNotifs.optJSONObject(tipo);
				if(j == null) continue;

				long deadLine = j.optLong("deadline");
				//si hay que eliminar dicha notificacion, por haber caducado
				if(System.currentTimeMillis() >= deadLine || deadLine == 0){
					toCancel.add(tipo);
					continue;
				}

				//se activan/desactivan los timers en base a las preferencias correspondientes
				if(active){
					//se recalcula el tiempo de inmediato
					Calendar c = Calendar.getInstance();
					// Time left from now. For example, a deadline 90000 ms ahead reschedules the
					// alarm 90 s from now.
					long restante = deadLine - System.currentTimeMillis();
					c.setTimeInMillis(c.getTimeInMillis() + restante);
					// Rewrites the entry under the same tipo with a new created time and enabled
					// true.
					this.setAlarm(scheduleClient, tipo, c, j.optString("mensaje"));
					continue;
				}
				else {
					try{
						j.put("enabled", false);
						// Disabled alarms stay stored, so they can be rescheduled when their type
						// is switched back on.
						scheduleClient.cancelAlarm(tipo);
					}
					catch(JSONException e){}
				}

			}

		}

		for(String tipo : toCancel){
			cancelAlarm(scheduleClient, tipo);
		}
	}

	/** este metodo se usa para chequear el estado de un tipo global de alarma */
	public static boolean isTipoActive(SharedPreferences p, String tipoGlobal){
		// Types other than 1, 3, 4 and 6 are always active. The others read a per-user preference
		// that defaults to true.
		boolean active = true;

		//se chequea si se debe de notificar dicho tipo de alarma
		if(tipoGlobal.equals("3")) 		active = p.getBoolean("push_energia_" + Usuario.getInstance().getUserId(), true);
		else if(tipoGlobal.equals("4")) 	active = p.getBoolean("push_ligas_" + Usuario.getInstance().getUserId(), true);
		else if(tipoGlobal.equals("1")) 	active = p.getBoolean("push_mejora_" + Usuario.getInstance().getUserId(), true);
		else if(tipoGlobal.equals("6")) 	active = p.getBoolean("push_mercado_" + Usuario.getInstance().getUserId(), true);

		return active;
	}

	public void cancelAllAlarms(Context cxt, ScheduleClient scheduleClient){
	}

	//////////////////////////////// CARGA Y GUARDADO DE DATOS ///////////////////////////////////////
	public void saveJson(){
		// commit writes synchronously. The key is per user, so each user keeps separate alarms.
		p.edit().putString("notificaciones_locales_" + Usuario.getInstance().getUserId(), this.jNotifs.toString()).commit();
	}

	public void loadJson(){
		try{
			this.jNotifs = new JSONObject(p.getString("notificaciones_locales_" + Usuario.getInstance().getUserId(), ""));
		}
		catch(JSONException e){
			// If the stored text cannot be parsed, loading starts from an empty set.
			this.jNotifs = new JSONObject();
		}
	}

	public void loadSharedPref(SharedPreferences p){
		this.p = p;
	}

}
