/*
 * Screen operations the owned-subscriptions presenter drives: setting and toggling the empty-state
 * text, toggling the subscription list, and rendering its items.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.presenter.BaseView;

import java.util.List;

public interface UserSubscriptionsFragmentView extends BaseView {

    void setNoSubscriptionsText(String text);
    void showNoSubscriptionsText();
    void hideNoSubscriptionsText();
    void hideSubscriptions();
    void showSubscriptions();
    void renderItems(List<SubscriptionEntity> userSubscriptions);
}
