/*
 * Drives the hire-employee tutorial: initialize asks the view to point at the hire button, and a
 * reported release closes the tutorial only when the real button consumed it. setView must run
 * first, since both methods use the typed view it stores.
 */
package com.fennenex.core.tutorial.tutorialhireemployee.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialHireEmployeeFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl
        implements TutorialHireEmployeeFragmentPresenter {
    private TutorialHireEmployeeFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TutorialHireEmployeeFragmentView) view;
    }

    @Override public void initialize() {
        view.moveArrowToHireButton();
    }

    @Override
    public void onHireButtonClick(boolean consumeEvents) {
        if (!consumeEvents) {
            return;
        }

        view.closeFragment();
    }
}
