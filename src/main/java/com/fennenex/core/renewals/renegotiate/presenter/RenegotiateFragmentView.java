/*
 * Operations the renegotiation presenter calls to fill the screen. They cover player and team
 * images, localized texts, the offer price and currency icon, the button group to show, loading
 * and error states, and closing or opening the renewal show.
 */
package com.fennenex.core.renewals.renegotiate.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

public interface RenegotiateFragmentView extends BaseView {
    void launchRenewalShow(Jugador player);
    void closeFragment();

    void setImageBackgroundColor(int backgroundColor);
    void loadPlayer(Jugador player);
    void loadShield(String urlShield);

    void setPlayerName(String playerName);
    void setTitleText(String title);

    void loadAgentImage( Jugador player, int agentNumber);
    void loadAgentDaysImage(Jugador player);

    void setRenovationOfferText(String renovationOfferText);
    void loadOfferCurrencyImage(int currencyImage);
    void setOfferAmountText(String offerAmount);

    void setDescUpper1Text(String descUpper1);
    void setDescUpper2Text(String descUpper2);
    void setDescLower2Text(String descLower2);

    void setConfirmButtonText(String confirmButtonText);
    void setCancelButtonText(String cancelButtonText);

    /**
     * buttonText receives the formatted bid fee and buttonDesc a localized label.
     */
    void setPayButtonData(String buttonText, String buttonDesc);

    void showTwoButtonsViews();
    void showOutbiddenViews();
    void showContinueButtonView();
    void showRegularViews();

    void showNotEnoughCoinsError();
    void showNotEnoughCashError();

}
