/*
 * Drives the planet-up screen from a player's fusion info. Frame A shows the old and normal states
 * and Frame B the player's current state. On initialize it takes the view from the base class and
 * closes the screen if there is no player or fusion info. Otherwise it resolves three planets,
 * then pushes texts, then images and colours, and finally starts the animation. The text and
 * resource loaders read the planet and value fields, so the lookups in initialize must run before
 * them.
 */
package com.fennenex.core.playerplanetup.presenter;

import com.fennenex.core.playerplanetup.model.AnimationValues;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.PlanetImageCacheSingleton;
import com.fennenex.data.planets.planetimage.decorators.BigDecorator;
import com.fennenex.data.player.fusioninfo.InfoValues;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.tools.Functions;

public class PlayerPlanetUpPresenterImpl extends BasePresenterImpl implements PlayerPlanetUpPresenter {
    /**
     * This is the base view cast to this screen's interface, and it stays null until initialize
     * runs.
     */
    private PlayerPlanetUpView view;
    private Jugador player;
    private Planet oldPlanet;
    private Planet normalPlanet;
    private Planet newPlanet;
    /**
     * The old and normal snapshots come from the player's fusion info, and the old, normal and new
     * planets are resolved from them and from the player.
     */
    private InfoValues oldValues;
    private InfoValues normalValues;

    public PlayerPlanetUpPresenterImpl(Jugador player) {
        this.player = player;
    }

    @Override
    public void initialize() {
        // The cast throws ClassCastException unless the attached view implements
        // PlayerPlanetUpView.
        view = (PlayerPlanetUpView) super.view;
        // On this branch nothing is loaded and the planet and value fields stay null.
        if(player == null || player.getFusionInfo() == null) {
            view.finish();
        } else {
            oldValues = player.getFusionInfo().getOldValues();
            normalValues = player.getFusionInfo().getNormalValues();

            // These planet lookups must finish before loadTexts and loadResources, because both
            // dereference the planet fields.
            oldPlanet = Config.planetsManager.getPlanet(oldValues.getPlanetId());
            normalPlanet = Config.planetsManager.getPlanet(normalValues.getPlanetId());
            newPlanet = Config.planetsManager.getPlanet(player.getPlanetId());

            loadTexts();
            loadResources();
            startAnimations();
        }
    }

    private void startAnimations() {
        AnimationValues values = new AnimationValues();
        values.setOldPlayerValue(new float[]{oldValues.getPlayerValue(), 0});
        values.setOldLevel(new int[]{oldValues.getLevel(), 0});
        // The normal target is the player value minus booster points. For example, a player value
        // of 80 with 5 booster points animates toward 75, while Frame B's text shows the full 80.
        values.setNormalPlayerValue(new float[]{normalValues.getPlayerValue(), player.getPlayerValue() - player.getBoosterPoints()});
        values.setNormalLevel(new int[]{normalValues.getLevel(), player.getLevel()});
        view.startAnimations(values);
    }

    private void loadResources() {
        //Frame A
        loadFrameAResources();

        //Frame B
        loadFrameBResources();
    }

    private void loadFrameBResources() {
        // The big-decorated image URL is turned into an int image id through the shared planet
        // image cache, and the view only receives that id.
        String newPlanetImageUrl = new BigDecorator(newPlanet.getPlanetImage()).get();
        int newPlanetImageId = PlanetImageCacheSingleton.getInstance().get(newPlanetImageUrl);
        view.loadNewPlanet(newPlanetImageId);
        view.setFrameBNewLevelColor(newPlanet.getColor());
        view.setFrameBNewAnchorColor(newPlanet.getColor());
        view.setFrameBNewPlayerValueColor(newPlanet.getColor());
        view.setFrameBNewPlanetColor(newPlanet.getColor());
        view.loadNewPlayer(player);
        view.setFrameBPlayerNewPlayerColor(newPlanet.getColor());
        // The icon URL is the CDN base plus the image prefix plus the level. For example, level 7
        // ends in ".icon_level_2016_7.png".
        String levelIconUrl = Config.config_cdn_base_url + Config.img_prefix + ".icon_level_2016_" + player.getLevel() + ".png";
        view.loadNewPlayerLevel(levelIconUrl);
        view.setFrameBPlayerValueTint(newPlanet.getColor());
        view.setFrameBLevelTint(newPlanet.getColor());
    }

