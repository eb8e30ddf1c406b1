/*
 * View contract of the final rewards screen: sets its four texts, tints a circle with a league
 * color, lists GiftBonus rewards and closes itself.
 */
package com.fennenex.core.ranking.rankingfinalrewards.presenter;

import com.fennenex.core.ranking.rankingrewards.model.giftbonus.GiftBonus;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface RankingFinalRewardsView extends BaseView {
    void setTitleText(String text);

    void setRewardDescriptionText(String text);

    void setCollectButtonText(String text);

    void setDescriptionText(String text);

    void loadCircleColorTint(int leagueColor);

    void loadRewardsItems(List<GiftBonus> rewards);

    void closeFragment();
}
