/*
 * Holds ad details for a metric and renders them as JSON with Gson in toString(), which
 * Metrics.sendAdRequest parses back into request parameters. Instances come only from
 * MetricAdInfoBuilder, whose setters fill one object and return the builder for chaining.
 */
package com.fennenex.metrics.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetricAdInfo implements Serializable {
	private static final long serialVersionUID = -2446516967864536862L;
	
	private String placement;
	private String network;

	@Expose
	@SerializedName("ad_type")
	private String adType;
	
	private String thirdPartyNetwork;
	
	private MetricAdInfo() {}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	};

	public static class MetricAdInfoBuilder {
		
		private MetricAdInfo metricAdInfo;
		
		public MetricAdInfoBuilder() {
			metricAdInfo = new MetricAdInfo();
		}

		public MetricAdInfoBuilder setPlacement(String show) {
			metricAdInfo.placement = show;
			return this;
		}
		
		public MetricAdInfoBuilder setNetwork(String network) {
			metricAdInfo.network = network;
			return this;
		}
		
		public MetricAdInfoBuilder setAdType(String adType) {
			metricAdInfo.adType = adType;
			return this;
		}
		
		public MetricAdInfoBuilder setThirdPartyNetwork(String thirdPartyNetwork) {
			metricAdInfo.thirdPartyNetwork = thirdPartyNetwork;
			return this;
		}
		
		public MetricAdInfo build() {
			return metricAdInfo;
		}
	}
}
