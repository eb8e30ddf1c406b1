// Stand-in for the Facebook SDK's FacebookSdk: there is no Facebook app configured here.
package com.facebook;

public final class FacebookSdk {
	public static void setAutoInitEnabled(boolean flag) { }

	public static void fullyInitialize() { }

	/** No Facebook app id is configured. */
	public static String getApplicationId() { return null; }
}
