/*
 * Presenter for the ranking points info screen. Once a view is attached through setView,
 * initialize colours both of the view's borders with the current user's planet colour and sets the
 * title from the "ranking" language section. It then hands the view one list of seven title and
 * description pairs. Close clicks go straight back to the view. The typed view is stored only in
 * setView, so setView must run before initialize or onCloseButtonClick.
 */
package com.fennenex.core.ranking.rankingpointsinfo.presenter;

import com.fennenex.core.ranking.rankingpointsinfo.model.PointsInfoData;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RankingPointsInfoFragmentPresenterImpl extends BasePresenterImpl implements RankingPointsInfoFragmentPresenter {

    /**
     * Typed copy of the view given to setView. It stays null until setView runs, and a view of
     * another type makes the cast in setView throw ClassCastException.
     */
    private RankingPointsInfoFragmentView view;


    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (RankingPointsInfoFragmentView) view;
    }

    @Override
    public void initialize() {
        // Border colours and title are set before the list is handed over; the three steps touch
        // separate parts of the view.
        loadResources();
        loadTexts();

        loadPointsInfoData();
    }

    /**
     * Entries keep the order they are added in, which is the order passed to the view. Each title
     * and description comes from the "ranking" section by adding a suffix to a base key. For
     * example, "retos" reads "retos_titulo" and "retos_desc".
     */
    private void loadPointsInfoData() {
        List<PointsInfoData> pointsInfoDataList = new ArrayList<>();

        String desafio = "retos";
        PointsInfoData desafioPointsInfoData = new PointsInfoData(Lang.get("ranking", desafio + "_titulo"), Lang.get("ranking", desafio + "_desc"));
        pointsInfoDataList.add(desafioPointsInfoData);

        String liga = "league";
        PointsInfoData ligaPointsInfoData = new PointsInfoData(Lang.get("ranking", liga + "_titulo"), Lang.get("ranking", liga + "_desc"));
        pointsInfoDataList.add(ligaPointsInfoData);

        String torneoPerLevel = "torneo_per_level";
        PointsInfoData torneoPerLevelPointsInfoData = new PointsInfoData(Lang.get("ranking", torneoPerLevel + "_titulo"), Lang.get("ranking", torneoPerLevel + "_desc"));
        pointsInfoDataList.add(torneoPerLevelPointsInfoData);

        String levelUpPerLevel = "level_up_per_level";
        PointsInfoData levelUpPerLevelPointsInfoData = new PointsInfoData(Lang.get("ranking", levelUpPerLevel + "_titulo"), Lang.get("ranking", levelUpPerLevel + "_desc"));
        pointsInfoDataList.add(levelUpPerLevelPointsInfoData);

        String renovacionPerDay = "renovacion_per_day";
        PointsInfoData renovacionPerDayPointsInfoData = new PointsInfoData(Lang.get("ranking", renovacionPerDay + "_titulo"), Lang.get("ranking", renovacionPerDay + "_desc"));
        pointsInfoDataList.add(renovacionPerDayPointsInfoData);

        String partidoLigaPerdido = "partido_liga_perdido";
        PointsInfoData partidoLigaPerdidoPointsInfoData = new PointsInfoData(Lang.get("ranking", partidoLigaPerdido + "_titulo"), Lang.get("ranking", partidoLigaPerdido + "_desc"));
        pointsInfoDataList.add(partidoLigaPerdidoPointsInfoData);

        String sprints = "sprints";
        PointsInfoData sprintsPointsInfoData = new PointsInfoData(Lang.get("ranking", sprints + "_titulo"), Lang.get("ranking", sprints + "_desc"));
        pointsInfoDataList.add(sprintsPointsInfoData);

        // The view receives the whole list in one call, not item by item.
        view.renderItems(pointsInfoDataList);
    }

    private void loadTexts() {
        view.setTitleText(Lang.get("ranking", "title"));
    }

    private void loadResources() {
        // The planet is looked up by the current user's planet id, and the one colour is reused
        // for both borders.
        int planetColor = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();
        view.setUpperBorderColor(planetColor);
        view.setLowerBorderColor(planetColor);
    }

    @Override
    public void onCloseButtonClick() {
        // Closing is left entirely to the view; the presenter keeps no state to reset.
        view.closeFragment();
    }
}
