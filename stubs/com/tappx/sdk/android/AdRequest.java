// Stand-in for a Tappx ad request.
package com.tappx.sdk.android;

public class AdRequest {
	boolean testAds;
	String endpoint;

	public AdRequest useTestAds(boolean testAds) { this.testAds = testAds; return this; }

	public AdRequest setEndpoint(String endpoint) { this.endpoint = endpoint; return this; }
}
