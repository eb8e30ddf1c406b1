/*
 * Gson model of the Tapjoy settings, read by TapjoyConfig.newInstance, which copies the flag and
 * key into its own fields.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tapjoy settings; the key is null when absent.
 */
public class TapjoyEntity {
	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("android_key")
	private String key;

	public boolean isEnable() {
		// Only 1 enables Tapjoy; any other value disables it.
		return isEnable == 1;
	}

	public String getKey() {
		return key;
	}
}
