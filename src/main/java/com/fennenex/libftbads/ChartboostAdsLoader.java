package com.fennenex.libftbads;

import com.fennenex.libftbads.config.ChartboostConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Chartboost interstitials by location. The build carries no Chartboost SDK, so a load only marks
 * the location as requested and a show, which needs a loaded ad, shows nothing.
 */
public class ChartboostAdsLoader {
	private final ChartboostConfig _config = new ChartboostConfig();
	private final Set<String> _requested = new HashSet<String>();

	public ChartboostConfig getConfig() {
		return _config;
	}

	public void loadInterstitial(String location) {
		if (_config.isEnabled())
			_requested.add(location);
	}

	public void showInterstitial(String location) {
		_requested.remove(location);
	}
}
