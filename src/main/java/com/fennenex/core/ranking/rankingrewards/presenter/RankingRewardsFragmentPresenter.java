/*
 * Presenter contract with a single event: close button pressed.
 */
package com.fennenex.core.ranking.rankingrewards.presenter;

import com.fennenex.presenter.BasePresenter;

public interface RankingRewardsFragmentPresenter extends BasePresenter {
    void onCloseButtonClick();
}
