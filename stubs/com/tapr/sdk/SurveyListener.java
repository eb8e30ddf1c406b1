// Stand-in for TapResearch's survey wall listener.
package com.tapr.sdk;

import java.io.Serializable;

public interface SurveyListener extends Serializable {
	void onSurveyWallOpened();
	void onSurveyWallDismissed();
}
