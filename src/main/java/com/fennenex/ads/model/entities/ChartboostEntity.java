package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Chartboost settings (key "charboost"). The current client reads none of its values.
 */
public class ChartboostEntity {
	// Read only by the older ads.interstitials.InterstitialCollection.
	@Expose
	@SerializedName("app_id")
	private String appId;

	@Expose
	@SerializedName("app_signature")
	private String appSignature;

	public String getAppId() {
		return appId;
	}

	public String getAppSignature() {
		return appSignature;
	}
}
