/*
 * Drives the line-up tutorial step: initialize asks the view to point the arrow at the save
 * button, and a save click closes the tutorial only when its flag is true.
 */
package com.fennenex.core.tutorial.tutoriallineup.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialLineUpFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl implements TutorialLineUpFragmentPresenter {

    private TutorialLineUpFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TutorialLineUpFragmentView) view;
    }

    @Override
    public void initialize() {
        view.moveArrowToSaveButton();
    }

    @Override
    public void onSaveButtonClick(boolean dispatchTouchEvent) {
        // A false flag returns without closing, so the overlay stays up.
        if (dispatchTouchEvent == false) {
            return;
        }
        view.closeFragment();
    }
}
