/*
 * Connects a Google Play billing processor to a subscriptions presenter, passing purchase, error
 * and ready events on to it. The constructor creates the processor with this object as its
 * handler. When billing is ready, owned purchases are loaded from Google before the presenter is
 * told. onDestroy releases the processor.
 */
package com.fennenex.core.subscriptions;

import android.app.Activity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.fennenex.core.subscriptions.presenter.SubscriptionsFragmentPresenter;
import com.fennenex.data.Config;

public class SubscriptionsManager implements BillingProcessor.IBillingHandler {
    private Activity activity;
    private BillingProcessor billingProcessor;
    private SubscriptionsFragmentPresenter presenter;

    SubscriptionsManager(Activity activity, SubscriptionsFragmentPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        this.billingProcessor = new BillingProcessor(activity, Config.config_google_public_publisher_key, this);
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        presenter.onProductPurchased(productId, details);
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The error code and throwable are dropped, so the presenter only learns that some billing
        // error happened.
        presenter.onBillingError();
    }

    @Override
    public void onBillingInitialized() {
        //Cargamos los pagos encolados en la pila de AndroidIAB
        billingProcessor.loadOwnedPurchasesFromGoogle();

        presenter.onBillingInitialized();
    }

    public void onDestroy() {
        // Ends the billing connection opened in the constructor; call it when the owning screen is
        // destroyed.
        billingProcessor.release();
    }
}
