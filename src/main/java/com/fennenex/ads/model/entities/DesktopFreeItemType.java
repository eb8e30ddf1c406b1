/*
 * Names the desktop reward kinds. Each has a fixed int code from 0 to 5 that follows declaration
 * order.
 */
package com.fennenex.ads.model.entities;

public enum DesktopFreeItemType {
	FREE_CASH(0),
	FREE_COINS(1),
	OFFERWALL(2),
	TAP_RESEARCH(3),
	VIDEOS(4),
	VIDEOS_CASH(5);

	final int value;

	DesktopFreeItemType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
