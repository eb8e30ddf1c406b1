/*
 * Lists the calls the presenter makes to fill a player card, where each call sets one text, color
 * or image. The two color methods take color resource ids, which the implementation resolves.
 */
package com.fennenex.core.draft.customviews.playercard.presenter;

import com.fennenex.presenter.BaseView;

public interface PlayerCardView extends BaseView {
    void loadBackground(String backgroundUrl);

    void setPointsTextText(String text);

    void setTeamText(String text);

    void setNameText(String text);

    void setFantasyText(String text);

    void setFantasyTextColor(int color);

    void setPositionText(String text);

    void setPositionTextColor(int color);

    void setPointsText(String text);

    void setAstPointsText(String text);

    void setSltPointsText(String text);

    void setRebPointsText(String text);

    void setTapPointsText(String text);

    /**
     * playerImage is a drawable resource id.
     */
    void loadPlayerImage(int playerImage);

    void setPlayerValue(String playerValue);
}
