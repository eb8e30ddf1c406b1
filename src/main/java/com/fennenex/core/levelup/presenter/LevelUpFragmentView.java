/*
 * Contract for the level-up screen, driven by LevelUpPresenterImpl. The presenter calls the set*
 * methods to fill images and texts, reads the base reward through getAmount, and switches the
 * optional video-reward block on or off with showOptin, hideOptin and the optin text setters.
 */
package com.fennenex.core.levelup.presenter;

import com.fennenex.presenter.BaseView;

public interface LevelUpFragmentView extends BaseView {

    void close();

    void setUnlockedText();

    void setLevelUpText();

    void setRewardText();

    void setContinueText();

    void setSpotlight2LevelUp();

    void setSpotlight1LevelUp();

    void setBackgroundLevelUp();

    void setBackgroundOverLevelUp();

    void showEnterAnimation();

    void setLevelUp();

    void setLevelUpOver();

    void setTransition(boolean montado);

    void setTextReward(String amountString);

    /**
     * Base reward amount. The presenter multiplies it by the configured extra-coins factor, and
     * after a watched video it shows the base plus that extra.
     */
    int getAmount();

    void loadPrizeVisibility();

    void showOptin();

    void hideOptin();

    void hideOptinImage();

    void showDialogOnRewardedVideoFailedToLoad();

    void setOptinTitleButtonText(String text);

    void setOptinDescriptionButtonText(String text);

    void setOptinWatchVideoText(String text);

    void setFranchiseColor();
}
