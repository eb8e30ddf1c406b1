// Stand-in for Play Billing's SkuDetailsParams: the SKUs and SKU type to query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
	List<String> skus = new ArrayList<>();
	String type;

	public static Builder newBuilder() { return new Builder(); }

	public static class Builder {
		private final SkuDetailsParams params = new SkuDetailsParams();
		public Builder setSkusList(List<String> skus) { params.skus = new ArrayList<>(skus); return this; }
		public Builder setType(String type) { params.type = type; return this; }
		public SkuDetailsParams build() { return params; }
	}
}
