/*
 * Wraps MoPub banners and a single interstitial. showBanner sets up and loads a MoPubView that is
 * passed in as a plain View. loadInterstitial creates and loads the interstitial, and
 * showInterstitial displays it only when it reports ready. _interstitial is the state these two
 * calls share, so loadInterstitial must come before showInterstitial; otherwise showInterstitial
 * only logs a message.
 */
package com.fennenex.libftbads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.fennenex.libftbads.config.MoPubConfig;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class MoPubAdsLoader {
	/**
	 * Mopub
	 */
	MoPubInterstitial _interstitial;
	
	private MoPubConfig _config = new MoPubConfig();
	
	/**
	 * The view must actually be a MoPubView, or the cast throws ClassCastException. Every listener
	 * callback is empty, so load results are not acted on.
	 */
	public void showBanner(View v, String adId){
		MoPubView mAdView = (MoPubView) v;
		 
		mAdView.setAdUnitId(adId); 
		mAdView.loadAd();
		
		mAdView.setBannerAdListener(new MoPubView.BannerAdListener() {

			@Override
			public void onBannerLoaded(MoPubView arg0) {
			}

			@Override
			public void onBannerFailed(MoPubView arg0,
					MoPubErrorCode arg1) {
			}

			@Override
			public void onBannerExpanded(MoPubView arg0) {
			}

			@Override
			public void onBannerCollapsed(MoPubView arg0) {
			}

			@Override
			public void onBannerClicked(MoPubView arg0) {
			}
		});
		
	}
	
	public void showInterstitial(){
		if(_interstitial == null) {
			Log.d("MoPub","INTERSTITIAL SHOULD BE LOADED EARLIER!!");
		} else if(_interstitial.isReady())
			_interstitial.show();
	}
	
	public void destroyBanner(View v){
		((MoPubView)v).destroy();
	}
	
	public MoPubConfig getConfig() {
		return _config;
	}
	
	public void loadInterstitial(Activity a, String adId) {
		// Creation happens only while the field is null. Later calls, whatever activity or id they
		// pass, keep the first instance.
		if( _interstitial == null ) {
			_interstitial = new MoPubInterstitial(a, adId);
			
			_interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

				@Override
				public void onInterstitialShown(MoPubInterstitial arg0) {
				}

				@Override
				public void onInterstitialLoaded(MoPubInterstitial arg0) {
				}

				@Override
				public void onInterstitialFailed(MoPubInterstitial arg0,
						MoPubErrorCode arg1) {
					// On failure, dismissal or click, the interstitial is destroyed through the
					// field.
					_interstitial.destroy();
				}

				@Override
				public void onInterstitialDismissed(MoPubInterstitial arg0) {
					_interstitial.destroy();
				}

				@Override
				public void onInterstitialClicked(MoPubInterstitial arg0) {
					_interstitial.destroy();
				}
			});
			
			_interstitial.load();
		}
	}
}
