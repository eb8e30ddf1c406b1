// Stand-in for the TapResearch surveys SDK (an ad/survey service, not rebuilt): keeps its settings in memory; a placement initialised
// with an identifier (the game's config gives it) reports a survey wall, which opens and is dismissed at once when shown.
package com.tapr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapResearch {
	private static final TapResearch instance = new TapResearch();
	String apiToken, userIdentifier;
	boolean debugMode;

	public static void configure(String apiToken, Context context) { instance.apiToken = apiToken; }

	public static TapResearch getInstance() { return instance; }

	public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }

	public void setUniqueUserIdentifier(String identifier) { userIdentifier = identifier; }

	public void initPlacement(String placementIdentifier, PlacementListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onPlacementReady(new TRPlacement(placementIdentifier,
				placementIdentifier != null && !placementIdentifier.isEmpty())));
	}
}
