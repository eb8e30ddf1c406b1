/*
 * Screen operations the ranking presenter drives: loading the two tab models, rendering a ranking
 * list, header colour and texts, rewards button state, navigation and a countdown timer.
 */
package com.fennenex.core.ranking.main.presenter;

import com.fennenex.core.ranking.main.model.TabRankingType;
import com.fennenex.core.ranking.main.model.UserRanking;
import com.fennenex.presenter.BaseView;
import com.fennenex.view.toggletab.ToggleTab;

import java.util.List;

public interface RankingFragmentView extends BaseView {
    void loadRankingTypeToggleData(ToggleTab.ToggleData rankingTypeToggleData);

    void loadFilterRankingToggleData(ToggleTab.ToggleData filterRankingToggleData);

    /**
     * The presenter passes the scope's last user position here, or 0 with an empty list while no
     * ranking has loaded yet.
     */
    void renderRanking(TabRankingType rankingType, int userPosition, List<UserRanking> collection);

    void loadTableHeaderBorderColor(int borderColor);

    void setRewardsButtonEnabled();

    void setRewardsButtonDisabled();

    void setSectionText(String text);

    void setRewardsButtonText(String text);

    void setTableHeaderPosText(String text);

    void setTableHeaderGeneralManagerText(String text);

    void setTableHeaderPointsText(String text);

    void launchRankingRewards();

    void startTimer();

    void stopTimer();

    void setTimerText(String text);

    void launchRankingPointsInfo();
}
