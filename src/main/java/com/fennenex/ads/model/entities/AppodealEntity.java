/*
 * Holds the "appodeal" settings read by Gson. Unlike most entities here, it hands back the
 * "abierto" int as is.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppodealEntity implements Serializable {
	private static final long serialVersionUID = -5596673640381472710L;

	@Expose
	@SerializedName("abierto")
	private int isEnabled;

	@Expose
	@SerializedName("android_key")
	private String key;

	@Expose
	@SerializedName("securityToken")
	private String securityToken;

	/**
	 * Returns the raw int, so callers decide how to read it. It is 0 when the key is missing.
	 */
	public int getIsEnabled() {
		return isEnabled;
	}

	public String getKey() {
		return key;
	}

	public String getSecurityToken() {
		return securityToken;
	}
}
