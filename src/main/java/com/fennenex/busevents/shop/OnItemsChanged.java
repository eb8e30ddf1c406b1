/*
 * Event that can carry a list of free items. The no-argument constructor leaves the list null, so
 * getFreeItems returns null in that case.
 */
package com.fennenex.busevents.shop;

import com.fennenex.ads.model.entities.FreeItemEntity;

import java.util.List;

public class OnItemsChanged {

	private List<? extends FreeItemEntity> freeItems;

	public OnItemsChanged(List<? extends FreeItemEntity> freeItems) {
		this.freeItems = freeItems;
	}

	public OnItemsChanged() {
		super();
	}

	public List<? extends FreeItemEntity> getFreeItems() {
		return freeItems;
	}
}
