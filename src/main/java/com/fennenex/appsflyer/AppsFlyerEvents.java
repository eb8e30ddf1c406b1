/*
 * Holds the string constants that the app sends to AppsFlyer. These are event names for app launch
 * and close, store and purchase steps, player signings, the tutorial, invites, match wins and
 * levels. There is also a default currency code and labels for how a user registered.
 * AppsFlyerManager.init logs the launch and registration names, and trackPurchaseEvent falls back
 * to the currency code when it is given a null or empty one.
 */
package com.fennenex.appsflyer;

public class AppsFlyerEvents {

    /*Eventos Asociados con la app*/
    public static final String APPSF_EVENT_APPLAUNCH                = "app_launch";
    public static final String APPSF_EVENT_APPCLOSE                 = "app_close";

    /*Eventos asociados con la monetizacion*/
    public static final String APPSF_EVENT_PURCHASED                = "purchase";
    public static final String APPSF_EVENT_CLOSECOINSCASHSTORE      = "abandon_in_app_purchase";
    public static final String APPSF_EVENT_COINSTOREOPEN            = "buy_coins_open";
    public static final String APPSF_EVENT_CASHSTOREOPEN            = "buy_cash_open";
    public static final String APPSF_EVENT_PURCHASEDCANCELED        = "transaction_cancelled";
    public static final String APPSF_EVENT_POWERUPPUARCHASE         = "powerup_bought";


    /**
     * AppsFlyerManager.init logs this once per install, guarded by a flag stored in shared
     * preferences.
     */
    public static final String APPSF_EVENT_COMPLETEDREGISTRATION    = "registration";
    public static final String APPSF_EVENT_USERSIGNSPLAYERCOIN      = "player_bought_coins";
    public static final String APPSF_EVENT_USERSIGNSPLAYERCASH      = "player_of_the_day_bought_cash";
    public static final String APPSF_EVENT_USERSIGNSPLAYERWIN       = "player_won_auction";

    public static final String APPSF_EVENT_STOREOPEN                = "shop_open";
    public static final String APPSF_EVENT_COMPLETEDTUTORIAL        = "tutorial_finished";
    public static final String APPSF_EVENT_INVITEFRIEND             = "friend_invited";
    public static final String APPSF_EVENT_FIRSTTIMEDEPOSIT         = "first_time_depositor";
    public static final String APPSF_EVENT_PLAYERWONMATCH           = "player_won_match";

    public static final String APPSF_EVENT_ACHIEVEDLEVEL            = "level_up";

    public static final String APPSF_EVENT_ACHIEVEDLEVEL4           = "loyal_user_level_4";

    /*Valor por Defecto para realizar las compras*/
    public static final String DEFAUL_CURRENCYCODE                  = "EUR";

    /*Valores de registro y logeo de usuario*/
    public static final String REGITRATION_FACEBOOK                 = "Facebook";
    public static final String REGITRATION_FTB                      = "FTBAccount";
    public static final String REGITRATION_ANONYMOUS                = "Anonymous";




}
