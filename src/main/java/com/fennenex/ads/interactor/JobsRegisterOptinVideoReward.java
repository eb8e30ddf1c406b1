/*
 * Job reward entry point that adds a job type to the base execute arguments.
 */
package com.fennenex.ads.interactor;

import com.fennenex.metrics.model.MetricAdInfo;

public interface JobsRegisterOptinVideoReward extends RegisterOptinVideoReward {
    void execute(int achievementMasterJobType, MetricAdInfo metricAdInfo, Callback callback);
}
