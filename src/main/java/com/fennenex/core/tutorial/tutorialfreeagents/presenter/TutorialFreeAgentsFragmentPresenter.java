package com.fennenex.core.tutorial.tutorialfreeagents.presenter;

import com.fennenex.core.tutorial.tutorialbase.presenter.TutorialBaseFragmentPresenter;

public interface TutorialFreeAgentsFragmentPresenter extends TutorialBaseFragmentPresenter {
    /**
     * eventConsumed is whether the list row handled the forwarded ACTION_UP.
     */
    void onFirstPlayerButtonClick(boolean eventConsumed);
}
