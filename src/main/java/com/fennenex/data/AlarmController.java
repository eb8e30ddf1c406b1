/*
 * Keeps a JSON record of local notifications, keyed by notification key, holding the key, message,
 * creation time, deadline and enabled flag, and mirrors it into ScheduleWorkManager schedules. The
 * part of a key before the first "#" is its type code, checked against per-user switches in
 * SharedPreferences. setAlarm records and, when the type is on, schedules; cancelAlarm removes and
 * unschedules; setAllPendingAlarms replays the stored records of one type. loadSharedPref has to
 * run before loadJson and before scheduling, since loadJson reads from the store and a missing
 * store makes every type count as off.
 */
package com.fennenex.data;

import android.content.SharedPreferences;

import com.fennenex.lib.data.Data;
import com.fennenex.services.ScheduleWorkManager;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmController {
	/**
	 * Created lazily by getInstance, so all callers share one record map.
	 */
	private static AlarmController instance = null;
	private AlarmController(){}

	public static AlarmController getInstance() {
		if (instance == null) {
			instance = new AlarmController();
		}
		return instance;
	}

	private SharedPreferences preferences = null;
	/**
	 * Maps each full key, such as "6#123", to its record; the type code of that key is "6".
	 */
	private JSONObject jNotifs = new JSONObject();

	/**
	 * Each known code maps to a boolean stored under a per-user key, defaulting to true when
	 * unset; other codes count as on, and a missing preference store counts as off. Example: code
	 * "4" reads push_ligas_ followed by the user id.
	 */
	private static boolean isTipoActive(SharedPreferences preferences, String tipo) {
		if(preferences == null)
			return false;
		switch (tipo) {
			case "1":
				return preferences.getBoolean("push_mejora_" + Usuario.getInstance().getUserId(), true);
			case "3":
				return preferences.getBoolean("push_energia_" + Usuario.getInstance().getUserId(), true);
			case "4":
				return preferences.getBoolean("push_ligas_" + Usuario.getInstance().getUserId(), true);
			case "5":
				return preferences.getBoolean("push_ausencia_" + Usuario.getInstance().getUserId(), true);
			case "6":
				return preferences.getBoolean("push_mercado_" + Usuario.getInstance().getUserId(), true);
			case "9":
				return preferences.getBoolean("push_jobs_" + Usuario.getInstance().getUserId(), true);
		}
		return true;
	}

	public void setAlarm(String tipo, Calendar c, String title, String mensaje) {
		// Only the prefix decides the switch, so "6#123" is checked as "6"; the record is kept
		// even when the type is off, with enabled false, but nothing is scheduled.
		String nameTipo = tipo.split("#")[0];
		boolean tipoActivo = isTipoActive(preferences, nameTipo);

		try {
			JSONObject jElement = new JSONObject();
			jElement.put("tipo", tipo);
			jElement.put("mensaje", mensaje);
			jElement.put("created", System.currentTimeMillis());
			jElement.put("deadline", c.getTimeInMillis());
			jElement.put("enabled", tipoActivo);

			jNotifs.put(tipo, jElement);
		}
		catch (JSONException e) {
			Functions.myLog(e.toString());
		}

		if (tipoActivo)
			ScheduleWorkManager.getInstance().setAlarmForNotification(tipo, c, title, mensaje, hasToShowNotification(tipo));
	}

	public void cancelAlarm(String tipo) {
		jNotifs.remove(tipo);
		ScheduleWorkManager.getInstance().cancelAlarm(tipo);
	}

	public void setAllPendingAlarms(String tipo) {
		boolean tipoActivo = isTipoActive(preferences, tipo);
		List<String> expiredKeys = new ArrayList<>();
		Iterator<String> jKeys = jNotifs.keys();
		Functions.myLog("zzz", "count: " + jNotifs.length());
		while(jKeys.hasNext()) {
			Functions.myLog("zzz", "count: " + jNotifs.length());
			String jKey = jKeys.next();

			if (jKey.split("#")[0].equals(tipo)) {
				JSONObject objJElement = Data.getInstance(jNotifs).getJSONObject(jKey).toJSONObject();
				if (objJElement != null) {
					long timedl = Data.getInstance(objJElement).getLong("deadline").toLong();
					// Expired or invalid deadlines are removed after the loop
					if (System.currentTimeMillis() >= timedl || timedl == 0L) expiredKeys.add(jKey);
					else {
						if (tipoActivo) {
							Calendar calToSet = Calendar.getInstance();
							calToSet.setTimeInMillis(timedl);
							// Rescheduling rewrites the record through setAlarm with the stored
							// deadline and message and an empty title, which also refreshes its
							// created time.
							setAlarm(jKey, calToSet, "",
									Data.getInstance(objJElement).getString("mensaje").toString());
						} else {
							try {
								objJElement.put("enabled", false);
								ScheduleWorkManager.getInstance().cancelAlarm(jKey);
							} catch (JSONException e) {
							}
						}
					}
				}
			}
		}

		for (String k : expiredKeys) {
			cancelAlarm(k);
		}
	}

	public void loadJson() {
		try {
			// Text that does not parse as JSON leaves an empty map instead of failing.
			jNotifs = new JSONObject(preferences.getString("notificaciones_locales_" + Usuario.getInstance().getUserId(), ""));
		} catch (JSONException e) {
			jNotifs = new JSONObject();
		}
	}

	public void loadSharedPref(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	private boolean hasToShowNotification(String tipo) {
		return isTipoActive(preferences, tipo);
	}

	public void cancelAllAlarms() {
		if (jNotifs == null) return;
		// Unlike cancelAlarm, this keeps every record in the map and only marks it disabled while
		// cancelling its schedule.
		Iterator<String> it = jNotifs.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject js = Data.getInstance(jNotifs).getJSONObject(key).toJSONObject();
			try {
				js.put("enabled", false);
				ScheduleWorkManager.getInstance().cancelAlarm(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
