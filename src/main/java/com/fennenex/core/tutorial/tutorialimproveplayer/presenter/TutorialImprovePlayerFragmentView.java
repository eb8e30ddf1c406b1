/*
 * View contract for the improve-player tutorial, adding the step that points at the first gap.
 */
package com.fennenex.core.tutorial.tutorialimproveplayer.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialImprovePlayerFragmentView extends TutorialBaseFragmentView {
    void moveArrowToFirstGap();
}
