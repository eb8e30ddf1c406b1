/*
 * View contract for the hire-employee tutorial, adding the step that points at the hire button.
 */
package com.fennenex.core.tutorial.tutorialhireemployee.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialHireEmployeeFragmentView extends TutorialBaseFragmentView {
    void moveArrowToHireButton();
}
