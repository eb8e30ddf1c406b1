/*
 * Display operations that the improvement-preview presenter performs: setting texts and colours
 * for the name, button, before and after values, wait time and cost; showing, filling or hiding
 * the opt-in video block; reporting a failed video load; and closing the screen.
 */
package com.fennenex.core.improveplayer.improveplayerpreview.presenter;

import com.fennenex.presenter.BaseView;

public interface ImprovePlayerPreviewView extends BaseView {
    void setTextTime(String s);

    void setTextName(String name);

    void setTextButtonImprove(String text);

    void setTextColorButtonImprove(int textColor);

    void setTextPercentBefore(String s);

    void setTextBefore(String s);

    void setTextColorBefore(int textColor);

    void setTextPercentAfter(String s);

    void setTextAfter(String s);

    void setTextColorAfter(int textColor);

    void setTextCost(String s);

    void showOptin();

    void setOptinTitleButtonText(String text);

    void setOptinDescriptionButtonText(String text);

    void setOptinWatchVideoText(String text);

    void loadOptinImage();

    void showDialogOnRewardedVideoFailedToLoad();

    void closeFragment();

    void hideOptin();
}
