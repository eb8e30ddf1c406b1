/*
 * Lists the places a rewarded video can be requested from. Each constant pairs a string id with
 * VideoRewardData holding two strings. Constants sharing a reward reuse the same strings, so
 * FREE_COINS and FREE_COINS_HOME_BUTTON both carry the coin pair. Constants declared with only an
 * id get placeholder data built from two empty strings. getVideoLocation resolves ids back to
 * constants, falling back to UNKNOWN.
 */
package com.fennenex.ads.model;

import com.fennenex.data.VideoRewardData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum VideoLocation
{
	UNKNOWN("unknown"),
	@Expose
	@SerializedName("free_coins")
	FREE_COINS("free_coins", new VideoRewardData("Advertisements/collectFreeCoins", "video_coins")),
	@Expose
	@SerializedName("free_cash")
	FREE_CASH("free_cash", new VideoRewardData("Advertisements/collectFreeCash", "video_cash")),
	@Expose
	@SerializedName("daily_bonus")
	DAILY_BONUS("daily_bonus"),
	@Expose
	@SerializedName("jobs")
	JOBS("jobs"),
	@Expose
	@SerializedName("free_energy")
	FREE_ENERGY("free_energy", new VideoRewardData("Advertisements/collectFreeEnergy", "video_energy")),
	NOT_ENOUGH_ENERGY("not_enough_energy", new VideoRewardData("Advertisements/collectFreeEnergy", "video_energy")),
	LOW_ENERGY("low_energy", new VideoRewardData("Advertisements/collectFreeEnergy", "video_energy")),
	@Expose
	@SerializedName("tournaments")
	TOURNAMENTS("tournaments"),
	@Expose
	@SerializedName("milestones")
	MILESTONES("milestones"),
	FREE_COINS_HOME_BUTTON("free_coins_home_button", new VideoRewardData("Advertisements/collectFreeCoins", "video_coins")),
	FREE_CASH_HOME_BUTTON("free_cash_home_button", new VideoRewardData("Advertisements/collectFreeCash", "video_cash")),
	@Expose
	@SerializedName("level_up")
	LEVEL_UP("level_up"),
	@Expose
	@SerializedName("draft")
	DRAFT("draft"),
	/**
	 * This id, "level_up_player", differs from the constant name, so lookups through
	 * getVideoLocation must pass the id.
	 */
	@Expose
	@SerializedName("level_up_player")
	IMPROVE_PLAYER("level_up_player");

	private final String value;
	private final VideoRewardData videoRewardData;

	/**
	 * Each constant without explicit reward data gets its own VideoRewardData, never null, so
	 * callers of getVideoRewardData need no null check.
	 */
	VideoLocation(String value)
	{
		this(value, new VideoRewardData("", ""));
	}

	VideoLocation(String value, VideoRewardData videoRewardData)
	{
		this.value = value;
		this.videoRewardData = videoRewardData;
	}

	/**
	 * Same scan as the other lookups. Null or unmatched ids give UNKNOWN, and "free_energy" gives
	 * FREE_ENERGY.
	 */
	public static VideoLocation getVideoLocation(String value)
	{
		VideoLocation[] videoLocations = values();
		for(VideoLocation videoLocation : videoLocations)
			if(videoLocation.getId().equals(value))
				return videoLocation;
		return UNKNOWN;
	}

	public String getId()
	{
		return this.value;
	}

	public VideoRewardData getVideoRewardData()
	{
		return videoRewardData;
	}
}
