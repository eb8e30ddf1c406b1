// Stand-in for the Appodeal SDK: there is no ad server here, so caching an interstitial fails and none is ever loaded.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
	private static InterstitialCallbacks interstitialCallbacks;

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) { interstitialCallbacks = callbacks; }

	public static void cache(Activity activity, int adTypes, int count) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialFailedToLoad();
		});
	}

	public static boolean show(Activity activity, int adTypes) { return false; }

	public static boolean isLoaded(int adTypes) { return false; }
}
