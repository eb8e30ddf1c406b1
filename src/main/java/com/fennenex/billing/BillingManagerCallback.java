/*
 * Receives billing results: initialization, errors with a response code, restored history, consume
 * outcomes carrying their reference, and completed purchases by id.
 */
package com.fennenex.billing;

import com.android.billingclient.api.Purchase;

import javax.annotation.Nonnull;

public interface BillingManagerCallback {

    void onBillingInitialized();

    void onBillingError(int code, Throwable cause);

    void onPurchaseHistoryRestored();

    void onProductConsumed(boolean success, @Nonnull Purchase purchase, String referencia);

    void onProductPurchased(String id, Purchase purchase);
}
