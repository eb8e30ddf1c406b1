/*
 * Event posted on the default EventBus by the subscriptions presenter with the visible
 * subscriptions the user can still buy; the list is held by reference.
 */
package com.fennenex.core.subscriptions.model.events;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;

import java.util.List;

public class OnBuyableSubscriptionsUpdate {

    private List<SubscriptionEntity> subscriptionEntities;

    public OnBuyableSubscriptionsUpdate(List<SubscriptionEntity> subscriptionEntities) {
        this.subscriptionEntities = subscriptionEntities;
    }

    public List<SubscriptionEntity> getSubscriptionEntities() {
        return subscriptionEntities;
    }
}
