/*
 * Declares the planet info presenter's actions: closing, and toggling the next-text view.
 */
package com.fennenex.core.planetinfo.presenter;

import com.fennenex.presenter.BasePresenter;

public interface PlanetInfoPresenter extends BasePresenter {

    void onCloseButtonClick();

    void loadNeedIfNeeded();
}
