/*
 * Presenter contract for the subscriptions screen, covering UI load, closing, billing lifecycle
 * callbacks, completed purchases and buy-button taps.
 */
package com.fennenex.core.subscriptions.presenter;

import com.android.billingclient.api.Purchase;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.presenter.BasePresenter;

public interface SubscriptionsFragmentPresenter extends BasePresenter {

    void onUIFullyLoaded();

    void onCloseButtonClick();

    void onBillingInitialized();
    void onBillingError();
    void onProductPurchased(String sku, Purchase details);
    void onBuyableSubscriptionButtonClick(SubscriptionEntity subscriptionEntity);
}
