/*
 * Declares the billing operations the app uses: attaching result listeners, looking up product and
 * subscription details and owned purchases, launching purchase or subscription flows, consuming
 * purchases under a reference, and releasing resources in onDestroy.
 */
package com.fennenex.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingManager {

    void onDestroy();

    void attachCallback(BillingManagerCallback callback);

    void deattachCallback(BillingManagerCallback callback);

    SkuDetails getSubscriptionDetails(String subscriptionId);

    Purchase getSubscriptionPurchase(String subscriptionId);

    void launchSubscribeFlow(String subscriptionId);

    boolean isInitialized();

    SkuDetails getPurchaseDetails(String sku);

    void launchPurchaseFlow(String sku);

    List<String> listOwnedProducts();

    Purchase getPurchase(String sku);

    void consumePurchase(Purchase purchase, String referencia);

    void loadSkuDetails();
}
