/*
 * Shows a home-screen free-reward button whose look and click action are chosen from the ad
 * configuration held by AdsManagerSingleton. init inflates the layout, then hasToShowCoins picks
 * the coins branch or the cash branch. The coins branch tries TapResearch surveys, rewarded video,
 * offerwall and then a plain free-coins shop link, in that order; the cash branch tries cash video
 * and then the free-cash shop link. Each mode toggles between the single image and the layered
 * background/label, installs a click listener and finishes with loadPromotionType for an optional
 * badge. The view hides itself when no mode applies, and it receives video load results as the
 * VideoCallback.
 */
package com.fennenex.view.freecoinsbutton;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.adscapping.interactor.SetPlacementShownImpl;
import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.DesktopFreeCash;
import com.fennenex.ads.model.entities.DesktopFreeCoins;
import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.ads.model.entities.DesktopOfferwall;
import com.fennenex.ads.model.entities.DesktopTapResearch;
import com.fennenex.ads.model.entities.DesktopVideos;
import com.fennenex.ads.model.entities.DesktopVideosCash;
import com.fennenex.commons.CommonActivity;
import com.fennenex.core.MainActivity;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Lang;
import com.fennenex.error.ErrorHandler;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tapr.sdk.SurveyListener;
import com.tapr.sdk.TRPlacement;
import com.tapr.sdk.TapResearch;

public class FreeItemsButtonView extends RelativeLayout implements VideoCallback {

    private AdsManager adsManager;
    /**
     * Latest TapResearch placement, assigned asynchronously by fetchTapResearchPlacement; it stays
     * null until the first callback arrives, which is why the survey click handler checks it
     * first.
     */
    private TRPlacement placement;
    /**
     * TapResearch home key, assigned in loadCoinsType before any branch runs;
     * fetchTapResearchPlacement relies on it being set first, so only the coins branch can use it.
     */
    private String identifier;

    public FreeItemsButtonView(Context context) {
        super(context);
        init();
    }

