// Stand-in for anjlab iab v3 PurchaseInfo: the store's purchase JSON, its signature and the parsed data.
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {
	public final String responseData;
	public final String signature;
	public final PurchaseData purchaseData;

	public PurchaseInfo(String responseData, String signature) throws JSONException {
		this.responseData = responseData;
		this.signature = signature;
		JSONObject json = new JSONObject(responseData);
		purchaseData = new PurchaseData();
		purchaseData.productId = json.optString("productId");
		purchaseData.orderId = json.optString("orderId");
	}
}
