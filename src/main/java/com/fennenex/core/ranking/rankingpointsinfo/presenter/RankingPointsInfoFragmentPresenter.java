/*
 * Presenter contract with a single event: close button clicked.
 */
package com.fennenex.core.ranking.rankingpointsinfo.presenter;

import com.fennenex.presenter.BasePresenter;

public interface RankingPointsInfoFragmentPresenter extends BasePresenter {
    void onCloseButtonClick();
}
