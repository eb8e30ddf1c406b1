/*
 * Desktop cash-video entry. Its type is VIDEOS_CASH, but its video location is
 * FREE_CASH_HOME_BUTTON, not the FREE_CASH location used by DesktopFreeCash. It uses the
 * free_cash_video drawable.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopVideosCash extends DesktopFreeItem {
	private static final long serialVersionUID = -7805513965021187506L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.VIDEOS_CASH;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return VideoLocation.FREE_CASH_HOME_BUTTON;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_cash_video;
	}
}
