// Stand-in for a TapResearch placement: the survey wall opens (and is dismissed) only when available.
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
