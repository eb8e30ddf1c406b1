/*
 * A free-coins reward whose getAmount() returns the "coins" value. The shared fields and position
 * ordering come from FreeItemEntity.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinsFreeItem extends FreeItemEntity implements Serializable {
	private static final long serialVersionUID = 5595943373458708248L;

	@Expose
	@SerializedName("coins")
	private int coins;

	@Override
	public int getAmount() {
		return coins;
	}
}
