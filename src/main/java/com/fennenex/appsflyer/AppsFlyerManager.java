/*
 * Wraps the AppsFlyer SDK behind one lazily created shared object. init starts the SDK with the
 * app's key and user id, then logs the registration and launch events, and the trackEvent and
 * trackPurchaseEvent methods log later events through the same SDK. As the conversion and request
 * listener, the object keeps the latest conversion and app-open attribution maps, which
 * getConversionDataAsString and getDeepLink read. It reports start errors to Crashlytics as
 * non-fatal exceptions.
 */
package com.fennenex.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.fennenex.compat.Compatibility;
import com.fennenex.nbamanager15.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerManager implements AppsFlyerConversionListener, AppsFlyerRequestListener {

    public static final String EVENT_TAG = "AppsFlyer";
    /**
     * Created on the first getInstance call. It is volatile so that a write made on one thread is
     * visible to readers on other threads.
     */
    public static volatile AppsFlyerManager instance;

    /**
     * Empty until the SDK delivers conversion data, so before then getConversionDataAsString
     * returns "{}".
     */
    private Map<String, Object> conversionData = new HashMap<>();
    /**
     * Empty until an app-open attribution arrives, so before then getDeepLink returns null.
     */
    private Map<String, String> appOpenAttribution = new HashMap<>();

    /**
     * Private, so callers obtain the object through getInstance.
     */
    private AppsFlyerManager() {
    }

    public static AppsFlyerManager getInstance() {
        // The first call creates the object, and later calls return the stored one.
        if (instance == null) {
            instance = new AppsFlyerManager();
        }
        return instance;
    }

    /**
     * The order matters here. The SDK is initialised with this object as the conversion listener,
     * and the customer user id is set before start(), so the session begun by start() carries it.
     * start() then reports back through onSuccess or onError. The registration event is logged
     * once per install, the launch event on every call.
     */
    public void init(Application app) {
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The dev key comes from the appsflyer_key string resource and is used for both init and
        // start.
        String AF_DEV_KEY = app.getResources().getString(R.string.appsflyer_key);
        initializeAppsFlyer(AF_DEV_KEY, app);
        AppsFlyerLib.getInstance().setCustomerUserId(Compatibility.getUniqueUserID(app.getApplicationContext()));
        AppsFlyerLib.getInstance().start(app, AF_DEV_KEY, this);
        // The flag lives in a private preferences file named by AppsFlyerImp.LOG_TAG. On a fresh
        // install it is absent and reads as false.
        SharedPreferences prefs = app.getSharedPreferences(AppsFlyerImp.LOG_TAG, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("registration_tracked", false)) {
            trackEvent(app, AppsFlyerEvents.APPSF_EVENT_COMPLETEDREGISTRATION);
            // apply() updates the in-memory value at once and writes to disk in the background, so
            // a later init in this process already reads true.
            prefs.edit().putBoolean("registration_tracked", true).apply();
        }
        trackEvent(app, AppsFlyerEvents.APPSF_EVENT_APPLAUNCH);
    }

    private void initializeAppsFlyer(String AF_DEV_KEY, Application app) {
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, this, app.getApplicationContext());
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        // Replaces the stored map with the one the SDK passes, so each callback overwrites the
        // previous data.
        this.conversionData = conversionData;
        Log.d("Appsflyer", "Appsflyer ConversionData: " + conversionData);
    }

    @Override
    public void onConversionDataFail(String s) {
        Log.d("Appsflyer", "Appsflyer ConversionFailure: " + s);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> appOpenAttribution) {
        this.appOpenAttribution = appOpenAttribution;
        Log.d("Appsflyer", "Appsflyer AttributionData: " + appOpenAttribution.toString());
    }

    @Override
    public void onAttributionFailure(String s) {
        Log.d("Appsflyer", "Appsflyer AttributionData failed: " + s);
    }

    public String getConversionDataAsString() {
        try {
            // If building the JSONObject from the map throws, the stack trace is printed and an
            // empty string is returned.
            return new JSONObject(conversionData).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getDeepLink() {
        // Reads the host key of the latest app-open attribution. It returns null when no
        // attribution has arrived or the map has no such key.
        return appOpenAttribution.get("host");
    }

    public void trackEvent(Context context, String eventName) {
        // Logs just the event name, with a null value map.
        AppsFlyerLib.getInstance().logEvent(context, eventName, null);
    }

    public void trackEvent(Context context, String eventName, String eventValueKey) {
        // For example, trackEvent(ctx, "powerup_bought", "gold") sends the map {value=gold}.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("value", eventValueKey);
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
    }

    public void trackPurchaseEvent(Context context, String eventValue, String currencyCode) {
        // A null or empty currency falls back to the EUR default. In both branches the SDK
        // currency is set before the event is logged.
        if (currencyCode == null || currencyCode.isEmpty()) {
            currencyCode = AppsFlyerEvents.DEFAUL_CURRENCYCODE;
            AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
        } else {
            AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
        }
        Map<String, Object> eventValueCurrency = new HashMap<String, Object>();
        // For example, trackPurchaseEvent(ctx, "4.99", "") logs af_purchase with af_revenue "4.99"
        // and af_currency "EUR". The revenue is kept as the string that was passed.
        eventValueCurrency.put("af_revenue", eventValue);
        eventValueCurrency.put("af_currency", currencyCode);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValueCurrency);
    }


    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int i, String s) {
        // The message first goes to the Crashlytics log, and then a Throwable carrying the same
        // text is recorded.
        FirebaseCrashlytics.getInstance().log(s);
        //Raise a non-fatal error as a Java Throwable.
        Throwable throwable = new Throwable(s);
        throwable.fillInStackTrace();
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
