/*
 * Declares the events the draft button passes to its presenter: taps, one-second timer ticks and
 * refresh requests.
 */
package com.fennenex.core.draft.customviews.draftbutton.presenter;

import com.fennenex.presenter.BasePresenter;

public interface DraftButtonPresenter extends BasePresenter {
    void onDraftButtonClick();
    void onTimerUpdate();
    void onButtonUpdate();
}
