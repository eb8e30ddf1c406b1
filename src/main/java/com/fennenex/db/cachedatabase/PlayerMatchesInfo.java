package com.fennenex.db.cachedatabase;

import com.fennenex.data.matchesinfo.MatchesInfo;

import org.json.JSONObject;

/**
 * Local cache of each player's match statistics.
 */
public interface PlayerMatchesInfo {

	boolean isCached(int playerId);

	/** Whether the cached statistics were saved during the current session. */
	boolean hasBeenReadInSession(int playerId);

	/** The cached statistics, or null when there are none. */
	JSONObject getPlayerMatchesInfo(int playerId);

	/** Server time of the cached statistics, or 0 when there are none. */
	long getLastUpdate(int playerId);

	void savePlayerMatchesInfo(int playerId, MatchesInfo matchesInfo);
}
