/*
 * Shows a rate-this-app dialog and remembers the user's answer in the default SharedPreferences.
 * show builds a three-button dialog. When withDelay is set, it first checks the stored decision
 * and the days since the last "later" answer. A yes or no answer stops delayed prompts for good,
 * while "later" only restarts the waiting period. goToMarket opens the store listing, and
 * getDaysSinceLastRequest turns the stored date into whole days, which are compared against
 * Config.config_dias_votar_app.
 */
package com.fennenex.core;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AppRate
{
	/**
	 * Holds the date of the last "later" answer, stored as text in dd MM yyyy form.
	 */
	private final String PREF_LAST_TIME_SHOWN_KEY					= "appRateLastShown";
	/**
	 * Holds one of the EVENT_CHOICE_* strings; only yes and no block delayed prompts.
	 */
	private final String PREF_PREV_DECISION_KEY						= "appRatePrevChoice";
	
	private final String EVENT_NAME									= "VotaApp";
	private final String EVENT_CHOICE_YES							= "Votar";
	private final String EVENT_CHOICE_NO							= "NoGracias";
	private final String EVENT_CHOICE_LATER							= "MasTarde";
	
	/**
	 * Fallback when no date is stored; it parses to the start of 1970, so a first run counts a
	 * very large number of days.
	 */
	private final String DEFAULT_LAST_DATE							= "01 01 1970";
	
	public static final String ORIGIN_POCAENERGIA					= "HomePocaEnergia";
	public static final String ORIGIN_AUCTIONWON					= "JugadorFichado";
	public static final String ORIGIN_LEVELUP						= "LevelUpFragment";
	public static final String ORIGIN_MORE							= "MenuMas";
	
	private Context ctx;
    private SharedPreferences prefs;
	
	public AppRate(Context ctx)
	{
		this.ctx = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	/**
	 * Tries the market: scheme first and falls back to the web store page for the same package
	 * name.
	 */
	public static void goToMarket(Context ctx){
	    Uri marketUri = Uri.parse("market://details?id=" + ctx.getPackageName());
	    
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	    try{
	        ctx.startActivity(marketIntent);
	    }
	    catch(ActivityNotFoundException e){
	        Intent intent = new Intent(Intent.ACTION_VIEW, 
	        	Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName()));
	        ctx.startActivity(intent);
	    }
	}
	
	public void show(boolean withDelay, final String origin){

		// Without withDelay, the dialog is shown regardless of the stored decision or date.
		if(withDelay){
			// The stored decision defaults to "MasTarde", which equals EVENT_CHOICE_LATER, so a
			// fresh install is gated only by the day count.
			if(
					getPreviusPref().equals(EVENT_CHOICE_YES) ||
					getPreviusPref().equals(EVENT_CHOICE_NO) ||
					getDaysSinceLastRequest() < Config.config_dias_votar_app
			  )
		    return;
		}
		
		final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
		alertDialog.setTitle(Lang.get(R.string.apprate_title));
		alertDialog.setMessage(Lang.get(R.string.apprate_desc));
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, Lang.get(R.string.apprate_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.cancel();
				setPreviousPref(EVENT_CHOICE_NO);
				trackUserEvent(origin, EVENT_CHOICE_NO);
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, Lang.get(R.string.apprate_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				alertDialog.cancel();
				// "Later" leaves the stored decision unchanged and only restarts the waiting
				// period from today.
				saveRequestedDate();
				trackUserEvent(origin, EVENT_CHOICE_LATER);
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, Lang.get(R.string.apprate_yes), 
				new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which)
			{
				goToMarket(ctx);
				setPreviousPref(EVENT_CHOICE_YES);
				trackUserEvent(origin, EVENT_CHOICE_YES);
			}
		});
		alertDialog.show();
	}
	
	
	public void saveRequestedDate()
	{
		// Only the day is kept, so reading it back yields local midnight of that day.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
		String date = sdf.format(new Date());
		
		prefs.edit().putString(PREF_LAST_TIME_SHOWN_KEY, date).apply();
	}
	
	
	public int getDaysSinceLastRequest()
	{
		String strLastTimeShown = prefs.getString(PREF_LAST_TIME_SHOWN_KEY, DEFAULT_LAST_DATE);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
		Date today 	= new Date();
		Date lastTimeShown;
		Long diff;
		
		try 
		{
		    lastTimeShown = sdf.parse(strLastTimeShown);
		    diff = today.getTime() - lastTimeShown.getTime();
		    // The conversion truncates: saved on day D, so midnight of D, and checked at 10:00 on
		    // D+1 gives 34 hours, which counts as 1 day.
		    diff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
		}
		catch (ParseException e)
		{
		    e.printStackTrace();
		    // An unreadable stored date counts as 0 days, which keeps delayed prompts hidden
		    // whenever the threshold is above 0.
		    return 0;
		}
		
		return diff.intValue();
	}
	
	
	public String getPreviusPref()
	{
		return prefs.getString(PREF_PREV_DECISION_KEY, "MasTarde");
	}
	
	
	public void setPreviousPref(String pref)
	{
		prefs.edit().putString(PREF_PREV_DECISION_KEY, pref).apply();
	}
	
	
	private void trackUserEvent(String origin, String answer)
	{
	}
}
