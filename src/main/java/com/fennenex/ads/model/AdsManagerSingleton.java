/*
 * Holds one process-wide AdsManager. getInstance creates it lazily with a null entity, and
 * initializeAds replaces it with one built from a JSON ads object. Gson parses that JSON into an
 * AdEntity. A custom deserializer handles the Map<AdOptinType, AdOptinSection> type by passing the
 * raw JSON to AdOptinSectionFactoryImpl.
 */
package com.fennenex.ads.model;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.model.entities.AdEntity;
import com.fennenex.ads.model.entities.adsoptin.AdOptinSection;
import com.fennenex.ads.model.entities.adsoptin.AdOptinSectionFactory;
import com.fennenex.ads.model.entities.adsoptin.AdOptinSectionFactoryImpl;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class AdsManagerSingleton
{
	private static AdsManager adsManager;

	private AdsManagerSingleton() { }

	public static AdsManager getInstance()
	{
		// A manager created here is replaced, not updated, by a later initializeAds. References
		// obtained earlier keep pointing at the old instance.
		if(adsManager == null)
			adsManager = AdsManager.newInstance(null);
		return adsManager;
	}

	public static void initialize(AdEntity adEntity)
	{
	}

	public static void initializeAds(JSONObject ads)
	{
		// The anonymous TypeToken captures the full generic type, so the adapter applies only to
		// that exact map type.
		Type typeOfHashMap = new TypeToken<Map<AdOptinType, AdOptinSection>>(){}.getType();

		adsManager = AdsManager.newInstance
		(new GsonBuilder()
		.registerTypeAdapter
		(typeOfHashMap,
		(JsonDeserializer<HashMap>) (json, typeOfT, context) ->
		{
			AdOptinSectionFactory factory = new AdOptinSectionFactoryImpl();
			JSONObject obj;

			try
			{
				// The JsonElement's text is parsed again with org.json because the factory takes a
				// JSONObject. On a parse error the factory receives an empty JSONObject instead of
				// the exception propagating.
				obj = new JSONObject(json.toString());
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				obj = new JSONObject();
			}

			return factory.getSections(obj);
		}
		).create().fromJson(ads.toString(), AdEntity.class));
	}
}
