/*
 * Operations the level-up presenter calls on its screen: text setters, team tint and logo,
 * starting the animation with the level-up data, and closing.
 */
package com.fennenex.core.defensivepresentation.presenter;

import androidx.annotation.NonNull;

import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.presenter.BaseView;

public interface DefensivePresentationView extends BaseView
{
    void setWallTint(int colorPrincipalTeam);

    void loadTeamLogo();

    void setTitle1Text(String title1);

    void setTitle2Text(String title2);

    void setSubtitleText(String subtitle);

    void setContinueText(String continueText);

    void closeFragment();

    void showAnimation(@NonNull PlanetLevelUp planetLevelUp);
}
