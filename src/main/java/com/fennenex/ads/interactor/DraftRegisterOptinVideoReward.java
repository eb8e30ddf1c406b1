/*
 * Draft reward entry point that adds a player id to the base execute arguments.
 */
package com.fennenex.ads.interactor;

import com.fennenex.metrics.model.MetricAdInfo;

public interface DraftRegisterOptinVideoReward extends RegisterOptinVideoReward {
    void execute(int playerId, MetricAdInfo metricAdInfo, Callback callback);
}
