// Stand-in for Google Mobile Ads' InterstitialAd: no ad server here, so load always reports "no fill".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		NoFill.report(callback::onAdFailedToLoad, NoFill.DELAY_MS);
	}

	public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

	public abstract ResponseInfo getResponseInfo();

	public abstract void show(Activity activity);
}
