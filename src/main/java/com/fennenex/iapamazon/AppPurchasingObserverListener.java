package com.fennenex.iapamazon;

import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.RequestId;

import java.util.Map;

import org.json.JSONObject;

/**
 * A listener interface to process responses from the purchasing observer.
 */
 public interface AppPurchasingObserverListener {

	/**
     * The user ID request succeeded.
     * @param userId the user ID
     * @param isSandboxUser whether the user is a sandbox user
     */
	public abstract void onGetUserIdResponseSuccessful(String userId, boolean isSandboxUser);

	/**
     * The user ID request failed.
     * @param requestId the request ID for searching
     */
	public abstract void onGetUserIdResponseFailed(RequestId requestId);

	/**
     * The item data request succeeded.
     * @param map products keyed by SKU
     */
	public abstract void onItemDataResponseSuccessful(Map<String, Product> map);

	/**
     * The item data request failed.
     * @param requestId the request ID for searching
     */
	public abstract void onItemDataResponseFailed(RequestId requestId);

	/**
     * The purchase succeeded.
     * @param requestId the request ID for searching
     * @param userId the user ID
     * @param sku the purchased SKU
     * @param jsonReceipt the purchase receipt
     */
	public abstract void onPurchaseResponseSuccess(RequestId requestId, String userId, String sku, JSONObject jsonReceipt);

	/**
     * The purchase failed.
     * @param requestId the request ID for searching
     * @param prodEvt the purchase event
     * @param jsonData error info object
     */
	public abstract void onPurchaseResponseFailed(RequestId requestId, String prodEvt, JSONObject jsonData);

	/**
     * The purchase failed because the SKU is invalid.
     * @param requestId the request ID for searching
     * @param sku the invalid SKU
     */
	public abstract void onPurchaseResponseInvalidSKU(RequestId requestId, String sku);

	/**
     * The purchase failed because the item is already entitled.
     * @param requestId the request ID for searching
     * @param sku the sku being purchased
     */
	public abstract void onPurchaseResponseAlreadyEntitled(RequestId requestId, String sku);

	/**
     * The purchase updates request succeeded.
     * @param requestId the request ID for searching
     * @param userId the user ID
     * @param jsonArray JSON data representing the user purchases
     */
	public abstract void onPurchaseUpdatesResponseSuccess(RequestId requestId, String userId, String jsonArray);

	/**
     * The purchase updates request failed.
     * @param requestId the request ID for searching
     */
	public abstract void onPurchaseUpdatesResponseFailed(RequestId requestId);

	/**
     * A SKU has been revoked.
     * @param userId the user ID
     * @param sku the revoked SKU
     */
	public abstract void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String sku);
}
