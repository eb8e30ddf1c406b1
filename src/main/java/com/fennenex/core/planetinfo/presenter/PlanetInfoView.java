/*
 * Lists what the planet info screen must show: planet name and texts, circle colours, a row per
 * division with image, status mark and arrow, and a row per requirement. Row methods take a
 * zero-based position, which the presenter assigns in creation order. Each row must exist before
 * it is written to.
 */
package com.fennenex.core.planetinfo.presenter;

import com.fennenex.presenter.BaseView;

public interface PlanetInfoView extends BaseView {

    void setPlanetName(String planetName);

    void setNextText(String nextText);

    void setPlayersMultiplierText(String text);

    void finishFragment();

    void hideNextTextView();

    void showNextTextView();

    /**
     * Each call adds one row. The presenter then addresses it by the zero-based count of rows
     * created before it.
     */
    void createDivisionItem();

    void showPlanetItemStatus(int position);

    void setPlanetImageStatus(int position, int resource);

    void loadPlanetItemImage(int position, String image);

    void hidePlanetItemStatus(int position);

    void showPlanetItemArrow(int position);

    void setTintPlanetItemArrow(int position, int color);

    void hidePlanetItemArrow(int position);

    void setBigCircleColor(int color);

    void setSmallCircleColor(int color);

    void setNextDivisionName(String text);

    void startInAnimation();

    /**
     * Creates length requirement holders. The setPlanetRequirement methods below expect positions
     * from 0 to length - 1.
     */
    void loadHoldersForPlanetRequirements(int length);

    void setPlanetRequirementTitle(int position, String title);
    void setPlanetRequirementProgress(int position, String progress);
    void setPlanetRequirementStatusImage(int position, int imageResource);
    void setPlanetRequirementProgressColor(int position, int color);
}
