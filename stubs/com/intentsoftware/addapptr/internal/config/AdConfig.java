// Stand-in for AATKit's internal AdConfig: an ad config bound to one ad network.
package com.intentsoftware.addapptr.internal.config;

import com.intentsoftware.addapptr.AdNetwork;

public class AdConfig extends AbstractAdConfig {
	private final AdNetwork network;

	public AdConfig(AdNetwork network, int percentage, int priority, long lastTryTimestamp) {
		super(percentage, priority, lastTryTimestamp);
		this.network = network;
	}

	public AdNetwork getNetwork() { return network; }
}
