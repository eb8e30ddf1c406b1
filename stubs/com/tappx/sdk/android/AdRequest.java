// Stand-in for Tappx's AdRequest: test mode and endpoint of a request.
package com.tappx.sdk.android;

public class AdRequest {
	private boolean testAds;
	private String endpoint;

	public AdRequest useTestAds(boolean testAds) { this.testAds = testAds; return this; }

	public AdRequest setEndpoint(String endpoint) { this.endpoint = endpoint; return this; }
}
