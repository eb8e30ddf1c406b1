/*
 * Base class for free-reward items read by Gson. It holds the type, id, promotion flag and order
 * shared by all items, and each subclass supplies the amount from its own JSON key.
 * ItemPositionComparator sorts items by their "orden" value.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;

public abstract class FreeItemEntity implements Serializable {
	private static final long serialVersionUID = 5762575714546160671L;

	/**
	 * Gson maps "nombre" through the lowercase serialized names of FreeItemType. A name it does
	 * not recognise leaves this field null, not UNKNOWN.
	 */
	@Expose
	@SerializedName("nombre")
	private FreeItemType type;
	
	@Expose
	@SerializedName("id")
	private int id;
	
    @Expose
    @SerializedName("promo")
	private int isPromotion;

	@Expose
	@SerializedName("orden")
	private int position;
	
	public FreeItemEntity() {}
	
	public FreeItemType getType() {
		return type;
	}
	
	public abstract int getAmount();

	public int getId() {
		return id;
	}

	public boolean isPromotion() {
		return isPromotion == 1;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Sorts in ascending position. For items at 3 and 1 the result is positive, so the item at 1
	 * comes first. Integer.compare avoids the overflow that subtracting the positions could cause.
	 */
	public static class ItemPositionComparator implements Comparator<FreeItemEntity> {
		@Override
		public int compare(FreeItemEntity itemEntity1, FreeItemEntity itemEntity2) {
			return java.lang.Integer.compare(itemEntity1.getPosition(), itemEntity2.getPosition());
		}
	}

}
