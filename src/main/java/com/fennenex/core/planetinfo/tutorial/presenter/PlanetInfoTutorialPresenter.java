/*
 * Presenter contract adding one handler, for the planet info button click.
 */
package com.fennenex.core.planetinfo.tutorial.presenter;

import com.fennenex.presenter.BasePresenter;

public interface PlanetInfoTutorialPresenter extends BasePresenter {

    void onPlanetInfoButtonClick();
}
