// Part of the Google Mobile Ads stand-in: no ad server here, so every load ends in "no fill" on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
	/** Interstitial loads fail after this delay, like a request that got no ad back (their callers retry at once). */
	public static final long DELAY_MS = 30000;

	private NoFill() { }

	public static void report(AdListenerCall call, long delayMs) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> call.failed(new LoadAdError()), delayMs);
	}

	public interface AdListenerCall { void failed(LoadAdError error); }
}
