/*
 * Turns the "Players" object of a getPlayerInfo reply into a MatchesInfo holding the update
 * timestamp and the statistics. The constructor extracts the object once, and obtainMatchesInfo
 * may then be called to build the result.
 */
package com.fennenex.core.playerprofile.model;

import com.fennenex.data.matchesinfo.MatchesInfo;
import com.fennenex.lib.data.Data;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchesInfoParser
{
	private JSONObject jMatchesInfo;

	public MatchesInfoParser(JSONObject jResponse)
	{
		jMatchesInfo = Data.getInstance(jResponse).getJSONObject("Players").toJSONObject();
	}

	public MatchesInfo obtainMatchesInfo()
	{
		MatchesInfo matchesInfo = new MatchesInfo();
		matchesInfo.setLastUpdate(Data.getInstance(jMatchesInfo).getLong("updatedAt").toLong());
		try
		{
			// "matchesInfo" arrives as a string containing JSON text, so it is read as a string
			// and parsed a second time.
			JSONObject stats = new JSONObject(Data.getInstance(jMatchesInfo).getString("matchesInfo").toString());
			matchesInfo.setMatchesInfo(stats);
		}
		catch(JSONException e)
		{
			// On a parse failure only the timestamp has been set by this method, and the object is
			// still returned.
			e.printStackTrace();
		}

		return matchesInfo;
	}
}
