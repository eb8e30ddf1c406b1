// Stand-in for Google Mobile Ads' AdRequest: carries the test device ids a request names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	final List<String> testDevices;

	AdRequest(List<String> testDevices) { this.testDevices = testDevices; }

	public static class Builder {
		private final List<String> testDevices = new ArrayList<>();

		public Builder addTestDevice(String id) { testDevices.add(id); return this; }

		public AdRequest build() { return new AdRequest(testDevices); }
	}
}
