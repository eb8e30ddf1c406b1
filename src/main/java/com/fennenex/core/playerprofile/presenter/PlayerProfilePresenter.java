package com.fennenex.core.playerprofile.presenter;

import com.fennenex.presenter.BasePresenter;

/**
 * Presenter of the player profile: loads the player's match statistics (cached or from the server).
 */
public interface PlayerProfilePresenter extends BasePresenter
{
	void loadMatchesInfo(int playerId, int planetId);
}
