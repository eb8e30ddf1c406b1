/*
 * Display contract driven by the confirmation presenter. It covers the color, image and text
 * setters filled in during initialize, an error display for each failed pre-request check, and
 * navigation once a close succeeds.
 */
package com.fennenex.core.playertransaction.confirmation.presenter;

import com.fennenex.core.playertransaction.confirmation.model.NegotiationData;
import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

public interface PlayerTransactionConfirmationFragmentView extends BaseView {

    void closeFragment();
    void setHeaderBackgroundColor(int color);
    void loadHeaderRight(int resId);
    void setCoinsSeparatorBackgroundColor(int mainColor);
    void setAcceptButtonBackgroundColor(int mainColor);
    void setImageBackgroundColor(int secondaryColor);
    void setPlayerName(String nombreCompleto);
    /**
     * Receives the full localized title built from the player's name, not the bare name.
     */
    void setTitleText(String playerName);
    void loadPlayer(Jugador playerData);
    void loadAgentImage(Jugador playerData, int i);
    void setCancelButtonText(String text);
    void setConfirmButtonText(String text);
    void loadShield(String shield);
    void setPlayersAmount(String text);
    void setCashAmount(String format);
    void setCoinsAmount(String s);
    void setPlayersText(String text);
    void setCashText(String text);
    void setCoinsText(String text);
    void showNotEnoughCoinsError();
    void showNotEnoughCashError();
    /**
     * Unlike the coin and cash errors, this one takes its title and description already localized
     * by the presenter.
     */
    void showBusyPlayersError(String title, String description);
    void launchNegotiationShow(NegotiationData negotiationData);
    void launchRenewalShow(Jugador player);

}
