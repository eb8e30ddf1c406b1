/*
 * Presenter contract for the line-up tutorial step, adding a save-button click callback to the
 * base presenter.
 */
package com.fennenex.core.tutorial.tutoriallineup.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialLineUpFragmentPresenter extends TutorialBaseFragmentPresenter {

    void onSaveButtonClick(boolean dispatchTouchEvent);
}
