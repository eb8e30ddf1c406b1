/*
 * Presenter for the ranking rewards screen. setView stores the fragment view and creates the
 * rewards interactor. initialize then tints the view's upper and lower borders with the color of
 * the user's planet and asks the interactor for rewards, passing itself as the callback. The
 * loading indicator shown before the request is hidden only in the success callback, after the
 * items are rendered.
 */
package com.fennenex.core.ranking.rankingrewards.presenter;

import com.fennenex.core.ranking.rankingrewards.interactor.GetRankingRewards;
import com.fennenex.core.ranking.rankingrewards.interactor.GetRankingRewardsImpl;
import com.fennenex.core.ranking.rankingrewards.model.rankingrewarddata.RankingRewardData;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.List;

public class RankingRewardsFragmentPresenterImpl extends BasePresenterImpl implements RankingRewardsFragmentPresenter, GetRankingRewards.Callback {

    private RankingRewardsFragmentView view;
    private GetRankingRewards getRankingRewards;

    public RankingRewardsFragmentPresenterImpl() {
    }

    /**
     * setView must run before initialize, because initialize uses both the cast view and the
     * interactor created here; the cast throws ClassCastException if the view is not a
     * RankingRewardsFragmentView.
     */
    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (RankingRewardsFragmentView) view;
        getRankingRewards = new GetRankingRewardsImpl();
    }

    @Override
    public void initialize() {
        loadResources();
        fetchRewards();
    }

    private void fetchRewards() {
        view.showLoading();
        getRankingRewards.execute(this);
    }

    private void loadResources() {
        int planetIdUser = Usuario.getInstance().getPlanetId();
        Planet planet = Config.planetsManager.getPlanet(planetIdUser);
        int color = planet.getColor();
        view.setUpperBorderColor(color);
        view.setLowerBorderColor(color);
    }

    @Override
    public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onGetRankingRewardsSuccess(List<RankingRewardData> rewards) {
        view.renderItems(rewards);
        view.hideLoading();
    }
}
