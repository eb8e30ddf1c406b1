/*
 * Connects the common fragment view to the reward interactor, with this presenter as the callback.
 * A server error hides the loading state and then shows the error. A granted reward is logged to
 * analytics and, for the four free cash and coin locations, passed to the view to claim. setView
 * must run before any callback, since each one uses the cast view field.
 */
package com.fennenex.commons.commonfragment.presenter;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.commonfragment.interactor.UserVideoReward;
import com.fennenex.commons.commonfragment.interactor.UserVideoRewardImpl;
import com.fennenex.connect.ServerResponse;
import com.fennenex.executor.Interactor;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

public class CommonFragmentPresenterImpl extends BasePresenterImpl implements CommonFragmentPresenter, Interactor.Callback, UserVideoReward.Callback {

	protected CommonFragmentView view;

	@Override
	public void initialize() {

	}

	@Override
	public void setView(BaseView view) {
		super.setView(view);

		// Throws ClassCastException for a view that is not a CommonFragmentView.
		this.view = (CommonFragmentView) view;
	}

	@Override
	public void onStatusServerError(ServerResponse response) {
		view.hideLoading();
		view.processServerError(response.getStatus(), response.getTitle(), response.getMessage());
	}

	@Override
	public void videoRewardToUser(VideoLocation videoLocation, int amount, String ticket, String deviceUid, MetricAdInfo metricAdInfo) {
		// A new interactor per call keeps each request's fields separate.
		new UserVideoRewardImpl().execute(videoLocation, amount, ticket, deviceUid, metricAdInfo, this);
	}

	@Override
	public void onUserVideoRewarded(VideoLocation videoLocation, int reward) {
		view.getAnalyticsManager().logVideoReward(videoLocation.getId(), reward, videoLocation.getId());
		// Cash locations map to 2 and all others to 1, so FREE_COINS gives type 1.
		int type = VideoLocation.FREE_CASH == videoLocation || VideoLocation.FREE_CASH_HOME_BUTTON == videoLocation ? 2 : 1;

		switch (videoLocation) {
			case FREE_CASH:
			case FREE_COINS:
			case FREE_COINS_HOME_BUTTON:
			case FREE_CASH_HOME_BUTTON:
				view.launchVideoRewardClaiment(videoLocation, type, reward);
				break;
		}
	}
}
