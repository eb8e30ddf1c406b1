/*
 * Parses one job from a JSON object into typed fields, player ids, stretch values, a bonus reward
 * and per-area rewards, and processJobs builds every job in a response. The time left is counted
 * down locally from the moment of parsing. For a started job, findReplaces takes the busy job
 * players and the free non-job players from the user's squad. It then runs findReplace, a
 * backtracking search that gives each busy player a distinct free substitute. Both methods share
 * the replacements field, so findReplaces must run before findReplace.
 */
package com.fennenex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

public class Job implements Serializable {
	public static final int STATE_FREE = 0;
	public static final int STATE_IN_PROGRESS = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_RECOGIDO_SIN_PROMOCIONAR = 3;

	public static final int TYPE_SHORT = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_VARIABLE = 3;
	public static final int TYPE_FIXED = 4;


	public int coins;
	public int divisor;
	public int duration;
	public int idImg;
	public String name;
	public int status;
	public int type;
	private long timeUpdated;
	private int timeToFinish;
	public List<Integer> players;
	public List<JobRewards> areas;
	public List<Integer> stretch;
	public JobRewards bonus;
	
	private int estado_job;
	private static final long serialVersionUID = 6808556523739429461L;


	/**
	 * Missing keys fall back to optInt's 0 and optString's empty string; the list fields are
	 * non-null and stay empty when their key is absent, while bonus stays null without a bonus
	 * key.
	 */
	public Job(JSONObject jObj) {
		coins = jObj.optInt("coins");
		divisor = jObj.optInt("divisor");
		duration = jObj.optInt("duration");
		idImg = jObj.optInt("id_name_img");
		name = jObj.optString("name");
		status = jObj.optInt("status");
		type = jObj.optInt("type");
		// Parse time is the base for getTimeToFinish, so timeToFinish is read as the seconds left
		// at this moment.
		timeUpdated = System.currentTimeMillis();
		timeToFinish  = jObj.optInt("timeToFinish");

		players = new ArrayList<>();
		if(jObj.has("players")) {
			JSONArray jPlayers = jObj.optJSONArray("players");
			for(int i = 0; i < jPlayers.length(); ++i) {
				players.add(jPlayers.optInt(i));
			}
		}

		stretch = new ArrayList<>();
		if(jObj.has("stretch")) {
			JSONArray jStretch = jObj.optJSONArray("stretch");
			for(int i = 0; i < jStretch.length(); ++i) {
				stretch.add(jStretch.optInt(i));
			}
		}

		bonus = null;
		if(jObj.has("bonus")) {
			// The bonus array is folded into a single JobRewards, while each areas element is one
			// object that gives one reward.
			JSONArray jBonus = jObj.optJSONArray("bonus");
			this.bonus = getReward(jBonus);
		}

		areas = new ArrayList<>();
		if(jObj.has("areas")) {
			JSONArray jAreas = jObj.optJSONArray("areas");
			for(int i = 0; i < jAreas.length(); ++i) {
				JSONObject jArea = jAreas.optJSONObject(i);
				areas.add(getReward(jArea));
			}
		}
	}

	/**
	 * Expects the list at Jobs.jobs; if the outer Jobs key is missing or it has no jobs array, the
	 * result is an empty list.
	 */
	public static ArrayList<Job> processJobs(JSONObject jsonObject) {
		ArrayList<Job> jobs = new ArrayList<>();
		if(!jsonObject.has("Jobs"))
			return jobs;

		jsonObject = jsonObject.optJSONObject("Jobs");
		if(jsonObject.has("jobs")) {
			JSONArray jResult = jsonObject.optJSONArray("jobs");
			for(int i = 0; i < jResult.length(); ++i) {
				jobs.add(new Job(jResult.optJSONObject(i)));
			}
		}

		return jobs;
	}

	/**
	 * Subtracts the seconds elapsed since parsing and truncates toward zero: with timeToFinish 120
	 * and 30.5 s elapsed, 89.5 becomes 89. The result goes negative once the time has run out.
	 */
	public int getTimeToFinish(){
		float timePassed = (System.currentTimeMillis() - timeUpdated)/1000f ;
		return (int)(timeToFinish - timePassed);
	}

