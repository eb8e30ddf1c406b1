// Stand-in for Firebase Analytics: logs each event with the default parameters to logcat instead of sending it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private Bundle defaults = new Bundle();

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	public void setDefaultEventParameters(Bundle parameters) { defaults = parameters == null ? new Bundle() : new Bundle(parameters); }

	public void logEvent(String name, Bundle parameters) {
		Bundle all = new Bundle(defaults);
		if (parameters != null) all.putAll(parameters);
		Log.d("FirebaseAnalytics", name + " " + all);
	}
}
