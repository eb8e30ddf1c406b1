/*
 * Carries the settings Gson reads from the "admob" object: an on/off flag, several unit-id strings
 * and a token. All are exposed read-only.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdmobEntity {
	@Expose
	@SerializedName("abierto")
	private int isEnable;

	/**
	 * No constructor or initializer sets the string fields, so each is null when its key is
	 * missing.
	 */
	@Expose
	@SerializedName("android_interstitial_key")
	private String interstitialUnitId;

	@Expose
	@SerializedName("android_newspaper_banner_key")
	private String newspaperUnitId;

	@Expose
	@SerializedName("android_banner_key")
	private String bannerUnitId;

	@Expose
	@SerializedName("android_intestitial_ganarpartido_key")
	private String winMatchInterstitialUnitId;

	@Expose
	@SerializedName("android_rewardedvideo_key")
	private String rewardedVideoUnitId;

	@Expose
	@SerializedName("securityToken")
	private String securityToken;

	/**
	 * Only the exact value 1 enables. 0, any other number, or a missing "abierto" key leave this
	 * false.
	 */
	public boolean isEnable() {
		return isEnable == 1;
	}

	public String getBannerUnitId() {
		return bannerUnitId;
	}

	public String getInterstitialUnitId() {
		return interstitialUnitId;
	}

	public String getNewspaperUnitId() {
		return newspaperUnitId;
	}

	public String getWinMatchInterstitialUnitId() {
		return winMatchInterstitialUnitId;
	}

	public String getRewardedVideoUnitId() {
		return rewardedVideoUnitId;
	}

	public String getSecurityToken() {
		return securityToken;
	}
}
