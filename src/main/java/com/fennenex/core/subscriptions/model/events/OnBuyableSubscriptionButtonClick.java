/*
 * Event carrying the subscription whose buy button was tapped; the entity is held by reference,
 * not copied.
 */
package com.fennenex.core.subscriptions.model.events;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;

public class OnBuyableSubscriptionButtonClick {

    private SubscriptionEntity subscriptionEntity;

    public OnBuyableSubscriptionButtonClick(SubscriptionEntity subscriptionEntity) {
        this.subscriptionEntity = subscriptionEntity;
    }

    public SubscriptionEntity getSubscriptionEntity() {
        return subscriptionEntity;
    }
}
