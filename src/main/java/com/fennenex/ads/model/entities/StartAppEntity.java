/*
 * Holds the "startapp" settings read by Gson. It returns the "active" int as is, and has a key
 * with a non-null default.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StartAppEntity implements Serializable {
	private static final long serialVersionUID = -1585588638583783555L;

	@Expose
	@SerializedName("active")
	private int active;

	/**
	 * When Gson builds this through the no-argument constructor, a missing "android_key" keeps
	 * this non-null initial value instead of null.
	 */
	@Expose
	@SerializedName("android_key")
	private String key = "";

	StartAppEntity() {}

	public int getActive() {
		return active;
	}

	public String getKey() {
		return key;
	}
}
