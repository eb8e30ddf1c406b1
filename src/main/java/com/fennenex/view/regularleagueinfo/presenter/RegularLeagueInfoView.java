/*
 * Screen-side callbacks: the presenter reads the Android context, pushes built state models with a
 * change flag, and forwards clicks.
 */
package com.fennenex.view.regularleagueinfo.presenter;

import android.content.Context;

import com.fennenex.view.regularleagueinfo.model.RegularLeagueInfoState;

public interface RegularLeagueInfoView
{
	Context getContext();
	void loadState(int state, RegularLeagueInfoState stateInfo, boolean stateChanged);
	void onTeamValueClick();
	void onRegularLeagueInfoBackgroundClick();
	void onUserClick();
}
