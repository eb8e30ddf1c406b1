package com.fennenex.libftbads;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Chance (0..1) of showing an interstitial at each named trigger.
 */
public abstract class AbstractAdsPercents {
	private final Map<String, Float> percents = new HashMap<String, Float>();
	private final Random random = new Random();

	protected void addAdPercent(String trigger, float percent) {
		percents.put(trigger, percent);
	}

	/**
	 * False for a provider that was not initialised or a trigger with no percent; otherwise a draw
	 * against the trigger's percent.
	 */
	public boolean canShowAd(AdsManager.AdProvider provider, String trigger) {
		Float percent = percents.get(trigger);
		return percent != null && AdsManager.getInstance().hasProvider(provider) && random.nextFloat() < percent;
	}
}
