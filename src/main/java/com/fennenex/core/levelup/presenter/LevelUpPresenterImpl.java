/*
 * Drives the level-up screen. initialize fills images, texts and the optional video-reward offer
 * through LevelUpFragmentView. A watch-video tap loads a rewarded video through MainAds with this
 * object as callback. When the video finishes, LevelUpRegisterOptinVideoReward registers the
 * reward for newLevel, and its callback updates the shown total. setView must run before
 * initialize, because every step reads view.
 */
package com.fennenex.core.levelup.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.LevelUpRegisterOptinVideoReward;
import com.fennenex.ads.interactor.LevelUpRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdAction;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionLevelUp;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.data.Lang;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LevelUpPresenterImpl extends BasePresenterImpl implements LevelUpPresenter, OptinVideoCallback, RegisterOptinVideoReward.Callback {

    private static final int PERCENT = 50;

    private LevelUpFragmentView view;
    /**
     * Extra coins offered for the video. It stays null unless loadOptin showed the offer, which
     * onRegisteredOptinVideoReward relies on.
     */
    private Double coinsRewarded;

    private MainAds mainAds;
    private AdsCappingManager adsCappingManager;
    private AdOptinSectionLevelUp adOptinSectionLevelUp;

    /**
     * Set once the ad reports it was shown, so later load notifications do not request the video
     * again.
     */
    private boolean isVideoShown;
    private int newLevel;
    private LevelUpRegisterOptinVideoReward levelUpRegisterOptinVideoReward;

    public LevelUpPresenterImpl(int newLevel, MainAds mainAds) {
        this.newLevel = newLevel;
        this.mainAds = mainAds;

        AdsOptinConfig adsOptinConfig = AdsManagerSingleton.getInstance().getAdsOptinConfig();
        adsCappingManager = AdsCappingManager.getInstance();
        // Config section for the level-up offer. loadOptin treats null as "no offer".
        adOptinSectionLevelUp = (AdOptinSectionLevelUp) adsOptinConfig.getSections().get(AdOptinType.LEVEL_UP);

        levelUpRegisterOptinVideoReward = new LevelUpRegisterOptinVideoRewardImpl();
    }

    @Override
    public void initialize() {
        loadImages();
        loadTexts();
        loadOptin();
    }

    @Override
    public void setView(BaseView baseView) {
        super.setView(baseView);
        this.view = (LevelUpFragmentView) baseView;
    }

    @Override
    public void onContinueLevelUpButtonClick() {
        view.close();
        // Posts the LEVEL_UP ad action only after the screen is closed.
        EventBus.getDefault().post(new OnAdAction(AdAction.LEVEL_UP));
    }

    @Override
    public void onOptinLevelUpButtonClick() {
        view.showLoading();

        // Reset so that onRewardedVideoLoaded requests the video again until onRewardedVideoShown
        // sets the flag.
        isVideoShown = false;
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.LEVEL_UP, this);
    }

    private void loadOptin() {
        if (adOptinSectionLevelUp != null && adsCappingManager.hasToShowVideo(VideoLocation.LEVEL_UP)) {
            // Rounds the extra up, e.g. an amount of 125 with a factor of 0.3 gives 37.5, which
            // becomes 38.0.
            coinsRewarded = Math.ceil(view.getAmount() * adOptinSectionLevelUp.getExtraCoinsPTC());
            view.showOptin();
            view.setOptinTitleButtonText(Lang.get("video_reward", "extra_bonus"));
            // The "$$$" placeholder gets the extra as a whole number, e.g. "38".
            String optinText = Lang.get("video_reward", "extra_coins_pct")
                    .replace("$$$", String.format(Locale.getDefault(), "%.0f", coinsRewarded));
            view.setOptinDescriptionButtonText(optinText);
            view.setOptinWatchVideoText(Lang.get("video_reward", "ver_video"));
            view.hideOptinImage();
        } else {
            view.hideOptin();
        }
    }

    private void loadTexts() {
        view.setContinueText();
        view.setRewardText();
        view.setLevelUpText();
        view.setUnlockedText();
    }

    private void loadImages() {
        view.setBackgroundLevelUp();
        view.setBackgroundOverLevelUp();
        view.setSpotlight1LevelUp();
        view.setSpotlight2LevelUp();
        view.setLevelUp();
        view.setLevelUpOver();
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        view.getAnalyticsManager().logVideoReward(VideoLocation.LEVEL_UP.getId(), null, null);
        view.hideLoading();
        view.hideOptin();

        // Without a shown offer there is no extra to add, so the total text is left as it is.
        if (coinsRewarded != null) {
            // Example: an amount of 120 with 30.0 coins rewarded shows 150, because the double sum
            // is cut to int before formatting.
            view.setTextReward(Functions.formatNumber((int) (view.getAmount() + coinsRewarded)));
        }
    }

    @Override
    public void onRewardedVideoLoaded() {
        view.hideLoading();

        // The video has loaded but has not been shown yet, so loadOptinVideo is called again for
        // the same location.
        if (!isVideoShown) {
            mainAds.loadOptinVideo(VideoLocation.LEVEL_UP, this);

        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        view.hideLoading();
        // Detaching stops further ad events from reaching this presenter after the failure.
        mainAds.deattachOptinVideoCallback(this);
        view.setTransition(false);
        view.showDialogOnRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown() {
        view.hideLoading();
        isVideoShown = true;
    }

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        // Detached first so that no more ad callbacks arrive while the reward is registered. The
        // loading shown next is hidden in onRegisteredOptinVideoReward.
        mainAds.deattachOptinVideoCallback(this);

        view.showLoading();
        levelUpRegisterOptinVideoReward.execute(newLevel, metricAdInfo, this);

    }

    @Override
    public void videoIsLoaded() {
    }
}
