/*
 * A FrameLayout that hosts a banner ad. It stays collapsed to zero height until an ad network
 * reports a loaded banner, then grows to a fixed dp height. loadAd tries AdMob first and then
 * AATKit, guided by one failure flag per network. A failure callback sets its flag and calls
 * loadAd again, so the next network is tried. When both networks are skipped, the flags are
 * cleared so the following loadAd call starts again with AdMob. Success callbacks log a banner
 * view to analytics and mark the placement as shown in AdsCappingManager.
 */
package com.fennenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdLocation;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.BannerConfiguration;
import com.intentsoftware.addapptr.BannerPlacement;
import com.intentsoftware.addapptr.BannerPlacementLayout;
import com.intentsoftware.addapptr.BannerRequest;
import com.intentsoftware.addapptr.BannerRequestCompletionListener;
import com.intentsoftware.addapptr.BannerRequestError;
import com.intentsoftware.addapptr.BannerSize;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import java.util.HashSet;
import java.util.Set;

public class FMBanner extends FrameLayout {

	private AdsManager adsManager;
	private AnalyticsManager analyticsManager;
	private IronSourceBannerLayout ironSourceBannerLayout;
	private AdView admobAdView;
	private BannerPlacement addapptrPlacement;
	private BannerRequest addapptrBannerRequest;

	/**
	 * Each failure flag is set true by its network's failure callback and makes loadAd skip that
	 * network; the AdMob and AATKit flags are reset together in loadAd's final branch.
	 */
	private boolean admobBannerRequestFailed;
	private boolean addapptrBannerRequestFailed;
	private boolean ironSourceBannerRequestFailed;

	/**
	 * Heights in dp, converted to pixels by expandView; for example, 53 dp at a density of 2.0
	 * becomes 106 px.
	 */
	static final int kHeightAddapptrBannerMobile = 53;
	static final int kHeightAddapptrBannerTablet = 94;

	public FMBanner(Context context) {
		super(context);
		init();
	}

	public FMBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FMBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The context must be a MainActivity, since the cast throws ClassCastException otherwise. The
	 * AATKit placement is created once per view, and only if AATKit is enabled at construction
	 * time.
	 */
	private void init() {
		adsManager = AdsManagerSingleton.getInstance();
		analyticsManager = ((MainActivity)getContext()).getAnalyticsManager();
		if (adsManager.getAddapptrConfig().isEnable()) {
			addapptrPlacement = AATKit.createBannerPlacement("InFeedBanner", new BannerConfiguration());
		}
	}

	/**
	 * Setting the height to 0 px hides the banner area without removing its children. If the view
	 * has no layout params yet, it returns without change.
	 */
	private void contractView(){
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		if (layoutParams == null) {
			return;
		}

		layoutParams.height = 0;
		this.setLayoutParams(layoutParams);
		this.invalidate();
		this.requestLayout();
	}

	private void expandView(float height) {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		if (layoutParams == null) {
			return;
		}
		// applyDimension turns dp into pixels, and the int cast truncates; for example, 50 dp at a
		// density of 2.625 gives 131.25, stored as 131.
		final int bannerHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				height,
				getResources().getDisplayMetrics()
		);

