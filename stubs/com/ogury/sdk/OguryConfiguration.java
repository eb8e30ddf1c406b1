// Stand-in for Ogury's OguryConfiguration: the asset key.
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration {
	final String assetKey;

	OguryConfiguration(String assetKey) { this.assetKey = assetKey; }

	public static class Builder {
		private final String assetKey;

		/**
		 * Context is dropped here; Ogury's builder keeps it.
		 */
		public Builder(Context context, String assetKey) { this.assetKey = assetKey; }

		public OguryConfiguration build() { return new OguryConfiguration(assetKey); }
	}
}
