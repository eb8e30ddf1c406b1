// Stand-in for the meldezo mediation SDK's FullScreenAdListener.
package com.meldezo.sdk;

public interface FullScreenAdListener {
	void onFullScreenAdFailedToShow(AdError error);
}
