/*
 * Builds an in-memory daily contest from one JSON object: its id, name, dates, status code and
 * countdown, plus its events, its game schedule and its team ids. Each EventData keeps a reference
 * to its parent contest, and each event holds its prize ranges and player list. The constructor
 * records the local time, and getCountdown subtracts the time since then. UpdateOnSignin refreshes
 * the status, countdown and events in place rather than rebuilding the object.
 */
package com.fennenex.data.dailycontest;

import com.fennenex.data.Jugador;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyContestData 
{
	/**
	 * Codes compared with the "status" value from the server; isLive, isPendiente, isFinalizado
	 * and isProcesando each test one of them, so any other value makes all four false.
	 */
	private static final int STATUS_TERMINADO = 1;
	private static final int STATUS_EMPEZADO = 2;
	private static final int STATUS_PROXIMAMENTE = 3;
	private static final int STATUS_PROCESANDO = 4;
	
	public int id;
	public String name;
	public long start_date;
	public long end_date;
	public ArrayList<GamesData> schedule = new ArrayList<>();
	public ArrayList<EventData> events = new ArrayList<>();
	public ArrayList<Integer> teams = new ArrayList<>();
	
	/**
	 * Wall-clock milliseconds of the last constructor or UpdateOnSignin call; getCountdown
	 * measures elapsed time from here, so countdown itself keeps the received value and is never
	 * decremented.
	 */
	private long updateTime;
	private int countdown;
	private int status;
	
	public DailyContestData(JSONObject jObj)
	{
		this.id = jObj.optInt("id");
		this.countdown = jObj.optInt("countdown");
		this.name = jObj.optString("name");
		this.status = jObj.optInt("status");
		this.start_date = jObj.optLong("start_date");
		this.end_date = jObj.optLong("end_date");
		
		// Each event gets this contest as its parent, which tengoPremioRecogible reads later to
		// check the contest status.
		JSONArray jEvents = jObj.optJSONArray("events");
		for(int i = 0; i < jEvents.length(); i++)
			events.add(new EventData(jEvents.optJSONObject(i), this));
		
		JSONArray jSchedule = jObj.optJSONArray("schedule");
		for(int i = 0; i < jSchedule.length(); i++)
			schedule.add(new GamesData(jSchedule.optJSONObject(i)));
		
		JSONArray jTeams = jObj.optJSONArray("teams");
		for(int i = 0; i < jTeams.length(); i++)
			teams.add(new Integer(jTeams.optInt(i)));
		
		updateTime = System.currentTimeMillis();
	}
	
	/**
	 * Refreshes only countdown, status and events; name, dates, schedule and teams keep their
	 * constructor values. Events are matched by id: a known id is updated in place, an unknown id
	 * is appended, and events missing from the new JSON are kept.
	 */
	public void UpdateOnSignin(JSONObject jObj)
	{
		this.countdown = jObj.optInt("countdown");
		this.status = jObj.optInt("status");
		
		JSONArray jEvents = jObj.optJSONArray("events");
		for(int i = 0; i < jEvents.length(); i++)
		{
			boolean exist = false;
			int idEvento = jEvents.optJSONObject(i).optInt("id");
			
			for(EventData e : events)
			{
				if(idEvento == e.id)
				{
					e.UpdateOnSignin(jEvents.optJSONObject(i));
					exist = true;
					break;
				}
			}
			
			if(!exist)
				events.add(new EventData(jEvents.optJSONObject(i), this));
		}
		
		// Resetting the timestamp makes getCountdown count down from the countdown just received.
		updateTime = System.currentTimeMillis();
	}
	
	/**
	 * Subtracts the seconds elapsed since updateTime from the received countdown and truncates
	 * toward zero: countdown 120 with 30.5 s elapsed gives 89.5, returned as 89. It keeps falling
	 * below zero after the time runs out, so 130 s elapsed gives -10.
	 */
	public int getCountdown()
	{
		float timePast =  (System.currentTimeMillis() - updateTime) / 1000f;
		return (int) (countdown - timePast); 
    }
    
	public boolean isLive()
	{
		return status == STATUS_EMPEZADO;
	}
	
	public boolean isPendiente()
	{
		return status == STATUS_PROXIMAMENTE;
	}
	
	public boolean isFinalizado()
	{
		return status == STATUS_TERMINADO;
	}
	
	public boolean isProcesando()
	{
		return status == STATUS_PROCESANDO;
	}
	
	/**
	 * Returns the first game in schedule order where the team plays home or away and the game is
	 * not yet processed, or null when there is none.
	 */
	public GamesData getNextMatch(int teamId)
	{
		for(int i = 0; i < schedule.size(); i++)
		{
			GamesData g = schedule.get(i);
			if((g.home == teamId || g.away == teamId) && !g.processed)
				return g;
		}
		
		return null;
	}
	
	public class EventData
	{
		private static final int STATUS_INSCRITO = 1;
		private static final int STATUS_NOINSCRITO = 2;
		
		public int id;
		public int cost;
		public int currency;
		public int active_users;
		public int max_users;
		public int position;
		public int pick;
		public int points;
		public int jackpot;
		public ArrayList<Prize> prizes = new ArrayList<>();
		public boolean prize_picked;
		public ArrayList<Jugador> jugadores = new ArrayList<>();
		public DailyContestData grupo;
		private int status;
		
		/**
		 * Flat fields are read with optInt, so a missing key becomes 0; the players list is filled
		 * only when that key is present.
		 */
		public EventData(JSONObject jObj, DailyContestData p_grupo)
		{
			this.status = jObj.optInt("status");
			this.id = jObj.optInt("id");
			this.cost = jObj.optInt("cost");
			this.currency = jObj.optInt("currency");
			this.active_users = jObj.optInt("active_users");
			this.max_users = jObj.optInt("max_users");
			this.position = jObj.optInt("position");
			this.pick = jObj.optInt("pick");
			this.points = jObj.optInt("points");
			this.jackpot = jObj.optInt("jackpot");
			this.prize_picked = jObj.optBoolean("prize_picked");
			
			JSONArray jPrizes = jObj.optJSONArray("prizes");
			for(int i = 0; i < jPrizes.length(); i++)
				prizes.add(new Prize(jPrizes.optJSONObject(i)));
			
			if(jObj.has("players"))
			{
				JSONArray jSchedule = jObj.optJSONArray("players");
				for(int i = 0; i < jSchedule.length(); i++)
					jugadores.add(new Jugador(jSchedule.optJSONObject(i)));
			}
			
			grupo = p_grupo;
		}
		
		/**
		 * Refreshes only the status, active users and players; the player list is always cleared
		 * first, so a response without "players" leaves it empty.
		 */
		public void UpdateOnSignin(JSONObject jObj)
		{
			this.status = jObj.optInt("status");
			this.active_users = jObj.optInt("active_users");
			jugadores.clear();
			
			if(jObj.has("players"))
			{
				JSONArray jSchedule = jObj.optJSONArray("players");
				for(int i = 0; i < jSchedule.length(); i++)
					jugadores.add(new Jugador(jSchedule.optJSONObject(i)));
			}
		}
		
		public boolean isInscrito()
		{
			return status == STATUS_INSCRITO;
		}
		
		/**
		 * Returns the highest "to" across all prizes, or 0 when there are none: ranges 1-1, 2-3
		 * and 4-10 give 10.
		 */
		public int getLastPrizePosition()
		{
			int pos = 0;
			for(int i = 0; i < prizes.size(); i++)
				if(pos < prizes.get(i).to)
					pos = prizes.get(i).to;
			
			return pos;
		}
		
		/**
		 * Both ends of each range are inclusive, and the first matching prize in list order wins;
		 * with ranges 1-1 and 2-3, position 3 gets the second prize and position 11 returns null.
		 */
		public Prize getPrizeForPos(int pPos)
		{
			for(int i = 0; i < prizes.size(); i++)
				if(pPos >= prizes.get(i).from && pPos <= prizes.get(i).to)
					return prizes.get(i);
			
			return null;
		}
		
		/**
		 * True only when the parent contest is finished, the prize has not been taken and the
		 * user's position is within the upper bound of the last prize in the list; that bound
		 * comes from the last list entry, not from getLastPrizePosition.
		 */
		public boolean tengoPremioRecogible()
		{
			ArrayList<Prize> allPrizes = prizes;
			if(grupo.isFinalizado() && !prize_picked && position <= allPrizes.get(allPrizes.size()-1).to)
				return true;
			
			return false; 
		}
		
		public class Prize
		{
			public int from;
			public int to;
			public int tipo;
			public int cantidad;
			
			public Prize(JSONObject jPrize)
			{
				from = jPrize.optInt("from");
				to = jPrize.optInt("to");
				// Only the first element of the "bonus" array is read, so tipo and cantidad both
				// come from that one entry.
				tipo = jPrize.optJSONArray("bonus").optJSONObject(0).optInt("tipo");
				cantidad = jPrize.optJSONArray("bonus").optJSONObject(0).optInt("cantidad");
				
			}

			public boolean isPuestoSimple()
			{
				return from == to;
			}
		}
	}
	
	public class GamesData
	{
		public int away;
		public int home;
		public int away_points;
		public int home_points;
		public boolean processed;
		private long date;
		public Date gameDate;
		
		public GamesData(JSONObject jObj)
		{
			this.away = jObj.optInt("away");
			this.away_points = jObj.optInt("away_points");
			this.home = jObj.optInt("home");
			this.home_points = jObj.optInt("home_points");
			this.date = jObj.optLong("date");
			this.processed = jObj.optInt("processed") == 1;
			
			// The server date is in seconds and Date takes milliseconds, which is why it is
			// multiplied by 1000.
			gameDate = new Date(date * 1000); 
		}
		
		/**
		 * A game counts as live once its start time has passed on the device clock, and stays live
		 * until the server marks it processed.
		 */
		public boolean isLive()
		{
			Date today = new Date();
			return gameDate.before(today) && !processed;
		}
	}
}
