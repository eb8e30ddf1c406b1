// Stand-in for the meldezo SDK's myTarget listener adapter: when myTarget has no ad, the ad is destroyed, so a later
// show() reports InternalError to the app's listener.
package com.meldezo.mailru;

import com.meldezo.sdk.FullScreenAdListener;
import com.my.target.ads.InterstitialAd;

class MailruFullScreenAdListener implements InterstitialAd.InterstitialAdListener {
	private final MailruFullScreenAd ad;
	private final FullScreenAdListener listener;

	MailruFullScreenAdListener(MailruFullScreenAd ad, FullScreenAdListener listener) {
		this.ad = ad;
		this.listener = listener;
	}

	@Override
	public void onNoAd(String reason, InterstitialAd interstitialAd) { ad.destroy(); }
}
