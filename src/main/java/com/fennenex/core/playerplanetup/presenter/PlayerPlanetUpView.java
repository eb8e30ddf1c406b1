/*
 * Lists everything the planet-up presenter pushes into its screen. It loads player and planet
 * images by int id and sets labels and formatted values for Frame A (old and normal states) and
 * Frame B (new state). It also applies colours and tints taken from each planet, starts the
 * animation and handles navigation.
 */
package com.fennenex.core.playerplanetup.presenter;

import com.fennenex.core.playerplanetup.model.AnimationValues;
import com.fennenex.data.Jugador;
import com.fennenex.presenter.BaseView;

public interface PlayerPlanetUpView extends BaseView {
    void loadOldPlayer(Jugador player);

    void loadNormalPlayer(Jugador player);

    void loadNewPlayer(Jugador player);

    /**
     * The planet image id passed here is the int returned by the planet image cache for the
     * big-decorated image URL.
     */
    void loadOldPlayerPlanet(int planetImageId);

    void loadNormalPlayerPlanet(int planetImageId);

    void loadNewPlanet(int planetImageId);


    /**
     * The text setters receive finished strings, with labels already localized and numbers already
     * formatted by the presenter.
     */
    void setFrameANameText(String text);

    void setFrameAOldPlanet(String text);

    void setFrameAOldPlayerValue(String text);

    void setFrameAOldPlayerValueValue(String value);

    void setFrameAOldLevel(String text);

    void setFrameAOldLevelValue(String value);

    void setFrameANormalPlanet(String text);

    void setFrameANormalPlayerValue(String text);

    void setFrameANormalPlayerValueValue(String value);

    void setFrameANormalLevel(String text);

    void setFrameANormalLevelValue(String value);

    void setFrameANewPlayer(String text);

    void setFrameBNameText(String text);

    void setFrameBPlanetText(String text);

    void setFrameBPlayerValueText(String text);

    void setFrameBLevelText(String text);

    void setFrameBPlayerValueValue(String value);

    void setFrameBLevelValue(String value);

    void setFrameBPlayerNewPlayerText(String text);

    void setFrameBLineUpButtonText(String text);


    /**
     * The colour and tint setters receive the int colour of the planet that the frame section
     * shows.
     */
    void setFrameAOldPlanetColor(int color);

    void setFrameAOldPlayerValueColor(int color);

    void setFrameAOldLevelColor(int color);

    void setFrameAOldAnchorColor(int color);

    void setFrameAOldPlayerValueTint(int color);

    void setFrameAOldLevelTint(int color);

    void setFrameANormalPlayerValueTint(int color);

    void setFrameANormalLevelTint(int color);

    void setFrameANormalPlanetColor(int color);

    void setFrameANormalPlayerValueColor(int color);

    void setFrameANormalLevelColor(int color);

    void setFrameANormalAnchorColor(int color);


    void setFrameBNewLevelColor(int color);

    void setFrameBNewAnchorColor(int color);

    void setFrameBNewPlayerValueColor(int color);

    void setFrameBNewPlanetColor(int color);

    void setFrameBPlayerNewPlayerColor(int color);

    void setFrameBPlayerValueTint(int color);

    void setFrameBLevelTint(int color);


    /**
     * The presenter calls finish on close, before launching the line-up, and from initialize when
     * the player or fusion info is missing.
     */
    void finish();

    void launchLineUp();

    /**
     * The presenter supplies paired values at index 0 and index 1, as filled in its
     * startAnimations.
     */
    void startAnimations(AnimationValues values);

    /**
     * The presenter passes a complete icon URL built from config values and the player's level.
     */
    void loadNewPlayerLevel(String levelIconUrl);
}
