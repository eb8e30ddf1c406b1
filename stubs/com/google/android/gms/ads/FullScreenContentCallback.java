// Stand-in for Google Mobile Ads' FullScreenContentCallback: no-op callbacks that subclasses override.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdFailedToShowFullScreenContent(AdError adError) { }
	public void onAdShowedFullScreenContent() { }
	public void onAdDismissedFullScreenContent() { }
	public void onAdImpression() { }
	public void onAdClicked() { }
}
