/*
 * Sends a metric at most once per event id. The id is marked as sent in the default shared
 * preferences, then a new thread looks up the event's name in Config.config_metrics_types and
 * posts it as eventName to the metrics path through Connect.
 */
package com.fennenex.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fennenex.connect.Connect;
import com.fennenex.data.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FTBMetrics {
	private static final String url = "Metrics/storeMetric";
	
	public static void sendAccede(final Context context, final int idEvento){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		final String eventKey = "event_" + idEvento;
		
		// The flag is committed before the thread starts, so a send that fails, or an id with no
		// configured name, is not retried by later calls with the same id.
		boolean sended = prefs.getBoolean(eventKey, false);
		if(sended) return;
		else prefs.edit().putBoolean(eventKey, true).commit();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try	{
					JSONObject obj = Config.config_metrics_types.optJSONObject(""+idEvento);
					if(obj != null && obj.has("name")){
						Map<String, String> params = new HashMap<String, String>();
						params.put("eventName", obj.optString("name"));
						
						Connect.getInstance().execute(url, params);
					}
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
