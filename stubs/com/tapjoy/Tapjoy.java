// Stand-in for the Tapjoy SDK: connects locally and keeps the user's id, level and tags in memory; placements find no content (no Tapjoy service here).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class Tapjoy {
	private static boolean connected, debug;
	static String userId, gcmSender, deviceToken;
	static int userLevel;
	static final Set<String> userTags = new HashSet<>();

	public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
		post(() -> {
			connected = true;
			if (listener != null) listener.onConnectSuccess();
		});
	}

	public static boolean isConnected() { return connected; }

	public static void setDebugEnabled(boolean enable) { debug = enable; }

	public static void setUserID(String id) { userId = id; }

	public static void setUserLevel(int level) { userLevel = level; }

	public static void addUserTag(String tag) { userTags.add(tag); }

	public static void removeUserTag(String tag) { userTags.remove(tag); }

	public static void setGcmSender(String senderId) { gcmSender = senderId; }

	public static void setDeviceToken(String token) { deviceToken = token; }

	public static void setReceiveRemoteNotification(Context context, Map<String, String> data) { }

	public static void trackPurchase(String skuDetails, String dataSignature) { }

	public static TJPlacement getPlacement(String name, TJPlacementListener listener) { return new TJPlacement(null, name, listener); }

	public static void onActivityStart(Activity activity) { }

	public static void onActivityStop(Activity activity) { }

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
