/*
 * Contract between the renewal/signing presenter and the screen that shows it. The methods are
 * grouped by target: scene A (contract and signature), scene B (result message and continue
 * button), the top-player deal texts, and fragment-level actions. The presenter sets texts,
 * colours and images first and then starts one scene's animations.
 */
package com.fennenex.core.renewals.renewalshow.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

/**
 * Scene transitions are reported back to the presenter through its onSceneAEntered and
 * onSceneBEntered calls.
 */
public interface RenewalShowFragmentView extends BaseView {

    // SceneA related
    void setSceneARenewalType();
    void setSceneATopPlayerType();
    void loadBackgroundColor(int color);
    void loadShieldImage(String format);
    void loadTeamNameBackgroundColor(int color);
    void loadContractGradientColor(int color);
    void loadPlayerBackgroundImage(String format);
    void loadPlayerShieldImage(String format);
    void setTeamNameText(String text);
    void setPlayerName(String text);
    void setPlayerPosition(String text);
    void loadPlayerPositionColors(int color);
    void loadAgentImage(int agentId);
    void loadAgentDaysImage(int agentId);
    void setSignatureText(String text);
    void setRenewalTitle(String text);
    /**
     * Called by the presenter once scene A has been entered.
     */
    void startSignatureAnimation();
    void startSceneAAnimations();
    void loadPlayer(Jugador player);
    void showPlayer();
    void hidePlayer();
    void loadTopPlayerImage(Jugador player);
    void showTopPlayerImage();
    void hideTopPlayerImage();

    // SceneB related
    void setSceneBPlayerName(String text);
    void setSceneBDisplayTitleText(String text);
    void setSceneBDescriptionText(String text);
    void setSceneBContinueButtonText(String s);
    void loadSceneBAgentImage(int agentId);
    void startSceneBAnimations();
    void loadSceneBPlayer(Jugador player);
    void setClockImage();
    void showClockImage();
    void hideClockImage();

    // Fragment related
    void closeFragment();

    // Renewal type Bid
    void showGoToEventLineup(Jugador player);

    /**
     * These six setters are filled only for top-player signings, with labels and their formatted
     * values.
     */
    void setTopPlayerCashText(String cash);
    void setTopPlayerCoinsText(String s);
    void setTopPlayerExchangeText(String player);
    void setTopPlayerCashValueText(String s);
    void setTopPlayerCoinsValueText(String s);
    void setTopPlayerExchangeValueText(String s);

    /**
     * Used for a negotiation's closing message when scene B is entered.
     */
    void showDialog(String message);
    void setSuperstarImage();
}
