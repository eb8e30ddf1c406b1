/*
 * Presenter contract for the matches tutorial step, adding a callback for a release on the
 * overlay.
 */
package com.fennenex.core.tutorial.tutorialmatches.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialMatchesFragmentPresenter extends TutorialBaseFragmentPresenter {

    void onPlaySingleMatchButtonClick(boolean eventConsumed);
}
