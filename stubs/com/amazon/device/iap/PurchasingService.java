// Stand-in for Amazon Appstore IAP's PurchasingService: there is no Amazon Appstore here, so every request is answered
// NOT_SUPPORTED (on the main thread) through the registered listener.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class PurchasingService {
	private static PurchasingListener listener;

	private PurchasingService() { }

	/**
	 * The context is ignored here, unlike the real service.
	 */
	public static void registerListener(Context context, PurchasingListener purchasingListener) { listener = purchasingListener; }

	public static RequestId getUserData() {
		return answer(id -> listener.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.NOT_SUPPORTED, new UserData(null))));
	}

	/**
	 * The reset flag is ignored, unlike the real service.
	 */
	public static RequestId getPurchaseUpdates(boolean reset) {
		return answer(id -> listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.NOT_SUPPORTED, new UserData(null))));
	}

	/**
	 * The SKUs are ignored and the product map is always empty.
	 */
	public static RequestId getProductData(Set<String> skus) {
		return answer(id -> listener.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.NOT_SUPPORTED, new HashMap<>())));
	}

	public static RequestId purchase(String sku) {
		return answer(id -> listener.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.NOT_SUPPORTED, new UserData(null), null)));
	}

	/** Nothing was bought here, so there is nothing to fulfil. */
	public static void notifyFulfillment(String receiptId, FulfillmentResult result) { }

	private static RequestId answer(Consumer<RequestId> respond) {
		RequestId id = RequestId.fromString(UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) respond.accept(id);
		});
		return id;
	}
}
