/*
 * Adds the two steps the free agents presenter calls: placing the highlight and the fallback
 * navigation.
 */
package com.fennenex.core.tutorial.tutorialfreeagents.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialFreeAgentsFragmentView extends TutorialBaseFragmentView {
    void moveArrowToFirstPlayer();

    void goToFreeAgentsWithoutTutorial();
}
