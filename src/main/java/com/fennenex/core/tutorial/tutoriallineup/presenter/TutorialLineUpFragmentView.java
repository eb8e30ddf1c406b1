/*
 * View contract for the line-up tutorial step, adding a request to point at the save button.
 */
package com.fennenex.core.tutorial.tutoriallineup.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentView;

public interface TutorialLineUpFragmentView extends TutorialBaseFragmentView {

    void moveArrowToSaveButton();
}
