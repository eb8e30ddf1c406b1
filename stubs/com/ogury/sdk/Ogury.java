// Stand-in for the Ogury SDK entry point: records the asset key it is started with.
package com.ogury.sdk;

public class Ogury {
	private static String assetKey;

	public static void start(OguryConfiguration configuration) { assetKey = configuration.assetKey; }
}
