/*
 * Holds the "ironsource" settings read by Gson. They are an int master flag and separate boolean
 * flags for banner, interstitial and rewarded video.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IronSourceEntity {

	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("android_key")
	private String key;

	@Expose
	@SerializedName("securityToken")
	private String securityToken;

	/**
	 * These three are JSON booleans, not 0/1 ints like "abierto", and they are false when missing.
	 * isEnable() does not consult them, so each check must read its own flag.
	 */
	@Expose
	@SerializedName("banner")
	private boolean bannerOpen;

	@Expose
	@SerializedName("interstitial")
	private boolean interstitialOpen;

	@Expose
	@SerializedName("video_reward")
	private boolean rewardedVideoOpen;

	/**
	 * True only for exactly 1. A missing key gives false.
	 */
	public boolean isEnable() {
		return isEnable == 1;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getKey() {
		return key;
	}

	public boolean isBannerOpen() {
		return bannerOpen;
	}

	public boolean isInterstitialOpen() {
		return interstitialOpen;
	}

	public boolean isRewardedVideoOpen() {
		return rewardedVideoOpen;
	}
}
