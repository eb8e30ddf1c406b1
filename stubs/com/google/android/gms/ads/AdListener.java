// Stand-in for Google Mobile Ads' AdListener: no-op callbacks that subclasses override.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() { }
	public void onAdOpened() { }
	public void onAdLoaded() { }
	public void onAdFailedToLoad(LoadAdError error) { }
}
