/*
 * Runs the planet level-up screen for one pending level-up. The constructor takes the pending
 * PlanetLevelUp from the user and clears it there, so each level-up is consumed once. initialize
 * then either closes the screen when nothing was pending, or fills the view with texts and images
 * for the first listed player and starts the animations last. When the view is torn down,
 * onDestroyView either opens the player planet-up screen for a fused player or posts
 * OnPlanetUpClose.
 */
package com.fennenex.core.planetup.presenter;

import com.fennenex.busevents.usernotifications.OnPlanetUpClose;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.PlanetImage;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.data.user.PlanetLevelUp;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.tools.Functions;

import de.greenrobot.event.EventBus;

public class PlanetUpPresenterImpl extends BasePresenterImpl implements PlanetUpPresenter {
    private PlanetUpView view;
    private Jugador player;
    private Planet planet;
    private PlanetLevelUp planetLevelUp;

    public PlanetUpPresenterImpl() {
        super();
        planet = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId());
        this.planetLevelUp = Usuario.getInstance().getPlanetLevelUp();
        Usuario.getInstance().clearPlanetLevelUp();
    }

    @Override
    public void initialize() {
        // super.view must already be set before initialize runs, and the cast expects it to
        // implement PlanetUpView.
        view = (PlanetUpView)super.view;

        if(planetLevelUp == null){
            view.finishFragment();
            return;
        }

        // Only the first player of the level-up is shown, so the list needs at least one entry;
        // that player is fetched through getPlantilla by its id.
        player = Usuario.getInstance().getPlantilla().getJugadorPorId(planetLevelUp.getPlayers().get(0).getId());

        loadTexts();
        loadResources();
        view.startAnimations();
    }

    private void loadResources(){
        PlanetImage planetImage = planet.getPlanetImage();
        String big = new BigDecorator(planetImage).get();
        view.loadPlanetImage(big);
        view.loadPlayerView(player);

        String url = Config.planetsManager.getPlanet(player.getPlanetId()).getPlanetImage().get();
        view.loadFootballerPlanetImage(url);
    }

    private void loadTexts(){
        view.setCongratsText(Lang.get("new_planet", "congrats_title"));

        // For a planet id of 3 the key is planet_category_3, which names the planet in the title
        // and again inside the gift text.
        String planetKey = String.format("planet_category_%s", planet.getId());
        view.setPlanetText(Lang.get("new_planet", planetKey));
        view.setContinueButtonText(Lang.get("comun", "continuar"));
        view.setTipText(Lang.get("new_planet", "dandolo_todo"));

        // The template, the player's nickname and the planet text are passed together to
        // Functions.replaceText.
        String giftText = Functions.replaceText(Lang.get("new_planet","regalamos_a"),player.getNickname(),Lang.get("new_planet",planetKey));
        view.setGiftText(giftText);
    }

    @Override
    public void onContinueButtonClick() {
        view.finishFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // No level up was pending, so no player was loaded
        if(player == null){
            EventBus.getDefault().post(new OnPlanetUpClose());
            return;
        }

        int playerId = player.getId();
        // The fusion check uses the player as getPlantilla returns it now. A player with fusion
        // info opens the player planet-up screen instead of the close event being posted.
        Jugador jugador = Usuario.getInstance().getPlantilla().getJugadorPorId(playerId);
        boolean isFused =  jugador.getFusionInfo() != null;
        if(isFused){
            view.launchPlayerPlanetUp(jugador);
        }else{
            EventBus.getDefault().post(new OnPlanetUpClose());
        }
    }
}
