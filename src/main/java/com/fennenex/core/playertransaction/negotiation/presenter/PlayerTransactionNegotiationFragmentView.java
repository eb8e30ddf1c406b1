/*
 * Lists what the negotiation presenter asks of its screen: images, colours and texts set once at
 * start, the exchange list and the twenty selection slots, the points bar, two-page arrows and
 * paging, showing or hiding conditions and help, and navigation out to confirmation, the player
 * profile or closing. The presenter calls these from its rendering and click handlers, reads back
 * only whether the info text is visible, and redraws through these methods after each change to
 * the selection. Paging is split between switchToPage and the arrow methods, which the presenter
 * calls together.
 */
package com.fennenex.core.playertransaction.negotiation.presenter;

import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface PlayerTransactionNegotiationFragmentView extends BaseView {

    void loadBackgroundImage(int resId);

    void loadPlayerBackgroundImage(int resId);

    void loadShieldImage(String shieldUrl);

    void loadPlayerImage(String playerImageUrl);

    void loadPlayerView(Jugador player);

    void loadLevelImage(int level);

    void setPlayerPositionColor(int color);

    void setPlayerPositionText(String positionLetter);

    void setTitleBackgroundColor(int color);

    void setSectionTitleText(String title);

    void setPlayerName(String playerName);

    void setTeamName(String teamName);

    void setExchangeButtonText(String exchangeButtonText);

    void setBarColor(int barColor);

    void setTimerText(String timerText);

    void setTimerDescriptionText(String timerDescriptionText);

    /**
     * Receives the presenter's live list, including the type 0 action item next to player items.
     */
    void renderExchangeDataItems(List<ExchangeDataItem> exchangeDataItems);

    /**
     * The item is null for an empty slot. The page is 0 or 1, and the position runs from 0 to 9
     * within that page.
     */
    void renderSelectedExchangeDataItem(PlayerExchangeDataItem playerExchangeDataItem,int targetPage,int targetPosition,boolean isGridInEditingMode);

    /**
     * Gets the raw selected total, which can exceed the transaction's maximum, together with the
     * transaction for its thresholds.
     */
    void renderPointsBar(float totalPoints,PlayerTransaction playerTransaction);

    void showLeftArrow();

    void hideLeftArrow();

    void showRightArrow();

    void hideRightArrow();

    void setPlayerInfoTextsColor(int coinsTextColor);

    void setCoinsText(String coinsText);

    void setCashText(String cashText);

    void setExchangeTitleText(String exchangeTitleText);

    void setAddRemoveButtonColor(int addRemoveButtonColor);

    void setAddRemoveText(String text);

    void setFlapText(String flapText);

    void setSelectedPlayersCounterText(String selectedPlayersCounterText);

    void disableExchangeButton();

    void hideCurrencyInfo();

    void showMainHelpText();

    void hideMainHelpText();

    void enableExchangeButton();

    void showCurrencyInfo();

    void showPointsLimitReachedError(String text);

    void openFlap();

    /**
     * The presenter sets the arrow visibility through separate calls before this one.
     */
    void switchToPage(int page);

    void setMainHelpText(String mainHelpText);

    boolean isInfoTextVisible();

    void showInfoText();

    void setInfoText(String infoText);

    void hideInfoText();

    void launchNegotiationConfirmation(NegotiationData negotiationData);

    /**
     * Called when the countdown ends, when no negotiation is loaded during a lookup, and on the
     * close-negotiation callback.
     */
    void closeFragment();

    void launchPlayerProfile(PlayerTransaction playerTransaction);

}
