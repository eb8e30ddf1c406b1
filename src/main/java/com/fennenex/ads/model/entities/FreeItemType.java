/*
 * Identifies where a free item comes from, as the type of FreeItemEntity's "nombre" field. Gson
 * matches the lowercase serialized names, while getFootType() matches the uppercase ids.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum FreeItemType {
	/**
	 * Has no serialized name, so Gson does not produce it from a lowercase JSON value.
	 * getFootType() returns it for "NONE" and for unmatched ids.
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

	/**
	 * The id that getFootType() compares against. It differs in case from the JSON names, so
	 * passing a raw JSON name such as "mail" to getFootType() gives UNKNOWN.
	 */
	private final String value;

	FreeItemType(String value) {
		this.value = value;
	}

	public String getId() {
		return value;
	}

	/**
	 * Case-sensitive match on the uppercase id: "TAPJOY" returns TAPJOY, but "tapjoy" or null
	 * return UNKNOWN.
	 */
	public static FreeItemType getFootType(String type) {
		for(FreeItemType freeItemType : values()) {
			if(freeItemType.getId().equals(type)) {
				return freeItemType;
			}
		}

		return UNKNOWN;
	}
}
