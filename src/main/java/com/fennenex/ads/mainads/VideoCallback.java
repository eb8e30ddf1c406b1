/*
 * Callback through which VideoManager.loadVideo reports whether a video was shown.
 */
package com.fennenex.ads.mainads;

public interface VideoCallback
{
	void onVideoLoaded();
	void onError();
}
