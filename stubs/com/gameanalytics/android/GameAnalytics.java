// Stand-in for the old GameAnalytics (v1) SDK: design events go to logcat instead of the GameAnalytics server.
package com.gameanalytics.android;

import android.util.Log;

public class GameAnalytics {
	public static void newDesignEvent(String eventId, float value) { Log.d("GameAnalytics", eventId + " = " + value); }

	public static void newDesignEvent(String eventId, float value, String area, float x, float y, float z) {
		Log.d("GameAnalytics", eventId + " = " + value + " @" + area + " (" + x + ", " + y + ", " + z + ")");
	}
}
