/*
 * Draft state deserialised by Gson from the server, with both countdowns reduced by the seconds
 * that have passed since the object was created.
 */
package com.fennenex.core.draft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DraftButtonData implements Serializable {
	
	private static final long serialVersionUID = -8919021395201357571L;
	
	@Expose
	@SerializedName("status")
	private int status;

	@Expose
	@SerializedName("countdown")
	private int countdown;
	
	@Expose
	@SerializedName("countdown_top1")
	private int countdownTop1;
	
	@Expose
	@SerializedName("finish")
	private int finish;
	
	@Expose
	@SerializedName("config_max_draft_players")
	private int maxDraftPlayers;

	/**
	 * Creation time in milliseconds; it has no Expose or SerializedName mapping, and the countdown
	 * getters measure elapsed time from it.
	 */
	private long lastUpdate = System.currentTimeMillis();
	
	public int getStatus(){
		return status;
	}

	public int getCountdown() {
		long now = System.currentTimeMillis();
		// Whole seconds since creation, truncated by integer division; e.g. a countdown of 120
		// read 30.5 s later gives 90, and anything after 120 s clamps to 0.
		long diff = (now - lastUpdate) / 1000;
		int fixedCountdown = (int) (countdown - diff);
		return fixedCountdown <= 0 ? 0 : fixedCountdown;
	}
	
	int getCountdownTop1() {
		long now = System.currentTimeMillis();
		long diff = (now - lastUpdate) / 1000;
		int fixedCountdown = (int) (countdownTop1 - diff);
		return fixedCountdown <= 0 ? 0 : fixedCountdown;
	}
	
	public boolean isFinish() {
		return finish == 1;
	}
	
	public boolean isWaiting() {
		return !isFinish() && getCountdown() > 0;
	}
	
	public boolean isLive() {
		return !isFinish() && getCountdown() == 0;
	}

	public int getMaxDraftPlayers() {
		return maxDraftPlayers;
	}
}
