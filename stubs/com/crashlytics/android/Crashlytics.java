// Stand-in for Fabric Crashlytics: log lines go to logcat instead of crash reports.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
	public static void log(int priority, String tag, String msg) { Log.println(priority, tag, msg); }
}
