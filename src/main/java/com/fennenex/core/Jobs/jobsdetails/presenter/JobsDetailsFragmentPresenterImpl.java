/*
 * Drives the job details screen. initialize writes localized texts, decides whether to offer a
 * rewarded video for the job's bonus, and shows the amount the video would add. A click loads the
 * video through mainAds, whose callbacks drive the loading indicator. When the video finishes, the
 * reward is registered and the boosted amounts replace the offer. doJob sends the job to the
 * server and passes the returned job, or null, to the view. setView must be called before
 * initialize, since every step writes to view.
 */
package com.fennenex.core.Jobs.jobsdetails.presenter;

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
import com.fennenex.core.Jobs.jobsdetails.interactor.DoJobs;
import com.fennenex.core.Jobs.jobsdetails.interactor.DoJobsImpl;
import com.fennenex.data.Config;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsDetailsFragmentPresenterImpl extends BasePresenterImpl implements JobsDetailsFragmentPresenter, OptinVideoCallback, RegisterOptinVideoReward.Callback, DoJobs.Callback {

    private JobsDetailsFragmentView view;

    private MainAds mainAds;
    private AdsCappingManager adsCappingManager;
    private AdOptinSectionJobs adOptinSectionJobs;
    private JobsRegisterOptinVideoReward jobsRegisterOptinVideoReward;
    /**
     * Reset to false on each click and set to true in onRewardedVideoShown; onRewardedVideoLoaded
     * checks it.
     */
    private boolean isVideoShown;
    /**
     * Replaced by onDoJobsSuccess with the first job in the reply, or set to null.
     */
    private Job job;
    private DoJobs doJobs;

    public JobsDetailsFragmentPresenterImpl(MainAds mainAds, Job job) {
        this.mainAds = mainAds;
        this.job = job;

        // The cast expects the JOBS entry to be an AdOptinSectionJobs; a null result makes
        // loadOptin hide the offer.
        adOptinSectionJobs = (AdOptinSectionJobs) AdsManagerSingleton.getInstance().getAdsOptinConfig().getSections().get(AdOptinType.JOBS);
        adsCappingManager = AdsCappingManager.getInstance();
        jobsRegisterOptinVideoReward = new JobsRegisterOptinVideoRewardImpl();
        doJobs = new DoJobsImpl();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast requires a JobsDetailsFragmentView.
        this.view = (JobsDetailsFragmentView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
        loadOptin();

        // A bonus that includes renewal days hides the end button.
        if (job.bonus.renewalsDays > 0) {
            view.hideEndButton();
        }
    }

    private void loadTexts() {
        view.setOptinTitleText(Lang.get("video_reward", "extra_bonus"));
        view.setOptinVideoText(Lang.get("video_reward", "ver_video"));
    }

    private void loadOptin() {

        // A video is offered only for a job in STATE_FREE, with a JOBS section present and capping
        // allowing a video at the JOBS location.
        boolean showVideo =
                job.status == Job.STATE_FREE
                        && adOptinSectionJobs != null
                        && adsCappingManager.hasToShowVideo(VideoLocation.JOBS);

        if (!showVideo) {
            view.hideOptin();
            return;
        }

        view.showOptin();

        boolean hasCash = job.bonus.cash > 0;
        boolean hasRenewalsDays = job.bonus.renewalsDays > 0;
        boolean hasEquipment = job.bonus.equipamiento != null;

        // Bonus kinds are tested in the order equipment, cash, renewal days, and only the first
        // one present is advertised; with none, the offer is hidden.
        if (hasEquipment) {

            int currentMatches = job.bonus.equipamiento.getPartidos_valido();
            // The cast truncates: a factor of 0.25 with 10 valid matches gives (int) 2.5 = 2, so
            // the subtitle shows 12.
            int optinRewardAmount = (int) (adOptinSectionJobs.getExtraBonusPercent() * currentMatches);
            // %,d in the default locale adds grouping separators, e.g. 1234 becomes "1,234" in
            // English locales.
            String strOptinRewardAmount = String.format(Locale.getDefault(), "%,d", currentMatches + optinRewardAmount);

            // "$$$" in the localized text is the placeholder for the amount.
            view.setOptinSubtitleText(Lang.get("video_reward", "extra_matches").replace("$$$", strOptinRewardAmount));

            // The URL joins the CDN base and the img_cab string with no separator, then adds a dot
            // and the equipment image value.
            String equipmentImageUrl = String.format("%s%s.%s",
                    Config.config_cdn_base_url,
                    view.getContext().getResources().getString(R.string.img_cab),
                    job.bonus.equipamiento.getImagen()
            );

            view.loadOptinImage(equipmentImageUrl);

        } else if (hasCash) {

            // Shown as a percentage: a factor of 0.25 gives 25.
            int optinRewardAmount = (int) (adOptinSectionJobs.getExtraCashPercent() * 100.0F);

            view.loadOptinImage(R.drawable.icon_cash);
            view.setOptinSubtitleText(Lang.get("video_reward", "extra_cash_pct").replace("$$$", String.format(Locale.getDefault(), "%d", optinRewardAmount)));

        } else if (hasRenewalsDays) {

            // Renewal days add a fixed count from config, not a fraction of the job's days.
            int optinRewardAmount = adOptinSectionJobs.getExtraRenewalsDays();

            view.loadOptinImage(R.drawable.tournaments_rewards_days_icon);
            view.setOptinSubtitleText(Lang.get("video_reward", "extra_days").replace("$$$", String.format(Locale.getDefault(), "%,d", optinRewardAmount)));

        } else {
            view.hideOptin();
        }
    }

    @Override
    public void onOptinButtonClick() {

        // The loading indicator stays up until a loaded, failed, shown or closed callback hides
        // it.
        view.showLoading();
        isVideoShown = false;
        // This callback is detached again on load failure, on finish and in onDestroyView.
        mainAds.attachOptinVideoCallback(this);
        mainAds.loadOptinVideo(VideoLocation.JOBS, this);
    }

    @Override
    public void onRewardedVideoLoaded() {
        Functions.myLog("zzzAAA", "onRewardedVideoLoaded");
        view.hideLoading();

        // loadOptinVideo is called again only while no video has been shown since the click; after
        // onRewardedVideoShown, later load events only hide loading.
        if (!isVideoShown)
            mainAds.loadOptinVideo(VideoLocation.JOBS, this);
    }

    @Override
    public void onRewardedVideoFailedToLoad() {
        Functions.myLog("zzzAAA", "onRewardedVideoFailedToLoad");
        view.hideLoading();
        // The callback is detached before the failure dialog, so a new click attaches it again.
        mainAds.deattachOptinVideoCallback(this);
        view.showDialogOnRewardedVideoFailedToLoad();

    }

    @Override
    public void onRewardedVideoShown() {
        view.hideLoading();
        isVideoShown = true;
        Functions.myLog("zzzAAA", "onRewardedVideoShown");
    }

    @Override
    public void onRewardedVideoFinished(MetricAdInfo metricAdInfo) {
        Functions.myLog("zzzAAA", "onRewardedVideoFinished");

        // The loading indicator stays visible while the reward is registered with the job type and
        // ad metrics; the result arrives in onRegisteredOptinVideoReward.
        mainAds.deattachOptinVideoCallback(this);
        view.showLoading();
        jobsRegisterOptinVideoReward.execute(job.type, metricAdInfo, this);
    }

    @Override
    public void onRewardedVideoClosed() {
        view.hideLoading();
        Functions.myLog("zzzAAA", "onRewardedVideoClosed");
    }

    @Override
    public void videoIsLoaded() {
        Functions.myLog("zzzAAA", "videoIsLoaded");
    }

    @Override
    public void onRegisteredOptinVideoReward() {
        view.hideLoading();
        view.hideOptin();
        view.getAnalyticsManager().logVideoReward(VideoLocation.JOBS.getId(), null, null);

        // The bonus priority matches loadOptin, so the reward shown is the one that was offered.
        boolean hasCash = job.bonus.cash > 0;
        boolean hasRenewalsDays = job.bonus.renewalsDays > 0;
        boolean hasEquipment = job.bonus.equipamiento != null;

        if (hasEquipment) {

            int currentMatches = job.bonus.equipamiento.getPartidos_valido();
            // Example: 10 valid matches, a factor of 0.5 and a counter of 20 give "x15" and a
            // total of 20 + 10 + 5 = 35.
            int optinRewardAmount = (int) (adOptinSectionJobs.getExtraBonusPercent() * currentMatches);
            String optinRewardQuantity = String.format(Locale.getDefault(), "x%,d %s", currentMatches + optinRewardAmount, Lang.get(R.string.common_games));

            view.setEquipmentRewardText(optinRewardQuantity);

            String optinRewardAmountFormated = String.format(Locale.getDefault(), "%,d", job.bonus.equipamiento.getContador() + currentMatches + optinRewardAmount);

            view.setEquipmentRewardTotalText(optinRewardAmountFormated);

        } else if (hasCash) {

            int currentCash = job.bonus.cash;
            // Unlike loadOptin, the factor scales the cash itself: 1000 with 0.25 gives 250, shown
            // as "1,250".
            int optinRewardAmount = (int) (adOptinSectionJobs.getExtraCashPercent() * currentCash);
            String optinRewardAmountFormated = String.format(Locale.getDefault(), "%,d", currentCash + optinRewardAmount);

            view.setCashRewardText(optinRewardAmountFormated);

        } else if (hasRenewalsDays) {

            int currentRenewalsDays = job.bonus.renewalsDays;
            // Example: 7 days plus 3 extra days shows "10".
            int optinRewardAmount = adOptinSectionJobs.getExtraRenewalsDays();
            String optinRewardAmountFormated = String.format(Locale.getDefault(), "%,d", currentRenewalsDays + optinRewardAmount);

            view.setRenewalsDaysRewardText(optinRewardAmountFormated);

        }
    }

    @Override
    public void onDestroyView() {
        // Detaching here covers a screen that closes while a video is loading or playing.
        mainAds.deattachOptinVideoCallback(this);
        super.onDestroyView();
    }

    @Override
    public void onJobStarted() {
        // Repeats the end-button rule from initialize once the job has started.
        view.hideOptin();

        if (job.bonus.renewalsDays > 0)
            view.hideEndButton();
    }

    @Override
    public void doJob() {
        view.showLoading();
        // The reply comes back to onDoJobsSuccess on the main thread.
        doJobs.execute(this, job.type);
    }

    @Override
    public void onDoJobsSuccess(JSONObject jObject) {
        view.hideLoading();
        // The job stays null unless the response supplies a replacement; without "Jobs", the
        // screen is closed.
        job = null;

        if (!jObject.has("Jobs")) {
            view.closeFragment();
            return;
        }

        JSONObject jJobs = jObject.optJSONObject("Jobs");
        // When "Jobs" has no "jobs" array, the view gets the null job and doJobsSuccess closes it.
        if (jJobs.has("jobs")) {
            JSONArray jArrayJobs = jJobs.optJSONArray("jobs");
            // Only the first entry of the jobs array becomes the new job.
            job = new Job(jArrayJobs.optJSONObject(0));

            // The alarm is set only when a new job was parsed from the reply.
            view.setAlarmmJob(job);
        }

        view.setJob(job);
        view.doJobsSuccess();
    }
}
