// Stand-in for the Facebook SDK's bolts AppLinks: reads the App Link data an intent carries.
package com.facebook.bolts;

import android.content.Intent;
import android.os.Bundle;

public final class AppLinks {
	private AppLinks() { }

	public static Bundle getAppLinkData(Intent intent) { return intent.getBundleExtra("al_applink_data"); }
}
