/*
 * Level-up reward entry point taking the new level. It does not extend RegisterOptinVideoReward.
 */
package com.fennenex.ads.interactor;

import com.fennenex.metrics.model.MetricAdInfo;

public interface LevelUpRegisterOptinVideoReward {
    void execute(int levelUpLevel, MetricAdInfo metricAdInfo, RegisterOptinVideoReward.Callback callback);
}
