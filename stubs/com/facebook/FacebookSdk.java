// Stand-in for the Facebook SDK's FacebookSdk: no Facebook app id is configured here.
package com.facebook;

public final class FacebookSdk {
	private static boolean autoInitEnabled, initialized;
	private static String applicationId;

	private FacebookSdk() { }

	public static void setAutoInitEnabled(boolean enabled) { autoInitEnabled = enabled; }

	public static void fullyInitialize() { initialized = true; }

	public static String getApplicationId() { return applicationId; }
}
