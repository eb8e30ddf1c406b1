// Stand-in for AATKit's BannerRequestCompletionListener.
package com.intentsoftware.addapptr;

public interface BannerRequestCompletionListener {
	void onRequestCompleted(BannerPlacementLayout layout, BannerRequestError error);
}
