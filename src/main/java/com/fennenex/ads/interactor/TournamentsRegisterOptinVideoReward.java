/*
 * Tournament reward entry point that adds the active tournament id to the base execute arguments.
 */
package com.fennenex.ads.interactor;

import com.fennenex.metrics.model.MetricAdInfo;

public interface TournamentsRegisterOptinVideoReward extends RegisterOptinVideoReward {
    void execute(int activeTournamentId, MetricAdInfo metricAdInfo, Callback callback);
}
