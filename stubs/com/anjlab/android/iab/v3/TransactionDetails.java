// Stand-in for anjlab iab v3 TransactionDetails: wraps a purchase's PurchaseInfo.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
	public final PurchaseInfo purchaseInfo;

	public TransactionDetails(PurchaseInfo info) { this.purchaseInfo = info; }
}
