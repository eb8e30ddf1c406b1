// Stand-in for Google Play Billing's Purchase: a purchase, read from its JSON (orderId, productId, purchaseToken,
// purchaseState: 0 purchased, 4 pending) and signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
	}

	/**
	 * Only the purchase list can be read back here; the real PurchasesResult also has
	 * getBillingResult and getResponseCode.
	 */
	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchases;

		public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
			this.billingResult = billingResult;
			this.purchases = purchases;
		}

		public List<Purchase> getPurchasesList() { return purchases; }
	}

	private final String json, signature;
	private final JSONObject o;

	public Purchase(String json, String signature) throws JSONException {
		this.json = json;
		this.signature = signature;
		this.o = new JSONObject(json);
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		if (o.has("productId")) skus.add(o.optString("productId"));
		return skus;
	}

	public String getPurchaseToken() { return o.optString("purchaseToken", o.optString("token")); }

	public int getPurchaseState() {
		switch (o.optInt("purchaseState", 1)) {
			case 0: return PurchaseState.PURCHASED;
			case 4: return PurchaseState.PENDING;
			default: return PurchaseState.UNSPECIFIED_STATE;
		}
	}

	public String getOrderId() { return o.optString("orderId"); }

	public String getOriginalJson() { return json; }

	public String getSignature() { return signature; }
}
