// Stand-in for TapResearch's placement listener.
package com.tapr.sdk;

public interface PlacementListener {
	void onPlacementReady(TRPlacement placement);
}
