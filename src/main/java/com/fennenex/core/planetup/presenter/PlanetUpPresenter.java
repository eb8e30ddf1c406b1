/*
 * Presenter contract with a single event: the continue button was clicked.
 */
package com.fennenex.core.planetup.presenter;

import com.fennenex.presenter.BasePresenter;

public interface PlanetUpPresenter extends BasePresenter {

    void onContinueButtonClick();
}
