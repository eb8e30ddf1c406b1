package com.fennenex.ads.mainads;

import android.util.Log;

import com.tappx.sdk.android.AdRequest;
import com.tappx.sdk.android.TappxAdError;
import com.tappx.sdk.android.TappxRewardedVideo;
import com.tappx.sdk.android.TappxRewardedVideoListener;

/**
 * Forwards Tappx events. Closing a completed ad triggers the reward; closing any ad triggers the next load.
 */
public class TappxVideoRewardListener implements TappxRewardedVideoListener {

    private RewardIncentive rewardIncentive;
    private AdRequest adRequest;
    private boolean videoCompleted;


    public TappxVideoRewardListener(AdRequest adRequest, RewardIncentive rewardIncentive) {
        this.adRequest = adRequest;
        this.rewardIncentive = rewardIncentive;
    }

    @Override
    public void onRewardedVideoLoaded(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoLoaded");
    }

    @Override
    public void onRewardedVideoLoadFailed(TappxRewardedVideo tappxRewardedVideo, TappxAdError tappxAdError) {
        Log.v("tappx", "onRewardedVideoLoadFailed");
    }


    @Override
    public void onRewardedVideoStart(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoStart");
    }

    @Override
    public void onRewardedVideoPlaybackFailed(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoPlaybackFailed");
    }

    @Override
    public void onRewardedVideoClicked(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoClicked");
    }

    @Override
    public void onRewardedVideoClosed(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoClosed");

        // The reward is triggered on close, and only if onRewardedVideoCompleted was received.
        if (videoCompleted && rewardIncentive != null)
            rewardIncentive.onUserEarnedIncentive();
        videoCompleted = false;

        // Loads the next ad with the same request after the reward has been dispatched.
        rewardedVideo.loadAd(adRequest);
    }

    @Override
    public void onRewardedVideoCompleted(TappxRewardedVideo rewardedVideo) {
        Log.v("tappx", "onRewardedVideoCompleted");
        videoCompleted = true;
    }


    /**
     * Called by the listener each time a Tappx rewarded video closes after being watched to the end.
     */
    interface RewardIncentive {
        void onUserEarnedIncentive();
    }
}
