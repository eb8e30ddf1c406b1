/*
 * Reports a numbered event to the metrics endpoint at most once per default SharedPreferences: a
 * per-event flag gates the send, and a background thread looks up the event's name and posts it.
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

public class AccedeMetrics {
	
	private static final String url = "Metrics/storeMetric";
	
	public static void sendAccede(Context context, int idEvento)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String key = "event_"+idEvento;
		
		// Each event is reported only once; the flag is stored before sending.
		if(!prefs.getBoolean(key, false))
		{
			// Because of this order, a lookup miss or IOException still leaves the flag set, so
			// that event is never sent again.
			prefs.edit().putBoolean(key, true).commit();
			
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						
						// Looks up the id as a string key, e.g. 7 becomes "7"; an unknown id or
						// one without a name sends nothing.
						JSONObject metrica = Config.config_metrics_types.optJSONObject(""+idEvento);
						
						if(metrica != null && metrica.has("name"))
						{
							Map<String, String> post = new HashMap<String, String>();
							
							post.put("eventName", metrica.optString("name"));
							
							Connect.getInstance().execute(url, post);
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			
			thread.start();
		}
	}
	
}
