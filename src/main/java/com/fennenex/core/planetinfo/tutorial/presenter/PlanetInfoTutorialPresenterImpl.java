/*
 * Presents a tutorial tip for one planet. The constructor looks up the Planet whose id Usuario's
 * singleton holds, and initialize fills the tip text with that planet's name and starts the finger
 * animation.
 */
package com.fennenex.core.planetinfo.tutorial.presenter;

import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.presenter.BasePresenterImpl;

public class PlanetInfoTutorialPresenterImpl extends BasePresenterImpl
        implements PlanetInfoTutorialPresenter{

    private Planet planet;
    private PlanetInfoTutorialView view;

    public PlanetInfoTutorialPresenterImpl() {
        planet = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId());
    }

    @Override
    public void initialize() {
        // The cast reads super.view, so setView must already have been called with a
        // PlanetInfoTutorialView before initialize.
        view = (PlanetInfoTutorialView) super.view;
        loadTexts();
        view.animateFinger();
    }

    private void loadTexts() {
        // Every "$$$" in the localized text is replaced by the planet name; text without the
        // placeholder is shown unchanged.
        final String text = Lang
                .get("new_planet", "haz_click")
                .replace("$$$", planet.getName());
        view.setTipText(text);
    }

    @Override
    public void onPlanetInfoButtonClick() {
        view.closeFragment();
        view.launchPlanetInfo();
    }
}
