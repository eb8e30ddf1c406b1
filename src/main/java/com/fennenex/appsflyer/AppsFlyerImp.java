package com.fennenex.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fennenex.compat.Compatibility;
import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Clase de apoyo con la implementación específica del SDK de appsflyer
 * Todos las llamadas estan encapsuladas en métodos.
 *
 */
public class AppsFlyerImp {

    public static final String LOG_TAG = "APPSFLYER";

    private static AppsFlyerImp _instance = null;

    /**
     * Tipos de eventos tipo String
     */
    public static final String APPSF_EVENT_APPLAUNCH                = "app_launch";
    public static final String APPSF_EVENT_APPCLOSE                 = "app_close";
    public static final String APPSF_EVENT_COMPLETEDREGISTRATION    = "registration";
    public static final String APPSF_EVENT_ACHIEVEDLEVEL            = "level_up";
    public static final String APPSF_EVENT_ACHIEVEDLEVEL4           = "loyal_user_level_4";
    public static final String APPSF_EVENT_PURCHASED                = "purchase";
    public static final String APPSF_EVENT_PURCHASEDCANCELED        = "transaction_cancelled";
    public static final String APPSF_EVENT_CASHSTOREOPEN            = "buy_cash_open";
    public static final String APPSF_EVENT_COINSTOREOPEN            = "buy_coins_open";
    public static final String APPSF_EVENT_POWERUPPUARCHASE         = "powerup_bought";
    public static final String APPSF_EVENT_COMPLETEDTUTORIAL        = "tutorial_finished";
    public static final String APPSF_EVENT_STOREOPEN                = "shop_open";
    public static final String APPSF_EVENT_INVITEFRIEND             = "friend_invited";
    public static final String APPSF_EVENT_USERSIGNSPLAYERCOIN      = "player_bought_coins";
    public static final String APPSF_EVENT_USERSIGNSPLAYERWIN       = "player_won_auction";
    public static final String APPSF_EVENT_USERSIGNSPLAYERCASH      = "player_of_the_day_bought_cash";
    public static final String APPSF_EVENT_FIRSTTIMEDEPOSIT         = "first_time_depositor";
    public static final String APPSF_EVENT_CLOSECOINSCASHSTORE      = "abandon_in_app_purchase";

    public static final String REGITRATION_FACEBOOK                 = "Facebook";
    public static final String REGITRATION_FTB                      = "FTBAccount";
    public static final String REGITRATION_ANONYMOUS                = "Anonymous";

    public static final String DEFAUL_CURRENCYCODE                  = "EUR";

    /**
     * Filled only by the conversion listener callbacks, and null until the matching callback has
     * fired.
     */
    public static String onConversionData = null;
    public static String onAppOpenAttributionData = null;
    /**
     * Holds the "host" entry of the last app-open attribution. It stays null until that callback
     * arrives or when the map has no such key.
     */
    public static String deeplink;

    /**
     * @return retorna la instancia única de la clase AppsFlyerImp (SinglethonPattern)
     */
    public static AppsFlyerImp getInstance() {
        // Created lazily on first use, and every caller shares this one instance.
        if (_instance == null) { _instance = new AppsFlyerImp();}
        return _instance;
    }

    /**
     * Método de configuración inicial
     * @param application aplicación con la que se inicia el tracking
     */
    public void init(Application application) {

        // When the server flag is off, tracking is never started and no events are sent. Every
        // track method checks the same flag.
        if (!Config.config_appflyer_abierto){
            Functions.myLog(LOG_TAG, "Appsflyer closed by server 'config_appflyer_abierto =  false'");
            return;
        }

        // The same unique ID is logged and then set as the customer user ID.
        Functions.myLog(LOG_TAG, "UniqueID: " + Compatibility.getUniqueUserID(application));
        // Tracking starts with the key taken from the server config.
        AppsFlyerLib.getInstance().startTracking(application, Config.config_appsflyer_key);
        AppsFlyerLib.getInstance().setCustomerUserId(Compatibility.getUniqueUserID(application));

        //registramos el evento de registro
        SharedPreferences prefs = application.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        if (!prefs.getBoolean("registration_tracked", false)) {
            trackEvent(application, APPSF_EVENT_COMPLETEDREGISTRATION);
            prefs.edit().putBoolean("registration_tracked", true).apply();
        }

        //Registramos el evento abriendo la app
        trackEvent(application, APPSF_EVENT_APPLAUNCH);
    }

    /**
     * Método para registrar el listener de conversión y atribución de Appsflyer
     * @param context contexto actual de la app
     */
    public void registerConversion(Context context){

        // This does not check the server flag, so the listener is registered even when tracking is
        // turned off.
        AppsFlyerLib.getInstance().registerConversionListener(context, new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                // The whole conversion map is stored as one JSON string for later readers.
                onConversionData = new JSONObject(map).toString();
                Log.d("Appsflyer","Appsflyer ConversionData: "+onConversionData);
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Log.d("Appsflyer","Appsflyer ConversionFailure: "+s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                onAppOpenAttributionData = new JSONObject(map).toString();
                deeplink = map.get("host");
                Log.d("Appsflyer","Appsflyer AttributionData: "+deeplink);
            }

            @Override
            public void onAttributionFailure(String s) {
                Log.d("Appsflyer","Appsflyer AttributionData failed: "+s);
            }
        });
    }

    /**
     * Método para generar un evento a Appsflyer
     * @param context contexto actual de la app
     * @param eventName nombre del evento que se generará en appsflyer
     */
    public void trackEvent(Context context, String eventName){
        if (!Config.config_appflyer_abierto)
            return;
        // A plain event sends a null value map.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
    }

    /**
     * Método para generar un evento a Appsflyer incluyendo un valor
     * @param context contexto actual de la app
     * @param eventName nombre del evento que se generará en appsflyer
     * @param value valor que se asignará al evento
     */
    public void trackEvent(Context context, String eventName, String value) {
        if (!Config.config_appflyer_abierto)
            return;
        // The value goes under the single key "value". A null value is stored as is.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("value", value);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
    }

    /**
     * Método para generar un evento de compra Appsflyer
     * @param context contexto actual de la app
     * @param value valor que se asignará al evento
     * @param currencyCode código de la divisa de que se asignará al evento
     */
    public void trackPurchaseEvent(Context context, String value, String currencyCode) {
        // Same server flag check as the other track methods.
        if (!Config.config_appflyer_abierto)
            return;

        // A null or empty code falls back to EUR. The SDK currency and the event's currency always
        // get the same code.
        if (currencyCode == null || currencyCode.isEmpty()) {
            currencyCode = DEFAUL_CURRENCYCODE;
            AppsFlyerLib.getInstance().setCurrencyCode(DEFAUL_CURRENCYCODE);
        }else
            AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is passed through as the caller's string, with no parsing or rounding.
        eventValue.put("af_revenue", value);
        eventValue.put("af_currency",currencyCode);
        // Purchases are sent as "af_purchase", not as APPSF_EVENT_PURCHASED.
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }
}
