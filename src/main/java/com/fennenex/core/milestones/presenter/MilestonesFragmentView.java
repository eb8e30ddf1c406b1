/*
 * Display contract that the milestone presenter drives. It holds text setters for the reward
 * panel, show, hide and content calls for the optional video-bonus offer, a dialog for a failed
 * video load, and a call that closes the screen.
 */
package com.fennenex.core.milestones.presenter;

import com.fennenex.presenter.BaseView;

public interface MilestonesFragmentView extends BaseView {
    void setTextCompleted(String text);

    void setTextTitle(String text);

    void setTextDescription(String text);

    void setTextTextReward(String text);

    void setTextReward(String text);

    void setTextCollect(String text);

    void closeFragment();

    void showOptin();

    void hideOptin();

    void setOptinTitleButtonText(String text);

    void setOptinDescriptionButtonText(String text);

    void setOptinWatchVideoText(String text);

    void loadOptinImage(int rId);

    void showDialogOnRewardedVideoFailedToLoad();

    void setTransition(boolean value);
}
