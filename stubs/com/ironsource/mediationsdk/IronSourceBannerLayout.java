// Stand-in for ironSource's IronSourceBannerLayout: the empty frame a banner would fill.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
	BannerListener listener;

	IronSourceBannerLayout(Activity activity) { super(activity); }

	public void setBannerListener(BannerListener listener) { this.listener = listener; }
}
