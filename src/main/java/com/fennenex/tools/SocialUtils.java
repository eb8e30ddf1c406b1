/*
 * Opens the configured Facebook or Twitter page with an ACTION_VIEW intent. obtainRawUri prefers
 * the app-specific link when one is configured and the matching app is installed, and falls back
 * to the web link otherwise. openSocial does nothing when that network's web link is empty or the
 * name matches neither constant.
 */
package com.fennenex.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fennenex.data.Config;

public class SocialUtils {
	public  static final String FACEBOOK ="FACEBOOOK";
	public static  final String TWITTER = "TWITTER";
	
	public static void openSocial(Context c, String social){
		Uri uri;
		String uriStr;
		Intent instagram;
		// An empty web link stops either path, even when an app link is configured.
		if(social.equals(FACEBOOK)){
			if(Config.config_link_facebook.isEmpty()) return;
			uriStr = obtainRawUri(c, social);
			uri = Uri.parse(uriStr);
			instagram = new Intent(Intent.ACTION_VIEW,uri);
			c.startActivity(instagram);
		}
		if(social.equals(TWITTER)){
			if(Config.config_link_twitter.isEmpty()) return;
			uriStr = obtainRawUri(c, social);
			uri = Uri.parse(uriStr);
			instagram = new Intent(Intent.ACTION_VIEW,uri);
			c.startActivity(instagram);
		}
	}
	
	
	private static String obtainRawUri(Context c, String socialNetwork){
		String rawUri = null;
		
		if(socialNetwork.equals(FACEBOOK)){
			// Example: app link set and app installed gives the app link; app link empty or app
			// absent gives the web link.
			rawUri = Config.config_facebook_link_app.isEmpty()? Config.config_link_facebook:
				isAppInstalled(c, socialNetwork)?Config.config_facebook_link_app:Config.config_link_facebook;
		}		
		if(socialNetwork.equals(TWITTER)){
			rawUri = Config.config_twitter_link_app.isEmpty()? Config.config_link_twitter:
				isAppInstalled(c, socialNetwork)?Config.config_twitter_link_app:Config.config_link_twitter;
		}
		return rawUri;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the end
	 * means it is installed.
	 */
	private static boolean isAppInstalled(Context c, String social){
		try{
			if(social.equals(FACEBOOK))
				c.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			else if(social.equals(TWITTER))
				c.getPackageManager().getPackageInfo("com.twitter.android", 0);
			else
				return false;
		}
		catch(PackageManager.NameNotFoundException e){
			return false;
		}
		return true;
	}
}
