/*
 * Declares an asynchronous lookup of one player's match statistics, whose result comes back
 * through the nested Callback along with the requested player id.
 */
package com.fennenex.core.playerprofile.interactor;

import com.fennenex.data.matchesinfo.MatchesInfo;
import com.fennenex.executor.Interactor;

public interface GetMatchesInfo
{
	interface Callback extends Interactor.Callback
	{
		void onGetMatchesInfo(int playerId, MatchesInfo matchesInfo);
	}

	void execute(int playerId, int planetId, long lastUpdate, Callback callback);
}
