/*
 * Desktop coin-video entry. Its type is VIDEOS, but its video location is FREE_COINS_HOME_BUTTON,
 * not the FREE_COINS location used by DesktopFreeCoins. It uses the free_coins_video drawable.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopVideos extends DesktopFreeItem {
	private static final long serialVersionUID = -7957221741217054160L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.VIDEOS;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return VideoLocation.FREE_COINS_HOME_BUTTON;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_coins_video;
	}
}
