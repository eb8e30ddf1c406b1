// Stand-in for anjlab android-inapp-billing-v3 BillingProcessor: no Play Store here, so nothing is owned and a purchase is reported cancelled; only a test may add owned purchases (testOwned).
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingProcessor {
	/** The store's "user cancelled" response code. */
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);
		void onPurchaseHistoryRestored();
		void onBillingError(int errorCode, Throwable error);
		void onBillingInitialized();
	}

	/** Test hook: owned purchases by product id; empty unless a test fills it. A consume removes the entry. */
	public static final Map<String, TransactionDetails> testOwned = new LinkedHashMap<>();
	/** The price every product is listed at. */
	public static double priceValue = 0.99;
	public static String currency = "EUR";

	private final IBillingHandler handler;

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
		post(handler::onBillingInitialized);
	}

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public boolean purchase(Activity activity, String productId) {
		TransactionDetails details = testOwned.get(productId);
		if (details != null) post(() -> handler.onProductPurchased(productId, details));
		else post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null));
		return true;
	}

	public boolean consumePurchase(String productId) { return testOwned.remove(productId) != null; }

	public SkuDetails getPurchaseListingDetails(String productId) { return new SkuDetails(productId, priceValue, currency); }

	public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIds) {
		List<SkuDetails> list = new ArrayList<>();
		for (String id : productIds) list.add(getPurchaseListingDetails(id));
		return list;
	}

	public List<String> listOwnedProducts() { return new ArrayList<>(testOwned.keySet()); }

	public TransactionDetails getPurchaseTransactionDetails(String productId) { return testOwned.get(productId); }

	/** Nothing to load without a store. */
	public boolean loadOwnedPurchasesFromGoogle() { return false; }

	public void release() { }
}
