// Stand-in for AATKit's BannerPlacement: no ad server here, so each request completes with a "no fill" error.
package com.intentsoftware.addapptr;

import android.os.Handler;
import android.os.Looper;

public class BannerPlacement {
	public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onRequestCompleted(null, new BannerRequestError("No fill")));
	}
}
