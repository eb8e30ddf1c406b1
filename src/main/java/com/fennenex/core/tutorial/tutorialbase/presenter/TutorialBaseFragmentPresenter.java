/*
 * Presenter contract adding one hook for aborting a failed tutorial.
 */
package com.fennenex.core.tutorial.tutorialbase.presenter;

import com.fennenex.presenter.BasePresenter;

public interface TutorialBaseFragmentPresenter extends BasePresenter {
    void onTutorialException();
}
