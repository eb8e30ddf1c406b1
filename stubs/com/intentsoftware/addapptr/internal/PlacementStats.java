// Stand-in for AATKit's internal PlacementStats: impression and request counts per ad config, read by AdPicker.
package com.intentsoftware.addapptr.internal;

import com.intentsoftware.addapptr.internal.config.AbstractAdConfig;

import java.util.HashMap;
import java.util.Map;

public class PlacementStats {
	public static class NetworkStats {
		private final int numRequests, numResponses;

		public NetworkStats(int numRequests, int numResponses) { this.numRequests = numRequests; this.numResponses = numResponses; }

		public int getNumRequests() { return numRequests; }

		public int getNumResponses() { return numResponses; }
	}

	/**
	 * Nothing in this stub ever fills these maps, so impression counts stay 0 and the network
	 * statistics stay empty, unlike AATKit's recorded counts.
	 */
	private final Map<AbstractAdConfig, Integer> impressions = new HashMap<>();
	private final Map<AbstractAdConfig, NetworkStats> networks = new HashMap<>();

	public int getTotalImpressionsCount() {
		int total = 0;
		for (int n : impressions.values()) total += n;
		return total;
	}

	public int getImpressionsCount(AbstractAdConfig config) {
		Integer n = impressions.get(config);
		return n == null ? 0 : n;
	}

	public Map<AbstractAdConfig, NetworkStats> getTotalNetworksStatistics() { return networks; }
}
