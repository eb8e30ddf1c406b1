/*
 * View operations the subscriptions presenter needs, mostly tied to billing: whether it is
 * initialized, store details and purchases per SKU, and launching a purchase. It also covers the
 * header title, closing the screen and the VIP screen.
 */
package com.fennenex.core.subscriptions.presenter;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.presenter.BaseView;

public interface SubscriptionsFragmentPresenterView extends BaseView {

    void setHeaderTitle(String title);

    boolean isBillingManagerInitialized();

    /**
     * A null result makes the presenter skip that SKU entirely.
     */
    SkuDetails fetchSubscriptionDetails(String sku);

    void launchPurchaseFlow(String sku);

    void closeFragment();

    /**
     * A non-null result marks the SKU as owned, and its original JSON is what the server update
     * sends.
     */
    Purchase getTransactionDetails(String sku);

    void launchVipShow();
}
