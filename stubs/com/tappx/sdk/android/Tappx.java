// Stand-in for the Tappx SDK entry point: the privacy manager.
package com.tappx.sdk.android;

import android.content.Context;

public class Tappx {
	private static final TappxPrivacyManager privacyManager = new TappxPrivacyManager();

	public static TappxPrivacyManager getPrivacyManager(Context context) { return privacyManager; }
}
