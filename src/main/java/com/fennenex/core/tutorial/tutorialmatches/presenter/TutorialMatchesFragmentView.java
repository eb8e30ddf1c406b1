/*
 * View contract for the matches tutorial step: point at a single match and redeclare closeFragment
 * from the base view.
 */
package com.fennenex.core.tutorial.tutorialmatches.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialMatchesFragmentView extends TutorialBaseFragmentView {

    void moveArrowToSingleMatch();

    @Override
    void closeFragment();
}
