// Stand-in for Play Billing 4.x Purchase: the purchase JSON and its signature.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public interface PurchaseState { int PURCHASED = 1, PENDING = 2; }

	private final String originalJson, signature;
	private final JSONObject json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
		this.json = new JSONObject(jsonPurchaseInfo);
	}

	public ArrayList<String> getSkus() {
		ArrayList<String> skus = new ArrayList<>();
		JSONArray ids = json.optJSONArray("productIds");
		if (ids != null) for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
		else if (json.has("productId")) skus.add(json.optString("productId"));
		return skus;
	}

	public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

	/** The JSON's purchaseState 4 is pending; anything else is purchased. */
	public int getPurchaseState() { return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

	public String getOrderId() { return json.optString("orderId"); }

	public String getOriginalJson() { return originalJson; }

	public String getSignature() { return signature; }

	public static class PurchasesResult {
		private final List<Purchase> purchases;

		public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) { this.purchases = purchases; }

		public List<Purchase> getPurchasesList() { return purchases; }
	}
}
