/*
 * Desktop free-coins entry. Its type and video location are both FREE_COINS and it uses the
 * free_coins_home drawable. Only the enabled flag and the image are read from JSON.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopFreeCoins extends DesktopFreeItem {
	private static final long serialVersionUID = -6213265143761131766L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.FREE_COINS;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return VideoLocation.FREE_COINS;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_coins_home;
	}
}
