// Stand-in for the Tapjoy SDK: connects locally (there is no Tapjoy server here) and keeps the user settings the app
// sends; placements it hands out never have content (see TJPlacement).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class Tapjoy {
	private static final String TAG = "Tapjoy";

	private static boolean connected, debug;
	private static String userId, gcmSender, deviceToken;
	private static int userLevel;
	private static final Set<String> userTags = new HashSet<>();

	/**
	 * Ignores the SDK key and flags and always succeeds; Tapjoy's connect reaches its servers and
	 * can report onConnectFailure.
	 */
	public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = true;
			if (listener != null) listener.onConnectSuccess();
		});
		return true;
	}

	public static boolean isConnected() { return connected; }

	public static void setDebugEnabled(boolean enabled) { debug = enabled; }

	public static void setUserID(String id) { userId = id; }

	public static void setUserLevel(int level) { userLevel = level; }

	public static void addUserTag(String tag) { userTags.add(tag); }

	public static void removeUserTag(String tag) { userTags.remove(tag); }

	public static void setGcmSender(String senderId) { gcmSender = senderId; }

	public static void setDeviceToken(String token) { deviceToken = token; }

	public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
		if (debug) Log.d(TAG, "push " + data);
	}

	/**
	 * Only logs, and only in debug mode; Tapjoy's trackPurchase sends the purchase to its servers.
	 */
	public static void trackPurchase(String skuDetails, String currencyCode) {
		if (debug) Log.d(TAG, "purchase " + skuDetails);
	}

	public static TJPlacement getPlacement(String name, TJPlacementListener listener) { return new TJPlacement(null, name, listener); }

	public static void onActivityStart(Activity activity) { }

	public static void onActivityStop(Activity activity) { }
}
