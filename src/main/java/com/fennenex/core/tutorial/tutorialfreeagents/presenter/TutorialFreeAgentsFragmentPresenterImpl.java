/*
 * Drives the free agents tutorial. initialize asks the view to place the highlight, a click closes
 * the overlay only when the list row consumed the release, and a failure first closes through the
 * base class and then opens free agents directly.
 */
package com.fennenex.core.tutorial.tutorialfreeagents.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.presenter.BaseView;

public class TutorialFreeAgentsFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl implements TutorialFreeAgentsFragmentPresenter {

    private TutorialFreeAgentsFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);

        this.view = (TutorialFreeAgentsFragmentView) view;
    }

    @Override
    public void initialize() {
        view.moveArrowToFirstPlayer();
    }

    @Override
    public void onFirstPlayerButtonClick(boolean eventConsumed) {
        if (!eventConsumed){
            //The touch event was not handled by the list item.
            return;
        }

        //Close fragment and go back to Free Agents fragment
        view.closeFragment();
    }

    @Override
    public void onTutorialException() {
        // The base class closes the tutorial first; then the view clears all fragments and opens
        // free agents.
        super.onTutorialException();

        view.goToFreeAgentsWithoutTutorial();
    }
}
