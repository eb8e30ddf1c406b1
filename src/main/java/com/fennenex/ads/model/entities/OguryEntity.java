package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ogury (consent manager) settings; the asset key is null when absent.
 */
public class OguryEntity {
	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("android_key")
	private String key;

	/**
	 * True only when "abierto" is exactly 1.
	 */
	public boolean isEnable() {
		return isEnable == 1;
	}

	public String getKey() {
		return key;
	}
}
