/*
 * Presenter contract with a single event: collect-promotion button clicked.
 */
package com.fennenex.core.ranking.rankingfinalrewards.presenter;

import com.fennenex.presenter.BasePresenter;

public interface RankingFinalRewardsPresenter extends BasePresenter {
    void onCollectPromotionButtonClick();
}
