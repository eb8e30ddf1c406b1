/*
 * Holds one tournament game as a home side and a visiting side, each parsed from its own JSON
 * sub-object into TorneoJornadaTeamInfo. A missing side still yields a TeamInfo, with default
 * values and no playoff results.
 */
package com.fennenex.data.tournaments;

import org.json.JSONObject;

public class TorneoJornadaGame {
	private TorneoJornadaTeamInfo local;
	private TorneoJornadaTeamInfo visitor;
	
	public TorneoJornadaGame(JSONObject datos){
		local = new TorneoJornadaTeamInfo(datos.optJSONObject("local"));
		visitor = new TorneoJornadaTeamInfo(datos.optJSONObject("visitante"));
	}

	public TorneoJornadaTeamInfo getLocal() {
		return local;
	}

	public void setLocal(TorneoJornadaTeamInfo local) {
		this.local = local;
	}

	public TorneoJornadaTeamInfo getVisitor() {
		return visitor;
	}

	public void setVisitor(TorneoJornadaTeamInfo visitor) {
		this.visitor = visitor;
	}

	public class TorneoJornadaTeamInfo{
		/**
		 * Not read from JSON; it stays 0 unless set through setPosition.
		 */
		private int position;
		private int id;
		private int idTeam;
		private String name;
		private int points;
		private int playedGames;
		private int wonGames;
		private String pointsP;
		private int[] pointsPlayoff;
		
		public TorneoJornadaTeamInfo(JSONObject datos){
			// A null object leaves every field at its default and pointsPlayoff null, which
			// existPlayoffResults reports as false.
			if(datos == null) return;
			
			id = datos.optInt("id");
			idTeam = datos.optInt("id_equipo");
			name = datos.optString("nombre", "");
			points = datos.optInt("puntos", 0);
			playedGames = datos.optInt("jugados", 0);
			wonGames = datos.optInt("ganados", 0);
			// Picks the points entry for the next game: with jugados 2 it reads puntos_p3, and a
			// missing key gives the empty string.
			pointsP = datos.optString("puntos_p"+(playedGames+1));
			
			// Always has seven slots, for puntos_p1 to puntos_p7, with 0 for any missing key.
			pointsPlayoff = new int[7];
			for(int i = 0; i < 7; i++)
				pointsPlayoff[i] = datos.optInt("puntos_p"+(i+1), 0);
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getIdTeam() {
			return idTeam;
		}

		public void setIdTeam(int idTeam) {
			this.idTeam = idTeam;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public int getPlayedGames() {
			return playedGames;
		}

		public void setPlayedGames(int playedGames) {
			this.playedGames = playedGames;
		}

		public int getWonGames() {
			return wonGames;
		}

		public void setWonGames(int wonGames) {
			this.wonGames = wonGames;
		}

		public String getPointsP() {
			return pointsP;
		}

		public void setPointsP(String pointsP) {
			this.pointsP = pointsP;
		}
		
		public boolean existPlayoffResults(){
			return pointsPlayoff != null;
		}
		
		/**
		 * 
		 * @param numPartido -> del 1 al 7
		 * @return los puntos obtenidos en el partido del playoff
		 */
		public int getPointsOfPlayoffGame(int numPartido){
			// Shifts the 1-based game number to the 0-based array index, so game 1 reads slot 0.
			return pointsPlayoff[numPartido-1];
		}
	}
}
