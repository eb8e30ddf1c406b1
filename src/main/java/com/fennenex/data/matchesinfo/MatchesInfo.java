package com.fennenex.data.matchesinfo;

import org.json.JSONObject;

/**
 * A player's match statistics as sent by Players/getPlayerInfo, with the server time they were
 * last updated.
 */
public class MatchesInfo
{
	private JSONObject matchesInfo;
	private long lastUpdate;

	public JSONObject getMatchesInfo()
	{
		return matchesInfo;
	}

	public void setMatchesInfo(JSONObject matchesInfo)
	{
		this.matchesInfo = matchesInfo;
	}

	public long getLastUpdate()
	{
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate)
	{
		this.lastUpdate = lastUpdate;
	}

	/**
	 * False when the reply carried no statistics (none, or an empty object).
	 */
	public boolean hasInfo()
	{
		return matchesInfo != null && matchesInfo.length() > 0;
	}
}
