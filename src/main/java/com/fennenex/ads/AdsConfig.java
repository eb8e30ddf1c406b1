/*
 * Reads a server JSON configuration and, when at least one ad network is switched on, sets up the
 * shared AdsManager. initializeAds first builds the provider list and passes it to
 * AdsManager.Init. It then fills in the Chartboost and TapJoy configs taken from
 * AdsManager.getInstance(), and finally installs a new AdsPercents. Every enable check reads a
 * flag string that must equal "1", and a missing key counts as "0". Ids, signatures and keys go
 * through Functions.desencriptarChorizo with Config.config_private_key_chorizo before they are
 * stored.
 */
package com.fennenex.ads;

import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Usuario;
import com.fennenex.libftbads.AdsManager;
import com.fennenex.libftbads.config.ChartboostConfig;
import com.fennenex.libftbads.config.TapJoyConfig;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdsConfig {
	
	/**
	 * Does nothing for a null or empty object, or when neither network is enabled, so AdsManager
	 * is left untouched in those cases. initProviders runs first, so AdsManager.Init has the
	 * provider list before addChartboost and addTapJoy read their configs through
	 * AdsManager.getInstance().
	 */
	public static void initializeAds(JSONObject json) {
		if(json != null && json.length() != 0) {
			if(isPubliEnabled(json)) {
				initProviders(json);
				
				addChartboost(json);
				addTapJoy(json);

				AdsPercents percents = new AdsPercents(json);
				AdsManager.getInstance().setPercents(percents);
			}
		}
	}
	
	/**
	 * Providers go into the list in the order TapJoy, then Chartboost, and only when their flag is
	 * on. Example: if only config_tapjoy_abierto_android is "1", the list is [TapJoy].
	 */
	private static void initProviders(JSONObject jsonConfig) {
		List<AdsManager.AdProvider> adProviders = new ArrayList<AdsManager.AdProvider>();
		
		if(isTapJoyEnabled(jsonConfig))
			adProviders.add(AdsManager.AdProvider.TapJoy);
		
		if(isChartboostEnabled(jsonConfig))
			adProviders.add(AdsManager.AdProvider.Chartboost);
		
		AdsManager.Init(adProviders);
	}
	
	/**
	 * The id and signature come from the plain keys unless the store is Amazon, in which case the
	 * _amazon keys are used. Enabling checks either store flag. So a non-Amazon build with only
	 * config_chartboost_abierto_amazon = "1" still reads config_chartboost_id, which optString
	 * returns as "" if the key is absent.
	 */
	private static void addChartboost(JSONObject json) {
		if(isChartboostEnabled(json)) {
			ChartboostConfig c = AdsManager.getInstance().getChartboost().getConfig();
			
			c.setEnabled(true);
			
			String charBoostId; 
			if(Config.config_id_store != Constant.STORE_AMAZON){
				charBoostId = Functions.desencriptarChorizo(json.optString("config_chartboost_id"),Config.config_private_key_chorizo);
			}else{
				charBoostId = Functions.desencriptarChorizo(json.optString("config_chartboost_id_amazon"),Config.config_private_key_chorizo);
			}
    		c.setId(charBoostId);
    		
    		c.setSignature(Config.config_id_store != Constant.STORE_AMAZON ?
    						Functions.desencriptarChorizo(json.optString("config_chartboost_signature"),Config.config_private_key_chorizo)
    						:Functions.desencriptarChorizo(json.optString("config_chartboost_signature_amazon"),Config.config_private_key_chorizo));
		}
	}
	
	private static void addTapJoy(JSONObject json) {
		if(isTapJoyEnabled(json)) {
			TapJoyConfig c = AdsManager.getInstance().getTapJoy().getConfig();
			
			c.setEnabled(true);
			c.setKey(Functions.desencriptarChorizo(json.optString("config_tapjoy_unique_api_key"), Config.config_private_key_chorizo));
			// The user id is the server id and the user's id joined by a colon.
			c.setUserId(Config.config_id_servidor + ":" + Usuario.getInstance().getUserId());
			c.setSenderID(Config.config_gcm_senderid);
		}
	}
	
	private static boolean isPubliEnabled(JSONObject json){
		return isChartboostEnabled(json) || isTapJoyEnabled(json);
	}
	
	/**
	 * True when either the Android or the Amazon Chartboost flag is "1", whatever store this build
	 * targets.
	 */
	private static boolean isChartboostEnabled(JSONObject json){
		return isChartboostEnabledAndroid(json) || isChartboostEnabledAmazon(json);
	}
	
	private static boolean isChartboostEnabledAndroid(JSONObject json){
		return json.optString("config_chartboost_abierto", "0").equals("1");
	}
	
	private static boolean isChartboostEnabledAmazon(JSONObject json){
		return json.optString("config_chartboost_abierto_amazon", "0").equals("1");
	}
	
	private static boolean isTapJoyEnabled(JSONObject json){
		return json.optString("config_tapjoy_abierto_android", "0").equals("1");
	}
}