	/**
	 * Reads tipo for each entry: 1 coins, 2 cash, 4 equipment built from datos, 5 experience, 16
	 * renewal days, and any other value is ignored; a later entry with the same tipo overwrites an
	 * earlier one.
	 */
	private JobRewards getReward(JSONArray jReward) {
		JobRewards jobReward = new JobRewards();
		for(int i = 0; i < jReward.length(); ++i) {
			JSONObject jObj = jReward.optJSONObject(i);
			switch(jObj.optInt("tipo")) {
			case 1:
				jobReward.coins = jObj.optInt("cantidad");
				break;
			case 2:
				jobReward.cash = jObj.optInt("cantidad");
				break;
			case 4:
				jobReward.equipamiento = new Equipamiento(jObj.optJSONObject("datos"));
				break;
			case 5:
				jobReward.experiencia = jObj.optInt("cantidad");
				break;
			case 16:
				jobReward.renewalsDays = jObj.optInt("cantidad");
				break;
			}
		}

		return jobReward;
	}

	/**
	 * Single-entry form used for areas; it maps tipo 1, 2, 4 and 5 the same way and leaves
	 * renewalsDays at 0.
	 */
	private JobRewards getReward(JSONObject jReward) {
		JobRewards jobReward = new JobRewards();
		switch(jReward.optInt("tipo")) {
		case 1:
			jobReward.coins = jReward.optInt("cantidad");
			break;
		case 2:
			jobReward.cash = jReward.optInt("cantidad");
			break;
		case 4:
			jobReward.equipamiento = new Equipamiento(jReward.optJSONObject("datos"));
			break;
		case 5:
			jobReward.experiencia = jReward.optInt("cantidad");
			break;
		}

		return jobReward;
	}

	/**
	 * Checks every id without stopping early and returns true for an empty players list; each id
	 * must resolve to a squad player.
	 */
	public boolean arePlayersFree() {
		boolean freePlayers = true;
		for(int i = 0; i < players.size(); ++i) {
			int playerId = players.get(i);
			Jugador jugador = Usuario.getInstance().getPlantilla().getJugadorPorId(playerId);
			if(jugador.getEstado_jugador() != Jugador.LIBRE) freePlayers = false;
		}
		
		return freePlayers;
	}


	/** Convierte un trabajo iniciado a un trabajo con info de los jugadores que lo están potagonizando
	 *  y posibles reemplazos
	 */

	PlantillaReplacement replacements;
	/**
	 * hasReplacements is true when remaining is empty, which also holds when no job player was
	 * busy.
	 */
	public static class PlantillaReplacement implements Serializable {
		private static final long serialVersionUID = -688333256336177334L;

		public Stack<Jugador> toReplace;
		public Stack<Jugador> remaining;
		public ArrayList<Jugador> available;
		public Stack<Jugador> replacements;

		public boolean hasReplacements() {
			return remaining.size() == 0;
		}
	}


	public PlantillaReplacement findReplaces() {
		replacements = new PlantillaReplacement();

		Plantilla plantilla = Usuario.getInstance().getPlantilla();
		replacements.toReplace = new Stack<>();
		replacements.remaining = new Stack<>();
		replacements.available = new ArrayList<>();

		// Busy players go on both stacks in list order; the search consumes remaining while
		// toReplace keeps the full set.
		for(int i = 0; i < players.size(); ++i) {
			int playerId = players.get(i);
			Jugador jugador = plantilla.getJugadorPorId(playerId);
			if(jugador.getEstado_jugador() == Jugador.LIBRE) continue;

			replacements.toReplace.push(jugador);
			replacements.remaining.push(jugador);
		}

		for(Jugador jugador : plantilla) {
			if(jugador.getEstado_jugador() != Jugador.LIBRE) continue;
			if(players.contains(jugador.getId())) continue;
			
			replacements.available.add(jugador);
		}

		replacements.replacements = new Stack<>();
		findReplace();

		return replacements;
	}

	/**
	 * Pops the last busy player and tries each unused candidate whose position matches, or any
	 * candidate if the target is on the bench, then recurses. On a dead end it pops that candidate
	 * and tries the next; if none works, the target is pushed back and false returned. On success
	 * the first substitute pushed covers the last player in toReplace: with toReplace [A, B],
	 * replacements ends as [subB, subA].
	 */
	public boolean findReplace() {
		if(replacements.remaining.size() == 0) return true;

		Jugador target = replacements.remaining.pop();
		for(Jugador replacement : replacements.available) {
			if(replacements.replacements.contains(replacement)) continue;
			if(replacement.getPosicion() != target.getPosicion() && target.isBanquillo() == false) continue;

			replacements.replacements.push(replacement);
			if(findReplace()) return true;
			replacements.replacements.pop();
		}

		replacements.remaining.push(target);
		return false;
	}


	/**
	 * Fields left unset keep 0 or null, so a reward holds only the kinds its JSON listed.
	 */
	public static class JobRewards implements Serializable {
		private static final long serialVersionUID = 7544173065457337256L;

		public int coins;
		public int cash;
		public int experiencia;
		public Equipamiento equipamiento = null;
		public int renewalsDays;

		public JobRewards() {

		}
	}
}
