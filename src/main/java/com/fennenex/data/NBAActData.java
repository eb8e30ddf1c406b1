/*
 * Carries one game's figures for a player: counting stats, the result text, the opponent, team ids
 * and scores, with every field marked with @Expose for Gson. The stat setters take an int and
 * widen it to float, so a value set through them has no fraction.
 */
package com.fennenex.data;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NBAActData implements Serializable {
	private static final long serialVersionUID = 7513684613538958049L;

	/**
	 * WIN and LOSE are the numeric codes that getResultInt derives from TEXT_WIN and any other
	 * result text.
	 */
	public static final int LOSE = 2; 
	public static final int WIN = 1;
	public static final String TEXT_LOSE = "Lose";
	public static final String TEXT_WIN = "Win";

	@Expose
	private float pts;
	@Expose
	private String result;
	@Expose
	private String vs;
	@Expose
	private float reb;
	@Expose
	private int rival;
	@Expose
	private int home_score;
	@Expose
	private int visitor_score;
	@Expose
	private int home_nba_team_id;
	@Expose
	private int visitor_nba_team_id;
	@Expose
	private float ast;
	@Expose
	private float blk;
	@Expose
	private float stl;
	/**
	 * Stays -1 until set, so an unset type can be told apart from a type of 0.
	 */
	@Expose
	private int tipo = -1;
	@Expose
	private int puntos;
	@Expose
	private int puntos_rival;


	public float getAst() {
		return ast;
	}

	public void setAst(int ast) {
		this.ast = ast;
	}

	public float getStl() {
		return stl;
	}

	public void setStl(int stl) {
		this.stl = stl;
	}

	public float getPts() {
		return pts;
	}

	public void setPts(int pts) {
		this.pts = pts;
	}

	public int getHome_nba_team_id() {
		return home_nba_team_id;
	}

	public void setHome_nba_team_id(int home_nba_team_id) {
		this.home_nba_team_id = home_nba_team_id;
	}

	public int getHome_score() {
		return home_score;
	}

	public void setHome_score(int home_score) {
		this.home_score = home_score;
	}

	public float getBlk() {
		return blk;
	}

	public void setBlk(int blk) {
		this.blk = blk;
	}

	public float getReb() {
		return reb;
	}

	public void setReb(int reb) {
		this.reb = reb;
	}

	public int getVisitor_score() {
		return visitor_score;
	}

	public void setVisitor_score(int visitor_score) {
		this.visitor_score = visitor_score;
	}

	public int getVisitor_nba_team_id() {
		return visitor_nba_team_id;
	}

	public void setVisitor_nba_team_id(int visitor_nba_team_id) {
		this.visitor_nba_team_id = visitor_nba_team_id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Exactly "Win" gives WIN (1), and any other text, including "Lose" or a different case, gives
	 * LOSE (2). result must be set first, since equals is called on it.
	 */
	public int getResultInt() {
		if (result.equals(TEXT_WIN)) {
			return WIN;
		}
		return LOSE;
	}
	
	public String getVs() {
		return vs;
	}

	public void setVs(String vs) {
		this.vs = vs;
	}


	public int getRival() {
		return rival;
	}

	public void setRival(int rival) {
		this.rival = rival;
	}

	public int getPuntos() {
		return puntos;
	}

	public void setPuntos(int puntos) {
		this.puntos = puntos;
	}

	public int getPuntos_rival() {
		return puntos_rival;
	}

	public void setPuntos_rival(int puntos_rival) {
		this.puntos_rival = puntos_rival;
	}

	public int getTipo() {
		return tipo;
	}




	public void setTipo(int tipo) {
		this.tipo = tipo;
	}


}
