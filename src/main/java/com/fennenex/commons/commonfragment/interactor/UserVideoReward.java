/*
 * Declares the asynchronous interactor that asks the server to grant a video reward and reports
 * the granted amount through its callback.
 */
package com.fennenex.commons.commonfragment.interactor;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.executor.Interactor;
import com.fennenex.metrics.model.MetricAdInfo;

public interface UserVideoReward extends Interactor {
	void execute(VideoLocation type, int coins, String ticket, String deviceUid, MetricAdInfo metricAdInfo, Callback callback);

	interface Callback extends Interactor.Callback {
		void onUserVideoRewarded(VideoLocation videoLocation, int reward);
	}
}
