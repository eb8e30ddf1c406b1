/*
 * Stores the daily JSON as text and builds a new JSONObject on each getDaily call, returning an
 * empty object if parsing fails.
 */
package com.fennenex.busevents.home;

import org.json.JSONException;
import org.json.JSONObject;

public class OnDailyBonusClosed {
	private String rawDaily;
	public OnDailyBonusClosed(JSONObject daily){
		rawDaily = daily.toString();
	}
	
	public JSONObject getDaily(){
		try {
			return new JSONObject(rawDaily);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}
}
