/*
 * Builds a tournament from a JSON object, keeps the raw text for toString, and then runs its own
 * cooldown clock. The constructor copies the scalar fields and wraps rewards, ranking and per-day
 * data in their own types. It then starts a Timer that lowers remainCooldown by one each second
 * and calls every registered listener until the count reaches zero. The getRemaining methods split
 * that live count of seconds into days, hours, minutes and seconds.
 */
package com.fennenex.data.tournaments;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Torneo {
	private int id;
	private int type;
	private int licence;
	private int conference;
	private int prize;
	private String typeTxt;
	private int currentDay;
	private int totalDays;
	private TorneoRewards rewards;
		
	private String header;
	private String name;
	private String level;
	private int state;
	private int cooldown;
	private int costOfCooldown;
	private TorneoRanking ranking;
	
	private HashMap<String, TorneoJornada> days;
	
	//Cooldown
	private List<OnCooldownTickListener> cooldownLsteners;
	private Timer timer;
	private String json;
	/**
	 * Written by the timer thread and read by callers on other threads; volatile makes each
	 * decrement visible to readers.
	 */
	private volatile int remainCooldown;
	
	/**
	 * This is an inner, non-static class, so each listener is tied to an enclosing Torneo; OnTick
	 * runs on the timer's thread.
	 */
	public abstract class OnCooldownTickListener{public abstract void OnTick(Torneo torneo);}
	
	public Torneo(JSONObject datos){
		json = datos.toString();
		
		id = datos.optInt("id");
		type = datos.optInt("tipo");
		licence = datos.optInt("franquicia");
		conference = datos.optInt("conferencia");
		prize = datos.optInt("trofeo");
		typeTxt = datos.optString("tipo_txt");
		currentDay = datos.optInt("jornada_actual");
		totalDays = datos.optInt("total_jornadas");
		rewards = new TorneoRewards(datos.optJSONObject("recompensas"));
		
		header = datos.optString("torneo_cabecera");
		name = datos.optString("torneo_nombre");
		level = datos.optString("torneo_nivel");
		state = datos.optInt("estado");
		// Both fields start at the same value, but only remainCooldown counts down, so getCooldown
		// keeps the starting value.
		remainCooldown = cooldown = datos.optInt("cooldown", 0);
		costOfCooldown = datos.optInt("coste_cooldown", 0);
		ranking = new TorneoRanking(datos.optJSONArray("clasificacion"));
		// A copy-on-write list lets listeners be added while the timer thread iterates over it.
		cooldownLsteners = new CopyOnWriteArrayList<OnCooldownTickListener>();
		
		JSONObject jornadas = datos.optJSONObject("jornadas");
		if(jornadas != null){
			jornadas.length();
			
			// Keyed by each day's JSON key text; days stays null when the jornadas object is
			// absent.
			days = new HashMap<String, TorneoJornada>();
			Iterator<String> jornadasIterator = jornadas.keys();
			while(jornadasIterator.hasNext()){
				String numJornada = jornadasIterator.next();
				JSONObject jornada = jornadas.optJSONObject(numJornada);
				
				days.put(numJornada, new TorneoJornada(jornada));
			}
		}
		
		//creamos el timer del cooldown
		timer = new Timer();
		// With a delay of 0 the first tick runs at once. With cooldown 3, listeners see 2, 1 and 0
		// over about two seconds, and the next tick cancels the timer. With cooldown 0, the first
		// tick cancels it straight away.
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				if(remainCooldown > 0){
					remainCooldown--;
					
					for(OnCooldownTickListener listener : cooldownLsteners)
						listener.OnTick(Torneo.this);
				}else timer.cancel();
			}
		}, 0, 1000);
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



	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	public int getLicence() {
		return licence;
	}



	public void setLicence(int licence) {
		this.licence = licence;
	}



	public int getConference() {
		return conference;
	}



	public void setConference(int conference) {
		this.conference = conference;
	}



	public int getPrize() {
		return prize;
	}



	public void setPrize(int prize) {
		this.prize = prize;
	}



	public String getTypeTxt() {
		return typeTxt;
	}



	public void setTypeTxt(String typeTxt) {
		this.typeTxt = typeTxt;
	}



	public int getCurrentDay() {
		return currentDay;
	}



	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}



	public int getTotalDays() {
		return totalDays;
	}



	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}



	public String getHeader() {
		return header;
	}



	public void setHeader(String header) {
		this.header = header;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getLevel() {
		return level;
	}



	public int getState() {
		return state;
	}



	public void setState(int state) {
		this.state = state;
	}



	public int getCooldown() {
		return cooldown;
	}



	/**
	 * Changes only the stored value and does not reset the running remainCooldown.
	 */
	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}



	public int getCostOfCooldown() {
		return costOfCooldown;
	}



	public void setCostOfCooldown(int costOfCooldown) {
		this.costOfCooldown = costOfCooldown;
	}



	public TorneoRanking getRanking() {
		return ranking;
	}

	public void addOnCoolDownTickListener(OnCooldownTickListener listener){
		cooldownLsteners.add(listener);
	}
	
	public int getRemainingTime(){
		return remainCooldown;
	}
	
	/**
	 * Worked example for the getRemaining methods with 90061 seconds: 1 day; 25 hours minus 24
	 * gives 1 hour; 1501 minutes minus 25*60 gives 1 minute; 90061 minus 1501*60 gives 1 second.
	 */
	public int getRemainingDays(){
		return (int)TimeUnit.SECONDS.toDays(remainCooldown);
	}
	
	public int getRemainingHours(){
		return (int)(TimeUnit.SECONDS.toHours(remainCooldown) - (getRemainingDays() * 24));
	}
	
	public int getRemainingMinutes(){
    	return (int)(TimeUnit.SECONDS.toMinutes(remainCooldown) - 
    			TimeUnit.SECONDS.toHours(remainCooldown) * 60);
    }
	
	public int getRemainingSeconds(){
		return (int)(TimeUnit.SECONDS.toSeconds(remainCooldown) - 
    			TimeUnit.SECONDS.toMinutes(remainCooldown) * 60);
	}

	public HashMap<String, TorneoJornada> getDays() {
		return days;
	}

	public TorneoJornada getDay(String numJornada) {
		return days.get(numJornada);
	}
	
	/**
	 * Converts the number to decimal text so it matches the string keys, so 3 looks up "3".
	 */
	public TorneoJornada getDay(int numJornada) {
		return days.get(""+numJornada);
	}
	
	public TorneoRewards getRewards() {
		return rewards;
	}
	
}
