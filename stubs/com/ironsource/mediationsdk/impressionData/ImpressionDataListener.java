// Stand-in for ironSource's ImpressionDataListener.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
	void onImpressionSuccess(ImpressionData impressionData);
}
