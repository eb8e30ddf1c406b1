/*
 * Presenter for the buyable-subscriptions screen: it keeps the view passed to setView, pushes the
 * empty-list message text from Lang on initialize, and on each list update switches between
 * showing the list and showing that message. setView must be called before initialize or
 * onBuyableSubscriptionsUpdate, because both use the stored view.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Lang;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.List;

public class BuyableSubscriptionsFragmentFragmentPresenterImpl extends BasePresenterImpl
        implements BuyableSubscriptionsFragmentPresenter {

    private BuyableSubscriptionsFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // The cast throws ClassCastException if the view does not implement
        // BuyableSubscriptionsFragmentView.
        this.view = (BuyableSubscriptionsFragmentView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
    }

    private void loadTexts() {
        view.setNoSubscriptionsText(Lang.get("subscriptions", "no_buyable_subscriptions"));
    }

    @Override
    public void onBuyableSubscriptionsUpdate(List<SubscriptionEntity> subscriptionEntities) {
        // A null list throws here. An empty list hides the list and shows the message; any other
        // list does the reverse.
        if (subscriptionEntities.isEmpty()) {
            view.hideSubscriptions();
            view.showNoSubscriptionsText();
        } else {
            view.showSubscriptions();
            view.hideNoSubscriptionsText();
        }

        // Called for empty lists too, so rows from an earlier update are replaced rather than left
        // in place.
        view.renderItems(subscriptionEntities);
    }
}
