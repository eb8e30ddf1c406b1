/*
 * Desktop entry of type TAP_RESEARCH, shown with the free_coins_quick drawable. Like
 * DesktopOfferwall, it has no video, so its location is null.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopTapResearch extends DesktopFreeItem {
	private static final long serialVersionUID = 5370171362648445210L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.TAP_RESEARCH;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_coins_quick;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return null;
	}
}
