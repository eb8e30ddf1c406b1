/*
 * Declares the two button actions the planet-up screen forwards to its presenter.
 */
package com.fennenex.core.playerplanetup.presenter;

import com.fennenex.presenter.BasePresenter;

public interface PlayerPlanetUpPresenter extends BasePresenter{
    void onLineUpButtonClick();

    void onCloseButtonClick();
}
