/*
 * Declares the presenter entry point that starts a video reward request for a given location,
 * amount and ad metrics.
 */
package com.fennenex.commons.commonfragment.presenter;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.metrics.model.MetricAdInfo;
import com.fennenex.presenter.BasePresenter;

public interface CommonFragmentPresenter extends BasePresenter {
	void videoRewardToUser(VideoLocation videoLocation, int amount, String ticket, String deviceUid, MetricAdInfo metricAdInfo);
}
