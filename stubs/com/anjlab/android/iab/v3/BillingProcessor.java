// Stand-in for anjlab's android-inapp-billing-v3 BillingProcessor: there is no Play Store here, so it has no product
// listings, nothing is owned, and a purchase ends as cancelled by the user (onBillingError).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor {
	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);
		void onPurchaseHistoryRestored();
		void onBillingError(int errorCode, Throwable error);
		void onBillingInitialized();
	}

	/** Play Billing's BILLING_RESPONSE_RESULT_USER_CANCELED. */
	private static final int USER_CANCELED = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private IBillingHandler billingHandler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.billingHandler = handler;
		this.handler.post(() -> {
			if (billingHandler != null) billingHandler.onBillingInitialized();
		});
	}

	public boolean purchase(Activity activity, String productId) {
		handler.post(() -> {
			if (billingHandler != null) billingHandler.onBillingError(USER_CANCELED, null);
		});
		return true;
	}

	public boolean consumePurchase(String productId) { return false; }

	public SkuDetails getPurchaseListingDetails(String productId) { return null; }

	public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) { return new ArrayList<>(); }

	public List<String> listOwnedProducts() { return new ArrayList<>(); }

	public TransactionDetails getPurchaseTransactionDetails(String productId) { return null; }

	/**
	 * Returns true although nothing is loaded, so owned products stay empty.
	 */
	public boolean loadOwnedPurchasesFromGoogle() { return true; }

	/**
	 * The posted callbacks check billingHandler first, so any still pending after release are
	 * dropped.
	 */
	public void release() { billingHandler = null; }
}
