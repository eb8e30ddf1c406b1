/*
 * View contract of the points info screen: closes itself, colors its upper and lower borders, sets
 * its title and renders PointsInfoData rows.
 */
package com.fennenex.core.ranking.rankingpointsinfo.presenter;

import com.fennenex.core.ranking.rankingpointsinfo.model.PointsInfoData;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface RankingPointsInfoFragmentView extends BaseView {
    void closeFragment();

    void setUpperBorderColor(int color);

    void setLowerBorderColor(int color);

    void setTitleText(String titleText);

    void renderItems(List<PointsInfoData> pointsInfoDataList);
}
