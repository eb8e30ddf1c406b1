/*
 * Coordinates the subscriptions screen with the billing layer behind its view. Once billing is
 * ready, it splits the configured subscriptions into buyable and owned lists. It publishes both on
 * the EventBus for the page presenters and sends the owned purchases' JSON to the server through
 * UpdateSubscription. setView must come first. initialize shows loading, which stays until billing
 * initializes, billing fails, or the server update succeeds.
 */
package com.fennenex.core.subscriptions.presenter;

import android.util.Pair;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.busevents.usernotifications.UpdateRegularLeague;
import com.fennenex.core.subscriptions.interactor.UpdateSubscription;
import com.fennenex.core.subscriptions.interactor.UpdateSubscriptionImpl;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.core.subscriptions.model.events.OnBuyableSubscriptionsUpdate;
import com.fennenex.core.subscriptions.model.events.OnUserSubscriptionsUpdate;
import com.fennenex.data.Config;
import com.fennenex.data.Lang;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionsFragmentPresenterImpl extends BasePresenterImpl implements SubscriptionsFragmentPresenter, UpdateSubscription.Callback {

    private SubscriptionsFragmentPresenterView view;
    /**
     * One interactor serves every update this presenter makes, with the presenter itself as the
     * callback.
     */
    private final UpdateSubscription updateSubscription = new UpdateSubscriptionImpl();

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (SubscriptionsFragmentPresenterView) view;
    }

    @Override
    public void initialize() {
        loadTexts();
        // Loading stays visible until onBillingInitialized or onBillingError hides it.
        view.showLoading();
    }

    @Override
    public void onUIFullyLoaded() {
        // Handles billing that is already initialized when the UI finishes loading; otherwise
        // nothing happens here until the billing side calls onBillingInitialized.
        if(view.isBillingManagerInitialized()) {
            onBillingInitialized();
        }
    }

    private void loadTexts() {
        view.setHeaderTitle(Lang.get("subscriptions", "title"));
    }

    @Override
    public void onBillingInitialized() {
        view.hideLoading();
        // obtainSubscriptions also writes store prices and titles into the shared Config entities
        // before the lists are posted.
        Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> subscriptions = this.obtainSubscriptions();
        EventBus.getDefault().post(new OnBuyableSubscriptionsUpdate(subscriptions.first));
        EventBus.getDefault().post(new OnUserSubscriptionsUpdate(subscriptions.second));
        // Only owned subscriptions trigger a server update; with none, loading stays hidden after
        // this point.
        if(!subscriptions.second.isEmpty()) {
            this.updateSubscriptions(subscriptions.second);
        }
    }

    /**
     * Collects the original purchase JSON for each owned SKU. A SKU without a purchase is skipped,
     * so the list can be shorter than the input, or even empty, and it is still sent.
     */
    private void updateSubscriptions(List<SubscriptionEntity> userSubscriptions) {
        List<String> subscriptionData = new ArrayList<>();
        for(SubscriptionEntity subscriptionEntity : userSubscriptions) {
            Purchase purchase = this.view.getTransactionDetails(subscriptionEntity.getSku());
            if(purchase == null) {
                continue;
            }
            subscriptionData.add(purchase.getOriginalJson());
        }
        // Loading is shown again for the server call and hidden in onUpdateSubscriptionSuccess.
        view.showLoading();
        this.updateSubscription.execute(subscriptionData, this);
    }

    // first: visible subscriptions the user can buy, second: subscriptions the user already owns
    private Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> obtainSubscriptions() {
        Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> subscriptions = new Pair<>(new ArrayList<SubscriptionEntity>(), new ArrayList<SubscriptionEntity>());
        // These are the shared entities from Config, so setPrice and setTitle change them for
        // every other holder too.
        for (SubscriptionEntity subscriptionEntity : Config.subscriptionEntities) {
            SkuDetails detail = this.view.fetchSubscriptionDetails(subscriptionEntity.getSku());
            // A SKU for which the store returns no details is left out of both lists.
            if(detail == null) {
                continue;
            }
            subscriptionEntity.setPrice(detail.getPrice());
            subscriptionEntity.setTitle(detail.getTitle());
            // An owned subscription is listed whatever its isVisible flag, while a hidden unowned
            // one goes nowhere. For example, A is visible and unowned, B is hidden and owned, and
            // C is hidden and unowned; first becomes [A] and second becomes [B].
            boolean userSubscription = this.view.getTransactionDetails(subscriptionEntity.getSku()) != null;
            if(userSubscription) {
                subscriptions.second.add(subscriptionEntity);
            } else if(subscriptionEntity.isVisible()) {
                subscriptions.first.add(subscriptionEntity);
            }
        }
        return subscriptions;
    }

    @Override
    public void onBillingError() {
        // Only loading is cleared; both lists stay unpublished.
        view.hideLoading();
    }

    @Override
    public void onProductPurchased(String sku, Purchase details) {
        // Reruns the whole billing-ready flow, re-querying store details and purchases and
        // resending owned purchases, before notifying league listeners and showing the VIP screen.
        this.onBillingInitialized();
        EventBus.getDefault().post(new UpdateRegularLeague());
        view.launchVipShow();
    }

    @Override
    public void onCloseButtonClick() {
        view.closeFragment();
    }

    @Override
    public void onBuyableSubscriptionButtonClick(SubscriptionEntity subscriptionEntity) {
        // Starts the store purchase for this entity's SKU.
        view.launchPurchaseFlow(subscriptionEntity.getSku());
    }

    @Override
    public void onUpdateSubscriptionSuccess() {
        // Ends the loading that updateSubscriptions showed; this runs on the main thread.
        view.hideLoading();
    }
}
