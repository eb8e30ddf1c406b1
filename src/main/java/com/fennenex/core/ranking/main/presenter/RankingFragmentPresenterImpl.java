/*
 * Presents the ranking screen: on initialize it sets the header colour and texts, gives the view
 * two tab models (ranking scope and a top-100 / my-position filter) and starts an asynchronous
 * fetch. The fetch callback caches the result, renders the list chosen by both active tabs and
 * starts a view timer whose ticks show a countdown. Tab changes re-render from the cached data
 * without fetching again, while onRefresh fetches anew. setView must be called before initialize,
 * because every step talks to the view.
 */
package com.fennenex.core.ranking.main.presenter;

import com.fennenex.core.ranking.main.interactor.GetRanking;
import com.fennenex.core.ranking.main.interactor.GetRankingImpl;
import com.fennenex.core.ranking.main.model.RankingData;
import com.fennenex.core.ranking.main.model.RankingType;
import com.fennenex.core.ranking.main.model.TabRankingType;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;
import com.fennenex.tools.Functions;
import com.fennenex.view.toggletab.ToggleTab;

import java.util.ArrayList;
import java.util.Locale;

public class RankingFragmentPresenterImpl extends BasePresenterImpl implements RankingFragmentPresenter, GetRanking.Callback {
    private GetRanking getRanking;

    private RankingFragmentView view;
    private RankingData rankingData;
    private ToggleTab.ToggleData<TabRankingType> rankingTypeToggleData;
    private ToggleTab.ToggleData<FilterRanking> filterRankingToggleData;

    public RankingFragmentPresenterImpl() {
        getRanking = new GetRankingImpl();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);

