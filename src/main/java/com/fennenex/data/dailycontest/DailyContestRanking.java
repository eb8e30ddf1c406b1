/*
 * Parses a contest ranking response into the user's position, a top-ten list and a list of rivals.
 * Each entry is a DailyContestRankingPosition built from one JSON object with the id, name,
 * points, position and server.
 */
package com.fennenex.data.dailycontest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyContestRanking
{	
	public int position;
	public ArrayList<DailyContestRankingPosition> top10 = new ArrayList<>();
	public ArrayList<DailyContestRankingPosition> userRivals = new ArrayList<>();
	
	public DailyContestRanking(JSONObject jObj)
	{
		// A missing user_position yields 0; a missing list key leaves its list empty.
		this.position = jObj.optInt("user_position");
		
		if(jObj.has("top_ten"))
		{
			JSONArray jTop10 = jObj.optJSONArray("top_ten");
			for(int i = 0; i < jTop10.length(); i++)
				top10.add(new DailyContestRankingPosition(jTop10.optJSONObject(i)));
		}
		
		if(jObj.has("user_rivals"))
		{
			JSONArray jUserRivals = jObj.optJSONArray("user_rivals");
			for(int i = 0; i < jUserRivals.length(); i++)
				userRivals.add(new DailyContestRankingPosition(jUserRivals.optJSONObject(i)));
		}
		
		// Entries under "rivals" are appended after any entries under "user_rivals", so both keys
		// feed the same userRivals list in that order.
		if(jObj.has("rivals"))
		{
			JSONArray jUserRivals = jObj.optJSONArray("rivals");
			for(int i = 0; i < jUserRivals.length(); i++)
				userRivals.add(new DailyContestRankingPosition(jUserRivals.optJSONObject(i)));
		}
	}

	public class DailyContestRankingPosition
	{
		public String name;
		public int id;
		public int points;
		public int position;
		public int server;
		
		public DailyContestRankingPosition(JSONObject jObj)
		{
			this.id = jObj.optInt("id");
			this.points = jObj.optInt("points");
			this.position = jObj.optInt("position");
			this.server = jObj.optInt("server");
			this.name = jObj.optString("name");
		}
	}
	
}
