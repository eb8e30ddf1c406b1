/*
 * View contract of the prize table screen: closes itself, colors its upper and lower borders and
 * renders RankingRewardData rows.
 */
package com.fennenex.core.ranking.rankingrewards.presenter;

import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface RankingRewardsFragmentView extends BaseView {
    void closeFragment();

    void setUpperBorderColor(int color);

    void setLowerBorderColor(int color);

    void renderItems(List<RankingRewardData> rankingRewardDataList);
}
