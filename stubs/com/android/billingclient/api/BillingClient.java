// Stand-in for Play Billing 4.x BillingClient: no Play Store here, so nothing is owned and a purchase flow is cancelled; only a test may add owned purchases (testPurchases).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingClient {
	public interface BillingResponseCode { int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8; }
	public interface SkuType { String INAPP = "inapp", SUBS = "subs"; }

	/** Test hook: owned purchases by SkuType (mutable lists; a consume removes the purchase). Empty unless a test fills it. */
	public static final Map<String, List<Purchase>> testPurchases = new HashMap<>();
	/** The price every queried SKU is listed at. */
	public static long priceAmountMicros = 990000;
	public static String priceCurrencyCode = "EUR";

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

	static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	private static BillingResult result(int code, String message) { return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build(); }

	private static List<Purchase> owned(String skuType) {
		List<Purchase> list = testPurchases.get(skuType);
		return list != null ? list : new ArrayList<>();
	}

	public void startConnection(BillingClientStateListener l) {
		ready = true;
		post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
	}

	public void endConnection() { ready = false; }

	public boolean isReady() { return ready; }

	/** Only a test's owned purchase of the SKU comes back as bought; otherwise the flow ends as cancelled. */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		List<Purchase> bought = new ArrayList<>();
		for (Purchase p : owned(params.skuDetails.getType()))
			if (p.getSkus().contains(params.skuDetails.getSku())) bought.add(p);
		BillingResult r = bought.isEmpty() ? result(BillingResponseCode.USER_CANCELED, "No store to pay in") : result(BillingResponseCode.OK, "");
		if (listener != null) post(() -> listener.onPurchasesUpdated(r, bought.isEmpty() ? null : bought));
		return r;
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
		boolean removed = false;
		for (List<Purchase> list : testPurchases.values())
			removed |= list.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
		BillingResult r = removed ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
		post(() -> l.onConsumeResponse(r, params.purchaseToken));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(owned(skuType)));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		format.setCurrency(Currency.getInstance(priceCurrencyCode));
		List<SkuDetails> list = new ArrayList<>();
		for (String sku : params.skus) {
			Map<String, Object> m = new HashMap<>();
			m.put("productId", sku);
			m.put("type", params.type);
			m.put("title", sku);
			m.put("price", format.format(priceAmountMicros / 1e6));
			m.put("price_amount_micros", priceAmountMicros);
			m.put("price_currency_code", priceCurrencyCode);
			list.add(new SkuDetails(new JSONObject(m)));
		}
		post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
	}
}
