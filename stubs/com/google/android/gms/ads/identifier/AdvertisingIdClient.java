// Stand-in for Play services' AdvertisingIdClient: the id comes from Play services, which are absent here, so the call fails.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("Google Play services not available");
	}

	public abstract static class Info {
		public abstract String getId();
	}
}
