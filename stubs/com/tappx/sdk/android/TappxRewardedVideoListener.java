// Stand-in for Tappx's TappxRewardedVideoListener.
package com.tappx.sdk.android;

public interface TappxRewardedVideoListener {
	void onRewardedVideoLoaded(TappxRewardedVideo video);
	void onRewardedVideoLoadFailed(TappxRewardedVideo video, TappxAdError error);
	void onRewardedVideoStart(TappxRewardedVideo video);
	void onRewardedVideoPlaybackFailed(TappxRewardedVideo video);
	void onRewardedVideoClicked(TappxRewardedVideo video);
	void onRewardedVideoClosed(TappxRewardedVideo video);
	void onRewardedVideoCompleted(TappxRewardedVideo video);
}