		layoutParams.height = bannerHeight;
		this.setLayoutParams(layoutParams);
		this.invalidate();
	}

	/**
	 * Always collapses first. Nothing is requested for paying users or for locations where
	 * hasToShowAd is false. Trace with both networks enabled: AdMob is tried; its failure sets its
	 * flag and calls loadAd, so AATKit is tried; an AATKit failure calls loadAd again, which
	 * clears both flags and requests nothing that round.
	 */
	public void loadAd(AdLocation adLocation) {
		contractView();

		if (!Usuario.getInstance().isPayer() && adsManager.getBannerConfig().hasToShowAd(adLocation)) {
			if (adsManager.getAdmobConfig().isEnable() && !admobBannerRequestFailed) {
				loadAdmobBanner(adLocation);
			} else if (adsManager.getAddapptrConfig().isEnable() && !addapptrBannerRequestFailed) {
				loadAddapptrBanner(adLocation);
			} else {
				admobBannerRequestFailed = false;
				addapptrBannerRequestFailed = false;
			}
		}
	}


	//region ADMOB
	private void loadAdmobBanner(AdLocation adLocation) {
		// Drops any earlier ad view so that only the new AdView is a child.
		removeAllViews();

		admobAdView = new AdView(getContext());
		configureAdView(adLocation);
		addView(admobAdView);
	}

	private void configureAdView(AdLocation adLocation) {
		// The listener is attached before loadAd, so every callback for this request reaches it.
		admobAdView.setAdListener(obtainAdListener(adLocation));
		admobAdView.setAdUnitId(this.obtainAdUnitId(adLocation));
		admobAdView.setAdSize(AdSize.BANNER);

		// obtain ThirdPartyNetworkID to add it to metric
		String thirdPartyNetwork = admobAdView.getResponseInfo() == null ? "" : admobAdView.getResponseInfo().getMediationAdapterClassName();

		AdRequest adRequest = new AdRequest.Builder().build();
		admobAdView.loadAd(adRequest);

		MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
				.setPlacement(adLocation.getId())
				.setNetwork("admob")
				.setAdType("banner")
				.setThirdPartyNetwork(thirdPartyNetwork)
				.build();
		// The request metric is sent as soon as the load starts, whatever its outcome.
		Metrics.getInstance().sendAdRequest(metricAdInfo);
	}

	private com.google.android.gms.ads.AdListener obtainAdListener(AdLocation adLocation) {
		return new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				super.onAdFailedToLoad(errorCode);

				// The failed AdView stays attached but collapsed. The recursive loadAd call then
				// moves on to AATKit, or resets the flags.
				contractView();
				admobBannerRequestFailed = true;
				loadAd(adLocation);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// Opening the ad is what gets logged as a banner click.
				analyticsManager.logBannerClick(adLocation.getId());
			}

			@Override
			public void onAdLoaded() {
				// Set banner view height
				expandView(AdSize.BANNER.getHeight());

				super.onAdLoaded();
				analyticsManager.logBannerView(adLocation.getId());

				// obtain ThirdPartyNetworkID to add it to metric
				String thirdPartyNetwork = admobAdView.getResponseInfo() == null ? "" : admobAdView.getResponseInfo().getMediationAdapterClassName();
				MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
						.setPlacement(adLocation.getId())
						.setNetwork("admob")
						.setAdType("banner")
						.setThirdPartyNetwork(thirdPartyNetwork)
						.build();
				// Marks the placement as shown for capping, using the mediation adapter name once
				// the response exists.
				AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);

			}
		};
	}

	private String obtainAdUnitId(AdLocation adLocation){
		// The MORE location uses the newspaper unit id, and every other location uses the banner
		// unit id.
		if (AdLocation.MORE == adLocation) {
			return adsManager.getAdmobConfig().getNewspaperUnitId();
		}
		return adsManager.getAdmobConfig().getBannerUnitId();
	}
	//endregion - ADMOB

	//region ADDAPPTR
	private void loadAddapptrBanner(AdLocation adLocation) {
		addapptrBannerRequest = new BannerRequest(null);
		Set<BannerSize> validSizes = new HashSet<>();

		// Exactly one size is offered: 320x53 on phones and 768x90 otherwise.
		if(Config.is_mobile) {
			validSizes.add(BannerSize.Banner320x53);
		} else {
			validSizes.add(BannerSize.Banner768x90);
		}

		addapptrBannerRequest.setBannerSizes(validSizes);

		addapptrPlacement.requestAd(addapptrBannerRequest, obtainAddapptrBannerListener(adLocation));
	}

	private BannerRequestCompletionListener obtainAddapptrBannerListener(AdLocation adLocation) {
		return new BannerRequestCompletionListener() {
			@Override
			public void onRequestCompleted(BannerPlacementLayout layout, BannerRequestError error) {
				// An error sets the flag and retries through loadAd, which picks AdMob or resets
				// the flags. If both arguments are null, nothing happens.
				if (error != null) {
					addapptrBannerRequestFailed = true;
					loadAd(adLocation);
					Log.d("AATKIT", error.getMessage());
				} else if (layout != null) {
					// For example, a phone gets 53 dp and a tablet gets 94 dp, matching the sizes
					// requested above.
					float bannerHeight = Config.is_mobile ? kHeightAddapptrBannerMobile : kHeightAddapptrBannerTablet;
					expandView(bannerHeight);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					// Old children are replaced only on success, so a previous ad stays in place
					// while a request is pending.
					removeAllViews();
					addView(layout, layoutParams);
					analyticsManager.logBannerView(adLocation.getId());
					MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
							.setPlacement(adLocation.getId())
							.setNetwork("aatkit")
							.setAdType("banner")
							.build();
					AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
				}
			}
		};
	}
	//endregion - ADDAPPTR

	///region - IRONSOURCE
	private void loadIronSourceBanner(AdLocation adLocation) {
		//Create Banner
		ISBannerSize bannerSizeSmart = ISBannerSize.BANNER;
		// The banner is created against the activity and added without removing existing children.
		ironSourceBannerLayout = IronSource.createBanner((MainActivity)getContext(), bannerSizeSmart);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(ironSourceBannerLayout, layoutParams);
		BannerListener bannerListener;
		if (ironSourceBannerLayout != null) {
			bannerListener = getIronSourceBannerListener(adLocation);
			ironSourceBannerLayout.setBannerListener(bannerListener);
			// load ad into the created banner

			if (adLocation == AdLocation.MORE) {
				// The MORE location loads the placement named "Mas", and other locations use the
				// default placement.
				IronSource.loadBanner(ironSourceBannerLayout, "Mas");
			} else {
				IronSource.loadBanner(ironSourceBannerLayout);
			}
		}
	}

	private BannerListener getIronSourceBannerListener(AdLocation adLocation) {
		return new BannerListener() {
			@Override
			public void onBannerAdLoaded() {
				Log.d("BannerListener", "onBannerAdLoaded");

				((MainActivity)getContext()).runOnUiThread(() -> {
					// The height change is posted to the UI thread, while the analytics and
					// capping calls below run on the callback's own thread. The AATKit height
					// constants are reused here.
					float bannerHeight = Config.is_mobile ? kHeightAddapptrBannerMobile : kHeightAddapptrBannerTablet;
					expandView(bannerHeight);
				});

				analyticsManager.logBannerView(adLocation.getId());
				MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
						.setPlacement(adLocation.getId())
						.setNetwork("ironsource")
						.setAdType("banner")
						.build();
				AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
			}
			@Override
			public void onBannerAdLoadFailed(IronSourceError error) {
				Log.d("BannerListener", "onBannerAdLoadFailed" + error.getErrorMessage());
				// Sets the IronSource flag, but the loadAd retry chooses only between AdMob and
				// AATKit using their own flags.
				ironSourceBannerRequestFailed = true;
				loadAd(adLocation);
			}
			@Override
			public void onBannerAdClicked() {
				Log.d("BannerListener", "onBannerAdClicked");
			}
			@Override
			public void onBannerAdScreenPresented() {
				Log.d("BannerListener", "onBannerAdScreenPresented");
			}
			@Override
			public void onBannerAdScreenDismissed() {
				Log.d("BannerListener", "onBannerAdScreenDismissed");
			}
			@Override
			public void onBannerAdLeftApplication() {
				Log.d("BannerListener", "onBannerAdLeftApplication");
			}
		};
	}
///endregion - IRONSOURCE

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Layout params exist once the view is attached, so collapsing here hides the area even
		// when an earlier contractView call returned early.
		contractView();
	}
}
