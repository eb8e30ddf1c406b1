/*
 * Contract for telling the server that a rewarded video was watched; success is reported through
 * onRegisteredOptinVideoReward.
 */
package com.fennenex.ads.interactor;

import com.fennenex.executor.Interactor;
import com.fennenex.metrics.model.MetricAdInfo;

public interface RegisterOptinVideoReward extends Interactor {
    interface Callback extends Interactor.Callback {
        void onRegisteredOptinVideoReward();
    }

    void execute(MetricAdInfo metricAdInfo, Callback callback);
}
