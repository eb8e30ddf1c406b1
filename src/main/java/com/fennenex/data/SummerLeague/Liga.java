/*
 * Lazily created singleton that takes league data from server JSON, writes calendar, prize and
 * ranking rows into the local database, and keeps live matches, the season ranking and a server
 * clock in memory. Read methods query the ranking_franquicias and calendario_liga tables for
 * positions, division tables, leaders and the user's previous or next match. updateLiga should run
 * first, since getServer_time adds the seconds elapsed since that call to the last server time.
 * updateRankingFranquicia recomputes the leader arrays after storing rows. getMiProximoPartido
 * reads the live map, so updatePartidosLive or setPartidos_live must have filled it beforehand.
 */
package com.fennenex.data.SummerLeague;

import android.database.Cursor;

import com.fennenex.data.Config;
import com.fennenex.db.Database;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Liga {

	public static final String LIGA_NO_RANK = "-";

	private static Liga instancia;


	/**
	 * Keyed by "posicion", so the TreeMap iterates in ascending position and a repeated position
	 * keeps only the last entry read.
	 */
	private TreeMap<Integer, RankingSeason> ranking_season;

	/**
	 * Keyed by match id in insertion order; entries accumulate across updates and a repeated id
	 * replaces the earlier match.
	 */
	private LinkedHashMap<Integer, CalendarioLiga> partidos_live;

	private boolean updateHome = false;

	String my_rank;
	/**
	 * Server clock in seconds as last received; local_time holds the device millisecond time of
	 * that update so elapsed time can be added later.
	 */
	long server_time;
	long local_time;


	/**
	 * Franchise ids of leaders, one slot per conference or division row in query order; -1 remains
	 * until updateLideres fills a slot.
	 */
	int lideresConferencia[] ={-1,-1};
	int lideresDivision[] ={-1,-1,-1,-1,-1,-1};

	public static Liga getInstance() {
		if (instancia == null)
			instancia = new Liga();

		return instancia;
	}


	/**
	 * local_time is reset on every call, even when "ahora" is missing, so the clock then advances
	 * from the old server_time measured against the new local moment.
	 */
	public void updateLiga(JSONObject jso) {
		if (jso.optString("my_rank")!=null){
			setMy_rank(jso.optString("my_rank"));
		}
		if (!jso.optString("ahora").isEmpty()){
			setServer_time(Integer.parseInt(jso.optString("ahora")));
		}
		local_time = System.currentTimeMillis();
	}

	public void updateLideres(){
		if(!Database.db.open(true)) return;
		if (!Database.db.tableExist("ranking_franquicias")) return;
		// SQLite takes the bare id column from the row holding max(pct), so each row gives the
		// leading franchise of one conference.
		Cursor cursor = Database.db.execSQL("select id, max(pct) from ranking_franquicias group by conference order by conference;", null);
		if (!(cursor!=null && cursor.moveToFirst())) {
			if (cursor!=null) cursor.close();
			return;
		}
		int i=0;
		do{
			this.lideresConferencia[i++]= cursor.getInt(0);
		} while (cursor.moveToNext());
		cursor.close();
		// If the conference query succeeded but this one returns nothing, conference leaders stay
		// updated while division leaders keep their old values.
		Cursor cursorDivision = Database.db.execSQL("select id, max(pct),division from ranking_franquicias group by division order by division;", null);
		if (!(cursorDivision!=null && cursorDivision.moveToFirst())) {
			if (cursorDivision!=null) cursorDivision.close();
			return;
		}
		i = 0;
		do{
			this.lideresDivision[i++] = cursorDivision.getInt(0);
		} while (cursorDivision.moveToNext());
		cursorDivision.close();
	}

	public int getMiPosicionRankingFranquicias(){

		String args[] = {Config.id_franquicia+""};
		// Counts franchises with a strictly higher pct and adds one, so ties share a place: with
		// pcts 0.8, 0.7, 0.7 both 0.7 teams get 2. An id not in the table gives 1, as a comparison
		// with NULL matches no rows.
		Cursor cursor = Database.db.execSQL("select count(*)+1 as mi_pos from ranking_franquicias where pct > (select pct from ranking_franquicias where id =?);",args);
		try {
			if(cursor.moveToFirst()){
				return cursor.getInt(0);
			}else{
				return 0;
			}
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Same ranking rule as getMiPosicionRankingFranquicias, for any franchise id.
	 */
	public int getPosicionRankingFranquicias(int id_franquicia){

		String args[] = {id_franquicia+""};
		Cursor cursor = Database.db.execSQL("select count(*)+1 as mi_pos from ranking_franquicias where pct > (select pct from ranking_franquicias where id =?);",args);
		try {
			if(cursor.moveToFirst()){
				return cursor.getInt(0);
			}else{
				return 0;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * Non-object entries are skipped and the remaining matches go to the database in one batch; a
	 * null or empty array writes nothing.
	 */
	public void updateCalendario(JSONArray jso){
		if (jso!=null && jso.length()!=0) {
			List<CalendarioLiga> calendarioLiga =new ArrayList<CalendarioLiga>();
			for (int i = 0; i < jso.length(); i++) {
				JSONObject on = jso.optJSONObject(i);
				if (on != null) {
					calendarioLiga.add(new CalendarioLiga(on));
				}
			}
			Database.db.UpdateCalendario(calendarioLiga);
		}
	}

	/**
	 * The map is created on first use even when the array is empty, so getPartidos_live is
	 * non-null after any call.
	 */
	public void updatePartidosLive (JSONArray jso){
		if (partidos_live==null){
			partidos_live= new LinkedHashMap<Integer, CalendarioLiga>();
		}
		if (jso!=null && jso.length()!=0) {
			for (int i = 0; i < jso.length(); i++) {
				JSONObject on = jso.optJSONObject(i);
				if (on != null) {
					partidos_live.put(on.optInt("id"), new CalendarioLiga(on));
				}
			}
		}

	}
	
	public void updatePremios(JSONArray jso){
		if (jso!=null && jso.length()!=0) {
			for (int i = 0; i < jso.length(); i++) {
				JSONObject on = jso.optJSONObject(i);
				if (on != null) {
					Database.db.UpdatePremiosLiga(new PremioSummerLeague(on));
				}
			}
		}
	}
	
	/**
	 * Leaders are recomputed only when at least one entry was processed; an empty array leaves
	 * both leader arrays unchanged.
	 */
	public void updateRankingFranquicia(JSONArray jso){
		if (jso!=null && jso.length()!=0) {
			for (int i = 0; i < jso.length(); i++) {
				JSONObject on = jso.optJSONObject(i);
				if (on != null) {
					Database.db.UpdateRankingFranquicias(new RankingLiga(on));
				}
			}
        	updateLideres();
		}
	}

	public void updateRankingLastSeason(JSONArray jso){

		if (jso!=null && jso.length()!=0) {
			for (int i = 0; i < jso.length(); i++) {
				JSONObject on = jso.optJSONObject(i);
				if (on != null) {
					Database.db.UpdateRankingLastSeason(new RankingLiga(on));
				}

			}
		}
	}
	
	/**
	 * top is passed through as a string, with the conference filter and wins-descending order, to
	 * queryRanking.
	 */
	public ArrayList<RankingLiga> getTopRankingFranquicia(String top, int conference){
		Cursor cursor = Database.db.queryRanking("conference="+conference,"wins DESC",top);
		ArrayList<RankingLiga> array = new ArrayList<RankingLiga>();
		if(cursor.moveToFirst()){
			do{
				array.add(new RankingLiga(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return array;
	}

	/**
	 * A null cursor from the database yields null, as does an empty result.
	 */
	public CalendarioLiga getMiUltimoPartidoDisputado(){

		Cursor cursor=null;
		cursor = Database.db.getMiUltimoPartido();

		if (cursor==null){
			return null;
		}
		try {
			if (cursor.moveToFirst()) return new CalendarioLiga(cursor);
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Three stages: unplayed live matches of the user's franchise, then the first stored unplayed
	 * match scheduled after server time, then the latest stored match of the franchise by
	 * game_mktime.
	 */
	public CalendarioLiga getMiProximoPartido(){

		CalendarioLiga proximoPartido = null;



		// Si tenemos partidos LIVE, miramos si hay alguno proximo.
 		Set<Integer> recorredorMapa = getInstance().getPartidos_live().keySet();
		// When several live matches qualify, the last one in insertion order wins, since each
		// match overwrites proximoPartido.
		for(int key:recorredorMapa){
			CalendarioLiga auxPart = getInstance().getPartidos_live().get(key);
			if(auxPart.getId_team_home()==Config.id_franquicia || auxPart.getId_team_visitor()==Config.id_franquicia){
				if(auxPart.getEstadoPartido()!=CalendarioLiga.JUGADO){
					// El siguiente partido debe ser futuro. En activo sera otra cosa.
					proximoPartido = auxPart;
				}
			}
		}


		if(proximoPartido==null){
			String stringSQL="SELECT * FROM calendario_liga where " +
					"(id_team_home=? or id_team_visitor=?) AND " +
					"home_pts IS NULL AND " +
					"visitor_pts IS NULL AND "+
					"game_mktime>?" +
					" ORDER BY id ASC LIMIT 1;";
			// The third argument is server time in seconds, compared with game_mktime; LIMIT 1
			// means the loop reads at most one row.
			Cursor cursor = Database.db.execSQL(stringSQL,new String[]{Config.id_franquicia+"",Config.id_franquicia+"",getInstance().getServer_time()+""});
			if(cursor.moveToFirst()){
				// El siguiente partido debe ser futuro. En activo sera otra cosa.
				do{proximoPartido = new CalendarioLiga(cursor);}while(cursor.moveToNext());
			}
			cursor.close();
		}

		if(proximoPartido==null){
			// Sin partido futuro: se toma el ultimo partido del calendario
			String stringSQL="SELECT * FROM calendario_liga where " +
					"(id_team_home=? or id_team_visitor=?)" +
					" ORDER BY game_mktime DESC LIMIT 1;";
			Cursor cursor = Database.db.execSQL(stringSQL,new String[]{Config.id_franquicia+"",Config.id_franquicia+""});
			if(cursor.moveToFirst()){
				do{proximoPartido = new CalendarioLiga(cursor);}while(cursor.moveToNext());
			}
			cursor.close();
		}


		return proximoPartido;
	}

	/**
	 * A null array keeps the previous ranking; otherwise the map is cleared and refilled, and
	 * soy_yo equal to 1 marks the user's own entry.
	 */
	public void updateRankingSeason(JSONArray jso) {
		if(jso==null) return;

		if(ranking_season==null) ranking_season=new TreeMap<Integer,RankingSeason>();
		ranking_season.clear();
		for(int i=0;i<jso.length();i++){
			JSONObject jsont = jso.optJSONObject(i);
			ranking_season.put(jsont.optInt("posicion"),new RankingSeason(jsont.optString("nombre"), jsont.optInt("posicion"), jsont.optInt("puntos"), jsont.optInt("soy_yo", 0)==1));
		}
	}

	public int getPosDivisionEquipo(int idEquipo) {
		return 0;
	}

	/**
	 * Rows are grouped by conference ascending, then by pct descending within each conference.
	 */
	public ArrayList<RankingLiga> getRankingDivisionOrdenado(int division) {
		ArrayList<RankingLiga> ranking = new ArrayList<RankingLiga>();
		String stringSQL="select * from ranking_franquicias where division=? order by conference asc, pct desc";
		String[] strings = new String[]{division+""};
		Functions.myLog("sql", stringSQL);
		Cursor cursor = Database.db.execSQL(stringSQL, strings);
		if(cursor.moveToFirst()){
			do{
				ranking.add(new RankingLiga(cursor));
			}while(cursor.moveToNext());
		}
		cursor.close();
		return ranking;
	}

	public LinkedHashMap<Integer, CalendarioLiga> getPartidos_live() {
		return partidos_live;
	}

	public void setPartidos_live(LinkedHashMap<Integer, CalendarioLiga> partidos_live) {
		this.partidos_live = partidos_live;
	}

	public String getMy_rank() {
		return my_rank;
	}

	public void setMy_rank(String my_rank) {
		this.my_rank = my_rank;
	}

	/**
	 * Integer division floors the elapsed time: with server_time 1000 and 5500 ms elapsed, the
	 * result is 1005.
	 */
	public long getServer_time() {
		long segundosTranscurridos =(System.currentTimeMillis() - local_time) / 1000;
		return server_time+segundosTranscurridos;
	}

	public void setServer_time(long server_time) {
		this.server_time = server_time;
	}

	/**
	 * The window is one day either side of server time, both bounds formatted with
	 * CalendarioLiga.DATE_FORMAT and compared against game_date.
	 */
	public ArrayList<CalendarioLiga> getCalendarioHome(){
		ArrayList<CalendarioLiga> arrayHome =new ArrayList<CalendarioLiga>();

		Date manana = new Date((Liga.getInstance().getServer_time() * 1000L)+(1000L*60*60*24));
		Date ayer = new Date((Liga.getInstance().getServer_time() * 1000L)-(1000L*60*60*24));
		Functions.myLog("devlog", "ayer: " + CalendarioLiga.DATE_FORMAT.format(ayer)
				+ "  ma\u00f1ana:" + CalendarioLiga.DATE_FORMAT.format(manana));

		String query = "game_date>=? and game_date<=?";
		String group = "id ASC";
		String having = "16";
		// The order "id ASC" and the value "16" are passed as the further arguments of
		// queryCalendario.
		Cursor c =Database.db.queryCalendario(query,group,having,
				CalendarioLiga.DATE_FORMAT.format(ayer), CalendarioLiga.DATE_FORMAT.format(manana));

		if (c.moveToFirst()) {
			do {
				CalendarioLiga CalendarioHome = new CalendarioLiga(c);
				arrayHome.add(CalendarioHome);
			} while (c.moveToNext());
		}
		c.close();
		return arrayHome;

	}
	    public TreeMap<Integer, RankingSeason> getRanking_season() {
        return ranking_season;
    }

    public void setRanking_season(TreeMap<Integer, RankingSeason> ranking_season) {
        this.ranking_season = ranking_season;
    }

	public int[] getLideresConferencia() {
		return lideresConferencia;
	}

	public void setLideresConferencia(int[] lideresConferencia) {
		this.lideresConferencia = lideresConferencia;
	}

	public int[] getLideresDivision() {
		return lideresDivision;
	}

	public void setLideresDivision(int[] lideresDivision) {
		this.lideresDivision = lideresDivision;
	}
	public boolean isUpdateHome() {
        return updateHome;
    }

    /**
     * The requested value is stored only while Config.config_summer_recargar_home is set;
     * otherwise the flag is forced to false.
     */
    public void setUpdateHome(boolean updateHome) {
	    if (Config.config_summer_recargar_home){
            this.updateHome = updateHome;
        }else{
            this.updateHome = false;
        }
    }

	public long getLocal_time() {
		return local_time;
	}

	public void setLocal_time(long local_time) {
		this.local_time = local_time;
	}

	/**
	 * Only assigned through setMiPartido; no other method here reads or updates it.
	 */
	private CalendarioLiga miPartido;

	public CalendarioLiga getMiPartido() {
		return miPartido;
	}

	public void setMiPartido(CalendarioLiga miPartido) {
		this.miPartido = miPartido;
	}
}
