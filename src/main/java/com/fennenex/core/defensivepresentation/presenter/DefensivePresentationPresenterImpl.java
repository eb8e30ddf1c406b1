/*
 * Reads the pending planet level-up from the user singleton and drives the screen. initialize sets
 * the texts first, then the tint, the logo and the animation. Continue clears the level-up and
 * closes the view.
 */
package com.fennenex.core.defensivepresentation.presenter;

import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;

public class DefensivePresentationPresenterImpl extends BasePresenterImpl implements DefensivePresentationPresenter
{
    private DefensivePresentationView view;

    private PlanetLevelUp planetLevelUp;

    public DefensivePresentationPresenterImpl()
    {
        // Captured once at construction; every later method uses this reference, and no null check
        // is made.
        planetLevelUp = Usuario.getInstance().getPlanetLevelUp();
    }

    @Override
    public void initialize()
    {
        loadTexts();
        loadResources();
    }

    @Override
    public void setView(BaseView view)
    {
        super.setView(view);
        // setView must be called before initialize, since loadTexts and loadResources dereference
        // this cast field.
        this.view = (DefensivePresentationView) view;
    }

    private void loadTexts()
    {
        view.setTitle1Text(Lang.get("defensive_animation", "congrats_1"));
        // The $$$ placeholder in the translated text is replaced with the formatted new planet id.
        view.setTitle2Text(Lang.get("defensive_animation", "congrats_x").replace("$$$", Functions.formatNumber(planetLevelUp.getNewPlanetId())));
        view.setContinueText(Lang.get("comun", "continuar"));

        // The subtitle is set only for planet 2; on any other planet it keeps whatever the layout
        // defines.
        if(planetLevelUp.getNewPlanetId() == 2)
            view.setSubtitleText(Lang.get("defensive_animation", "bottom_text"));
    }

    private void loadResources()
    {
        view.setWallTint(Functions.getColorPrincipalTeam());
        view.loadTeamLogo();
        view.showAnimation(planetLevelUp);
    }

    @Override
    public void onContinueClick()
    {
        // Cleared before closing and again in onDestroyView, so the level-up is also dropped when
        // the view is destroyed without a tap.
        Usuario.getInstance().clearPlanetLevelUp();
        view.closeFragment();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        Usuario.getInstance().clearPlanetLevelUp();
    }
}
