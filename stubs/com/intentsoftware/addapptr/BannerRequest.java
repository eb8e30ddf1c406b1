// Stand-in for AATKit's BannerRequest: the banner sizes asked for.
package com.intentsoftware.addapptr;

import java.util.Set;

public class BannerRequest {
	private Set<BannerSize> sizes;

	/** @param delegate optional request delegate; the app passes null */
	public BannerRequest(Object delegate) { }

	public void setBannerSizes(Set<BannerSize> sizes) { this.sizes = sizes; }
}
