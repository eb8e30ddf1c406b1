/*
 * Holds a tournament table as an array of teams in JSON order; an entry that fails to read is left
 * null after its stack trace is printed.
 */
package com.fennenex.data.tournaments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TorneoRanking {
	private TorneoRankingTeam[] teams = null;
	
	public TorneoRanking(JSONArray datos){
		if(datos == null) return;
		
		teams = new TorneoRankingTeam[datos.length()];
        for (int i = 0; i < datos.length(); i++) {
        	try {
				teams[i] = new TorneoRankingTeam((JSONObject) datos.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Linear search that returns a 1-based position, or -1 when the team is absent; getTeam
	 * instead takes a 0-based index.
	 */
	public int getTeamPosition(int idTeam){
		for(int i = 0; teams != null && i < teams.length; i++){
			if(teams[i].getIdTeam() == idTeam){
				return i+1;
			}
		}
		
		return -1;
	}

	public TorneoRankingTeam[] getTeams() {
		return teams;
	}
	
	public TorneoRankingTeam getTeam(int numPosition){
		return teams[numPosition];
	}
}
