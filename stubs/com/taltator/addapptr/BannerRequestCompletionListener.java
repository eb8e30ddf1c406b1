// Stand-in for AATKit's BannerRequestCompletionListener.
package com.taltator.addapptr;

public interface BannerRequestCompletionListener {
	void onRequestCompleted(BannerPlacementLayout layout, BannerRequestError error);
}
