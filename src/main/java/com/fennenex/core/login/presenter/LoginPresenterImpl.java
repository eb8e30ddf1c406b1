/*
 * After login, this presenter checks which configured subscriptions the user has bought. When any
 * are bought, it sends their purchase records through UpdateSubscription before opening home.
 * updateSubscriptions stores the login data and flag in fields because onUpdateSubscriptionSuccess
 * needs them later for launchHome. setView must be called first, since every step reads the view
 * for billing lookups, the loading state and navigation.
 */
package com.fennenex.core.login.presenter;

import android.util.Pair;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.core.subscriptions.interactor.UpdateSubscription;
import com.fennenex.core.subscriptions.interactor.UpdateSubscriptionImpl;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.data.Config;
import com.fennenex.presenter.BasePresenterImpl;
import com.fennenex.presenter.BaseView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginPresenterImpl extends BasePresenterImpl implements LoginPresenter, UpdateSubscription.Callback {

    private LoginView view;

    private UpdateSubscription updateSubscription;

    /**
     * Kept between updateSubscriptions and the success callback, and overwritten on each call.
     */
    private JSONObject receivedData;
    private boolean firstLogin;

    public LoginPresenterImpl() {
        this.updateSubscription = new UpdateSubscriptionImpl();
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        this.view = (LoginView) view;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void updateSubscriptions(JSONObject receivedData, boolean firstLogin) {
        view.hideLoading();

        this.receivedData = receivedData;
        this.firstLogin = firstLogin;

        // second holds the bought entries; when it is empty, home opens at once and no update is
        // run.
        Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> subscriptions = obtainSubscriptions();

        if (!subscriptions.second.isEmpty())
            updateSubscriptions(subscriptions.second);

        else
            view.launchHome(receivedData, firstLogin);
    }

    /**
     * Splits Config.subscriptionEntities into not bought (first) and bought (second), skipping any
     * entry whose SKU details come back null. It also writes price and title onto those shared
     * entities. Example: three entries, one with no details and one with a purchase, yield one
     * entry in each list.
     */
    private Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> obtainSubscriptions() {
        Pair<List<SubscriptionEntity>, List<SubscriptionEntity>> subscriptions = new Pair<>(new ArrayList<>(), new ArrayList<>());

        for (SubscriptionEntity entity : Config.subscriptionEntities) {
            SkuDetails skuDetails = view.fetchSubscriptionDetails(entity.getSku());
            if (skuDetails == null)
                continue;

            entity.setPrice(skuDetails.getPrice());
            entity.setTitle(skuDetails.getTitle());

            Purchase purchase = view.getTransactionDetails(entity.getSku());
            boolean isBought = purchase != null;

            if (isBought)
                subscriptions.second.add(entity);
            else
                subscriptions.first.add(entity);
        }

        return subscriptions;
    }

    /**
     * Looks up each purchase again and collects its original JSON, skipping SKUs whose purchase is
     * now null. Loading stays shown until the update reports success.
     */
    private void updateSubscriptions(List<SubscriptionEntity> entities) {
        List<String> subscriptions = new ArrayList<>();

        for (SubscriptionEntity entity : entities) {
            Purchase purchase = view.getTransactionDetails(entity.getSku());
            if (purchase == null)
                continue;

            subscriptions.add(purchase.getOriginalJson());
        }

        view.showLoading();
        updateSubscription.execute(subscriptions, this);
    }

    @Override
    public void onUpdateSubscriptionSuccess() {
        view.hideLoading();
        view.launchHome(receivedData, firstLogin);
    }

}
