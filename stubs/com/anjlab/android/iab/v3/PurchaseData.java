// Stand-in for anjlab iab v3 PurchaseData: the fields read from a purchase.
package com.anjlab.android.iab.v3;

public class PurchaseData {
	public String orderId;
	public String productId;
}
