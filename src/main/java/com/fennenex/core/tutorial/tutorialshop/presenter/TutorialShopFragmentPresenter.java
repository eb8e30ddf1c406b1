/*
 * Presenter contract for the shop tutorial step, adding a buy-button release callback.
 */
package com.fennenex.core.tutorial.tutorialshop.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialShopFragmentPresenter extends TutorialBaseFragmentPresenter {

    void onBuyButtonClick(boolean eventConsumed);
}
