package com.fennenex.core.planetinfo.interactor;

import com.fennenex.core.planetinfo.model.PlanetRequirement;
import com.fennenex.executor.Interactor;

import java.util.List;

/**
 * Loads the requirements for moving up from the user's planet.
 */
public interface GetPlanetRequirements extends Interactor {
    void execute(Callback callback);

    interface Callback extends Interactor.Callback {
        void onGetPlanetRequirementsSuccess(List<PlanetRequirement> planetRequirements);
    }
}
