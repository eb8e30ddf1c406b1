/*
 * Holds one league calendar game: its number, its date and time strings, a numeric timestamp,
 * whether the team plays, and a UI selection flag. The constructor joins date and time into
 * game_date_time using the "yyyy-MM-dd HH:mm:ss" pattern. If either string is null or empty, or
 * parsing fails, game_date_time stays null while the raw strings are still kept.
 */
package com.fennenex.data.SummerLeague;

import com.fennenex.tools.Functions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Scores {
    static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    int game;
    String game_date;
    String game_time;
    /**
     * Stored as given; it is not checked against game_date_time.
     */
    long game_mktime;
    private Date game_date_time;
    boolean plays;
    boolean selected;

    public Scores(int game, String game_date, String game_time, long game_mktime, boolean plays) {
        this.game = game;
        // Parsing succeeds only when the date and time parts, joined by a single space, match the
        // pattern.
        if(game_date != null && game_time != null && !game_date.equals("") && !game_time.equals("")){
            try {
                setGame_date_time(DATE_TIME_FORMAT.parse(game_date + " " + game_time));
            } catch (ParseException e) {
                Functions.myLog("error", "error al parsear fecha del calendario de liga JSON. "+e.getMessage());
            }
        }
        this.game_date = game_date;
        this.game_time = game_time;
        this.game_mktime = game_mktime;
        this.plays = plays;
        // Every new game starts unselected; only setSelected changes this.
        selected = false;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public String getGame_date() {
        return game_date;
    }

    public void setGame_date(String game_date) {
        this.game_date = game_date;
    }

    public String getGame_time() {
        return game_time;
    }

    public void setGame_time(String game_time) {
        this.game_time = game_time;
    }

    public long getGame_mktime() {
        return game_mktime;
    }

    public void setGame_mktime(long game_mktime) {
        this.game_mktime = game_mktime;
    }

    public boolean isPlays() {
        return plays;
    }

    public void setPlays(boolean plays) {
        this.plays = plays;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Date getGame_date_time() {
        return game_date_time;
    }

    public void setGame_date_time(Date game_date_time) {
        this.game_date_time = game_date_time;
    }
}
