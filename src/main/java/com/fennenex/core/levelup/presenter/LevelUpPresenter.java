/*
 * Actions that the level-up screen forwards to its presenter: the continue tap and the watch-video
 * tap.
 */
package com.fennenex.core.levelup.presenter;

import com.fennenex.presenter.BasePresenter;

public interface LevelUpPresenter extends BasePresenter {

    void onContinueLevelUpButtonClick();

    void onOptinLevelUpButtonClick();

}
