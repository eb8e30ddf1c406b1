// Stand-in for anjlab iab v3 SkuDetails: a product's listed price.
package com.anjlab.android.iab.v3;

import java.text.NumberFormat;
import java.util.Currency;

public class SkuDetails {
	public final String productId;
	public final Double priceValue;
	public final String currency;
	public final String priceText;

	SkuDetails(String productId, double priceValue, String currency) {
		this.productId = productId;
		this.priceValue = priceValue;
		this.currency = currency;
		NumberFormat format = NumberFormat.getCurrencyInstance();
		format.setCurrency(Currency.getInstance(currency));
		this.priceText = format.format(priceValue);
	}

	@Override
	public String toString() { return productId + ": " + priceText; }
}
