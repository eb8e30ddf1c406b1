/*
 * Holds the ad and free-reward configuration that Gson fills from one JSON object, with one field
 * per top-level key and nested objects mapped to the entity classes in this package. The
 * constructor sets up the three free-item lists and most nested entities first, so keys missing
 * from the JSON leave empty lists or default objects rather than null. Callers then read
 * everything through getters. Each getter returns the stored instance, so a caller that changes a
 * returned list or entity changes the state of this object too.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.core.shop.energyshop.model.EnergyFreeItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdEntity {
	@Expose
	@SerializedName("admob")
	private AdmobEntity admobEntity;

	/**
	 * Maps each key to a float, taken as is from the JSON. The constructor does not set it, so it
	 * is null when the "banners" key is missing. The same holds for the "interstitials" map below.
	 */
	@Expose
	@SerializedName("banners")
	private Map<String, Float> bannersOcurrency;

	@Expose
	@SerializedName("interstitials")
	private Map<String, Float> interstitialsOcurrency;

	@Expose
	@SerializedName("charboost")
	private ChartboostEntity chartboostEntity;

	@Expose
	@SerializedName("coins_gratis")
	private List<CoinsFreeItem> freeCoins;

	@Expose
	@SerializedName("cash_gratis")
	private List<CashFreeItem> freeCash;

	@Expose
	@SerializedName("energia_gratis")
	private List<EnergyFreeItem> freeEnergyItems;

	@Expose
	@SerializedName("tapjoy")
	private TapjoyEntity tapjoyEntity;

	@Expose
	@SerializedName("desktop_free_coins")
	private DesktopFreeCoins desktopFreeCoins;

	@Expose
	@SerializedName("desktop_free_cash")
	private DesktopFreeCash desktopFreeCash;

	@Expose
	@SerializedName("desktop_tapjoy")
	private DesktopOfferwall desktopOfferwall;

	@Expose
	@SerializedName("desktop_videos")
	private DesktopVideos desktopVideos;

	@Expose
	@SerializedName("desktop_videos_cash")
	private DesktopVideosCash desktopVideosCash;

	@Expose
	@SerializedName("desktop_tapresearch")
	private DesktopTapResearch desktopTapResearch;

	@Expose
	@SerializedName("tapresearch")
	private TapResearchEntity tapResearchEntity;

	@Expose
	@SerializedName("appodeal")
	private AppodealEntity appodealEntity;

	/**
	 * Read as an int. hasToLoadAllAds() turns it into a boolean: only the exact value 1 gives
	 * true. So 0, 2 or a missing key all give false.
	 */
	@Expose
	@SerializedName("show_ads_on_first_session")
	private int hasToLoadAllAds;

	@Expose
	@SerializedName("video_rewards")
	private AdsOptinEntity adsOptinEntity;

	@Expose
	@SerializedName("AATKit")
	private AddapptrEntity addapptrEntity;

	@Expose
	@SerializedName("startapp")
	private StartAppEntity startAppEntity;

	@Expose
	@SerializedName("ogury")
	private OguryEntity oguryEntity;

	@Expose
	@SerializedName("tappx")
	private TappxEntity tappxEntity;

	@Expose
	@SerializedName("ironsource")
	private IronSourceEntity ironSourceEntity;

	/**
	 * admobEntity, both maps, chartboostEntity, tapjoyEntity, tapResearchEntity, adsOptinEntity
	 * and oguryEntity are not created here, so their getters return null unless the JSON supplies
	 * them. An explicit JSON null also replaces the defaults set here, because Gson writes null
	 * into non-primitive fields.
	 */
	public AdEntity(){
		freeCoins = new ArrayList<CoinsFreeItem>();
		freeCash = new ArrayList<CashFreeItem>();
		freeEnergyItems = new ArrayList<EnergyFreeItem>();
		desktopFreeCoins = new DesktopFreeCoins();
		desktopFreeCash = new DesktopFreeCash();
		desktopOfferwall = new DesktopOfferwall();
		desktopVideos = new DesktopVideos();
		desktopVideosCash = new DesktopVideosCash();
		desktopTapResearch = new DesktopTapResearch();
		appodealEntity = new AppodealEntity();
		addapptrEntity = new AddapptrEntity();
		startAppEntity = new StartAppEntity();
		tappxEntity = new TappxEntity();
		ironSourceEntity = new IronSourceEntity();
	}

	public AdmobEntity getAdmobEntity() {
		return admobEntity;
	}

	public AddapptrEntity getAddapptrEntity() {
		return addapptrEntity;
	}

	public Map<String, Float> getBannersOcurrency() {
		return bannersOcurrency;
	}

	public Map<String, Float> getInterstitialsOcurrency() {
		return interstitialsOcurrency;
	}

	public ChartboostEntity getChartboostEntity() {
		return chartboostEntity;
	}

	/**
	 * Returns the live list, not a copy. It is empty rather than null when "coins_gratis" is
	 * missing, unless the JSON gives null for that key.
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

	public TapjoyEntity getTapjoyEntity() {
		return tapjoyEntity;
	}

	public DesktopFreeCoins getDesktopFreeCoins() {
		return desktopFreeCoins;
	}

	public DesktopFreeCash getDesktopFreeCash() {
		return desktopFreeCash;
	}

	public DesktopTapResearch getDesktopTapResearch() {
		return desktopTapResearch;
	}

	public TapResearchEntity getTapResearchEntity() {
		return tapResearchEntity;
	}

	public DesktopVideos getDesktopVideosEntity() {
		return desktopVideos;
	}

	public DesktopVideosCash getDesktopVideosCashEntity() {
		return desktopVideosCash;
	}

	public DesktopOfferwall getDesktopOfferwallEntity() {
		return desktopOfferwall;
	}

	public AppodealEntity getAppodealEntity() {
		return appodealEntity;
	}

	public boolean hasToLoadAllAds() {
		return hasToLoadAllAds == 1;
	}

	public AdsOptinEntity getAdsOptinEntity() {
		return adsOptinEntity;
	}

	public StartAppEntity getStartAppEntity() {
		return startAppEntity;
	}

	public OguryEntity getOguryEntity() {
		return oguryEntity;
	}

	public TappxEntity getTappxEntity() {
		return tappxEntity;
	}

	public IronSourceEntity getIronSourceEntity() {
		return ironSourceEntity;
	}
}
