/*
 * Presenter contract for the list of subscriptions the user already owns.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.presenter.BasePresenter;

import java.util.List;

public interface UserSubscriptionsFragmentPresenter extends BasePresenter {

    /**
     * Takes the current owned subscriptions; the implementation calls isEmpty on the list, so it
     * must not be null.
     */
    void onUserSubscriptionsUpdate(List<SubscriptionEntity> userSubscriptions);
}
