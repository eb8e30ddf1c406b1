/*
 * Observer for opt-in rewarded video; Tappx calls videoIsLoaded before showing and
 * onRewardedVideoFinished after a reward.
 */
package com.fennenex.ads.mainads;

import com.fennenex.metrics.model.MetricAdInfo;

public interface OptinVideoCallback {
    void videoIsLoaded();
    void onRewardedVideoShown();
    void onRewardedVideoClosed();
    void onRewardedVideoFinished(MetricAdInfo metricAdInfo);
    void onRewardedVideoFailedToLoad();
    void onRewardedVideoLoaded();
}
