/*
 * Milestone reward entry point that adds a milestone id and a cash amount to the base execute
 * arguments.
 */
package com.fennenex.ads.interactor;

import com.fennenex.metrics.model.MetricAdInfo;

public interface MilestonesRegisterOptinVideoReward extends RegisterOptinVideoReward {
    void execute(int milestoneId, int milestoneCash, MetricAdInfo metricAdInfo, Callback callback);
}
