/*
 * Drives the screen shown after a rewarded video. initialize fills the view with localized texts,
 * a background URL and team shield, and the reward icon and amount, then shows or hides the
 * reclaim-and-next button according to ad capping. Button clicks start view animations, and the
 * fragment closes when an animation ends. On the reclaim-and-next path, it first asks MainAds to
 * load another video, and this presenter, as the VideoCallback, later hides the loading indicator
 * or shows an error.
 */
package com.fennenex.core.videorewardclaimant.presenter;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.VideoCallback;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.Locale;

public class VideoRewardClaimantFragmentPresenterImpl extends BasePresenterImpl implements VideoRewardClaimantFragmentPresenter, VideoCallback {
    private VideoRewardClaimantFragmentView view;
    private MainAds mainAds;
    private VideoLocation videoLocation;
    /**
     * Reward kind, passed unchanged to both animations and used by loadReward to pick the icon.
     */
    private int type;
    private long amount;

    public VideoRewardClaimantFragmentPresenterImpl(MainAds mainAds, VideoLocation videoLocation, int type, long amount){
        this.mainAds = mainAds;
        this.videoLocation = videoLocation;
        this.type = type;
        this.amount = amount;
    }

    @Override
    public void setView(BaseView view) {
        // setView must run before initialize, because every other method reads the typed view; the
        // cast throws ClassCastException if the view does not implement
        // VideoRewardClaimantFragmentView.
        super.setView(view);
        this.view = (VideoRewardClaimantFragmentView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
        loadResources();
        loadReward();
        checkReclaimAndNext(videoLocation);
    }



    private void checkReclaimAndNext(VideoLocation videoLocation) {
        // The button is shown only when the capping manager reports that a video is due for this
        // location; otherwise it is hidden.
        if(AdsCappingManager.getInstance().hasToShowVideo(videoLocation))
            view.showReclaimAndNext();
        else
            view.hideReclaimAndNext();
    }



    private void loadReward() {
        // 1 = coins, 2 = cash
        switch (type){
            case 1:
                view.loadRewardImage(R.drawable.icon_coin_big);
                break;
            case 2:
                view.loadRewardImage(R.drawable.icon_cash_big);
                break;
        }

        // Grouped with the default locale's separator and prefixed by x, so an amount of 12500
        // gives "x12,500" in an English locale.
        view.setRewardAmount(String.format(Locale.getDefault(), "x%,d", amount));
    }

    private void loadResources() {
        // Joins the CDN base URL, the img_cab string, ".match_background_", the franchise id and
        // ".jpg"; with franchise id 7 the name ends in "match_background_7.jpg".
        String backgroundUrl = String.format(
                "%s%s.match_background_%s.jpg",
                Config.config_cdn_base_url,
                view.getContext().getResources().getString(R.string.img_cab),
                Config.id_franquicia
        );

        view.loadBackgroundImage(backgroundUrl);
        view.loadShieldImage(Config.id_franquicia);
    }

    private void loadTexts() {
        view.setTitleText(Lang.get("video_reward", "thx_watching"));
        view.setReclaimAndNextButtonText(Lang.get("video_reward", "reclaim_see"));
        view.setReclaimButtonText(Lang.get("video_reward", "reclaim"));
    }



    @Override
    public void onReclaimButtonClick() {
        view.startReclaimAnimation(type);
    }

    @Override
    public void onReclaimAnimationStopped() {
        view.closeFragment();
    }

    @Override
    public void onReclaimAndNextButtonClick() {
        view.startReclaimAndNextAnimation(type);
    }

    @Override
    public void onReclaimAndNextAnimationStopped() {
        // Loading is shown before the request, and the fragment closes right after it; the result
        // arrives later through onVideoLoaded or onError.
        view.showLoading();
        mainAds.loadVideo(videoLocation, this);
        view.closeFragment();
    }



    @Override
    public void onVideoLoaded() {
        view.hideLoading();
    }

    @Override
    public void onError() {
        // Both outcomes hide the loading indicator shown before the request; only a failure adds
        // the error dialog.
        view.hideLoading();
        view.showVideoErrorDialog();
    }
}
