/*
 * Presenter contract for the tournament tutorial that adds tournament and map button handlers,
 * each taking a firstView flag.
 */
package com.fennenex.core.tutorial.tutorialtournaments.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialTournamentFragmentPresenter extends TutorialBaseFragmentPresenter {
    void onTournamentButtonClick(boolean firstView);
    void onMapButtonClick(boolean firstView);
}
