/*
 * A free-cash reward whose getAmount() returns the "cash" value. The id, type, promotion flag and
 * order come from FreeItemEntity.
 */
package com.fennenex.ads.model.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CashFreeItem extends  FreeItemEntity {
	private static final long serialVersionUID = 5248666276192788718L;

	@Expose
	@SerializedName("cash")
	private int cash;

	@Override
	public int getAmount() {
		return cash;
	}
}
