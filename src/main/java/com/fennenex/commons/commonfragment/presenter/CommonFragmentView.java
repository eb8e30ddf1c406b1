/*
 * Declares what the common fragment presenter needs from its screen: error display, the reward
 * claim launch, loading state, analytics and an Android Context.
 */
package com.fennenex.commons.commonfragment.presenter;

import android.content.Context;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.presenter.BaseView;

public interface CommonFragmentView extends BaseView {
	void processServerError(int status, String title, String message);

	void launchVideoRewardClaiment(VideoLocation videoLocation, int type, int reward);

	void showLoading();

	void hideLoading();

	AnalyticsManager getAnalyticsManager();

	Context getContext();
}
