// Stand-in for anjlab's SkuDetails: a product listing read from the store's JSON.
package com.anjlab.android.iab.v3;

import org.json.JSONObject;

public class SkuDetails {
	public final Double priceValue;
	public final String currency;
	public final String priceText;

	public SkuDetails(JSONObject source) {
		priceValue = source.optLong("price_amount_micros") / 1000000d;
		currency = source.optString("price_currency_code");
		priceText = source.optString("price");
	}
}
