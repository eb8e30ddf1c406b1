package com.fennenex.tools;

import android.app.Activity;
import android.graphics.Point;

/**
 * Screen helpers.
 */
public class UIUtils {

	/** Size of the activity's display in pixels. */
	public static Point GetScreenSize(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
