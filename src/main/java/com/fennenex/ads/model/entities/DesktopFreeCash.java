/*
 * Desktop free-cash entry. Only the enabled flag and promo image come from JSON. Its type, video
 * location and icon are fixed in code and do not depend on server data.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopFreeCash extends DesktopFreeItem {
	private static final long serialVersionUID = -8986899608952789197L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.FREE_CASH;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return VideoLocation.FREE_CASH;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_cash_home;
	}
}
