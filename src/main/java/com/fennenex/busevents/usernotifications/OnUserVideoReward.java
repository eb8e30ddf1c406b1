/*
 * Event carrying the details of a video reward: the video location, the reward amount, a security
 * token, the provider name and ad metric info. All five values are set once in the constructor
 * with no checks, and they are exposed only through getters because there are no setters.
 */
package com.fennenex.busevents.usernotifications;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.metrics.model.MetricAdInfo;

public class OnUserVideoReward {
    private VideoLocation videoLocation;
    private int amount;
    private String securityToken, provider;
    private MetricAdInfo metricAdInfo;


    public OnUserVideoReward(VideoLocation videoLocation, int amount, String securityToken, String provider, MetricAdInfo metricAdInfo) {
        this.amount = amount;
        this.videoLocation = videoLocation;
        this.securityToken = securityToken;
        this.provider = provider;
        this.metricAdInfo = metricAdInfo;
    }

    public VideoLocation getVideoLocation() {
        return videoLocation;
    }

    public int getAmount() {
        return amount;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getProvider() {
        return provider;
    }

    public MetricAdInfo getMetricAdInfo() {
        return metricAdInfo;
    }
}
