/*
 * Holds the advertising and free-reward settings that other code reads through getters, and is
 * built only through the newInstance factory. The private constructor builds every network and
 * placement config from a null entity and leaves the desktop reward objects null and isSDKLoaded
 * false. When given an entity whose hasToLoadAllAds is true, newInstance replaces each config with
 * one built from that entity's sub-entities and takes its reward lists and desktop entries. It
 * then sorts the coin and energy lists by item position and marks the SDK as loaded. There are no
 * setters, so the state is fixed once newInstance returns.
 */
package com.fennenex.ads;

import com.fennenex.ads.model.BannerConfig;
import com.fennenex.ads.model.InterstitialConfig;
import com.fennenex.ads.model.entities.AdEntity;
import com.fennenex.ads.model.entities.CashFreeItem;
import com.fennenex.ads.model.entities.CoinsFreeItem;
import com.fennenex.ads.model.entities.DesktopFreeCash;
import com.fennenex.ads.model.entities.DesktopFreeCoins;
import com.fennenex.ads.model.entities.DesktopOfferwall;
import com.fennenex.ads.model.entities.DesktopTapResearch;
import com.fennenex.ads.model.entities.DesktopVideos;
import com.fennenex.ads.model.entities.DesktopVideosCash;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.ads.model.network.AddapptrConfig;
import com.fennenex.ads.model.network.AdmobConfig;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.ads.model.network.AppodealConfig;
import com.fennenex.ads.model.network.ChartboostConfig;
import com.fennenex.ads.model.network.IronSourceConfig;
import com.fennenex.ads.model.network.OguryConfig;
import com.fennenex.ads.model.network.StartAppConfig;
import com.fennenex.ads.model.network.TapResearchConfig;
import com.fennenex.ads.model.network.TapjoyConfig;
import com.fennenex.ads.model.network.TappxConfig;
import com.fennenex.core.shop.energyshop.model.EnergyFreeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gestiona todas las ads
 */
public class AdsManager
{
	private AddapptrConfig addapptrConfig;
	private BannerConfig bannerConfig;
	private InterstitialConfig interstitialConfig;
	private AdmobConfig admobConfig;
	private ChartboostConfig chartboostConfig;
	private TapjoyConfig tapjoyConfig;
	private TapResearchConfig tapResearchConfig;
	private AppodealConfig appodealConfig;
	private AdsOptinConfig adsOptinConfig;
	private StartAppConfig startAppConfig;
	private OguryConfig oguryConfig;
	private TappxConfig tappxConfig;
	private IronSourceConfig ironSourceConfig;
	/**
	 * These start as empty lists, so callers get an empty list rather than null when no entity is
	 * loaded.
	 */
	private List<CoinsFreeItem> freeCoins;
	private List<CashFreeItem> freeCash;
	private List<EnergyFreeItem> freeEnergyItems;
	/**
	 * Unlike the configs, these desktop entries get no default and stay null unless newInstance
	 * loads them from the entity.
	 */
	private DesktopFreeCoins desktopFreeCoins;
	private DesktopTapResearch desktopTapResearch;
	private DesktopVideos desktopVideos;
	private DesktopOfferwall desktopOfferwall;
	private DesktopVideosCash desktopVideosCash;
	private DesktopFreeCash desktopFreeCash;
	/**
	 * True only after newInstance took every value from an entity, and false for a manager left
	 * with defaults.
	 */
	private boolean isSDKLoaded;

	/**
	 * Private, so instances come only from newInstance.
	 */
	private AdsManager()
	{
		// Passing null to each factory yields the default configuration that the getters return
		// when nothing is loaded from an entity.
		this.bannerConfig = BannerConfig.newInstance(null);
		this.admobConfig = AdmobConfig.newInstance(null);
		this.chartboostConfig = ChartboostConfig.newInstance(null);
		this.tapjoyConfig = TapjoyConfig.newInstance(null);
		this.freeCoins = new ArrayList<>();
		this.freeCash = new ArrayList<>();
		this.freeEnergyItems = new ArrayList<>();
		this.admobConfig = AdmobConfig.newInstance(null);
		this.addapptrConfig = AddapptrConfig.newInstance(null);
		this.bannerConfig = BannerConfig.newInstance(null);
		this.interstitialConfig = InterstitialConfig.newInstance(null);
		this.chartboostConfig = ChartboostConfig.newInstance(null);
		this.tapjoyConfig = TapjoyConfig.newInstance(null);
		this.tapResearchConfig = TapResearchConfig.newInstance(null);
		this.appodealConfig = AppodealConfig.newInstance(null);
		this.adsOptinConfig = AdsOptinConfig.newInstance(null);
		this.startAppConfig = StartAppConfig.newInstance(null);
		this.isSDKLoaded = false;
		this.oguryConfig = OguryConfig.newInstance(null);
		this.tappxConfig = TappxConfig.newInstance(null);
		this.ironSourceConfig = IronSourceConfig.newInstance(null);
	}

