/*
 * Drives the owned-subscriptions view. initialize fills the empty-state text from the
 * subscriptions language table. Each update switches between the list and that text, then renders
 * the items.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Lang;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.List;

public class UserSubscriptionsFragmentPresenterImpl extends BasePresenterImpl implements UserSubscriptionsFragmentPresenter {

    private UserSubscriptionsFragmentView view;

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // setView must run before initialize or any update, because both call through this
        // narrowed reference; the cast fails for a view that does not implement
        // UserSubscriptionsFragmentView.
        this.view = (UserSubscriptionsFragmentView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
    }

    private void loadTexts() {
        this.view.setNoSubscriptionsText(Lang.get("subscriptions", "no_user_subscriptions"));
    }

    @Override
    public void onUserSubscriptionsUpdate(List<SubscriptionEntity> userSubscriptions) {
        // An empty list hides the list and shows the empty-state text; a non-empty one does the
        // reverse.
        if(userSubscriptions.isEmpty()) {
            view.hideSubscriptions();
            view.showNoSubscriptionsText();
        } else {
            view.showSubscriptions();
            view.hideNoSubscriptionsText();
        }
        // Rendering runs in both branches, so the view receives the list even when it is empty.
        view.renderItems(userSubscriptions);
    }

}
