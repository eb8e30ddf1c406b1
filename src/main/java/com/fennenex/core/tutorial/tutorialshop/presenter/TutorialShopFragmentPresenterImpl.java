/*
 * Drives the shop tutorial step: initialize asks the view to point at the equipment item, and a
 * buy release closes the tutorial only when the forwarded touch was consumed.
 */
package com.fennenex.core.tutorial.tutorialshop.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialShopFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl implements TutorialShopFragmentPresenter {

    private TutorialShopFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TutorialShopFragmentView) view;
    }

    @Override
    public void initialize() {
        view.moveArrowToEquipment();
    }

    @Override
    public void onBuyButtonClick(boolean eventConsumed) {
        // An unconsumed touch leaves the tutorial open.
        if (!eventConsumed) {
            return;
        }
        view.closeFragment();
    }
}
