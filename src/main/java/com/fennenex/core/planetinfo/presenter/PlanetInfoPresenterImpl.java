/*
 * Drives the planet info screen for the user's current planet. The constructor captures that
 * planet, the user's division and a requirements interactor. initialize fills the view in order:
 * the list of active planets, texts, circle colours, five division rows, and the next-text
 * visibility. It then starts the entry animation and asks the interactor for requirements. The
 * reply arrives in onGetPlanetRequirementsSuccess, which hides the loading state, creates one
 * holder per requirement and fills each holder by index.
 */
package com.fennenex.core.planetinfo.presenter;

import com.fennenex.core.planetinfo.interactor.GetPlanetRequirements;
import com.fennenex.core.planetinfo.interactor.GetPlanetRequirementsImpl;
import com.fennenex.core.planetinfo.model.PlanetRequirement;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.data.planets.planetimage.decorators.ProgressDecorator;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BasePresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class PlanetInfoPresenterImpl extends BasePresenterImpl implements PlanetInfoPresenter, GetPlanetRequirements.Callback {

    private PlanetInfoView view;
    private Planet planet;
    private List<Planet> planets;
    private List<PlanetRequirement> planetRequirements;
    private GetPlanetRequirements getPlanetRequirements;
    /**
     * Read once at construction, so a division change made while the screen is open is not
     * reflected.
     */
    private int userDivision;

    public PlanetInfoPresenterImpl() {
        super();

        planet = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId());
        getPlanetRequirements = new GetPlanetRequirementsImpl();
        userDivision = RegularLeague.getInstance().getDivision();
    }

    @Override
    public void initialize() {
        // The typed view is only available from here on, so every view call made before initialize
        // would fail.
        view = (PlanetInfoView) super.view;

        // This must run before loadDivisions, because obtainNextLeagueName searches this list.
        loadVisiblePlanets();

        loadTexts();
        loadResources();
        loadDivisions();
        loadNeedIfNeeded();

        view.startInAnimation();

        // Requested last, after the static content is shown. The result comes back asynchronously
        // through onGetPlanetRequirementsSuccess.
        loadPlanetRequirements();
    }

    private void loadVisiblePlanets() {
        planets = new ArrayList<>();
        for (Planet planet : Config.planetsManager.getPlanets()) {
            // Inactive planets are left out, so the "next" planet is the next active one in the
            // manager's order.
            if(!planet.isActive()) continue;

            planets.add(planet);
        }
    }

    private void loadPlanetRequirements() {
        view.showLoading();
        getPlanetRequirements.execute(this);
    }

    private void loadDivisions() {
        // The row count is fixed at five and does not follow NUM_TOTAL_DIVISIONES.
        int nPlanetItems = 5;

        for (int i = 0; i < nPlanetItems; i++) {
            view.createDivisionItem();

            loadDivision(i, planet);
        }
    }

    private void loadDivision(int position, Planet planet) {
        int maxRegularDivisions = RegularLeague.NUM_TOTAL_DIVISIONES;

        // Rows count down from the top division. For example, if NUM_TOTAL_DIVISIONES were 5,
        // positions 0 to 4 would show divisions 5 to 1.
        int division = maxRegularDivisions - position;

        // Example with userDivision 3: divisions 5 and 4 are blocked, 3 is current, and 2 is the
        // next division. Position 0 can never be marked as next.
        boolean isBlocked = userDivision < division;
        boolean isCurrentDivision = division == userDivision;
        boolean isNextDivision = position > 0 && division + 1 == userDivision;

        // The decorator receives true for rows the user has reached or passed.
        ProgressDecorator progressDecorator = new ProgressDecorator(planet.getPlanetImage(), isBlocked || isCurrentDivision, division);
        String image = progressDecorator.get();
        view.loadPlanetItemImage(position, image);

        // Only rows whose position + 1 is below the total show a status. If the total were 5,
        // position 4 would hide its status.
        boolean isActive = position + 1 < maxRegularDivisions;

        //Mostramos el check cuando ha pasado
        //Mostramos puntito cuando esta ahi
        if(isActive) {
            view.showPlanetItemStatus(position);

            if (isBlocked) {
                // Passed divisions get a tick; the current and later divisions get a circle.
                view.setPlanetImageStatus(position, R.drawable.planet_tick);
            } else {
                view.setPlanetImageStatus(position, R.drawable.planet_circle);
            }
        } else {
            view.hidePlanetItemStatus(position);
        }

        //Mostramos la flecha solo en la siguiente division
        if(isNextDivision) {
            view.showPlanetItemArrow(position);
            int color = planet.getColor();
            view.setTintPlanetItemArrow(position, color);

            String name;
            // When the next division is BEST_DIVISIONES, the label is the next planet's name.
            // Otherwise it is a localized key, for example "division_2" in "regular_season".
            if (division == RegularLeague.BEST_DIVISIONES) {
                name = obtainNextLeagueName();
            } else {
                String division_indicator = "division_" + division;
                name = Lang.get("regular_season", division_indicator);
            }
            view.setNextDivisionName(name);
        } else {
            view.hidePlanetItemArrow(position);
        }
    }

    /**
     * Returns the name of the active planet that follows the user's planet. It returns "" when the
     * user's planet is the last active one or is not in the list.
     */
    private String obtainNextLeagueName() {
        for (int i = 0; i < planets.size(); i++) {
            boolean isMyPlanet = planets.get(i).getId() == planet.getId();
            if(isMyPlanet) {
                if(i+1 < planets.size()) {
                    return planets.get(i+1).getName();
                }
            }
        }

        return "";
    }

    private void loadResources() {
        view.setBigCircleColor(planet.getColor());
        view.setSmallCircleColor(planet.getColor());
    }

    private void loadTexts() {
        String multiplierText;
        float playerMultiplier;

        String planetName = planet.getName();
        view.setPlanetName(planetName);

        String nextText = Lang.get("comun", "siguiente");
        view.setNextText(String.format("%s:", nextText));

        playerMultiplier = planet.getPlayersMultiplier();

        // The cast truncates the result, so a multiplier of 1.25 gives 125 and 0.333 gives 33.
        int playerReceivedPoints = (int) (playerMultiplier * 100f);

        int userMaxPlanet = Usuario.getInstance().getPlanetId();
        int maxPlanet = Config.config_min_planet_renewals;
        // The user's planet id is compared with config_min_planet_renewals. Any id at or above
        // that value shows the last-planet text instead of the points text.
        boolean isLastPlanet = userMaxPlanet >= maxPlanet;

        if(isLastPlanet) {
            multiplierText = Lang.get("new_planet", "last_planet");
            view.setPlayersMultiplierText(multiplierText);
        } else {
            multiplierText = Lang.get("new_planet", "players_points");
            // The "$$$" placeholder in the localized text is replaced with the integer points
            // value.
            multiplierText = multiplierText.replace("$$$", "" + playerReceivedPoints);
            view.setPlayersMultiplierText(multiplierText);
        }
    }

    @Override
    public void onCloseButtonClick() {
        view.finishFragment();
    }

    @Override
    public void loadNeedIfNeeded() {
        // Only a planet with id 8 hides the next text; every other id shows it.
        boolean showNextText = planet.getId() != 8;

        if(showNextText) {
            view.showNextTextView();
        } else {
            view.hideNextTextView();
        }
    }

    @Override
    public void onGetPlanetRequirementsSuccess(List<PlanetRequirement> planetRequirements) {
        view.hideLoading();

        // The list is kept so that refreshPlanetRequirements can read it by index.
        this.planetRequirements = planetRequirements;

        int length = planetRequirements.size();

        // Holders must exist before refreshPlanetRequirements writes to positions 0 to length - 1.
        view.loadHoldersForPlanetRequirements(length);
        refreshPlanetRequirements();
    }

    private void refreshPlanetRequirements() {
        for (int i = 0; i < planetRequirements.size(); i++) {

            PlanetRequirement requirement = planetRequirements.get(i);

            view.setPlanetRequirementTitle(i, requirement.getTitle());

            boolean isRequirementCompleted = requirement.isCompleted();

            // A completed row shows the localized "hecho" text with a tick. An incomplete row
            // shows "progress/total", such as "3/10", with the incomplete icon and a different
            // text colour.
            if(isRequirementCompleted) {
                String progress = Lang.get("alertas", "hecho");
                view.setPlanetRequirementProgress(i, progress);
                view.setPlanetRequirementStatusImage(i, R.drawable.planet_tick);
                view.setPlanetRequirementProgressColor(i, 0xFF556B2F);
            } else {
                int progress = requirement.getProgress();
                int total = requirement.getTotal();
                String progressText = String.format("%s/%s", progress, total);
                view.setPlanetRequirementProgress(i, progressText);
                view.setPlanetRequirementStatusImage(i, R.drawable.planet_incompleted);
                view.setPlanetRequirementProgressColor(i, 0xFF696969);
            }
        }
    }
}
