/*
 * Decides by random draw whether an interstitial follows a game action, using a map from action id
 * to probability.
 */
package com.fennenex.ads.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InterstitialConfig
{
	private Map<AdAction, Float> ocurrency;
	private Random random;

	private InterstitialConfig()
	{
		ocurrency = new HashMap<>();
		random = new Random();
	}

	public static InterstitialConfig newInstance(Map<String, Float> interstitialAds)
	{
		InterstitialConfig interstitialConfig = new InterstitialConfig();

		Map<AdAction, Float> result = new HashMap<>();
		if(interstitialAds != null)
		{
			for(String s : interstitialAds.keySet())
			{
				// Unrecognized keys become UNKNOWN, and the last one iterated overwrites the
				// earlier ones.
				AdAction adAction = AdAction.getAdAction(s);
				result.put(adAction, interstitialAds.get(s));
			}
			interstitialConfig.ocurrency = result;
		}

		return interstitialConfig;
	}

	public boolean hasToShowAd(AdAction adAction)
	{
		// Unlike BannerConfig, an action missing from the map never triggers an interstitial.
		if(!ocurrency.containsKey(adAction))
			return false;

		float probability = ocurrency.get(adAction);

		// The explicit zero check is needed because nextFloat can return exactly 0.0, which would
		// pass the <= test.
		if(probability == 0.0f)
			return false;

		return random.nextFloat() <= probability;
	}
}
