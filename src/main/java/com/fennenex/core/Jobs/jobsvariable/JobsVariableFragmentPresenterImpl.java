/*
 * Presents the optional rewarded-video offer on the variable-job screen. Once a value is chosen,
 * it shows the optin with its time-saving percentage, but only when the jobs ad section exists and
 * capping allows a video. A button click registers this object as the video callback and asks
 * MainAds to load the jobs video. The MainAds callbacks drive the loading indicator and, when the
 * video finishes, detach and send the reward to the web service through
 * JobsRegisterOptinVideoReward. The service callback logs analytics, hides the optin and applies
 * the percentage to the view. setView must run before initialize, because every view call goes
 * through the cast field.
 */
package com.fennenex.core.Jobs.jobsvariable;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.interactor.JobsRegisterOptinVideoReward;
import com.fennenex.ads.interactor.JobsRegisterOptinVideoRewardImpl;
import com.fennenex.ads.interactor.RegisterOptinVideoReward;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.OptinVideoCallback;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionJobs;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

/**
 * Acts both as the MainAds video callback and as the reward-registration callback, so one instance
 * follows an optin from the click to the reward.
 */
public class JobsVariableFragmentPresenterImpl extends BasePresenterImpl implements JobsVariableFragmentPresenter, OptinVideoCallback, RegisterOptinVideoReward.Callback
{
    /**********************************************************************************************/
    /** attributes                                                                                */
    /**********************************************************************************************/
    // mvp
    private JobsVariableFragmentView view;

    // data
    private Job job;

    // ads
    private boolean isVideoShown;
    private MainAds mainAds;
    private AdOptinSectionJobs adOptinSectionJobs;
    private AdsCappingManager adsCappingManager;
    private JobsRegisterOptinVideoReward jobsRegisterOptinVideoReward;


    /**********************************************************************************************/
    /** constructor                                                                               */
    /**********************************************************************************************/
    JobsVariableFragmentPresenterImpl(MainAds mainAds, Job job)
    {
        this.mainAds = mainAds;
        this.job = job;
        // Read once, at construction. It may be null, which loadOptin treats as no optin to offer
        // for jobs.
        adOptinSectionJobs = (AdOptinSectionJobs) AdsManagerSingleton.getInstance().getAdsOptinConfig().getSections().get(AdOptinType.JOBS);
        adsCappingManager = AdsCappingManager.getInstance();
        jobsRegisterOptinVideoReward = new JobsRegisterOptinVideoRewardImpl();
    }


    /**********************************************************************************************/
    /** init methods                                                                              */
    /**********************************************************************************************/
    @Override
    public void setView(BaseView view)
    {
        super.setView(view);

        // The cast requires the given view to implement JobsVariableFragmentView, otherwise a
        // ClassCastException is thrown.
        this.view = (JobsVariableFragmentView) view;
    }

    @Override
    public void initialize()
    {
        // Starts with the optin hidden; it can appear only after onHasChosenValue runs loadOptin.
        view.hideOptin();
        loadTexts();
    }

    private void loadTexts()
    {
        view.setOptinTitleText(Lang.get("video_reward", "extra_bonus"));
        view.setOptinVideoText(Lang.get("video_reward", "ver_video"));
    }


    /**********************************************************************************************/
    /** aux methods                                                                               */
    /**********************************************************************************************/
    private void loadOptin()
    {
        // Hidden when there is no jobs section or when the capping manager says no video should be
        // shown for the jobs location.
        if (adOptinSectionJobs == null || !adsCappingManager.hasToShowVideo(VideoLocation.JOBS))
            view.hideOptin();
        else
        {
            view.showOptin();
            view.hideOptinImage();

            // Converts the fraction to a whole percent, truncated: 0.25 gives 25, and 0.157 gives
            // 15.
            int timeOffPercent = (int) (adOptinSectionJobs.getSaveTimePercent() * 100f);
            String timeOffPercentStr = String.format(Locale.getDefault(), "%d", timeOffPercent);

            // String.replace is literal, so every "$$$" in the template becomes the number, for
            // example "25".
            view.setOptinSubtitleText(Lang.get("video_reward", "time_off").replace("$$$", timeOffPercentStr));
        }
    }


    /**********************************************************************************************/
    /** jobs                                                                                      */
    /**********************************************************************************************/
    @Override
    public void onHasChosenValue()
    {
        loadOptin();
    }


    /**********************************************************************************************/
    /** optin                                                                                     */
    /**********************************************************************************************/
    @Override
    public void onOptinButtonClick()
    {
        view.showLoading();

        // Reset before loading so the loaded callback can tell that this attempt's video has not
        // been shown yet.
        isVideoShown = false;
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.JOBS, this);
    }

    /** mainads callback ------------------------------------------------- */
    @Override
    public void onRewardedVideoLoaded()
    {
        Functions.myLog("zzzAAA", "onRewardedVideoLoaded");

        view.hideLoading();

        // Until onRewardedVideoShown sets the flag, each loaded callback asks MainAds again for
        // the jobs video; after that, later loaded events are ignored.
        if (!isVideoShown)
            mainAds.loadOptinVideo(VideoLocation.JOBS, this);
    }

    @Override
    public void onRewardedVideoFailedToLoad()
    {
        Functions.myLog("zzzAAA", "onRewardedVideoFailedToLoad");

        view.hideLoading();
        // Detached on failure, so no further video events reach this presenter until the next
        // click attaches it again.
        mainAds.deattachOptinVideoCallback(this);

        view.showDialogOnRewardedVideoFailedToLoad();
    }

    @Override
    public void onRewardedVideoShown()
    {
        view.hideLoading();
        isVideoShown = true;
        Functions.myLog("zzzAAA", "onRewardedVideoShown");
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo)
    {
        Functions.myLog("zzzAAA", "onRewardedVideoFinished");

        // Detached before registering so this attempt sends no more video callbacks here; the
        // loading shown next stays until onRegisteredOptinVideoReward hides it.
        mainAds.deattachOptinVideoCallback(this);

        view.showLoading();

        // Sends the job's type together with the ad metrics; the result comes back through
        // onRegisteredOptinVideoReward.
        jobsRegisterOptinVideoReward.execute(job.type, metricAdInfo, this);
    }

    @Override
    public void onRewardedVideoClosed()
    {
        view.hideLoading();
        Functions.myLog("zzzAAA", "onRewardedVideoClosed");
    }

    @Override
    public void videoIsLoaded()
    {
        Functions.myLog("zzzAAA", "videoIsLoaded");
    }

    /** web service callback ----------------------------- */
    @Override
    public void onRegisteredOptinVideoReward()
    {
        view.getAnalyticsManager().logVideoReward(VideoLocation.JOBS.getId(), null, null);

        view.hideLoading();
        view.hideOptin();
        // Passes the raw fraction from the section, for example 0.25, not the whole percent shown
        // in the subtitle.
        view.setOptinTimeOffPercent(adOptinSectionJobs.getSaveTimePercent());
        view.updateTimeLabel();
    }
}
