/*
 * Holds one team's standings row: identity, conference and division, win/loss record, win
 * percentage, games behind in conference and division, last-ten record and streak. A row can be
 * built from explicit values, from a server JSONObject or from a database Cursor. toContentValue
 * writes the same column names the Cursor constructor reads, so a row written and read back keeps
 * all thirteen fields.
 */
package com.fennenex.data.SummerLeague;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

public class RankingLiga {
	int id;
	String name_short;
	String name_long;
    int conference;
    int division;
	int wins;
	int losses;
	float pct;
	float gb_conference;
	float gb_division;
	int l10_w;
	int l10_l;
	int streak;

	public RankingLiga(){

	}
	/**
	 * Takes every field in declaration order; nothing is derived or checked, so pct is not
	 * computed from wins and losses.
	 */
	public RankingLiga(int id, String name_short, String name_long, int conference, int division, int wins, int losses, float pct, float gb_conference, float gb_division, int l10_w, int l10_l, int streak){
		this.id = id;
		this.name_short = name_short;
		this.name_long = name_long;
		this.conference = conference;
		this.division = division;
		this.wins = wins;
		this.losses = losses;
		this.pct = pct;
		this.gb_conference = gb_conference;
		this.gb_division = gb_division;
		this.l10_w = l10_w;
		this.l10_l = l10_l;
		this.streak = streak;
	}

	/**
	 * Missing keys do not throw: optInt gives 0 and optString an empty string, while optDouble
	 * gives NaN, so a missing pct or games-behind value becomes Float.NaN rather than 0. Doubles
	 * are narrowed to float, which can lose precision.
	 */
	public RankingLiga(JSONObject row){
		this.id  = row.optInt("id");
		this.name_short  = row.optString("name_short");
		this.name_long = row.optString("name_long");
		this.conference = row.optInt("conference");
		this.division = row.optInt("division");
		this.wins = row.optInt("wins");
		this.losses = row.optInt("losses");
		this.pct = (float)row.optDouble("pct");
		this.gb_conference = (float)row.optDouble("gb_conference");
		this.gb_division = (float)row.optDouble("gb_division");
		this.l10_w = row.optInt("l10_w");
		this.l10_l = row.optInt("l10_l");
		this.streak = row.optInt("streak");
	}

	/**
	 * The Cursor must already be positioned on a row that contains every column written by
	 * toContentValue; the values are read as they are, without defaults.
	 */
	public RankingLiga(Cursor c) {
		this.id = c.getInt(c.getColumnIndex("id"));
		this.name_short = c.getString(c.getColumnIndex("name_short"));
		this.name_long = c.getString(c.getColumnIndex("name_long"));
		this.conference = c.getInt(c.getColumnIndex("conference"));
		this.division = c.getInt(c.getColumnIndex("division"));
		this.wins = c.getInt(c.getColumnIndex("wins"));
		this.losses = c.getInt(c.getColumnIndex("losses"));
		this.pct = c.getFloat(c.getColumnIndex("pct"));
		this.gb_conference = c.getFloat(c.getColumnIndex("gb_conference"));
		this.gb_division = c.getFloat(c.getColumnIndex("gb_division"));
		this.l10_w = c.getInt(c.getColumnIndex("l10_w"));
		this.l10_l = c.getInt(c.getColumnIndex("l10_l"));
		this.streak = c.getInt(c.getColumnIndex("streak"));
	}

	/**
	 * The keys here and the column names in the Cursor constructor must stay identical, because
	 * renaming one side alone breaks the round trip between them.
	 */
	public ContentValues toContentValue(){
		ContentValues values = new ContentValues();
		values.put("id", getId());
		values.put("name_short",getName_short());
		values.put("name_long", getName_long());
		values.put("conference", getConference());
		values.put("division", getDivision());
		values.put("wins", getWins());
		values.put("losses", getLosses());
		values.put("pct", getPct());
		values.put("gb_conference", getGb_conference());
		values.put("gb_division", getGb_division());
		values.put("l10_w", getL10_w());
		values.put("l10_l", getL10_l());
		values.put("streak", getStreak());
		return values;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName_short() {
		return name_short;
	}
	public void setName_short(String name_short) {
		this.name_short = name_short;
	}
	public String getName_long() {
		return name_long;
	}
	public void setName_long(String name_long) {
		this.name_long = name_long;
	}
	public int getConference() {
		return conference;
	}
	public void setConference(int conference) {
		this.conference = conference;
	}
	public int getDivision() {
		return division;
	}
	public void setDivision(int division) {
		this.division = division;
	}
	public int getWins() {
		return wins;
	}
	public void setWins(int wins) {
		this.wins = wins;
	}
	public int getLosses() {
		return losses;
	}
	public void setLosses(int losses) {
		this.losses = losses;
	}
	public float getPct() {
		return pct;
	}
	public void setPct(float pct) {
		this.pct = pct;
	}

    public int getL10_w() {
        return l10_w;
    }

    public void setL10_w(int l10_w) {
        this.l10_w = l10_w;
	}
	public int getL10_l() {
		return l10_l;
	}
	public void setL10_l(int l10_l) {
		this.l10_l = l10_l;
	}
	public int getStreak() {
		return streak;
	}
	public void setStreak(int streak) {
		this.streak = streak;
	}
	@Override
	public String toString() {
		return "RankingLiga [id=" + id + ", name_short=" + name_short + ", name_long=" + name_long
				+ ", conference=" + conference + ", division=" + division + ", wins=" + wins
				+ ", losses=" + losses + ", pct=" + pct + ", gb_conference=" + gb_conference
				+ ", gb_division=" + gb_division + ", l10_w=" + l10_w + ", l10_l=" + l10_l
				+ ", streak=" + streak + "]";
	}
	public float getGb_conference() {
		return gb_conference;
	}
	public void setGb_conference(float gb_conference) {
		this.gb_conference = gb_conference;
	}
	public float getGb_division() {
		return gb_division;
	}
	public void setGb_division(float gb_division) {
		this.gb_division = gb_division;
	}


}
