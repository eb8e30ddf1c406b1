/*
 * Declares the ranking screen's events: rewards and points buttons, refresh, and timer updates.
 */
package com.fennenex.core.ranking.main.presenter;

import com.fennenex.presenter.BasePresenter;

public interface RankingFragmentPresenter extends BasePresenter {
    void onRewardsButtonClick();

    void onRefresh();

    void onTimerUpdate();

    void onPointsButtonClick();
}
