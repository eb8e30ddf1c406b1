/*
 * Drives the matches tutorial step: initialize asks the view to point at a single match, and a
 * reported release closes the tutorial only if the highlighted view consumed the forwarded touch.
 */
package com.fennenex.core.tutorial.tutorialmatches.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialMatchesFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl implements TutorialMatchesFragmentPresenter {

    private TutorialMatchesFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (TutorialMatchesFragmentView) view;
    }

    @Override
    public void initialize() {
        view.moveArrowToSingleMatch();
    }

    @Override
    public void onPlaySingleMatchButtonClick(boolean eventConsumed) {
        // An unconsumed touch leaves the tutorial open.
        if (!eventConsumed) {
            return;
        }
        view.closeFragment();
    }
}
