/*
 * Callbacks the planet-up presenter uses to set texts and images, start animations and close the
 * fragment; loadPlayerView receives the featured player.
 */
package com.fennenex.core.planetup.presenter;

import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

public interface PlanetUpView extends BaseView {
    void setCongratsText(String text);
    void setTipText(String text);
    void setGiftText(String giftString);
    void setContinueButtonText(String text);
    void loadPlanetImage(String url);
    void loadPlayerView(Jugador player);
    void loadFootballerPlanetImage(String url);
    void setPlanetText(String text);
    void startAnimations();
    void finishFragment();
}
