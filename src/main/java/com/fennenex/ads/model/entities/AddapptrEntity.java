/*
 * Gson model of the AATKit settings; the integer "abierto" flag becomes a boolean.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * AATKit settings; the token is null when absent.
 */
public class AddapptrEntity {
	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("securityToken")
	private String securityToken;

	public boolean isEnable() {
		// Only 1 enables; 0, a missing flag or any other number means disabled.
		return isEnable == 1;
	}

	public String getSecurityToken() {
		return securityToken;
	}
}
