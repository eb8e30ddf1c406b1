// Stand-in for the Facebook SDK's AppEventsLogger: there is no Facebook service here, so app events only go to the log.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() { }

	public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

	public static void activateApp(Application application) { Log.d(TAG, "activateApp " + application.getPackageName()); }

	public void logEvent(String eventName) { Log.d(TAG, "event " + eventName); }

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) { Log.d(TAG, "purchase " + purchaseAmount + " " + currency); }
}