    public FreeItemsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeItemsButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors, so every way of creating the view ends with the same mode
     * selection.
     */
    private void init() {
        // The view has no parent yet during construction, so the layout is inflated unattached
        // (attachToRoot false) and then attached explicitly with addView.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.free_items_button, (ViewGroup) getParent(), false));
        setVisibility(View.VISIBLE);
        adsManager = AdsManagerSingleton.getInstance();

        // In the layout editor preview the ad singletons are not consulted; a fixed video image is
        // shown and setup stops here.
        if(isInEditMode()) {
            findViewById(R.id.free_items_button_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.free_items_button_layer).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.free_items_button_iv)).setImageResource(R.drawable.free_coins_home_video);
            return;
        }

        // Exactly one branch runs; each branch either configures a mode or hides the button.
        if (hasToShowCoins())
            loadCoinsType();
        else
            loadCashType();

        invalidate();
    }

    //region loadcash
    private void loadCashType() {
        // The cash video mode wins over the free-cash shop link. The link needs an enabled config
        // and a non-empty free-cash list; for example, an enabled config with zero items hides the
        // button.
        DesktopFreeCash desktopFreeCash = adsManager.getDesktopFreeCash();
        DesktopVideosCash desktopVideosCash = adsManager.getDesktopVideosCash();
        boolean hasCash = desktopFreeCash != null && desktopFreeCash.isEnable() && adsManager.getFreeCash().size() > 0;

        if (desktopVideosCash != null && desktopVideosCash.isEnable()) {
            loadVideosBasicItemMode(desktopVideosCash, R.drawable.desktop_videos_cash, VideoLocation.FREE_CASH_HOME_BUTTON);
        } else if (hasCash) {
            loadCashButtonItemMode(desktopFreeCash);
        } else {
            // Clearing the listener keeps a hidden button from carrying a stale action from an
            // earlier setup.
            setOnClickListener(null);
            setVisibility(View.GONE);
        }
    }

    /**
     * Single-image mode that opens the shop on its cash side (isEscudos false).
     */
    private void loadCashButtonItemMode(DesktopFreeCash desktopFreeCash) {
        findViewById(R.id.free_items_button_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.free_items_button_layer).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.free_items_button_iv)).setImageResource(R.drawable.desktop_free_cash);
        setOnClickListener((View v) -> {
            launchFreeCoinsCashShop(false);
        });

        loadPromotionType(desktopFreeCash);
    }
    //endregion

    private void loadCoinsButtonItemMode(DesktopFreeItem desktopFreeItem) {
        // Layered mode: background tinted with the team colour plus a localized label, opening the
        // shop on its coins side.
        findViewById(R.id.free_items_button_iv).setVisibility(View.GONE);
        findViewById(R.id.free_items_button_layer).setVisibility(View.VISIBLE);

        View v = findViewById(R.id.free_items_button_layer);
        ImageView vBackground = v.findViewById(R.id.home_free_items_background);
        TextView tvCool = v.findViewById(R.id.home_free_items_label);

        setOnClickListener((View v1) -> {
            launchFreeCoinsCashShop(true);
        });

        // The whole layer is hidden when the free-coins list is empty at this moment.
        v.setVisibility(AdsManagerSingleton.getInstance().getFreeCoins().size() == 0 ? View.GONE : View.VISIBLE);
        vBackground.setColorFilter(Functions.getColorPrincipalTeam());
        tvCool.setText(Lang.get("shieldcash", "escudos_gratis"));
        tvCool.setTextColor(Functions.getColorContrastePrincipalTeam());

        loadPromotionType(desktopFreeItem);
    }

    /**
     * Shared by the coins and cash video modes; only the image and the VideoLocation differ.
     */
    private void loadVideosBasicItemMode(DesktopFreeItem desktopFreeItem, int drawableRes, VideoLocation videoLocation) {
        findViewById(R.id.free_items_button_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.free_items_button_layer).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.free_items_button_iv)).setImageResource(drawableRes);
        setOnClickListener((View v) -> {
                // When capping allows a video, a loading indicator is shown and this view is
                // passed as the callback, so onVideoLoaded or onError will close it. Otherwise the
                // button hides itself and the error dialog appears. The host context must be a
                // MainActivity.
                if(AdsCappingManager.getInstance().hasToShowVideo(videoLocation)) {
                    ((MainActivity) v.getContext()).showLoading();
                    ((MainActivity) v.getContext()).getMainAds().loadVideo(videoLocation, this);
                } else {
                    setVisibility(View.GONE);
                    showVideoError();
                }
        });

        loadPromotionType(desktopFreeItem);
    }

    /**
     * Returns true as soon as TapResearch, videos or offerwall is enabled. Otherwise it is true
     * only when the cash video is not enabled and either free coins is enabled with a non-empty
     * list or the free-cash config exists but is disabled. Example: all coin modes off, cash video
     * off, free coins enabled with 3 items gives true, which leads to loadCoinsButtonItemMode. If
     * the cash video is enabled, it gives false and the cash branch shows the video.
     */
    private boolean hasToShowCoins() {
        DesktopFreeCoins desktopFreeCoins = adsManager.getDesktopFreeCoins();
        DesktopTapResearch desktopTapResearch = adsManager.getDesktopTapResearch();
        DesktopVideos desktopVideos = adsManager.getDesktopVideos();
        DesktopOfferwall desktopOfferwall = adsManager.getDesktopOfferwall();
        boolean hasCoins = desktopTapResearch != null && desktopTapResearch.isEnable()
                || desktopVideos != null && desktopVideos.isEnable()
                || desktopOfferwall != null && desktopOfferwall.isEnable();

        if (hasCoins)
            return true;

        return !(adsManager.getDesktopVideosCash() != null && adsManager.getDesktopVideosCash().isEnable())
                && (desktopFreeCoins != null && desktopFreeCoins.isEnable() && adsManager.getFreeCoins().size() > 0
                || adsManager.getDesktopFreeCash() != null && !adsManager.getDesktopFreeCash().isEnable());
    }

    /**
     * Replaces the current fragment with the shop, always flagged as the free section opened from
     * home. The host context must be a CommonActivity.
     */
    private void launchFreeCoinsCashShop(boolean isEscudos) {
        CoinsCashShopFragment coinsCashShopFragment = new CoinsCashShopFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEscudos", isEscudos);
        bundle.putBoolean("free_coins", true);
        bundle.putBoolean("is_from_home", true);
        coinsCashShopFragment.setArguments(bundle);
        ((CommonActivity) getContext()).cambiarDeFragment(coinsCashShopFragment);
    }

    //region loadcoins
    private void loadCoinsType() {
        DesktopFreeCoins desktopFreeCoins = adsManager.getDesktopFreeCoins();
        DesktopTapResearch desktopTapResearch = adsManager.getDesktopTapResearch();
        DesktopVideos desktopVideos = adsManager.getDesktopVideos();
        DesktopOfferwall desktopOfferwall = adsManager.getDesktopOfferwall();
        // Free coins count only when enabled and the list has items; this is the lowest-priority
        // mode.
        boolean hasCoins = (desktopFreeCoins != null && desktopFreeCoins.isEnable() && adsManager.getFreeCoins().size() > 0);
        identifier = AdsManagerSingleton.getInstance().getTapResearchConfig().getHomeKey();

        // Priority order: TapResearch, rewarded video, offerwall, free-coins link, otherwise
        // hidden.
        if(desktopTapResearch != null && desktopTapResearch.isEnable())
            loadTapResearchMode(desktopTapResearch);
        else if (desktopVideos != null && desktopVideos.isEnable()) {
            loadVideosBasicItemMode(desktopVideos, R.drawable.free_coins_home_video, VideoLocation.FREE_COINS_HOME_BUTTON);
        } else if (desktopOfferwall != null && desktopOfferwall.isEnable()) {
            loadOfferwallMode(desktopOfferwall);
        } else if (hasCoins) {
            loadCoinsButtonItemMode(desktopFreeCoins);
        } else {
            setOnClickListener(null);
            setVisibility(View.GONE);
        }
    }

    private void loadTapResearchMode(DesktopTapResearch desktopTapResearch) {
        findViewById(R.id.free_items_button_iv).setVisibility(View.GONE);
        findViewById(R.id.free_items_button_layer).setVisibility(View.VISIBLE);

        View v = findViewById(R.id.free_items_button_layer);
        // The layer starts hidden and is shown by the placement callback only if a survey wall is
        // available.
        v.setVisibility(View.GONE);
        fetchTapResearchPlacement();

        ImageView vBackground = v.findViewById(R.id.home_free_items_background);
        TextView tvCool = v.findViewById(R.id.home_free_items_label);
        ImageView vImage = v.findViewById(R.id.home_free_items_iv_image);
        vImage.setImageResource(R.drawable.free_coins_quick_home);
        setOnClickListener((View v1) -> {
                // Clicks before the placement loads, or while no wall is available, do nothing.
                // The shown-placement metric is recorded before the wall opens.
                if(placement != null && placement.isSurveyWallAvailable()) {
                    MetricAdInfo metadata = new MetricAdInfo.MetricAdInfoBuilder()
                            .setAdType("offerwall")
                            .setNetwork("tapresearch")
                            .setPlacement(VideoLocation.FREE_COINS_HOME_BUTTON.getId())
                            .build();
                    new SetPlacementShownImpl().execute(metadata);

                    placement.showSurveyWall(new SurveyListener() {
                        private static final long serialVersionUID = 5816894654686120248L;

                        @Override
                        public void onSurveyWallOpened() {
                        }

                        @Override
                        public void onSurveyWallDismissed() {
                            // Refetching on dismiss updates the placement and the layer
                            // visibility, so the button disappears when no further surveys remain.
                            fetchTapResearchPlacement();
                        }
                    });
                }
        });

        vBackground.setColorFilter(Functions.getColorPrincipalTeam());
        tvCool.setText(Lang.get("free_coins", "quick_surveys"));
        tvCool.setTextColor(Functions.getColorContrastePrincipalTeam());

        loadPromotionType(desktopTapResearch);
    }

    private void fetchTapResearchPlacement() {
        // The callback replaces the stored placement and sets the layer's visibility from its
        // survey-wall availability; the layer's other content is already configured by
        // loadTapResearchMode.
        TapResearch.getInstance().initPlacement(identifier, newPlacement -> {
            this.placement = newPlacement;

            if(newPlacement.isSurveyWallAvailable())
                findViewById(R.id.free_items_button_layer).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.free_items_button_layer).setVisibility(View.GONE);
        });
    }
    //endregion

    //region loadOffers
    private void loadPromotionType(DesktopFreeItem desktopFreeItem) {
        // Every mode ends here; the badge is independent of the main image or layer.
        ImageView freeItemsButtonIvPromotionType = findViewById(R.id.free_items_button_iv_promotion_type);

        // A null or empty image name hides the badge.
        if(TextUtils.isEmpty(desktopFreeItem.getPromotionTypeImage())) {
            freeItemsButtonIvPromotionType.setVisibility(View.GONE);
        } else {
            freeItemsButtonIvPromotionType.setVisibility(View.VISIBLE);

            // Builds base URL + prefix + "." + image name; for example, base "B", prefix "P" and
            // image "I" give "BP.I". The image then loads asynchronously into the badge.
            String url = String.format("%s%s.%s", Config.config_cdn_base_url, Config.img_prefix, desktopFreeItem.getPromotionTypeImage());
            ImageLoader.getInstance().displayImage(url, freeItemsButtonIvPromotionType);
        }
    }

    private void loadOfferwallMode(DesktopOfferwall desktopOfferwall) {
        findViewById(R.id.free_items_button_iv).setVisibility(View.VISIBLE);
        findViewById(R.id.free_items_button_layer).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.free_items_button_iv)).setImageResource(R.drawable.free_coins_home_box);
        // Delegates to the MainActivity's ad handler; the host context must be a MainActivity.
        setOnClickListener((View v) -> ((MainActivity) v.getContext()).getMainAds().launchTapjoyOfferWall(true));

        loadPromotionType(desktopOfferwall);
    }
    //endregion

    //region gestionapivideos
    @Override public void onVideoLoaded() { ((MainActivity) getContext()).hideLoading(); }
    /**
     * Both callbacks close the loading indicator opened by the video click handler; a failure also
     * shows the unavailable-videos dialog.
     */
    @Override public void onError() { ((MainActivity) getContext()).hideLoading(); showVideoError(); }
    //endregion

    private void showVideoError() {
        // Localized info dialog shown on the host, which must be a CommonActivity; it is also used
        // when capping blocks a video.
        ErrorHandler.loadOkConMensaje(
                Lang.get("alertas", "info"),
                Lang.get("shieldcash", "videos_no_disponibles"),
                (CommonActivity) getContext(), 2, Empleados.getFinanzasEmp().getNivel());
    }
}
