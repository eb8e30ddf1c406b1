/*
 * Holds the "tappx" settings read by Gson: a flag where only 1 means enabled, plus a key and a
 * token. Both strings are null when missing.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TappxEntity {
	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("android_key")
	private String key;

	@Expose
	@SerializedName("securityToken")
	private String securityToken;

	public boolean isEnable() {
		return isEnable == 1;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public String getKey() {
		return key;
	}
}
