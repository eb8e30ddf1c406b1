/*
 * Contract for registering that an opt-in reward video was watched for a player at a given level,
 * with success reported through Callback.
 */
package com.fennenex.core.improveplayer.improveplayerpreview.interactor;

import com.fennenex.executor.Interactor;
import com.fennenex.metrics.model.MetricAdInfo;

public interface ImprovePlayerRegisterOptinVideoReward extends Interactor {
    void execute(MetricAdInfo metricData, Callback callback, int idPlayer, int level);

    interface Callback extends Interactor.Callback {
        void onImprovePlayerRegisterOptinVideoReward();
    }
}
