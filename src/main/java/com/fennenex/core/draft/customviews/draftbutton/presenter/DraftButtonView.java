/*
 * Lists the UI actions the draft presenter drives: the background and title, the countdown area
 * and its one-second ticker, moving to the draft screen, and showing or removing the whole widget.
 */
package com.fennenex.core.draft.customviews.draftbutton.presenter;

import androidx.annotation.DrawableRes;

import com.fennenex.presenter.BaseView;

public interface DraftButtonView extends BaseView {

    void loadBackground(@DrawableRes int backgroundResId);

    void setStatusText(String statusText);

    void startTimer();

    void stopTimer();

    void showStatusTimer();

    void hideStatusTimer();

    void launchDraft();

    void activeWidget();

    void disableWidget();
}
