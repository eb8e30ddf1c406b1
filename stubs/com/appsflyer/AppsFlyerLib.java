// Stand-in for the AppsFlyer attribution SDK: there is no AppsFlyer server here, so events are only logged and
// every conversion-data request reports a failure to the registered listener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final String NO_SERVER = "AppsFlyer server not reachable";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	/** The app's conversion/attribution listener. */
	static AppsFlyerConversionListener attributionListener;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLog;
	private String devKey, customerUserId, currencyCode;

	public static AppsFlyerLib getInstance() { return INSTANCE; }

	public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.devKey = devKey;
		attributionListener = listener;
		return this;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) { attributionListener = listener; }

	public void setDebugLog(boolean debugLog) { this.debugLog = debugLog; }

	public void setCustomerUserId(String id) { customerUserId = id; }

	public void setCurrencyCode(String code) { currencyCode = code; }

	public void start(Context context) { start(context, devKey, null); }

	/** Starts the session locally; conversion data cannot be fetched, which the conversion listener hears. */
	public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
		this.devKey = devKey;
		// The request listener hears success although nothing is sent; the conversion listener
		// then gets both the new and the old SDK's failure callback.
		handler.post(() -> {
			if (listener != null) listener.onSuccess();
			AppsFlyerConversionListener l = attributionListener;
			if (l != null) {
				l.onConversionDataFail(NO_SERVER);
				l.onInstallConversionFailure(NO_SERVER);
			}
		});
	}

	public void startTracking(Application application, String devKey) { start(application, devKey, null); }

	public void logEvent(Context context, String eventName, Map<String, Object> values) {
		// Events only reach logcat, and the currency code is appended to the line rather than
		// sent.
		Log.d(TAG, eventName + " " + values + (currencyCode == null ? "" : " " + currencyCode));
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> values) { logEvent(context, eventName, values); }

	public static void sendTrackingWithEvent(Context context, String devKey, String eventName, String eventValue) {
		Log.d(TAG, eventName + " " + eventValue);
	}

	/** Hands deep-link attribution data to the app's listener. */
	static void sendAttributionData(Map<String, String> data) {
		if (attributionListener != null) attributionListener.onAppOpenAttribution(data);
	}

	static void storeValue(Context context, String key, String value) {
		context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