    private void loadFrameAResources() {
        view.loadOldPlayer(player);
        String oldPlanetImageUrl = new BigDecorator(oldPlanet.getPlanetImage()).get();
        int oldPlanetImageId = PlanetImageCacheSingleton.getInstance().get(oldPlanetImageUrl);
        view.loadOldPlayerPlanet(oldPlanetImageId);
        String normalPlanetImageUrl = new BigDecorator(normalPlanet.getPlanetImage()).get();
        int normalPlanetImageId = PlanetImageCacheSingleton.getInstance().get(normalPlanetImageUrl);
        view.loadNormalPlayerPlanet(normalPlanetImageId);
        view.loadNormalPlayer(player);
        view.setFrameAOldPlanetColor(oldPlanet.getColor());
        view.setFrameAOldPlayerValueColor(oldPlanet.getColor());
        view.setFrameAOldLevelColor(oldPlanet.getColor());
        view.setFrameAOldAnchorColor(oldPlanet.getColor());
        view.setFrameAOldPlayerValueTint(oldPlanet.getColor());
        view.setFrameAOldLevelTint(oldPlanet.getColor());
        view.setFrameANormalPlayerValueTint(normalPlanet.getColor());
        view.setFrameANormalLevelTint(normalPlanet.getColor());
        view.setFrameANormalPlanetColor(normalPlanet.getColor());
        view.setFrameANormalPlayerValueColor(normalPlanet.getColor());
        view.setFrameANormalLevelColor(normalPlanet.getColor());
        view.setFrameANormalAnchorColor(normalPlanet.getColor());

    }

    private void loadTexts() {
        //Frame A
        loadFrameATexts();

        //Frame B
        loadFrameBTexts();
    }

    /**
     * Frame B labels use the player's current nickname, planet, value and level, and the line-up
     * button text.
     */
    private void loadFrameBTexts() {
        view.setFrameBNameText(player.getNickname());
        // The text key is built from the planet id, so id 3 gives "planet_category_3" under
        // "new_planet".
        view.setFrameBPlanetText(Lang.get("new_planet", String.format("planet_category_%s", player.getPlanetId())));
        view.setFrameBPlayerValueText(Lang.get("comun", "new_player_value"));
        view.setFrameBLevelText(Lang.get("comun", "new_level"));
        view.setFrameBPlayerValueValue(Functions.formatNumber(player.getPlayerValue()));
        view.setFrameBLevelValue(Functions.formatNumber(player.getLevel()));
        view.setFrameBPlayerNewPlayerText(Lang.get("comun", "new_player"));
        view.setFrameBLineUpButtonText(Lang.get("seccion", "alineacion"));
    }

    private void loadFrameATexts() {
        view.setFrameANameText(player.getNickname());
        // Frame A names its planets by the old and normal planet ids, not by the player's current
        // planet id.
        view.setFrameAOldPlanet(Lang.get("new_planet", String.format("planet_category_%s", oldPlanet.getId())));
        view.setFrameAOldPlayerValue(Lang.get("comun", "player_value"));
        view.setFrameAOldPlayerValueValue(Functions.formatNumber(oldValues.getPlayerValue()));
        view.setFrameAOldLevel(Lang.get("comun", "nivel"));
        view.setFrameAOldLevelValue(Functions.formatNumber(oldValues.getLevel()));
        view.setFrameANormalPlanet(Lang.get("new_planet", String.format("planet_category_%s", normalPlanet.getId())));
        view.setFrameANormalPlayerValue(Lang.get("comun", "player_value"));
        view.setFrameANormalPlayerValueValue(Functions.formatNumber(normalValues.getPlayerValue()));
        view.setFrameANormalLevel(Lang.get("comun", "nivel"));
        view.setFrameANormalLevelValue(Functions.formatNumber(normalValues.getLevel()));
        view.setFrameANewPlayer(Lang.get("comun", "new_player"));
    }

    /**
     * The view is finished first and then asked to launch the line-up.
     */
    @Override
    public void onLineUpButtonClick() {
        view.finish();
        view.launchLineUp();
    }

    @Override
    public void onCloseButtonClick() {
        view.finish();
    }
}
