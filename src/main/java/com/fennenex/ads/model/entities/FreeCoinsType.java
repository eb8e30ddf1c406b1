/*
 * Lists the free-coin sources in two forms: a lowercase name that Gson uses for JSON, and an
 * uppercase id used by getFootType() for lookups by string.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum FreeCoinsType {
	/**
	 * Has no serialized name and an id of "NONE". getFootType() returns it for "NONE" and for any
	 * string that matches no id.
	 */
	UNKNOWN("NONE"),

	@Expose
	@SerializedName("mail")
	MAIL("MAIL"),

	@Expose
	@SerializedName("facebook")
	FACEBOOK("FACEBOOK"),

	@Expose
	@SerializedName("ftb")
	FTB("FTB"),

	@Expose
	@SerializedName("supersonic")
	SUPERSONIC("SUPERSONIC"),

	@Expose
	@SerializedName("tapjoy")
	TAPJOY("TAPJOY"),

	@Expose
	@SerializedName("videos")
	VIDEOS("VIDEOS"),

	@Expose
	@SerializedName("tapresearch")
	TAPRESEARCH("TAPRESEARCH");

	private final String value;

	FreeCoinsType(String value) {
		this.value = value;
	}

	public String getId() {
		return value;
	}

	/**
	 * Compares the input case-sensitively with each uppercase id. For example, "VIDEOS" returns
	 * VIDEOS, while "videos" or null fall through to UNKNOWN.
	 */
	public static FreeCoinsType getFootType(String type) {
		for(FreeCoinsType freeCoinsType: values()) {
			if(freeCoinsType.getId().equals(type)) {
				return freeCoinsType;
			}
		}

		return UNKNOWN;
	}
}
