// Stand-in for the Facebook SDK's AppEventsLogger: app events go to logcat instead of Facebook.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

	public static void activateApp(Application application) { Log.d(TAG, "activate app"); }

	public void logEvent(String eventName) { Log.d(TAG, eventName); }

	public void logPurchase(BigDecimal amount, Currency currency) { Log.d(TAG, "purchase " + amount + " " + currency); }
}
