/*
 * Presenter contract for the improve-player tutorial, adding a callback told whether the gap
 * consumed the release.
 */
package com.fennenex.core.tutorial.tutorialimproveplayer.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialImprovePlayerFragmentPresenter extends TutorialBaseFragmentPresenter {
    void onFirstGapButtonClick(boolean consumeEvents);
}
