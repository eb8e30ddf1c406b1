// Stand-in for anjlab's TransactionDetails: a purchase's store response, signature and parsed purchase data.
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetails {
	public final PurchaseInfo purchaseInfo;

	public TransactionDetails(PurchaseInfo info) { purchaseInfo = info; }

	public static class PurchaseInfo {
		public final String responseData;
		public final String signature;
		public final PurchaseData purchaseData;

		public PurchaseInfo(String responseData, String signature) throws JSONException {
			this.responseData = responseData;
			this.signature = signature;
			JSONObject o = new JSONObject(responseData);
			// Only productId and orderId are parsed; other purchase fields, such as the token or
			// the purchase time, are not read here.
			purchaseData = new PurchaseData(o.optString("productId"), o.optString("orderId"));
		}
	}

	public static class PurchaseData {
		public final String productId;
		public final String orderId;

		PurchaseData(String productId, String orderId) {
			this.productId = productId;
			this.orderId = orderId;
		}
	}
}
