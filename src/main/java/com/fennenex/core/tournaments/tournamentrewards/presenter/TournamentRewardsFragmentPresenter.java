/*
 * Actions the tournament rewards screen forwards to its presenter: the collect button and the
 * video opt-in button.
 */
package com.fennenex.core.tournaments.tournamentrewards.presenter;

import com.fennenex.presenter.BasePresenter;

public interface TournamentRewardsFragmentPresenter extends BasePresenter {
    void onCollectButtonClick();
    void onOptinButtonClick();
}
