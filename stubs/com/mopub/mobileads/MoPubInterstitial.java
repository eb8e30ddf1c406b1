// Stand-in for MoPub's MoPubInterstitial: MoPub's servers are gone, so a load reports NO_FILL.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private InterstitialAdListener listener;

	public MoPubInterstitial(Activity activity, String adUnitId) { }

	public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
		});
	}

	/**
	 * Always false in this stub; MoPub's returns true once a load has succeeded.
	 */
	public boolean isReady() { return false; }

	public void show() { }

	public void destroy() { listener = null; }
}
