/*
 * Operations the buyable-subscriptions presenter drives on its screen: render a list, toggle the
 * list and the empty-list message between shown and hidden, and set that message's text.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface BuyableSubscriptionsFragmentView extends BaseView {
    void renderItems(List<SubscriptionEntity> subscriptionEntities);

    void hideSubscriptions();

    void showNoSubscriptionsText();

    void showSubscriptions();

    void hideNoSubscriptionsText();

    void setNoSubscriptionsText(String text);
}
