// Stand-in for AATKit's BannerPlacementLayout: the view a filled banner comes in (never filled here).
package com.intentsoftware.addapptr;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerPlacementLayout extends FrameLayout {
	public BannerPlacementLayout(Context context) { super(context); }
}
