/*
 * Drives the improve-player tutorial: initialize asks the view to point at the first gap, and a
 * reported release closes the tutorial only when the gap view consumed it. setView must run first,
 * since both methods use the typed view it stores.
 */
package com.fennenex.core.tutorial.tutorialimproveplayer.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialImprovePlayerFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl
        implements TutorialImprovePlayerFragmentPresenter {
    private TutorialImprovePlayerFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TutorialImprovePlayerFragmentView) view;
    }

    @Override public void initialize() {
        view.moveArrowToFirstGap();
    }

    @Override
    public void onFirstGapButtonClick(boolean consumeEvents) {
        if (!consumeEvents) {
            return;
        }

        view.closeFragment();
    }
}
