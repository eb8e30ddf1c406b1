/*
 * Base class for the desktop reward entries. Gson fills the shared enabled flag and promo image,
 * and each subclass fixes its own type, video location and drawable id.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class DesktopFreeItem implements Serializable {
	private static final long serialVersionUID = 2551167724117278979L;

	@Expose
	@SerializedName("abierto")
	private int isEnable;

	@Expose
	@SerializedName("imagen_promo")
	private String promotionTypeImage;

	public String getPromotionTypeImage() {
		return promotionTypeImage;
	}

	public abstract DesktopFreeItemType getType();
	/**
	 * Subclasses may return null here, and DesktopOfferwall and DesktopTapResearch do. Callers
	 * must handle a null location.
	 */
	public abstract VideoLocation getVideoLocation();
	public abstract int getIcon();

	/**
	 * True only when "abierto" is exactly 1. A missing key leaves 0, which gives false.
	 */
	public boolean isEnable() {
		return isEnable == 1;
	}
}
