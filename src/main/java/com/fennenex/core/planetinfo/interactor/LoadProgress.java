/*
 * Interactor contract for loading the player's planet progress requirements in the background and
 * delivering them through a callback.
 */
package com.fennenex.core.planetinfo.interactor;

import com.fennenex.core.planetinfo.model.PlanetProgressInfo;
import com.fennenex.executor.Interactor;

public interface LoadProgress extends Interactor {

    interface LoadProgressCallback extends Callback {
        void onProgressLoaded(PlanetProgressInfo planetProgressInfo);
    }

    void execute(LoadProgressCallback callback);
}
