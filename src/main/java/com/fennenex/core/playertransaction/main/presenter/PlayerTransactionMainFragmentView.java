/*
 * Declares what the presenter drives on screen: section texts and images, the player list, an
 * empty-state layer, a countdown timer, navigation to negotiation and profiles, and dialogs for
 * failed video loads and errors. The presenter calls startTimer only when the list is empty, and
 * calls stopTimer when the list has players or the countdown runs out.
 */
package com.fennenex.core.playertransaction.main.presenter;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.presenter.BaseView;

import java.util.List;

/**
 * Vista del patron de diseño MVP para el fragment principal de las transacciones de jugadores
 */
public interface PlayerTransactionMainFragmentView extends BaseView{
    void loadBackground(int resId);
    void setSectionTitleText(String text);
    void setNoTopPlayersText(String text);
    void renderItems(List<PlayerTransaction> playerTransactions);
    void showNoPlayersTransactionLayer();
    void hideNoPlayersTransactionLayer();
    void launchTopPlayersNegotiation(PlayerTransaction topPlayer);
    /**
     * dialogMsg is the text built by the presenter, with the player's name and the negotiation
     * cost filled in.
     */
    void launchTopPlayersNegotiationDialog(PlayerTransaction topPlayer, String dialogMsg);
    void setTimerText(String text);
    void loadTipsLogoImage(String resId);
    void setTipsAccText(String text);
    void setTipsDescriptionText(String text);
    void startTimer();
    void stopTimer();
    void launchPlayerProfile(PlayerTransaction topPlayer);
    void setInfoText(String text);
    void showInfoText();
    void hideInfoText();
    void showTipsAccText();
    void hideTipsAccText();
    void showTipsImage();
    void hideTipsImage();
    void loadTipsResImage(int resId);
    void showDialogOnRewardedVideoFailedToLoad();
    void showErrorDialog(String text);
}
