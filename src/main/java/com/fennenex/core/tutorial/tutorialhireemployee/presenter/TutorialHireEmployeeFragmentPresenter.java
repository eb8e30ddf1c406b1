/*
 * Presenter contract for the hire-employee tutorial, adding a callback told whether the real
 * button consumed the release.
 */
package com.fennenex.core.tutorial.tutorialhireemployee.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialHireEmployeeFragmentPresenter extends TutorialBaseFragmentPresenter {
    void onHireButtonClick(boolean consumeEvents);
}
