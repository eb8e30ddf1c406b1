/*
 * Drives the tournament tutorial screen. The constructor fixes which button is the target,
 * initialize moves the view's arrow there, and a click on either button closes the fragment only
 * when firstView is true. setView must run before initialize or any click, because both use the
 * cast view field.
 */
package com.fennenex.core.tutorial.tutorialtournaments.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenterImpl;
import com.fennenex.core.tutorial.tutorialtournaments.model.TutorialTournamentType;
import com.fennenex.presenter.BaseView;

public class TutorialTournamentFragmentPresenterImpl extends TutorialBaseFragmentPresenterImpl implements TutorialTournamentFragmentPresenter {

    private TutorialTournamentFragmentView view;
    private int type;


    public TutorialTournamentFragmentPresenterImpl(@TutorialTournamentType int type){
        this.type = type;
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast throws ClassCastException unless the view implements
        // TutorialTournamentFragmentView.
        this.view = (TutorialTournamentFragmentView) view;
    }

    @Override
    public void initialize() {
        // Any value other than TOURNAMENT, including an out-of-range int, falls through to the map
        // arrow.
        if(type == TutorialTournamentType.TOURNAMENT)
            view.moveArrowToTournamentButton();
        else
            view.moveArrowToMapButton();
    }

    @Override
    public void onTournamentButtonClick(boolean firstView) {
        // When firstView is false the click is ignored and the fragment stays open.
        if(!firstView) return;
        view.closeFragment();
    }

    @Override
    public void onMapButtonClick(boolean firstView) {
        if(!firstView) return;
        view.closeFragment();
    }
}
