/*
 * Drives a milestone-reward screen. It reads the milestone's id and cash from JSON, fills the
 * view's texts, and offers extra cash for watching a rewarded video when a milestones ad section
 * exists and capping allows it. On opt-in it attaches itself as the video callback on the ads
 * object. When the video finishes, it registers the reward through an interactor, and that
 * interactor's completion callback updates the amount shown. The view must be set before
 * initialize, and the id, cash and bonus fields carry state across the whole flow.
 */
package com.fennenex.core.milestones.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.MilestonesRegisterOptinVideoReward;
import com.fennenex.ads.interactor.MilestonesRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionMilestones;
import com.fennenex.ads.model.network.AdsOptinConfig;
import com.fennenex.data.Lang;
import com.fennenex.lib.data.Data;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MilestonesPresenterImpl extends BasePresenterImpl implements MilestonesPresenter, OptinVideoCallback, RegisterOptinVideoReward.Callback {
    /**
     * Keys that loadData reads from the milestone JSON.
     */
    private static final String MILESTONE_ID = "id";
    private static final String MILESTONE_CASH = "cash";
    /**
     * Text put into the bonus description when the halved bonus exceeds the section's cash cap;
     * PERCENT and ALLPERCENT are the percentages shown otherwise.
     */
    private static final String OPTIN_EXCESS = "200K";
    private static final int PERCENT = 50;
    private static final int ALLPERCENT = 100;
    /**
     * This milestone id gets the full-percentage offer and registers its whole cash rather than
     * the halved bonus.
     */
    private static final int FIRST_MILESTONE = 1;
    private MilestonesFragmentView view;
    private JSONObject milestone;
    private MainAds mainAds;
    private int milestoneId;
    private int milestoneCash;
    private AdsCappingManager adsCappingManager;
    private MilestonesRegisterOptinVideoReward milestonesRegisterOptinVideoReward;
    /**
     * Reset on each opt-in and set once the video has shown, so later load notifications stop
     * requesting the video again.
     */
    private boolean isVideoShown;
    /**
     * Halved bonus computed in loadOptin; it stays 0 when the offer is hidden.
     */
    private int rewardedCash;
    private AdOptinSectionMilestones adOptinSectionMilestones;

    public MilestonesPresenterImpl(JSONObject milestone, MainAds mainAds) {
        this.milestone = milestone;
        this.mainAds = mainAds;
        AdsOptinConfig adsOptinConfig = AdsManagerSingleton.getInstance().getAdsOptinConfig();
        this.adsCappingManager = AdsCappingManager.getInstance();
        this.milestonesRegisterOptinVideoReward = new MilestonesRegisterOptinVideoRewardImpl();
        // The section lookup can yield null when milestones have no configured offer; loadOptin
        // and onRegisteredOptinVideoReward then skip the bonus.
        this.adOptinSectionMilestones = (AdOptinSectionMilestones) adsOptinConfig.getSections().get(AdOptinType.MILESTONES);
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // Narrowed reference, so milestone-specific view methods need no cast at each use.
        this.view = (MilestonesFragmentView) view;
    }

    @Override
    public void initialize() {
        // Order matters: loadTexts and loadOptin read the id and cash that loadData fills.
        loadData();
        loadTexts();
        loadOptin();
    }

    private void loadData() {
        try {
            milestoneId = milestone.getInt(MILESTONE_ID);
            milestoneCash = milestone.getInt(MILESTONE_CASH);
        } catch (JSONException e) {
            // initialize still goes on to loadTexts and loadOptin after this, with any unread
            // field left at 0.
            view.closeFragment();
        }
    }

    private void loadTexts() {
        view.setTextCompleted(Lang.get("comun", "completado"));
        view.setTextTitle(Data.getInstance(milestone).getString("titulo").toString());
        view.setTextDescription(Data.getInstance(milestone).getString("descripcion").toString());
        view.setTextTextReward(Lang.get("comun", "recompensa"));
        view.setTextReward(Functions.formatNumber(milestoneCash));
        view.setTextCollect(Lang.get("comun", "recoger"));
    }

    @Override
    public void onCollectPressed() {
        view.closeFragment();
    }

    @Override
    public void onOptinPressed() {
        // The loading indicator stays up until one of the video callbacks hides it.
        view.showLoading();
        isVideoShown = false;
        // Attaching first lets this presenter receive the load, show, finish and close callbacks
        // for the request below.
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.MILESTONES, this);
    }

    private void loadOptin() {
        if (adOptinSectionMilestones == null) {
            view.hideOptin();
        } else {
            if (adsCappingManager.hasToShowVideo(VideoLocation.MILESTONES)) {
                // Integer math multiplies before halving. Cash 1001 with an extra-cash percentage
                // of 2 gives 1001*2/2 = 1001, while a percentage of 1 gives 1001/2 = 500.
                rewardedCash = milestoneCash * adOptinSectionMilestones.getExtraCashPTC() / 2;
                view.showOptin();
                view.setOptinTitleButtonText(Lang.get("video_reward", "extra_bonus"));
                // The first milestone advertises 100 percent. Other milestones advertise the fixed
                // excess text when the halved bonus is above the section's cash cap, and 50
                // percent otherwise. Example: cash 1000, percentage 2 and cap 500 give a bonus of
                // 1000, which is above 500, so the excess text is used.
                String optinDescription = milestoneId == FIRST_MILESTONE
                        ? Lang.get("video_reward", "extra_cash_pct").replace("$$$", String.format(Locale.getDefault(), "%,d", ALLPERCENT))
                        : rewardedCash > adOptinSectionMilestones.getExtraCash()
                        ? Lang.get("video_reward", "extra_cash").replace("$$$", String.format(Locale.getDefault(), "%s", OPTIN_EXCESS))
                        : Lang.get("video_reward", "extra_cash_pct").replace("$$$", String.format(Locale.getDefault(), "%,d", PERCENT));
                view.setOptinDescriptionButtonText(optinDescription);
                view.setOptinWatchVideoText(Lang.get("video_reward", "ver_video"));
                view.loadOptinImage(R.drawable.icon_cash);
            } else {
                view.hideOptin();
            }
        }
    }


    @Override
    public void onRewardedVideoLoaded() {
        view.hideLoading();
        // Until the video is reported shown, each completed load is followed by another
        // loadOptinVideo call for the same location.
        if (!isVideoShown) {
            mainAds.loadOptinVideo(VideoLocation.MILESTONES, this);
        }
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        view.hideLoading();
        // Detaching before the dialog keeps later video events from reaching this presenter after
        // the failure.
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
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        // Detached here, so no further video callbacks reach this presenter while the reward is
        // being registered.
        mainAds.deattachOptinVideoCallback(this);
        view.showLoading();
        // The first milestone registers its full cash; others register the halved bonus from
        // loadOptin. The result comes back through onRegisteredOptinVideoReward.
        if (milestoneId == FIRST_MILESTONE) {
            milestonesRegisterOptinVideoReward.execute(milestoneId, milestoneCash, metricAdInfo, this);
        } else {
            milestonesRegisterOptinVideoReward.execute(milestoneId, rewardedCash, metricAdInfo, this);
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        view.getAnalyticsManager().logVideoReward(VideoLocation.MILESTONES.getId(), null, null);
        view.hideLoading();
        view.hideOptin();
        // Without a milestone section there is no cap or percentage to apply, so the shown amount
        // stays as it was.
        if (adOptinSectionMilestones == null) {
            return;
        }
        // Only the displayed amount changes here. For a later milestone with cash 1000, bonus 1000
        // and cap 500, the cap is smaller, so the label becomes 1500; with a cap of 2000 the bonus
        // is added and it shows 2000. The first milestone adds cash times the percentage, so 1000
        // with a percentage of 2 shows 3000.
        if (milestoneId == FIRST_MILESTONE) {
            milestoneCash += milestoneCash * adOptinSectionMilestones.getExtraCashPTC();
        } else {
            if (rewardedCash > adOptinSectionMilestones.getExtraCash()) {
                milestoneCash += adOptinSectionMilestones.getExtraCash();
            } else {
                milestoneCash += rewardedCash;
            }
        }
        view.setTextReward(Functions.formatNumber(milestoneCash));
    }

    @Override
    public void videoIsLoaded() {

    }
}
