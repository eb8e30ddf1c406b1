/*
 * Event posted on the default EventBus by the subscriptions presenter with the subscriptions the
 * user already owns, which may be empty; the list is held by reference.
 */
package com.fennenex.core.subscriptions.model.events;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;

import java.util.List;

public class OnUserSubscriptionsUpdate {

    private List<SubscriptionEntity> subscriptionEntities;

    public OnUserSubscriptionsUpdate(List<SubscriptionEntity> subscriptionEntities) {
        this.subscriptionEntities = subscriptionEntities;
    }

    public List<SubscriptionEntity> getSubscriptionEntities() {
        return subscriptionEntities;
    }
}
