/*
 * Lifecycle and click entry points a league info screen calls on its presenter.
 */
package com.fennenex.view.regularleagueinfo.presenter;

public interface RegularLeagueInfoPresenter
{
	void initialize();
	void onBackgroundClick();
	void onTeamValueClick();
	void onUserClick();
	void onDestroy();
}
