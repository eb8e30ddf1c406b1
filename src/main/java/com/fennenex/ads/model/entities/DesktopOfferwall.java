/*
 * Desktop entry of type OFFERWALL, shown with the free_coins_box drawable. It is tied to no video,
 * so getVideoLocation() returns null.
 */
package com.fennenex.ads.model.entities;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.nbamanager15.R;

public class DesktopOfferwall extends DesktopFreeItem {
	private static final long serialVersionUID = 6449063999291968267L;

	@Override
	public DesktopFreeItemType getType() {
		return DesktopFreeItemType.OFFERWALL;
	}

	@Override
	public int getIcon() {
		return R.drawable.free_coins_box;
	}

	@Override
	public VideoLocation getVideoLocation() {
		return null;
	}
}
