// Stand-in for Firebase Crashlytics: writes logs, keys and non-fatal exceptions to logcat instead of sending them.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private boolean collectionEnabled = true;

	public static FirebaseCrashlytics getInstance() { return INSTANCE; }

	public void log(String message) { if (collectionEnabled) Log.d(TAG, message); }

	public void recordException(Throwable throwable) { if (collectionEnabled) Log.w(TAG, "non-fatal", throwable); }

	/**
	 * The id is logged as a message here, unlike Crashlytics, which attaches it to later reports.
	 */
	public void setUserId(String id) { log("user id = " + id); }

	public void setCustomKey(String key, String value) { log(key + " = " + value); }

	public void setCrashlyticsCollectionEnabled(boolean enabled) { collectionEnabled = enabled; }
}
