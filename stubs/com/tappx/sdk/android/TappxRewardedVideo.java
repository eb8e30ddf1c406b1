// Stand-in for Tappx's rewarded video: there is no ad server here, so a load yields a local placeholder video that,
// when shown, plays through (start, completed, closed).
package com.tappx.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TappxRewardedVideo {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TappxRewardedVideoListener listener;
	private boolean ready, loading;

	public TappxRewardedVideo(Context context, String appKey) { }

	public void setListener(TappxRewardedVideoListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		if (ready || loading) return;
		loading = true;
		handler.post(() -> {
			loading = false;
			ready = true;
			if (listener != null) listener.onRewardedVideoLoaded(this);
		});
	}

	public boolean isReady() { return ready; }

	public void show() {
		if (!ready) return;
		ready = false;
		handler.post(() -> {
			if (listener == null) return;
			listener.onRewardedVideoStart(this);
			listener.onRewardedVideoCompleted(this);
			listener.onRewardedVideoClosed(this);
		});
	}
}
