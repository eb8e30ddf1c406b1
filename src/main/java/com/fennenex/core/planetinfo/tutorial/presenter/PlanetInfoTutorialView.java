/*
 * View contract for the planet info tutorial: sets tip text, animates a finger, closes, or opens
 * planet info.
 */
package com.fennenex.core.planetinfo.tutorial.presenter;

import com.fennenex.presenter.BaseView;

public interface PlanetInfoTutorialView extends BaseView {

    void setTipText(String text);

    void animateFinger();

    void closeFragment();

    void launchPlanetInfo();
}
