/*
 * Decides by random draw whether a banner shows on a screen, using a map from location id to
 * probability.
 */
package com.fennenex.ads.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BannerConfig
{
	private Map<AdLocation, Float> ocurrency;
	private Random random;

	private BannerConfig()
	{
		ocurrency = new HashMap<>();
		random = new Random();
	}

	public static BannerConfig newInstance(Map<String, Float> bannerAds)
	{
		BannerConfig bannerConfig = new BannerConfig();

		Map<AdLocation, Float> result = new HashMap<>();
		if(bannerAds != null)
		{
			// Unrecognized keys all collapse to UNKNOWN, so when several appear, the one iterated
			// last sets its probability.
			for(String s : bannerAds.keySet())
			{
				AdLocation adLocation = AdLocation.getAdLocation(s);
				result.put(adLocation, bannerAds.get(s));
			}
			bannerConfig.ocurrency = result;
		}

		return bannerConfig;
	}

	public boolean hasToShowAd(AdLocation adLocation)
	{
		// With no entries, banners never show. Once any entry exists, a location absent from the
		// map always shows, because its probability is 1.
		if(ocurrency.isEmpty())
			return false;

		float probability;
		
		if(!ocurrency.containsKey(adLocation))
			probability = 1.0f;
		else
			probability = ocurrency.get(adLocation);
		
		if(probability == 0.0f)
			return false;
		
		// nextFloat lies in [0,1), so 0.25 shows roughly one time in four, and any value of 1 or
		// more always shows.
		return random.nextFloat() <= probability;
	}
}
