/*
 * Wraps a Play Billing client. The constructor builds the client, starts its connection and, when
 * setup finishes, loads product details through a SkuDetailsManagerImpl. Lookups of details and
 * owned purchases go to that manager and match each purchase by its first SKU only. Purchase
 * results, errors and consume results are passed to every attached BillingManagerCallback, so a
 * caller must attach before launching a flow to hear its outcome. onDestroy detaches all callbacks
 * and ends the connection.
 */
package com.fennenex.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class BillingManagerImpl implements BillingManager , PurchasesUpdatedListener {

    private static final String TAG = "InAppBilling";

    private final Activity activity;
    /**
     * Every registered listener. Each purchase update, error and consume result is delivered to
     * all of them in the order they were attached.
     */
    private final List<BillingManagerCallback> callbacks;
    private BillingClient billingClient;
    private SkuDetailsManager skuDetailsManager;

    public BillingManagerImpl(Activity activity) {
        this.activity = activity;
        this.callbacks = new ArrayList<>();
        initializedBillingClient();
    }

    private void initializedBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        skuDetailsManager = new SkuDetailsManagerImpl(billingClient);

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.v(TAG, String.format("onBillingSetupFinished | Code: %s - Message: %s",
                        billingResult.getResponseCode(),
                        billingResult.getDebugMessage()));
                // Details are loaded whatever the response code, and a disconnect only logs, so no
                // reconnect is attempted here.
                skuDetailsManager.loadSkuDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.v(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    public void onDestroy() {
        callbacks.clear();
        billingClient.endConnection();
    }

    @Override
    public void attachCallback(BillingManagerCallback callback) {
        this.callbacks.add(callback);
    }

    @Override
    public void deattachCallback(BillingManagerCallback callback) {
        this.callbacks.remove(callback);
    }

    @Override
    public SkuDetails getSubscriptionDetails(String subscriptionId) {
        return skuDetailsManager.getSubscriptionSkuDetails(subscriptionId);
    }

    @Override
    public Purchase getSubscriptionPurchase(String subscriptionId) {
        for (Purchase purchase : skuDetailsManager.getOwnedSubscriptions()) {
            // Only the first SKU of each owned subscription is compared, and null is returned when
            // none matches.
            if (subscriptionId.equals(purchase.getSkus().get(0))) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public void launchSubscribeFlow(String subscriptionId) {
        launchPurchaseFlow(skuDetailsManager.getSubscriptionSkuDetails(subscriptionId));
    }

    @Override
    public boolean isInitialized() {
        // This is false until the connection setup finishes and again after onDestroy ends the
        // connection.
        return billingClient.isReady();
    }

    @Override
    public SkuDetails getPurchaseDetails(String sku) {
        return skuDetailsManager.getSkuDetails(sku);
    }

    @Override
    public void launchPurchaseFlow(String sku) {
        launchPurchaseFlow(skuDetailsManager.getSkuDetails(sku));
    }

    private void launchPurchaseFlow(SkuDetails skuDetails) {
        // When the manager has no details for the id, the failure is routed through
        // onPurchasesUpdated as DEVELOPER_ERROR. That code lands in the generic branch and reaches
        // callbacks as onBillingError.
        if (skuDetails == null) {
            this.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build(), null);
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public List<String> listOwnedProducts() {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : skuDetailsManager.getOwnedPurchases()) {
            skus.add(purchase.getSkus().get(0));
        }
        return skus;
    }

    @Override
    public Purchase getPurchase(String skuPurchase) {
        for (Purchase purchase : skuDetailsManager.getOwnedPurchases()) {
            if (skuPurchase.equals(purchase.getSkus().get(0))) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public void consumePurchase(Purchase purchase, String referencia) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Runs asynchronously. Success is true only for an OK response code, and the same purchase
        // and referencia are handed back so receivers can tell which consume finished.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            boolean isSuccess = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            for (BillingManagerCallback callback : callbacks) {
                callback.onProductConsumed(isSuccess, purchase, referencia);
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Example: an OK result with purchases reports each one through onProductPurchased. An OK
        // result with a null list falls through to the last branch and is sent to callbacks as an
        // error carrying the OK code.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow; nothing to do.
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Owned items from the cached owned list are reported again as purchased; nothing is
            // consumed here directly.
            consumeOwnedItems();
        } else {
            // Handle any other error codes.
            for (BillingManagerCallback callback : callbacks) {
                callback.onBillingError(result.getResponseCode(), new Throwable(result.getDebugMessage()));
            }
        }
    }

    private void consumeOwnedItems() {
        for (Purchase purchase : skuDetailsManager.getOwnedPurchases()) {
            handlePurchase(purchase);
        }
    }

    private void handlePurchase(Purchase purchase) {

        for (BillingManagerCallback callback : callbacks) {
            // The id passed along is the purchase's first SKU.
            callback.onProductPurchased(purchase.getSkus().get(0), purchase);
        }
    }

    @Override
    public void loadSkuDetails() {
        skuDetailsManager.loadSkuDetails();
    }
}
