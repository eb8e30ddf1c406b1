// Stand-in for a TapResearch placement: when its survey wall is available, showing it reports the wall opened, then dismissed
// (the SDK's listener calls); no survey is shown.
package com.tapr.sdk;

public class TRPlacement {
	final String identifier;
	private final boolean surveyWallAvailable;

	TRPlacement(String identifier, boolean surveyWallAvailable) { this.identifier = identifier; this.surveyWallAvailable = surveyWallAvailable; }

	public boolean isSurveyWallAvailable() { return surveyWallAvailable; }

	public void showSurveyWall(SurveyListener listener) {
		if (!surveyWallAvailable) return;
		listener.onSurveyWallOpened();
		listener.onSurveyWallDismissed();
	}
}
