// Stand-in for a Tappx rewarded video: a load succeeds at once; showing a loaded video reports start, completion and close to the listener.
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TappxRewardedVideo {
	private final String appKey;
	private TappxRewardedVideoListener listener;
	private boolean ready;

	public TappxRewardedVideo(Context context, String appKey) { this.appKey = appKey; }

	public void setListener(TappxRewardedVideoListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		post(() -> {
			ready = true;
			if (listener != null) listener.onRewardedVideoLoaded(this);
		});
	}

	public boolean isReady() { return ready; }

	public void show() {
		if (!ready) return;
		ready = false;
		post(() -> {
			if (listener == null) return;
			listener.onRewardedVideoStart(this);
			listener.onRewardedVideoCompleted(this);
			listener.onRewardedVideoClosed(this);
		});
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
