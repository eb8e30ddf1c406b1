// Stand-in for Mintegral's MTGMediaView (native video view): the visibility checks its MediaViewHandler drives.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class MTGMediaView extends FrameLayout {
	private boolean seen;

	public MTGMediaView(Context context) { super(context); }

	void checkVisibility() { if (isViewVisible(this)) onViewVisible(); }

	boolean isViewVisible(View view) { return view.isShown() && view.getGlobalVisibleRect(new Rect()); }

	void onViewVisible() { seen = true; }
}
