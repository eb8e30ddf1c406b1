// Stand-in for myTarget's InterstitialAd: there is no myTarget server here, so a load reports "no ad".
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

public class InterstitialAd {
	public interface InterstitialAdListener {
		void onNoAd(String reason, InterstitialAd ad);
	}

	private final CustomParams customParams = new CustomParams();
	private InterstitialAdListener listener;

	public InterstitialAd(int slotId, Context context) { }

	public void setListener(InterstitialAdListener listener) { this.listener = listener; }

	public CustomParams getCustomParams() { return customParams; }

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onNoAd("No ad server", this);
		});
	}

	/** Nothing is loaded, so nothing is shown. */
	public void show() { }

	public void destroy() { listener = null; }
}