        // The cast requires the view passed in to implement RankingFragmentView; any other
        // BaseView fails here with ClassCastException.
        this.view = (RankingFragmentView) view;
    }

    @Override
    public void initialize() {
        loadResources();

        // Both tab models are built before fetchRanking, because onGetRanking leads to
        // renderRanking, which reads both of them.
        loadRankingTypeToggleData();
        loadFilterRankingToggleData();
        loadTexts();

        fetchRanking();
    }

    private void fetchRanking() {
        // The loading state lasts until onGetRanking calls hideLoading.
        view.showLoading();
        getRanking.execute(this);
    }

    private void loadResources() {
        // The header border uses the colour of the current user's planet, looked up through the
        // global planets manager.
        int color = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId()).getColor();
        view.loadTableHeaderBorderColor(color);
    }

    private void loadTexts() {
        view.setSectionText(Lang.get("seccion", "ranking"));
        view.setRewardsButtonText(Lang.get("comun", "premios"));
        view.setTableHeaderPosText(Lang.get("clasificacion", "pos"));
        view.setTableHeaderGeneralManagerText(Lang.get("clasificacion", "usuario"));
        view.setTableHeaderPointsText(Lang.get("retos", "puntos"));
    }

    private void loadFilterRankingToggleData() {
        filterRankingToggleData = new ToggleTab.ToggleData<FilterRanking>() {
            // Per-tab state of the filter model: active filter, the user position shown in the "my
            // position" title, and the active index; the defaults TOP100 and 0 agree because
            // TOP100 is values()[0].
            private FilterRanking type = FilterRanking.TOP100;
            private int userPosition = 0;
            private int tabPosition = 0;

            @Override
            public int size() {
                return FilterRanking.values().length;
            }

            @Override
            public FilterRanking get(int position) {
                return FilterRanking.values()[position];
            }

            @Override
            public String getTitle(int position) {
                FilterRanking type = get(position);
                String title;
                switch (type) {
                    case MY_POSITION:
                        title = Lang.get("ranking", "filter_tab_my_position")
                                .replace("$$$", String.format(Locale.getDefault(), "%,d", userPosition));
                        break;
                    default:
                        title = Lang.get("ranking", "filter_tab_top100");
                }

                return title;
            }

            @Override
            public void onActivedTab(int position) {
                tabPosition = position;

                // The index must lie within FilterRanking.values(); any other value throws
                // ArrayIndexOutOfBoundsException.
                type = FilterRanking.values()[position];

                // Re-renders from the cached rankingData; a filter switch never fetches again.
                renderRanking();
            }

            @Override
            public FilterRanking getActivedTab() {
                return type;
            }

            @Override
            public int getActivedTabPosition() {
                return tabPosition;
            }

            @Override
            public void updateUserPosition(int userPosition) {
                this.userPosition = userPosition;
            }
        };

        view.loadFilterRankingToggleData(filterRankingToggleData);
    }

    private void loadRankingTypeToggleData() {
        rankingTypeToggleData = new ToggleTab.ToggleData<TabRankingType>() {
            private TabRankingType type = TabRankingType.GLOBAL;
            private int tabPosition = 0;

            @Override
            public int size() {
                return TabRankingType.values().length;
            }

            @Override
            public TabRankingType get(int position) {
                return TabRankingType.values()[position];
            }

            @Override
            public String getTitle(int position) {
                TabRankingType type = get(position);
                String title;
                switch (type) {
                    case GLOBAL:
                        title = Lang.get("ranking", "tab_global");
                        break;
                    case COUNTRY:
                        title = Lang.get("ranking", "tab_country");
                        break;
                    case PLANET:
                        title = Lang.get("ranking", "tab_planet");
                        break;
                    default:
                        title = Lang.get("ranking", "tab_global");
                }

                return title;
            }

            @Override
            public void onActivedTab(int position) {
                tabPosition = position;

                type = TabRankingType.values()[position];
                // The rewards button is refreshed before rendering, so it is enabled only while
                // the GLOBAL scope is active.
                refreshRewardsButton();

                renderRanking();
            }

            @Override
            public TabRankingType getActivedTab() {
                return type;
            }

            @Override
            public int getActivedTabPosition() {
                return tabPosition;
            }

            @Override
            public void updateUserPosition(int userPosition) {
                // Intentionally left blank
            }
        };

        view.loadRankingTypeToggleData(rankingTypeToggleData);
    }

    private void refreshRewardsButton() {
        boolean enabled = TabRankingType.GLOBAL == rankingTypeToggleData.getActivedTab();

        if (enabled) {
            view.setRewardsButtonEnabled();
        } else {
            view.setRewardsButtonDisabled();
        }
    }

    @Override
    public void onRewardsButtonClick() {
        view.launchRankingRewards();
    }

    @Override
    public void onGetRanking(RankingData rankingData) {
        // Cached so tab switches and timer ticks can read it without fetching again.
        this.rankingData = rankingData;

        view.hideLoading();

        renderRanking();

        // The timer starts only once rankingData is set, because onTimerUpdate reads its countdown
        // without a null check.
        view.startTimer();
    }

    private void renderRanking() {
        // Before any data has arrived, the active scope is rendered with position 0 and an empty
        // list.
        if (rankingData == null) {
            view.renderRanking(rankingTypeToggleData.getActivedTab(), 0, new ArrayList<>());
            return;
        }

        TabRankingType type = rankingTypeToggleData.getActivedTab();
        switch (type) {
            case PLANET:
                renderFilteredRanking(type, rankingData.getPlanetRanking());
                break;
            case COUNTRY:
                renderFilteredRanking(type, rankingData.getCountryRanking());
                break;
            default:
                renderFilteredRanking(type, rankingData.getGlobalRanking());
        }
    }

    private void renderFilteredRanking(TabRankingType rankingType, RankingType rankingRoot) {
        // The chosen scope's user position is written into the filter model and the model is
        // handed to the view again, so the "my position" title shows the number for that scope,
        // e.g. it changes when moving from GLOBAL to COUNTRY.
        filterRankingToggleData.updateUserPosition(rankingRoot.getUserPosition());
        view.loadFilterRankingToggleData(filterRankingToggleData);

        FilterRanking filterType = filterRankingToggleData.getActivedTab();
        // MY_POSITION shows the list around the user, any other filter shows the top list; both
        // pass the scope's last user position.
        switch (filterType) {
            case MY_POSITION:
                view.renderRanking(rankingType, rankingRoot.getLastUserPosition(), rankingRoot.getUserRanking());
                break;
            default:
                view.renderRanking(rankingType, rankingRoot.getLastUserPosition(), rankingRoot.getTopRanking());
        }
    }

    @Override
    public void onRefresh() {
        fetchRanking();
    }

    @Override
    public void onTimerUpdate() {
        // The countdown is read from RankingData on every tick; this method keeps no counter of
        // its own.
        int seconds = rankingData.getCountdown();

        // At zero or below the timer is stopped, yet the text is still set for this final tick.
        if (seconds <= 0) {
            view.stopTimer();
        }

        String formattedText = Functions.getFormattedTextFromSecs(seconds);
        view.setTimerText(formattedText);
    }

    @Override
    public void onPointsButtonClick() {
        view.launchRankingPointsInfo();
    }

    /**
     * Declaration order sets tab order and titles: TOP100 is index 0 and MY_POSITION index 1.
     */
    enum FilterRanking {
        TOP100,
        MY_POSITION
    }
}
