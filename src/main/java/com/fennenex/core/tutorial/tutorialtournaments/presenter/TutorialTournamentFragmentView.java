/*
 * View contract the tournament tutorial presenter calls to point its guiding arrow at one of two
 * buttons.
 */
package com.fennenex.core.tutorial.tutorialtournaments.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialTournamentFragmentView extends TutorialBaseFragmentView {
    void moveArrowToTournamentButton();
    void moveArrowToMapButton();
}
