/*
 * Sends named app events and purchases to Facebook's AppEventsLogger through static state. Events
 * tracked before init are queued and then sent once init creates the logger. The event-name
 * constants are the strings passed to trackEvent.
 */
package com.fennenex.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

public class FacebookEvents {
	static AppEventsLogger logger;
	static boolean inicializado;
	static ArrayList<String> eventosPendientes = new ArrayList<String>();
	public static final String 	FB_EVENT_INVITEFRIEND 		    = "friend_invited",
								FB_EVENT_OUTOFFENERGY			= "out_of_energy",
								FB_EVENT_NOENERGYTOPAY			= "not_enough_energy",
								FB_EVENT_OUTOFFCOINS			= "out_of_currency",
								FB_EVENT_NOCOINSTOPAY			= "insufficient_currency_to_purchase",
								FB_EVENT_OUTOFFCASH				= "out_of_cash",
								FB_EVENT_NOCASHTOPAY			= "not_enough_cash",
								FB_EVENT_CLOSECOINSCASHSTORE	= "abandon_in_app_purchase",
								FB_EVENT_PURCHASEDCANCELED		= "transaction_cancelled",
								FB_EVENT_FIRSTTIMEDEPOSIT	    = "first_time_depositor",
								FB_EVENT_COMPLETEDTUTORIAL	    = "tutorial_finished",
								FB_EVENT_ACHIEVEDLEVEL4	        = "loyal_user_level_4";

	
	public static void init(Context context){
		logger = AppEventsLogger.newLogger(context);
		inicializado = true;
		sendPending();
	}
	
	/**
	 * Before init the name is only queued, so logger is never touched while it is still null.
	 */
	public static void trackEvent(String s){
		if(!inicializado)
			eventosPendientes.add(s);
		else
			logger.logEvent(s);
	}
	
	/**
	 * Purchases made before init are dropped, not queued. Currency.getInstance throws
	 * IllegalArgumentException for a code it does not know.
	 */
	public static void trackPurchaseEvent(double valor, String moneda){
		if(inicializado)
			logger.logPurchase(BigDecimal.valueOf(valor), Currency.getInstance(moneda));
	}
	
	/**
	 * init sets inicializado first, so each queued name goes straight to the logger here and is
	 * not re-queued. The list is cleared only after the loop finishes.
	 */
	private static void sendPending(){
		for(String s: eventosPendientes)
			trackEvent(s);
		eventosPendientes.clear();
	}
}
