/*
 * Wraps one raw match response and detects which kind of game it is: tournament, sprint, summer
 * league, league, or plain match. It then selects the JSON block that holds the match for that
 * kind. From that block it builds the local and away Rival objects and their lineups, which are
 * sorted with Jugador.ComparadorIdPosCampo. Callers read the teams, values, customisation, rewards
 * and summary through getters. release clears the lineups, after which getLineup returns null.
 */
package com.fennenex.data.game;

import com.fennenex.data.Jugador;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Rival;
import com.fennenex.lib.data.Data;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameData {
	
	private JSONObject JSONlocal;
	private JSONObject JSONaway;
	private Rival teamlocal;
	private Rival teamaway;
	
	private JSONObject jRaw;
	private JSONObject gameData;
	private JSONObject jRewards;
	
	private List<Jugador> lineupLocal = new ArrayList<>();
	private List<Jugador> lineupAway = new ArrayList<>();

	private boolean isLeague = false;
	private boolean isTournament = false;
	private boolean isSprint = false;
	private boolean isSummerLeague;

	
	/**
	 * With a null response every field stays unset, and the lineups remain empty lists.
	 */
	public GameData(JSONObject pRaw) {	
		this.jRaw = pRaw;
		
		if(pRaw != null) {
			this.isTournament = pRaw.has("datos") && pRaw.optJSONObject("datos").has("mi_partido");
			this.isSprint = pRaw.has("Sprints") && pRaw.optJSONObject("Sprints").has("sprint") && pRaw.optJSONObject("Sprints").optJSONObject("sprint").has("partido") && pRaw.optJSONObject("Sprints").optJSONObject("sprint").optJSONObject("partido").has("datos");

			// The response counts as summer league when datos.resultado.datos, read through the
			// Data wrapper, is a non-empty object.
			JSONObject jsonObjectResultRess = Data.getInstance(pRaw)
					.getJSONObject("datos")
					.getJSONObject("resultado")
					.getJSONObject("datos").toJSONObject();

			isSummerLeague = jsonObjectResultRess.length() > 0;

			this.isLeague = pRaw.has("datos") && ( !isTournament && !isSprint && !isSummerLeague);
			
			// The branch order sets the precedence: a response that has both mi_partido and a
			// sprint is treated as a tournament, and league only applies when none of the other
			// three kinds matched.
			if(isTournament) {
				jRewards = pRaw.optJSONObject("datos").optJSONObject("recompensa");
				gameData = pRaw.optJSONObject("datos").optJSONObject("mi_partido");
			}
			else if(isLeague)
				gameData = Data.getInstance(pRaw).getJSONObject("datos").toJSONObject();

			else if(isSummerLeague) {

				gameData = Data.getInstance(pRaw)
						.getJSONObject("datos")
						.getJSONObject("resultado")
						.getJSONObject("datos").toJSONObject();

			} else if(isSprint)
				gameData = pRaw.optJSONObject("Sprints").optJSONObject("sprint").optJSONObject("partido").optJSONObject("datos");
			else {
				// Before falling back to Matches, a response without that key is logged. It is
				// copied through toString first, so removing "usuario" does not change pRaw.
				if(pRaw.optJSONObject("Matches") == null){
					// Log the raw response without the user block, cut to at most 5000 characters
					JSONObject jUsuario = new JSONObject();
					try {
						jUsuario = new JSONObject(pRaw.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jUsuario.remove("usuario");
					// A copy of 6000 characters is logged as its first 5000; a copy of 300
					// characters is logged whole.
					int tamano = 5000;
					if(tamano + 1 >= jUsuario.toString().length())
						tamano = jUsuario.toString().length();
					FirebaseCrashlytics.getInstance().log(String.format("I/TAG: %s", jUsuario.toString().substring(0, tamano)));
				}
				gameData = Data.getInstance(pRaw).getJSONObject("Matches").getJSONObject("datos").toJSONObject();
			}

			// The local and away teams come from the "local" and "visitante" blocks of whichever
			// game block was selected above.
			JSONlocal = gameData.optJSONObject("local");
			JSONaway = gameData.optJSONObject("visitante");
			
			teamlocal = new Rival(JSONlocal);
			teamaway = new Rival(JSONaway);
			
			loadLineups();
		}
	}

	public boolean isTorneo() {
		return isTournament;
	}
	public JSONObject getGameData() {
		return gameData;
	}
	public Rival getTeam(TeamType pType){
		if(pType == TeamType.Away)
			return teamaway;
		else
			return teamlocal;
	}
	public float getTeamValue(TeamType pType){
		float teamValue = 0f;
		if(pType == TeamType.Away)
			teamValue = teamaway.getTeam_value();
		else
			teamValue = teamlocal.getTeam_value();
		return teamValue;
	}
	/**
	 * Returns 0 when that team was never built, for example when the response was null.
	 */
	public int getIdFranchise(TeamType teamType){
		int franchise = 0;
		if(teamType == TeamType.Away)
			franchise = teamaway == null ? 0 : teamaway.getId_franquicia();
		else
			franchise = teamlocal == null ? 0 : teamlocal.getId_franquicia();
		return franchise;
	}
	/**
	 * Returns a new empty object instead of null when the team or its customisation is missing.
	 */
	public JSONObject getPersonalizacion(TeamType pType){
		if(pType == TeamType.Away)
			return teamaway == null || teamaway.getPersonalizacion() == null ? new JSONObject() : teamaway.getPersonalizacion();
		else
			return teamlocal == null || teamlocal.getPersonalizacion() == null ? new JSONObject() : teamlocal.getPersonalizacion();
	}
	public JSONObject getInfoVisitante() {
		return JSONaway;
	}
	public JSONObject getInfoLocal() {
		return JSONlocal;
	}
	/**
	 * Uses gameData.recompensa when it is non-empty. For summer league it returns an empty object
	 * unless at least one reward value is above 0. Otherwise it falls back to jRewards, which is
	 * set only for tournaments.
	 */
	public JSONObject getInfoRecompensa() {
	    JSONObject rewards = Data.getInstance(gameData).getJSONObject("recompensa").toJSONObject();

        if (rewards.length() > 0) {
            Iterator<String> iterator = rewards.keys();
            boolean allZero = false;
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The flag becomes true as soon as any reward key holds a value greater than 0, so
                // it is false only when every value is 0 or less.
                allZero |= Data.getInstance(gameData).getJSONObject("recompensa").getInt(key).toInt() > 0;
            }
            if (!allZero && isSummerLeague) {
                return new JSONObject();
            }
            return rewards;
        }

        return jRewards;
    }
	public JSONObject getInfoResumen() {
		return gameData.optJSONObject("resumen");
	}
	
	public List<Jugador> getLineup(TeamType pType){
		return pType == TeamType.Away ? lineupAway : lineupLocal;
	}
	
	public enum TeamType {
		Local, Away
	}
	
	/**
	 * Each side's lineup is rebuilt from its "plantilla" array and sorted with
	 * ComparadorIdPosCampo; a side without team JSON keeps its current list.
	 */
	private void loadLineups(){
		if(JSONaway != null){
			lineupAway = new Plantilla(JSONaway.optJSONArray("plantilla"));
			Collections.sort(lineupAway, new Jugador.ComparadorIdPosCampo());
		}
		if(JSONlocal != null){
			lineupLocal = new Plantilla(JSONlocal.optJSONArray("plantilla"));
			Collections.sort(lineupLocal, new Jugador.ComparadorIdPosCampo());
		}
	}
	
	/**
	 * Clears both lists and then drops them, so any later getLineup call returns null.
	 */
	public void release(){
		if(lineupLocal != null)
			lineupLocal.clear();
		if(lineupAway != null)
			lineupAway.clear();
			
		lineupLocal = null;
		lineupAway = null;
	}

}
