// Stand-in for Google Mobile Ads' banner AdView: an empty frame; a load gets no fill and reports it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) { super(context); }

	public void setAdListener(AdListener listener) { this.listener = listener; }

	public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

	public void setAdSize(AdSize adSize) { this.adSize = adSize; }

	/** Null until an ad is loaded, which never happens here. */
	public ResponseInfo getResponseInfo() { return null; }

	public void loadAd(AdRequest request) {
		final AdListener l = listener;
		if (l != null) NoFill.report(l::onAdFailedToLoad, 0);
	}
}
