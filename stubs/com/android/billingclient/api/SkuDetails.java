// Stand-in for Google Play Billing's SkuDetails: a store product, read from its JSON (productId, type, price,
// price_amount_micros, price_currency_code, title).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String json;
	private final JSONObject o;

	public SkuDetails(String json) throws JSONException {
		this.json = json;
		this.o = new JSONObject(json);
	}

	public String getSku() { return o.optString("productId"); }

	public String getType() { return o.optString("type"); }

	public String getPrice() { return o.optString("price"); }

	public long getPriceAmountMicros() { return o.optLong("price_amount_micros"); }

	public String getPriceCurrencyCode() { return o.optString("price_currency_code"); }

	public String getTitle() { return o.optString("title"); }

	@Override
	public String toString() { return "SkuDetails: " + json; }
}
