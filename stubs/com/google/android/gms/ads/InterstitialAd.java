// Stand-in for Google Mobile Ads' legacy InterstitialAd: never loads; loads report no fill after a delay.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private String adUnitId;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public void setAdListener(AdListener listener) { this.listener = listener; }

	public String getMediationAdapterClassName() { return null; }

	public void loadAd(AdRequest request) {
		final AdListener l = listener;
		if (l != null) NoFill.report(l::onAdFailedToLoad, NoFill.DELAY_MS);
	}

	/** Nothing is loaded, so nothing is shown. */
	public void show() { }

	public boolean isLoaded() { return false; }
}
