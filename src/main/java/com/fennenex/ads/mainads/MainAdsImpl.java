/*
 * Sets up and drives the app's ad SDKs for one activity: the constructor initializes AATKit,
 * Google Mobile Ads and ironSource, the lifecycle methods forward to AATKit and Tapjoy, and
 * cache() applies consent, connects Tapjoy and hands the AATKit, Tappx and ironSource rewarded ads
 * to a VideoManager. Video loading and callback methods go through that VideoManager, which only
 * updateAdNetworks creates, so that call must come before cache() and the video methods. The
 * AATKit and ironSource init flags are static, so SDK initialization runs at most once per
 * process, while placement ids and Tapjoy placements belong to each instance. The Tapjoy
 * placements stay null until a connect succeeds.
 */
package com.fennenex.ads.mainads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.busevents.ads.OnTapjoyConnected;
import com.fennenex.compat.Compatibility;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.metrics.Metrics;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.tools.Functions;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.intentsoftware.addapptr.AATKit;
import com.intentsoftware.addapptr.AATKitConfiguration;
import com.intentsoftware.addapptr.AATKitReward;
import com.intentsoftware.addapptr.AATKitRuntimeConfiguration;
import com.intentsoftware.addapptr.AdNetwork;
import com.intentsoftware.addapptr.BannerPlacementLayout;
import com.intentsoftware.addapptr.NonIABConsent;
import com.intentsoftware.addapptr.PlacementSize;
import com.intentsoftware.addapptr.VendorConsent;
import com.intentsoftware.addapptr.ad.VASTAdData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ogury.cm.OguryChoiceManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.tappx.sdk.android.Tappx;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class MainAdsImpl implements MainAds {

    private AdsManager adsManager;
    /**
     * Built in cache(); the AATKit delegate forwards earned rewards for the rewarded placement to
     * it.
     */
    private AddapptrRewardedVideoAd customRewardedVideoAd;
    private TJPlacementListener placementListener;
    private Activity activity;
    /**
     * AATKit placement ids; they stay -1 when AATKit was never initialized because AddApptr is
     * disabled, and getFullscreenPlacementId then returns -1.
     */
    private int fullscreenPlacementId = -1;
    private int rewardedVideoPlacementId = -1;
    /**
     * Created only by updateAdNetworks, and dereferenced by every video method and by cache().
     */
    private VideoManager videoManager;
    /**
     * Null until onConnectSuccess fills them; the launch methods return early or do nothing while
     * they are null.
     */
    private TJPlacement tjOfferwallPlacement;
    private TJPlacement tjCashOfferwallPlacement;
    private TJPlacement tvAppLaunchOfferwallPlacement;
    /**
     * Static so SDK init runs once per process, even when new instances are created for new
     * activities.
     */
    private static boolean aatkitIsInitialize = false;
    private static boolean ironSourceIsInitialize = false;

    public MainAdsImpl(final Activity activity, final AdsManager adsManager) {
        this.activity = activity;
        this.adsManager = adsManager;

        // Only the first instance that finds AddApptr enabled initializes AATKit, and the delegate
        // it registers is built from that instance's fields.
        if (!aatkitIsInitialize && adsManager.getAddapptrConfig().isEnable()) {
            final Application application = activity.getApplication();
            final AATKitConfiguration configuration = new AATKitConfiguration(application);
            configuration.setDelegate(getAATKitDelegate());
            configuration.setUseDebugShake(true);
            AATKit.init(configuration);
            aatkitIsInitialize = true;
        }
        // Runs for every instance once AATKit is up, so each instance gets its own placement ids.
        if (aatkitIsInitialize) {
            fullscreenPlacementId = AATKit.createPlacement("Interstitial", PlacementSize.Fullscreen);
            rewardedVideoPlacementId = AATKit.createRewardedVideoPlacement("Rewarded");
        }

        // The test device list is set before initialize so the configuration is in place before
        // any ad request.
        final List<String> testDeviceList = Collections.singletonList("339F6E7CCA009EE534B39AB1F2B7BDFF");

        RequestConfiguration requestConfiguration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceList).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        // The completion callback is empty; nothing here waits for initialization to finish.
        MobileAds.initialize(activity, initializationStatus -> {

        });

        // Reads adsManager and activity, so it must run after both fields are assigned above.
        initializeIronSource();
    }

    @Override
    public void onResume(Activity activity) {
        // Keeps the current activity for the AATKit delegate, which casts it to MainActivity to
        // hide the loading view.
        this.activity = activity;
        // The SDK is resumed before auto-reload restarts for both placements; onPause undoes these
        // steps in reverse order.
        if (aatkitIsInitialize) {
            AATKit.onActivityResume(activity);
            AATKit.startPlacementAutoReload(fullscreenPlacementId);
            AATKit.startPlacementAutoReload(rewardedVideoPlacementId);
        }
    }

    @Override
    public void onStop(Activity activity){
        // Tapjoy is told of activity start and stop, whereas AATKit follows resume and pause.
        Tapjoy.onActivityStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        // Auto-reload stops before AATKit pauses, mirroring onResume; with AATKit disabled nothing
        // happens.
        if (aatkitIsInitialize) {
            AATKit.stopPlacementAutoReload(fullscreenPlacementId);
            AATKit.stopPlacementAutoReload(rewardedVideoPlacementId);
            AATKit.onActivityPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity){
        Tapjoy.onActivityStart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity){

    }

    @Override
    public void updateAdNetworks(AdsManager adsManager) {
        // A new VideoManager is built on every call, so anything cache() registered on the
        // previous one is not carried over until cache() runs again.
        this.adsManager = adsManager;
        videoManager = new VideoManager(adsManager);
    }

    @Override
    public void loadVideo(VideoLocation videoLocation, VideoCallback videoCallback) {
        videoManager.loadVideo(videoLocation, videoCallback);
    }

    @Override
    public void loadOptinVideo(VideoLocation videoLocation, OptinVideoCallback optinVideoCallback) {
        videoManager.loadOptinVideo(videoLocation, optinVideoCallback);
    }

    @Override
    public void cache(Activity activity, boolean hasConsent) {
        // Consent is pushed to AATKit before Tapjoy connects and before the rewarded ads are
        // created.
        reconfigureConsent();

        if (adsManager.getTapjoyConfig().isEnable()) {
            final String key = adsManager.getTapjoyConfig().getKey();

            final Hashtable<String, Object> connectFlags = new Hashtable<>();
            // Tapjoy logging follows the debuggable build flag.
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", Compatibility.debuggable);

            Tapjoy.connect(activity.getApplicationContext(),
                    key,
                    connectFlags,
                    new TJConnectListener() {
                        // Runs after the asynchronous connect; only here are the shared listener
                        // and the placements created, and OnTapjoyConnected is posted last so
                        // subscribers find the placements set.
                        @Override
                        public void onConnectSuccess() {
                            Functions.myLog("MainAdsImpl", "onConnectSuccess");
                            // setup callbacks with placement names setup on dashboard

                            placementListener = new TJPlacementListener() {
                                @Override
                                public void onRequestSuccess(TJPlacement placement) {
                                    Functions.myLog("MainAdsImpl", "onRequestSuccess (" + placement.getName() + ")");
                                }

                                @Override
                                public void onRequestFailure(TJPlacement placement, TJError tjError) {
                                    Functions.myLog("MainAdsImpl", "onRequestFailure (" + placement.getName() + ")");
                                }

                                @Override
                                public void onContentReady(TJPlacement placement) {
                                    // Showing on ready means content requested through this
                                    // listener, such as an offerwall that was not ready when
                                    // launched, appears as soon as it arrives.
                                    Functions.myLog("MainAdsImpl", "onContentReady (" + placement.getName() + ")");
                                    placement.showContent();
                                }

                                @Override
                                public void onContentShow(TJPlacement placement) {
                                    Functions.myLog("MainAdsImpl", "onContentShow (" + placement.getName() + ")");
                                }

                                @Override
                                public void onContentDismiss(TJPlacement placement) {
                                    Functions.myLog("MainAdsImpl", "onContentDismiss (" + placement.getName() + ")");
                                }

                                @Override
                                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                                    Functions.myLog("MainAdsImpl", "onPurchaseRequest (" + tjPlacement.getName() + ")");
                                }

                                @Override
                                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                                    Functions.myLog("MainAdsImpl", "onRewardRequest (" + tjPlacement.getName() + ")");
                                }

                                @Override
                                public void onClick(TJPlacement placement) {
                                }
                            };

                            final Usuario usuario = Usuario.getInstance();
                            // The Tapjoy user id joins the server id and user id with a colon,
                            // e.g. server "s1" and user 42 give "s1:42".
                            Tapjoy.setUserID(Config.config_id_servidor + ":" + usuario.getUserId());
                            tjOfferwallPlacement = Tapjoy.getPlacement("offerwall_nbagm", placementListener);
                            tjCashOfferwallPlacement = Tapjoy.getPlacement("offerwall_cash_nbagm", placementListener);
                            tvAppLaunchOfferwallPlacement = Tapjoy.getPlacement("app_launch", placementListener);
                            // Only the app_launch placement is requested at connect time; the
                            // listener shows it once its content is ready.
                            tvAppLaunchOfferwallPlacement.requestContent();
                            EventBus.getDefault().post(new OnTapjoyConnected());
                        }

                        @Override
                        public void onConnectFailure() {
                            Functions.myLog("MainAdsImpl", "onConnectFailure");
                        }
                    });

            // Debug mode also follows the debuggable flag; it is set right after connect is
            // started.
            Tapjoy.setDebugEnabled(Compatibility.debuggable);
        }

        // With consent, Tappx gets the personal-info grant plus the TCF v2 IAB string from Ogury;
        // without it, only the denial.
        if (hasConsent) {
            Tappx.getPrivacyManager(activity).grantPersonalInfoConsent();
            String iabConsentString = OguryChoiceManager.TcfV2.getIabString();
            Tappx.getPrivacyManager(activity).setGDPRConsent(iabConsentString);
        } else {
            Tappx.getPrivacyManager(activity).denyPersonalInfoConsent();
        }

        // cache() requires the activity to be a MainActivity; the cast throws ClassCastException
        // otherwise.
        final AnalyticsManager analyticsManager = ((MainActivity) activity).getAnalyticsManager();
        // Uses rewardedVideoPlacementId, which is -1 when AATKit is disabled.
        customRewardedVideoAd = new AddapptrRewardedVideoAd(rewardedVideoPlacementId, analyticsManager);
        // VideoManager receives the AATKit, Tappx and ironSource rewarded sources in this order.
        videoManager.setCustomRewardedVideoAd(
                customRewardedVideoAd,
                new TappxRewardedVideoAd(activity, analyticsManager),
                new IronSourceRewardedVideoAd(activity, analyticsManager));
    }

    @Override
    public void launchTapjoyOfferWall(boolean isHomeButton) {
        // Returns silently until Tapjoy has connected.
        if(tjOfferwallPlacement == null) return;

        // From the home button the metric uses the fixed home-button placement id instead of the
        // Tapjoy placement name.
        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(isHomeButton ? VideoLocation.FREE_COINS_HOME_BUTTON.getId() :
                        tjOfferwallPlacement.getName())
                .setNetwork("tapjoy")
                .setAdType("offerwall")
                .build();

        // The request metric is sent whether or not content is ready.
        Metrics.getInstance().sendAdRequest(metricAdInfo);

        // Ready content shows now and is recorded for capping; otherwise content is requested and
        // the shared listener shows it on onContentReady, with no capping record written.
        if (tjOfferwallPlacement.isContentReady()) {
            tjOfferwallPlacement.showContent();
            AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
        } else {
            tjOfferwallPlacement.requestContent();
        }
    }

    @Override
    public void launchTapjoyCashOfferWall(boolean isHomeButton) {
        // Same flow as launchTapjoyOfferWall, applied to the cash offerwall placement.
        if(tjCashOfferwallPlacement==null) return;

        final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                .setPlacement(isHomeButton ? VideoLocation.FREE_COINS_HOME_BUTTON.getId() :
                        tjCashOfferwallPlacement.getName())
                .setNetwork("tapjoy")
                .setAdType("offerwall")
                .build();

        Metrics.getInstance().sendAdRequest(metricAdInfo);

        if (tjCashOfferwallPlacement.isContentReady()) {
            tjCashOfferwallPlacement.showContent();
            AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
        } else
            tjCashOfferwallPlacement.requestContent();
    }

    @Override
    public void launchAppLaunchTapjoyOfferWall(Context context){
        // Unlike the offerwalls, nothing is requested when content is not ready; this placement
        // was requested at connect time, and the listener shows it once ready.
        if (tvAppLaunchOfferwallPlacement != null){
            final MetricAdInfo metricAdInfo = new MetricAdInfo.MetricAdInfoBuilder()
                    .setPlacement(tvAppLaunchOfferwallPlacement.getName())
                    .setNetwork("tapjoy")
                    .setAdType("marketing_promo")
                    .build();

            Metrics.getInstance().sendAdRequest(metricAdInfo);

            if (tvAppLaunchOfferwallPlacement.isContentReady()){
                tvAppLaunchOfferwallPlacement.showContent();
                AdsCappingManager.getInstance().setPlacementShown(metricAdInfo);
            }
        }
    }

    @Override
    public void sendTapjoyEvent(String id) {
        // A new placement is created per call for the given event id, using the shared listener,
        // whose callbacks only log apart from showing ready content.
        final TJPlacement sendEventPlacement = Tapjoy.getPlacement(id, placementListener);

        // calling requestContent is required for the event
        if (Tapjoy.isConnected()) {
            sendEventPlacement.requestContent();
        }
    }

    @Override
    public void attachOptinVideoCallback(OptinVideoCallback optinVideoCallback) {
        videoManager.attachOptinVideoCallback(optinVideoCallback);
    }

    @Override
    public void deattachOptinVideoCallback(OptinVideoCallback optinVideoCallback) {
        videoManager.deattachOptinVideoCallback(optinVideoCallback);
    }

    /**
     * The delegate reads activity, rewardedVideoPlacementId and customRewardedVideoAd when a
     * callback fires, so it sees the activity last set by onResume; callbacks not handled below do
     * nothing.
     */
    private AATKit.Delegate getAATKitDelegate() {
        return new AATKit.Delegate() {

            @Override
            public void aatkitObtainedAdRules(boolean b) {
            }

            @Override
            public void aatkitHaveAd(int i) {
            }

            @Override
            public void aatkitHaveAdForPlacementWithBannerView(int i, BannerPlacementLayout bannerPlacementLayout) {
            }

            @Override
            public void aatkitHaveVASTAd(int i, VASTAdData vastAdData) {

            }

            @Override
            public void aatkitNoAd(int i) {

            }

            @Override
            public void aatkitPauseForAd(int i) {

            }

            @Override
            public void aatkitResumeAfterAd(int i) {
                // Only the rewarded placement hides the loading view when AATKit hands control
                // back.
                if (i == rewardedVideoPlacementId) {
                    ((MainActivity) activity).hideLoading();
                }
            }

            @Override
            public void aatkitShowingEmpty(int placementId) {

            }

            @Override
            public void aatkitUnknownBundleId() {
            }

            @Override
            public void aatkitUserEarnedIncentive(int placementId, AATKitReward reward) {
                // Rewards from other placements are ignored; customRewardedVideoAd is created in
                // cache().
                if (placementId == rewardedVideoPlacementId) {
                    customRewardedVideoAd.onUserEarnedIncentive();
                }
            }
        };
    }

    private VendorConsent.VendorConsentDelegate createVendorConsentDelegate() {
        return new VendorConsent.VendorConsentDelegate() {
            @Override
            public NonIABConsent getConsentForNetwork(AdNetwork network) {
                // Each listed network is checked against its TCF vendor id, with AdMob, AdX and
                // DFP sharing one id; any other network is reported as WITHHELD.
                switch (network) {
                    case FACEBOOK:
                        return getCosentForVendorId(9);
                    case ADMOB:
                    case ADX:
                    case DFP:
                        return getCosentForVendorId(3);
                    case UNITYADS:
                        return getCosentForVendorId(16);
                    case INMOBI:
                        return getCosentForVendorId(296);
                    case APPLOVIN:
                        return getCosentForVendorId(5);
                    case PUBNATIVE:
                        return getCosentForVendorId(139);
                    default:
                        return NonIABConsent.WITHHELD;
                }
            }

            @Override
            public NonIABConsent getConsentForAddapptr() {
                // Consent for AddApptr itself is always reported as WITHHELD.
                return NonIABConsent.WITHHELD;
            }
        };
    }

    private NonIABConsent getCosentForVendorId(int id) {
        // Any exception from the Ogury check is logged and yields UNKNOWN instead of propagating.
        try {
            return OguryChoiceManager.TcfV2.isAccepted(id) ?
                    NonIABConsent.OBTAINED : NonIABConsent.WITHHELD;
        } catch (Exception e) {
            Log.d("AATKitFmAdsImpl", e.toString());
            return NonIABConsent.UNKNOWN;
        }
    }

    /**
     * Marks consent as required and answers it per network through the vendor delegate; does
     * nothing while AATKit is uninitialized, and cache() calls it each time.
     */
    public void reconfigureConsent() {
        if (aatkitIsInitialize) {
            final AATKitRuntimeConfiguration aatKitRuntimeConfiguration = new AATKitRuntimeConfiguration();
            aatKitRuntimeConfiguration.setConsentRequired(true);
            aatKitRuntimeConfiguration.setConsent(new VendorConsent(createVendorConsentDelegate()));
            AATKit.reconfigure(aatKitRuntimeConfiguration);
        }
    }

    @Override
    public int getFullscreenPlacementId() {
        return fullscreenPlacementId;
    }

    private void initializeIronSource() {
        // The static flag limits this to the first instance that finds ironSource enabled.
        if (!ironSourceIsInitialize && adsManager.getIronSourceConfig().isEnable()) {
            ironSourceIsInitialize = true;
            InitializationListener initializationListener = () -> Log.d("IRONSOURCE",
                    "ironSource SDK is initialized");

            // The impression listener only logs revenue, network name and the full impression
            // data.
            ImpressionDataListener impressionDataListener = new ImpressionDataListener() {
                @Override
                public void onImpressionSuccess(ImpressionData impressionData) {
                    // get the revenue of each impression
                    Double revenue = impressionData.getRevenue();
                    // get the ad network name of each impression
                    String network = impressionData.getAdNetwork();

                    JSONObject impressionDataJsonObject = impressionData.getAllData();

                    Log.d("IRONSOURCE", "impressionDataListener revenue " + revenue);
                    Log.d("IRONSOURCE", "impressionDataListener network " + network);
                    Log.d("IRONSOURCE", "impressionDataListener allData " + impressionDataJsonObject);
                }
            };

            IronSource.addImpressionDataListener(impressionDataListener);

            // Each enabled ad unit gets its own init call with the same app key; with none enabled
            // no init call is made, though the flag is already set.
            if (adsManager.getIronSourceConfig().isBannerOpen())
                IronSource.init(activity, adsManager.getIronSourceConfig().getKey(), IronSource.AD_UNIT.BANNER);
            if (adsManager.getIronSourceConfig().isInterstitialOpen())
                IronSource.init(activity, adsManager.getIronSourceConfig().getKey(), IronSource.AD_UNIT.INTERSTITIAL);
            if (adsManager.getIronSourceConfig().isRewardedVideoOpen())
                IronSource.init(activity, adsManager.getIronSourceConfig().getKey(), IronSource.AD_UNIT.REWARDED_VIDEO);
        }
    }
}
