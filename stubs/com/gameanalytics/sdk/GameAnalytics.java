// Stand-in for the GameAnalytics SDK: design events go to logcat instead of the GameAnalytics server.
package com.gameanalytics.sdk;

import android.util.Log;

public class GameAnalytics {
	public static void addDesignEventWithEventId(String eventId, double value) { Log.d("GameAnalytics", eventId + " = " + value); }
}
