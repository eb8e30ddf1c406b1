/*
 * Supplies product and subscription details and owned purchases to the billing layer; both details
 * lookups are marked nullable, so callers must handle a missing id.
 */
package com.fennenex.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import javax.annotation.Nullable;

public interface SkuDetailsManager {
    @Nullable
    SkuDetails getSubscriptionSkuDetails(String subscriptionId);

    @Nullable
    SkuDetails getSkuDetails(String skuId);

    void loadSkuDetails();

    List<Purchase> getOwnedSubscriptions();

    List<Purchase> getOwnedPurchases();
}
