/*
 * Gates rewarded-video requests behind the capping manager and hands display to a
 * CustomRewardedVideoAd built from three provider ads. setCustomRewardedVideoAd must be called
 * first. Until then, loadVideo reports onError if capping allows the request, and the optin
 * methods return without effect. loadVideo reports its outcome at once through VideoCallback.
 * Optin requests report only failure here, and otherwise rely on callbacks registered through
 * attachOptinVideoCallback.
 */
package com.fennenex.ads.mainads;

import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.VideoLocation;

class VideoManager
{
	private AdsCappingManager adsCappingManager;
	private CustomRewardedVideoAd customRewardedVideoAd;
	private AdsManager adsManager;

	VideoManager(AdsManager adsManager)
	{
		adsCappingManager = AdsCappingManager.getInstance();
		this.adsManager = adsManager;
	}

	void setCustomRewardedVideoAd(AddapptrRewardedVideoAd addapptrRewardedVideoAd, TappxRewardedVideoAd tappxRewardedVideoAd, IronSourceRewardedVideoAd ironSourceRewardedVideoAd)
	{
		customRewardedVideoAd = new CustomRewardedVideoAd(addapptrRewardedVideoAd, tappxRewardedVideoAd, ironSourceRewardedVideoAd);
	}

	void loadVideo(VideoLocation videoLocation, VideoCallback videoCallback)
	{
		// Capping is checked before the ad object, so a capped location reports onError even when
		// no ad has been set.
		if(!adsCappingManager.hasToShowVideo(videoLocation))
        {
            if(videoCallback != null)
                videoCallback.onError();
            return;
        }
		boolean hasToShow = false;
		
		if(customRewardedVideoAd != null)
			hasToShow = customRewardedVideoAd.showVideoIfPossible(videoLocation);
		
		if(videoCallback != null)
		{
		    if(hasToShow)
		        videoCallback.onVideoLoaded();
            else
                videoCallback.onError();
		}
	}
	
	void loadOptinVideo(VideoLocation videoLocation, OptinVideoCallback optinVideoCallback)
	{
		// With no ad set, neither success nor failure is reported to the callback.
		if(this.customRewardedVideoAd == null)
			return;

		boolean hasToShow = customRewardedVideoAd != null && customRewardedVideoAd.showOptinVideo(videoLocation);

		// The callback is used only on failure. A successful start reports nothing here.
		if(!hasToShow)
			optinVideoCallback.onRewardedVideoFailedToLoad();
	}

	void attachOptinVideoCallback(OptinVideoCallback optinVideoCallback)
	{
		if(this.customRewardedVideoAd == null)
			return;

		this.customRewardedVideoAd.attachOptinVideoCallback(optinVideoCallback);
	}
	
	void deattachOptinVideoCallback(OptinVideoCallback optinVideoCallback)
	{
		if(this.customRewardedVideoAd == null)
			return;

		this.customRewardedVideoAd.deattachOptinVideoCallback(optinVideoCallback);
	}
}
