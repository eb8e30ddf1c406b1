/*
 * Contract for the buyable-subscriptions presenter: on top of the base presenter calls, it
 * receives each new list of buyable subscriptions.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.presenter.BasePresenter;

import java.util.List;

public interface BuyableSubscriptionsFragmentPresenter extends BasePresenter {
    void onBuyableSubscriptionsUpdate(List<SubscriptionEntity> subscriptionEntities);
}
