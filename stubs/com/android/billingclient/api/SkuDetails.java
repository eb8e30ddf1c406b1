// Stand-in for Play Billing 4.x SkuDetails: reads the store listing JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
	private final JSONObject json;

	SkuDetails(JSONObject json) { this.json = json; }

	public String getSku() { return json.optString("productId"); }

	String getType() { return json.optString("type"); }

	public String getTitle() { return json.optString("title"); }

	public String getPrice() { return json.optString("price"); }

	public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }

	public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }

	@Override
	public String toString() { return "SkuDetails: " + json; }
}
