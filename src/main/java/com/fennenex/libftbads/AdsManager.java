package com.fennenex.libftbads;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the old ad networks (TapJoy, Chartboost) and of the interstitial percents.
 * Until Init and setPercents run, no provider is active and no ad may be shown.
 */
public class AdsManager {
	public enum AdProvider { TapJoy, Chartboost }

	private static AdsManager instance;

	private final List<AdProvider> providers = new ArrayList<AdProvider>();
	private final TapJoyAdsLoader tapJoy = new TapJoyAdsLoader();
	private final ChartboostAdsLoader chartboost = new ChartboostAdsLoader();
	private AbstractAdsPercents percents = new AbstractAdsPercents() { };

	public static AdsManager getInstance() {
		if (instance == null)
			instance = new AdsManager();
		return instance;
	}

	public static void Init(List<AdProvider> adProviders) {
		getInstance().providers.clear();
		getInstance().providers.addAll(adProviders);
	}

	boolean hasProvider(AdProvider provider) {
		return providers.contains(provider);
	}

	public TapJoyAdsLoader getTapJoy() {
		return tapJoy;
	}

	public ChartboostAdsLoader getChartboost() {
		return chartboost;
	}

	public AbstractAdsPercents getPercents() {
		return percents;
	}

	public void setPercents(AbstractAdsPercents percents) {
		this.percents = percents;
	}
}
