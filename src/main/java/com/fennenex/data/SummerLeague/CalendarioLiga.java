/*
 * Models one league match: both team ids, kickoff date-time, kickoff timestamp, description,
 * scores, big scores and prize strings. A match is built from a JSON object or from a database
 * Cursor row, and toContentValue writes the same column names back, so rows round-trip. Match
 * state and countdown are derived by comparing game_mktime with the server time held by the Liga
 * singleton.
 */
package com.fennenex.data.SummerLeague;

import android.content.ContentValues;
import android.database.Cursor;

import com.fennenex.data.Config;
import com.fennenex.tools.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CalendarioLiga {
	
	/**
	 * All instances share these three formatters. SimpleDateFormat is not synchronized, so they
	 * must not be used from several threads at once.
	 */
	static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	
	//Estados del partido
	/** El partido se esta jugando en el momento */
	public static final int LIVE = 0;
	/** El partido ya se ha jugado */
	public static final int JUGADO = 1;
	/** El partido todavia no se ha jugado */
	public static final int POR_JUGAR = 2;
	
	int id;
	int id_team_home;
	int id_team_visitor;
	
	/**
	 * Null when the date or the time is missing or fails to parse; the getters then return "".
	 */
	Date game_date_time;
	/**
	 * Compared directly with Liga's server time, so both must use the same unit.
	 */
	long game_mktime;
	
	String game_desc;
	
	int home_pts;
	int visitor_pts;
	
	Date modified;
	
	int home_pts_big;
	int visitor_pts_big;
	
	String prize_home;
	String prize_visitor;
	
	
	
	
	
	
	
	public CalendarioLiga() {
		super();
	}
	
	public CalendarioLiga(JSONObject jsonPartido) {
		this.id = jsonPartido.optInt("id");
		
		this.id_team_home = jsonPartido.optInt("id_team_home");
		this.id_team_visitor = jsonPartido.optInt("id_team_visitor");
		
		// Both "game_date" and "game_time" must be non-empty; they are joined with a space and
		// parsed as "yyyy-MM-dd HH:mm:ss".
		if(!jsonPartido.optString("game_date","").equals("") && jsonPartido.optString("game_date") != null && !jsonPartido.optString("game_time","").equals("") && jsonPartido.optString("game_time") != null){
			try {
				this.game_date_time = CalendarioLiga.DATE_TIME_FORMAT.parse(jsonPartido.optString("game_date")+" "+jsonPartido.optString("game_time"));
			} catch (ParseException e) {
				// A bad date is only logged; the match is still built with game_date_time left
				// null.
				Functions.myLog("error", "error al parsear fecha del calendario de liga JSON. "+e.getMessage());
			}
		}
		
		// optLong yields 0 when "game_mktime" is missing, which getEstadoPartido then treats as a
		// match already played.
		this.game_mktime = jsonPartido.optLong("game_mktime");
		
		this.game_desc = jsonPartido.optString("game_desc");

		this.home_pts = jsonPartido.optInt("home_pts");
		this.visitor_pts = jsonPartido.optInt("visitor_pts");
		
		if(!jsonPartido.optString("modified","").equals("") && jsonPartido.optString("modified") != null){
			try {
				this.modified = CalendarioLiga.DATE_TIME_FORMAT.parse(jsonPartido.optString("modified"));
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del calendario JSON. "+e.getMessage());
			}
		}
		
		this.home_pts_big = jsonPartido.optInt("home_pts_big");
		this.visitor_pts_big = jsonPartido.optInt("visitor_pts_big");
		this.prize_home = jsonPartido.optString("prize_home");
		this.prize_visitor = jsonPartido.optString("prize_visitor");
	}
	
	/**
	 * The cursor must already be positioned on a row that holds every column named here.
	 */
	public CalendarioLiga(Cursor cursorPartido) {
		this.id = cursorPartido.getInt(cursorPartido.getColumnIndex("id"));
		
		this.id_team_home = cursorPartido.getInt(cursorPartido.getColumnIndex("id_team_home"));
		this.id_team_visitor = cursorPartido.getInt(cursorPartido.getColumnIndex("id_team_visitor"));
		// Only null values are skipped here; an empty date or time string reaches parse and is
		// logged as a ParseException.
		if(cursorPartido.getString(cursorPartido.getColumnIndex("game_date")) != null && cursorPartido.getString(cursorPartido.getColumnIndex("game_time")) != null){
			try {
				this.game_date_time = CalendarioLiga.DATE_TIME_FORMAT.parse(cursorPartido.getString(cursorPartido.getColumnIndex("game_date"))+" "+cursorPartido.getString(cursorPartido.getColumnIndex("game_time")));
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha del calendario de liga CURSOR. "+e.getMessage());
			}
		}
		
		this.game_mktime = cursorPartido.getLong(cursorPartido.getColumnIndex("game_mktime"));
		
		this.game_desc = cursorPartido.getString(cursorPartido.getColumnIndex("game_desc"));
		
		this.home_pts = cursorPartido.getInt(cursorPartido.getColumnIndex("home_pts"));
		this.visitor_pts = cursorPartido.getInt(cursorPartido.getColumnIndex("visitor_pts"));
		
		if(cursorPartido.getString(cursorPartido.getColumnIndex("modified")) != null && !cursorPartido.getString(cursorPartido.getColumnIndex("modified")).equals("")){
			try {
				this.modified = CalendarioLiga.DATE_TIME_FORMAT.parse(cursorPartido.getString(cursorPartido.getColumnIndex("modified")));
			} catch (ParseException e) {
				Functions.myLog("error", "error al parsear fecha de modificacion del calendario("+cursorPartido.getString(cursorPartido.getColumnIndex("modified"))+") CURSOR. "+e.getMessage());
			}
		}
		
		this.home_pts_big = cursorPartido.getInt(cursorPartido.getColumnIndex("home_pts_big"));
		this.visitor_pts_big = cursorPartido.getInt(cursorPartido.getColumnIndex("visitor_pts_big"));
		this.prize_home = cursorPartido.getString(cursorPartido.getColumnIndex("prize_home"));
		this.prize_visitor = cursorPartido.getString(cursorPartido.getColumnIndex("prize_visitor"));
	}
	
	/**
	 * Splits game_date_time into separate "game_date" and "game_time" strings and writes "" for
	 * missing dates, mirroring the columns the Cursor constructor reads.
	 */
	public ContentValues toContentValue() {
		ContentValues cv = new ContentValues();
		cv.put("id", this.getId());
		
		cv.put("id_team_home", this.getId_team_home());
		cv.put("id_team_visitor", this.getId_team_visitor());
		
		cv.put("game_date", this.getGame_date());
		cv.put("game_time", this.getGame_time());
		
		cv.put("game_mktime", this.getGame_mktime());
		
		cv.put("game_desc", this.getGame_desc());
		
		// A score of 0 is written as null, so a 0 score and no score are stored the same way.
		cv.put("home_pts", this.getHome_pts() == 0 ? null : this.getHome_pts());
		cv.put("visitor_pts", this.getVisitor_pts() == 0 ? null : this.getVisitor_pts());
		
		cv.put("modified", this.getModifiedToString());
		
		cv.put("home_pts_big", this.getHome_pts_big() == 0 ? null : this.getHome_pts_big());
		cv.put("visitor_pts_big", this.getVisitor_pts_big() == 0 ? null : this.getVisitor_pts_big());
		cv.put("prize_home", this.getPrize_home());
		cv.put("prize_visitor", this.getPrize_visitor());
		
		return cv;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_team_home() {
		return id_team_home;
	}

	public void setId_team_home(int id_team_home) {
		this.id_team_home = id_team_home;
	}

	public int getId_team_visitor() {
		return id_team_visitor;
	}

	public void setId_team_visitor(int id_team_visitor) {
		this.id_team_visitor = id_team_visitor;
	}

	public long getGame_mktime() {
		return game_mktime;
	}
	
	public void setGame_mktime(long game_mktime) {
		this.game_mktime = game_mktime;
	}
	
	/**
	 * Devuelve la diferencia entre game_mktime y el tiempo del servidor.
	 * @return segundos desde el tiempo del servidor hasta game_mktime
	 */
	public long getGame_mktime_trans() {
		// A positive result means the match is still ahead: with mktime 1000 and server time 400,
		// the result is 600.
		long server_time = Liga.getInstance().getServer_time();
		return game_mktime - server_time;
	}

	public String getGame_desc() {
		return game_desc;
	}

	public void setGame_desc(String game_desc) {
		this.game_desc = game_desc;
	}

	public int getHome_pts() {
		return home_pts;
	}

	public void setHome_pts(int home_pts) {
		this.home_pts = home_pts;
	}

	public int getVisitor_pts() {
		return visitor_pts;
	}

	public void setVisitor_pts(int visitor_pts) {
		this.visitor_pts = visitor_pts;
	}

	public int getHome_pts_big() {
		return home_pts_big;
	}

	public void setHome_pts_big(int home_pts_big) {
		this.home_pts_big = home_pts_big;
	}
	
	public float getHome_pts_big_percent() {
		int total = home_pts_big + visitor_pts_big;
		// Rounded to a whole percent: home 2 and visitor 1 gives 200/3 = 66.67, which becomes 67.
		// With no big points at all, it returns 50.
		return total > 0 ? (float)(Math.round((100F * home_pts_big) / total)) : 50;
	}

	public int getVisitor_pts_big() {
		return visitor_pts_big;
	}
	
	public void setVisitor_pts_big(int visitor_pts_big) {
		this.visitor_pts_big = visitor_pts_big;
	}

	public float getVisitor_pts_big_percent() {
		int total = home_pts_big + visitor_pts_big;
		// Uses integer division, so the value is truncated: home 1 and visitor 2 gives 200/3 = 66.
		// Here the two percentages add up to 99.
		return total > 0 ? (100 * visitor_pts_big) / total : 50;
	}

	public String getGame_date() {
		if(game_date_time == null){
			return "";
		}else{
			return CalendarioLiga.DATE_FORMAT.format(this.game_date_time);
		}
	}
	
	public String getGame_time() {
		if(game_date_time == null){
			return "";
		}else{
			return CalendarioLiga.TIME_FORMAT.format(this.game_date_time);
		}
	}
	
	@Override
	public String toString() {
		return "CalendarioLiga [" +
				"id="+id+", " +
				"id_team_home="+id_team_home+", " +
				"id_team_visitor="+id_team_visitor+", " +
				"game_date_time="+game_date_time+", " +
				"game_mktime="+game_mktime+", " +
				"game_desc="+game_desc+", " +
				"home_pts="+home_pts+", " +
				"visitor_pts="+visitor_pts+", " +
				"modified="+modified+", " +
				"home_pts_big="+home_pts_big+", " +
				"visitor_pts_big="+visitor_pts_big+
				"]";
	}

	public Date getGame_date_time() {
		return game_date_time;
	}

	public void setGame_date_time(Date game_date_time) {
		this.game_date_time = game_date_time;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}
	
	public String getModifiedToString() {
		if(modified == null){
			return "";
		}else{
			return CalendarioLiga.DATE_TIME_FORMAT.format(this.modified);
		}
	}
	
	/**
	 * Devuelve el estado del partido. Ver constantes 
	 * <ul>
	 * <li> {@link CalendarioLiga#LIVE}
	 * <li> {@link CalendarioLiga#JUGADO}
	 * <li> {@link CalendarioLiga#POR_JUGAR}
	 * </ul>
	 */
	public int getEstadoPartido() {
		// With mktime 1000 and a round duration of 1000, server time 1500 gives LIVE and 2500
		// gives JUGADO. Server time exactly 1000 is not strictly greater, so it gives POR_JUGAR,
		// and exactly 2000 gives JUGADO.
		if(getGame_mktime() < Liga.getInstance().getServer_time() && (getGame_mktime()+Config.config_summer_duracion_jornada) > Liga.getInstance().getServer_time()){
			return CalendarioLiga.LIVE;
		}else if(getGame_mktime() < Liga.getInstance().getServer_time()){
			return CalendarioLiga.JUGADO;
		}else{
			return CalendarioLiga.POR_JUGAR;
		}
	}
	
	public String getPrize_home() {
		return prize_home;
	}
	
	public void setPrize_home(String prize_home) {
		this.prize_home = prize_home;
	}
	
	public String getPrize_visitor() {
		return prize_visitor;
	}
	
	public void setPrize_visitor(String prize_visitor) {
		this.prize_visitor = prize_visitor;
	}
	
	/**
	 * Clase auxiliar para ordenar un array de CalendarioLiga por 
	 * fecha del partido, de la mas reciente a la mas antigua
	 *
	 */
	public static class CompararPorFechaPartidoAsc implements Comparator<CalendarioLiga> {
	    @Override
		public int compare(CalendarioLiga o1, CalendarioLiga o2) {
	    	// Returns 1 when o1 is earlier, so larger timestamps sort first. Equal timestamps
	    	// return 0 and keep their input order under a stable sort such as Collections.sort.
	    	if(o1.getGame_mktime() < o2.getGame_mktime()){
	    		return 1;
	    	}else if(o1.getGame_mktime() > o2.getGame_mktime()){
	    		return -1;
	    	}else{
	    		return 0;
	    	}
	    }
	}
}
