// Stand-in for AATKit's internal SupportedNetworks: which ad networks are enabled.
package com.intentsoftware.addapptr.internal;

import com.intentsoftware.addapptr.AdNetwork;

import java.util.EnumSet;
import java.util.Set;

public final class SupportedNetworks {
	private static final Set<AdNetwork> enabled = EnumSet.allOf(AdNetwork.class);

	private SupportedNetworks() { }

	public static boolean isNetworkEnabled(AdNetwork network) { return enabled.contains(network); }
}
