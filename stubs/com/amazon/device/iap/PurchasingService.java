// Stand-in for the Amazon Appstore IAP PurchasingService: no Appstore here, so user data fails and purchases fail; only a test may set an Appstore user and bought SKUs (testUserId, testBoughtSkus).
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
	/** Test hooks: the Appstore user id (null = no Appstore user) and the SKUs a purchase succeeds for. */
	public static String testUserId;
	public static final Set<String> testBoughtSkus = new HashSet<>();
	/** The price every product is listed at. */
	public static double price = 0.99;

	private static PurchasingListener listener;
	private static final Map<String, String> openReceipts = new HashMap<>();

	private PurchasingService() { }

	private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

	public static void registerListener(Context context, PurchasingListener purchasingListener) { listener = purchasingListener; }

	public static RequestId getUserData() {
		RequestId id = new RequestId();
		UserDataResponse r = new UserDataResponse(id, testUserId == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, new UserData(testUserId));
		post(() -> listener.onUserDataResponse(r));
		return id;
	}

	public static RequestId getPurchaseUpdates(boolean reset) {
		RequestId id = new RequestId();
		PurchaseUpdatesResponse r = new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new UserData(testUserId));
		post(() -> listener.onPurchaseUpdatesResponse(r));
		return id;
	}

	public static RequestId getProductData(Set<String> skus) {
		RequestId id = new RequestId();
		Map<String, Product> products = new HashMap<>();
		for (String sku : skus) products.put(sku, new Product(sku, NumberFormat.getCurrencyInstance().format(price)));
		ProductDataResponse r = new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, products);
		post(() -> listener.onProductDataResponse(r));
		return id;
	}

	public static RequestId purchase(String sku) {
		RequestId id = new RequestId();
		Receipt receipt = null;
		if (testUserId != null && testBoughtSkus.contains(sku)) {
			receipt = new Receipt(UUID.randomUUID().toString(), sku, ProductType.CONSUMABLE);
			openReceipts.put(receipt.getReceiptId(), sku);
		}
		PurchaseResponse r = new PurchaseResponse(id, new UserData(testUserId),
				receipt != null ? PurchaseResponse.RequestStatus.SUCCESSFUL : PurchaseResponse.RequestStatus.FAILED, receipt);
		post(() -> listener.onPurchaseResponse(r));
		return id;
	}

	/** A fulfilled consumable is used up. */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		String sku = openReceipts.remove(receiptId);
		if (sku != null && result == FulfillmentResult.FULFILLED) testBoughtSkus.remove(sku);
	}
}