    /**
     * Builds an AdsManager from the given entity. Without an entity, or when not all ads
     * have to be loaded, every config keeps its default.
     */
	public static AdsManager newInstance(AdEntity ads)
	{
		final AdsManager manager = new AdsManager();

		// The null check comes first, so hasToLoadAllAds is never called on a null entity; if
		// either test fails, the manager built above is returned unchanged.
		if(ads != null && ads.hasToLoadAllAds())
		{
			manager.admobConfig = AdmobConfig.newInstance(ads.getAdmobEntity());
			manager.addapptrConfig = AddapptrConfig.newInstance(ads.getAddapptrEntity());
			manager.bannerConfig = BannerConfig.newInstance(ads.getBannersOcurrency());
			manager.interstitialConfig = InterstitialConfig.newInstance(ads.getInterstitialsOcurrency());
			manager.chartboostConfig = ChartboostConfig.newInstance(ads.getChartboostEntity());
			manager.tapjoyConfig = TapjoyConfig.newInstance(ads.getTapjoyEntity());
			manager.tapResearchConfig = TapResearchConfig.newInstance(ads.getTapResearchEntity());
			// The coin and energy lists are sorted in place by each item's position, so their
			// getters return them in that order. The cash list keeps the entity's order.
			manager.freeCoins = ads.getFreeCoins();
			manager.freeCash = ads.getFreeCash();
			Collections.sort(manager.freeCoins, new FreeItemEntity.ItemPositionComparator());
			manager.freeEnergyItems = ads.getFreeEnergyItems();
			Collections.sort(manager.freeEnergyItems, new FreeItemEntity.ItemPositionComparator());
			manager.desktopFreeCoins = ads.getDesktopFreeCoins();
			manager.desktopFreeCash = ads.getDesktopFreeCash();
			manager.desktopTapResearch = ads.getDesktopTapResearch();
			manager.desktopVideos = ads.getDesktopVideosEntity();
			manager.desktopVideosCash = ads.getDesktopVideosCashEntity();
			manager.desktopOfferwall = ads.getDesktopOfferwallEntity();
			manager.appodealConfig = AppodealConfig.newInstance(ads.getAppodealEntity());
			manager.adsOptinConfig = AdsOptinConfig.newInstance(ads.getAdsOptinEntity());
			manager.startAppConfig = StartAppConfig.newInstance(ads.getStartAppEntity());
			manager.oguryConfig = OguryConfig.newInstance(ads.getOguryEntity());
			manager.tappxConfig = TappxConfig.newInstance(ads.getTappxEntity());
			manager.ironSourceConfig = IronSourceConfig.newInstance(ads.getIronSourceEntity());
			// Set last, after every field has been replaced from the entity.
			manager.isSDKLoaded = true;
		}

		return manager;
	}

	public BannerConfig getBannerConfig()
	{
		return this.bannerConfig;
	}


	public AdmobConfig getAdmobConfig()
	{
		return admobConfig;
	}


	public AddapptrConfig getAddapptrConfig()
	{
		return addapptrConfig;
	}

	public InterstitialConfig getInterstitialConfig() {
		return interstitialConfig;
	}

	public ChartboostConfig getChartboostConfig() {
		return chartboostConfig;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it changes the manager's
	 * list too.
	 */
	public List<CoinsFreeItem> getFreeCoins() {
		return freeCoins;
	}

   public List<CashFreeItem> getFreeCash() {
       return freeCash;
   }

	public List<EnergyFreeItem> getFreeEnergyItems() {
		return freeEnergyItems;
	}

	public TapjoyConfig getTapjoyConfig() {
        return tapjoyConfig;
    }

	/**
	 * Null unless newInstance loaded an entity whose hasToLoadAllAds is true; the same holds for
	 * the other desktop getters.
	 */
	public DesktopFreeCoins getDesktopFreeCoins() {
		return desktopFreeCoins;
	}

	public DesktopTapResearch getDesktopTapResearch() {
		return desktopTapResearch;
	}

	public TapResearchConfig getTapResearchConfig() {
		return tapResearchConfig;
	}

	public DesktopVideos getDesktopVideos() {
		return desktopVideos;
	}

	public DesktopVideosCash getDesktopVideosCash() {
		return desktopVideosCash;
	}

	public DesktopOfferwall getDesktopOfferwall() {
		return desktopOfferwall;
	}

	public AppodealConfig getAppodealConfig() {
		return appodealConfig;
	}

	public AdsOptinConfig getAdsOptinConfig() {
		return adsOptinConfig;
	}

	public DesktopFreeCash getDesktopFreeCash() {
		return desktopFreeCash;
	}

	public StartAppConfig getStartAppConfig() {
		return startAppConfig;
	}

	/**
	 * False for a manager built from a null entity or from one whose hasToLoadAllAds is false.
	 */
	public boolean isSDKLoaded() {
		return isSDKLoaded;
	}

	public OguryConfig getOguryConfig() {
		return oguryConfig;
	}

	public TappxConfig getTappxConfig() {
		return tappxConfig;
	}

	public IronSourceConfig getIronSourceConfig() {
		return ironSourceConfig;
	}
}
