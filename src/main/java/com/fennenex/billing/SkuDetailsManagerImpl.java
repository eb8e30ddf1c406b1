/*
 * Looks up Google Play product details for the configured one-time products and subscriptions,
 * caches them by SKU, and reports which items the user currently owns. loadSkuDetails sends two
 * asynchronous queries through the shared BillingClient. Their callbacks fill two separate maps,
 * so the getters return null until the matching callback has run, or when Play did not return that
 * SKU. The ownership methods query the client synchronously on every call and keep only purchases
 * in the PURCHASED state.
 */
package com.fennenex.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Config;
import com.fennenex.lib.data.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class SkuDetailsManagerImpl implements SkuDetailsManager {
    private BillingClient billingClient;
    /**
     * Keyed by SKU and filled only by the in-app query callback. It is never cleared, so a
     * repeated load adds or replaces entries but keeps ones that are no longer returned.
     */
    private Map<String, SkuDetails> cacheSkuDetails;
    /**
     * Subscription details keyed the same way, filled only by the subscription query callback.
     */
    private Map<String, SkuDetails> cacheSubscriptionsSkuDetails;
    private Map<String, Purchase> cachePurchase;

    public SkuDetailsManagerImpl(BillingClient billingClient) {
        this.billingClient = billingClient;
        cacheSkuDetails = new HashMap<>();
        cacheSubscriptionsSkuDetails = new HashMap<>();
        cachePurchase = new HashMap<>();
    }



    @Nullable
    @Override
    public SkuDetails getSkuDetails(String sku) {
        return cacheSkuDetails.get(sku);
    }

    @Nullable
    @Override
    public SkuDetails getSubscriptionSkuDetails(String sku) {
        return cacheSubscriptionsSkuDetails.get(sku);
    }

    @Override
    public void loadSkuDetails() {
        // Both queries are sent without waiting, and their callbacks may finish in either order;
        // the order does not matter because each one writes its own map.
        loadInAppSkuDetails();
        loadSubscriptionsDetails();
    }

    private void loadSubscriptionsDetails() {
        // With no configured subscriptions no query is sent, and the subscription cache keeps what
        // it already held.
        if(Config.subscriptionEntities == null || Config.subscriptionEntities.isEmpty())
            return;

        List<String>subs = new ArrayList<>();
        for (SubscriptionEntity entity:Config.subscriptionEntities) {
            subs.add(entity.getSku());
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subs).setType(BillingClient.SkuType.SUBS);

        // Only a null list ends the callback early; an empty list leaves the cache unchanged.
        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (skuDetailsList == null) {
                        return;
                    }

                    for (SkuDetails skuDetails: skuDetailsList) {
                        cacheSubscriptionsSkuDetails.put(skuDetails.getSku(), skuDetails);
                    }
                });
    }

    private void loadInAppSkuDetails() {
        if(Config.products_pagos == null || Config.products_pagos.length() == 0)
            return;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(obtainSkuList()).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    if (skuDetailsList == null) {
                        return;
                    }

                    for (SkuDetails skuDetails: skuDetailsList) {
                        cacheSkuDetails.put(skuDetails.getSku(), skuDetails);
                    }
                });
    }

    private List<String> obtainSkuList() {
        List<String> skuIds = new ArrayList<>();
        for(int i = 0; i < Config.products_pagos.length(); i++) {
            // Each config entry is read as an object whose product field holds the SKU. Empty
            // values are dropped, so three entries with one blank product yield two SKUs.
            String s = Data.getInstance(Config.products_pagos).getJSONObject(i).getString("product").toString();

            if(!s.isEmpty())
                skuIds.add(s);
        }
        return skuIds;
    }


    @Override
    public List<Purchase> getOwnedPurchases() {

        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A null result, a null list or an empty list all return an empty list, never null.
        boolean respondOk = (result != null) && (result.getPurchasesList() != null) &&
                !result.getPurchasesList().isEmpty();

        List<Purchase> purchases = new ArrayList<>();
        if(!respondOk)
            return purchases;

        for(Purchase purchase:result.getPurchasesList()) {
            // Purchases in pending or unknown states are dropped; for example, one PURCHASED and
            // one PENDING purchase return a single element.
            boolean validPurchase = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            if(!validPurchase)
                continue;

            purchases.add(purchase);
        }

        return purchases;
    }


    @Override
    public List<Purchase> getOwnedSubscriptions() {

        // Same filtering as getOwnedPurchases, applied to subscription purchases.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        boolean respondOk = (result != null) && (result.getPurchasesList() != null) &&
                !result.getPurchasesList().isEmpty();

        List<Purchase> purchases = new ArrayList<>();
        if(!respondOk)
            return purchases;

        for(Purchase purchase:result.getPurchasesList()) {
            boolean validPurchase = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            if(!validPurchase)
                continue;

            purchases.add(purchase);
        }

        return purchases;
    }
}
