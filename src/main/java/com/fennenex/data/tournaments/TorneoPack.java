/*
 * Builds a tournament pack from a JSON object, keeping its raw text for toString and its
 * construction time for the countdown. Scalar fields come straight from the object, with defaults
 * for missing keys. Daily tasks come through the Data helper from tournament_tasks and go into one
 * mission list. The mission counters and getCountdown derive their results from that list and from
 * the start, end and construction times.
 */
package com.fennenex.data.tournaments;

import com.fennenex.data.DailyTask;
import com.fennenex.lib.data.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorneoPack {
	private List<DailyTask> lista_DailyTasks = new ArrayList<DailyTask>();
	/**
	 * Holds the construction time in milliseconds; getCountdown measures elapsed time from this
	 * moment.
	 */
	private long lastUpdate = System.currentTimeMillis();
	private String json;
	private int id;
	private String progress;
	private boolean special;
	private String world;
	private int difficulty;
	private int conference;
	private int costOfAccess;
	private int costOfRequest;
	private String tournaments;
	private String prizes;
	private String divisionName;
	private int locked;
	private boolean newpack;
	private String friends;
	private String name;
	private String image;
	private long startDate;
	private long endtDate;
	
	public TorneoPack(JSONObject datos){
		json = datos.toString();
		id = datos.optInt("id");
		progress = datos.optString("progreso", "0");
		// Only the value 1 counts as special; a missing key defaults to 0, which means false.
		special = (datos.optInt("especial",0) == 1);
		world = datos.optString("mundo");
		difficulty = datos.optInt("dificultad", 1);
		// These keys are read as text and then parsed, so a JSON number and a numeric string both
		// work: 3 or "3" gives 3.
		conference = Integer.parseInt(datos.optString("conferencia","0"));
		costOfAccess = Integer.parseInt(datos.optString("coste_acceso","0"));
		costOfRequest = Integer.parseInt(datos.optString("coste_peticion","0"));
		// Comma-separated text kept as is; the default holds five zeros.
		tournaments = datos.optString("torneos","0,0,0,0,0");
		prizes = datos.optString("trofeos","0,0,0,0,0");
		divisionName = datos.optString("nombre_division");
		locked = datos.optInt("bloqueado");
		// Follows the same rule as especial: only 1 marks the pack as new.
		newpack = (datos.optInt("nuevo") == 1);
		friends = datos.optString("amigos");
		name = datos.optString("nombre");
		JSONArray dailyTasks_completed 	= Data.getInstance(datos).getJSONObject("tournament_tasks").getJSONArray("completed").toJSONArray();
		JSONArray dailyTasks_current 	= Data.getInstance(datos).getJSONObject("tournament_tasks").getJSONArray("current").toJSONArray();

		/** Primero las tareas en curso y despues las completadas */
        this.lista_DailyTasks.clear();
		// A null array from the Data helper adds nothing for that group.
		if (dailyTasks_current != null) {
			for (int i=0; i < dailyTasks_current.length(); i++) {
				this.lista_DailyTasks.add(new DailyTask(dailyTasks_current.optJSONObject(i)));
			}
		}

		if (dailyTasks_completed != null) {
			for (int i=0; i < dailyTasks_completed.length(); i++) {
				this.lista_DailyTasks.add(new DailyTask(dailyTasks_completed.optJSONObject(i)));
			}
		}
		image = datos.optString("imagen");
		startDate = datos.optLong("fecha_inicio");
		endtDate = datos.optLong("fecha_fin");
	}

	public List<DailyTask> getMissions(){
		return lista_DailyTasks;
	}

	public int getTotalMissions(){
		return lista_DailyTasks.size();
	}
	
	/**
	 * Counts each task whose status differs from k_DAILYTASK_STATE_IN_PROGRESS, whichever of the
	 * two arrays it came from.
	 */
	public int getTotalAccomplishedMissions(){
		int num = 0;
		
		for(DailyTask mission : lista_DailyTasks){
			if(mission.getStatus() != DailyTask.k_DAILYTASK_STATE_IN_PROGRESS)
				num++;
		}
		
		return num;
	}
	
	@Override
	public String toString() {
		return json;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getProgress() {
		return progress;
	}



	public void setProgress(String progress) {
		this.progress = progress;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public boolean isSpecial() {
		return special;
	}



	public void setSpecial(boolean special) {
		this.special = special;
	}



	public String getWorld() {
		return world;
	}



	public void setWorld(String world) {
		this.world = world;
	}



	public int getDifficulty() {
		return difficulty;
	}



	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}



	public int getConference() {
		return conference;
	}



	public void setConference(int conference) {
		this.conference = conference;
	}



	public int getCostOfAccess() {
		return costOfAccess;
	}



	public void setCostOfAccess(int costOfAccess) {
		this.costOfAccess = costOfAccess;
	}



	public int getCostOfRequest() {
		return costOfRequest;
	}



	public void setCostOfRequest(int costOfRequest) {
		this.costOfRequest = costOfRequest;
	}



	public String getTournaments() {
		return tournaments;
	}



	public void setTournaments(String tournaments) {
		this.tournaments = tournaments;
	}



	public String getPrizes() {
		return prizes;
	}



	public void setPrizes(String prizes) {
		this.prizes = prizes;
	}



	public String getDivisionName() {
		return divisionName;
	}



	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}



	public int getLocked() {
		return locked;
	}



	public void setLocked(int locked) {
		this.locked = locked;
	}



	public boolean isNew() {
		return newpack;
	}



	public void setNew(boolean newpack) {
		this.newpack = newpack;
	}



	public String getFriends() {
		return friends;
	}



	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Remaining seconds are (end - start) minus the seconds since construction, so the dates are
	 * treated as seconds. For example, start 1000, end 4600 and 600 seconds elapsed give 3000. The
	 * result is cast to int and never drops below 0.
	 */
	public long getCountdown(){
		long elapsedTime = (System.currentTimeMillis() - lastUpdate)/1000;
		long countdownseconds = endtDate-startDate-elapsedTime;
		return Math.max((int)countdownseconds, 0);
	}
}
