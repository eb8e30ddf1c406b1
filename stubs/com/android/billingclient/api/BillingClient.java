// Stand-in for Google Play Billing's BillingClient (4.0 API): there is no Play Store here. The store has no products
// and nothing is owned, and a purchase flow ends in USER_CANCELED, unless a test fills the static test hooks below.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs billing against in-memory state instead of Google Play: the static test hooks are shared by
 * every client, queries read them, a completed purchase adds to testOwned and a consume removes
 * the purchase with that token from any type. Listener results arrive through main-thread posts,
 * while launchBillingFlow also returns its result at once.
 */
public class BillingClient {
	public static final class BillingResponseCode {
		public static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5,
				ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp", SUBS = "subs";
	}

	/** Test hook: the products the store knows. */
	public static final List<SkuDetails> testProducts = new ArrayList<>();
	/** Test hook: the purchases owned, per SkuType. */
	public static final Map<String, List<Purchase>> testOwned = new HashMap<>();
	/** Test hook: when true a launched purchase flow completes and the item is then owned; otherwise the user cancels. */
	public static boolean testCompletePurchase;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

	public static Builder newBuilder(Context context) { return new Builder(); }

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases() { return this; }

		public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

		public BillingClient build() { return new BillingClient(listener); }
	}

	/**
	 * Setup always reports OK without connecting to anything, and onBillingServiceDisconnected is
	 * never called.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		handler.post(() -> {
			ready = true;
			stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
		});
	}

	public void endConnection() { ready = false; }

	public boolean isReady() { return ready; }

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
		List<SkuDetails> found = new ArrayList<>();
		for (SkuDetails d : testProducts) {
			if (d.getType().equals(params.type) && params.skus.contains(d.getSku())) found.add(d);
		}
		handler.post(() -> responseListener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		List<Purchase> owned = testOwned.get(skuType);
		return new Purchase.PurchasesResult(BillingResult.of(BillingResponseCode.OK, ""), owned == null ? new ArrayList<>() : new ArrayList<>(owned));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		SkuDetails sku = params.skuDetails;
		List<Purchase> owned = testOwned.computeIfAbsent(sku.getType(), t -> new ArrayList<>());
		for (Purchase p : owned) {
			if (p.getSkus().contains(sku.getSku())) return report(BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned"), null);
		}
		if (!testCompletePurchase) return report(BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled"), null);
		try {
			String json = new JSONObject().put("orderId", "GPA.local-" + (owned.size() + 1)).put("productId", sku.getSku())
					.put("purchaseToken", UUID.randomUUID().toString()).put("purchaseState", 0).put("purchaseTime", System.currentTimeMillis()).toString();
			Purchase purchase = new Purchase(json, "");
			owned.add(purchase);
			List<Purchase> bought = new ArrayList<>();
			bought.add(purchase);
			return report(BillingResult.of(BillingResponseCode.OK, ""), bought);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		boolean removed = false;
		for (List<Purchase> owned : testOwned.values()) {
			removed |= owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
		}
		BillingResult result = removed ? BillingResult.of(BillingResponseCode.OK, "") : BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
		handler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
	}

	private BillingResult report(BillingResult result, List<Purchase> purchases) {
		handler.post(() -> listener.onPurchasesUpdated(result, purchases));
		return result;
	}
}
