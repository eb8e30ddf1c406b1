/*
 * Full-screen host for subscription offers that inflates a themed layout with a tabbed ViewPager
 * and builds a SubscriptionsFragmentPresenterImpl. UI events and billing callbacks are forwarded
 * to the presenter. The presenter calls back through this class, which uses the billing manager
 * from miInterfaz to query SKU and purchase details and launch the subscribe flow. It also sets
 * the header title, opens the VIP show and closes the screen. The billing callback is attached in
 * onActivityCreated and detached in onDestroyView.
 */
package com.fennenex.core.subscriptions;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.billing.BillingManagerCallback;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.subscriptions.adapter.SubscriptionsHostAdapter;
import com.fennenex.core.subscriptions.adapter.SubscriptionsViewPagerFragmentFactory;
import com.fennenex.core.subscriptions.model.events.OnBuyableSubscriptionButtonClick;
import com.fennenex.core.subscriptions.presenter.SubscriptionsFragmentPresenter;
import com.fennenex.core.subscriptions.presenter.SubscriptionsFragmentPresenterImpl;
import com.fennenex.core.subscriptions.presenter.SubscriptionsFragmentPresenterView;
import com.fennenex.core.vip.vipshow.VipShowFragment;
import com.fennenex.nbamanager15.R;

import javax.annotation.Nonnull;

public class SubscriptionsFragment extends CommonFragment
        implements SubscriptionsFragmentPresenterView, BillingManagerCallback {

    private SubscriptionsFragmentViewHolder viewHolder;

    private SubscriptionsFragmentPresenter presenter;
    private SubscriptionsHostAdapter adapter;

    public static SubscriptionsFragment newInstance() {
        return new SubscriptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a ContextThemeWrapper applies TabAppTheme to this layout only,
        // leaving the activity theme untouched.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.TabAppTheme));
        View itemView = localInflater.inflate(R.layout.subscriptions, container, false);
        // The holder is created here because onActivityCreated, which runs later, reads its views.
        viewHolder = new SubscriptionsFragmentViewHolder(itemView);
        return itemView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initializeFragment creates the presenter, so presenter.initialize and the
        // close listener must follow it.
        initializeFragment();
        presenter.initialize();
        hookListeners();
        // Posted to the root view with a 100 ms delay, so onUIFullyLoaded runs after
        // onActivityCreated has returned.
        viewHolder.itemView.postDelayed(() -> presenter.onUIFullyLoaded(), 100);
    }

    private void hookListeners() {
        viewHolder.ivClose.setOnClickListener(ivClose -> presenter.onCloseButtonClick());
    }

    private void initializeFragment() {
        initializeAdapter();

        presenter = new SubscriptionsFragmentPresenterImpl();
        presenter.setView(this);
        // Registers this fragment for billing events; onDestroyView removes it, so both calls must
        // stay paired.
        miInterfaz.getBillingManager().attachCallback(this);
    }

    private void initializeAdapter() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        adapter = new SubscriptionsHostAdapter(getChildFragmentManager(), new SubscriptionsViewPagerFragmentFactory());
        viewHolder.viewPager.setAdapter(adapter);
        // Tabs are built from the adapter's pages, so the adapter must be set on the ViewPager
        // first.
        viewHolder.tabLayout.setupWithViewPager(viewHolder.viewPager);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Detached before super.onDestroyView so billing callbacks stop before the views go away.
        miInterfaz.getBillingManager().deattachCallback(this);
        super.onDestroyView();
    }

    @Override
    public SkuDetails fetchSubscriptionDetails(String productId) {
        return miInterfaz.getBillingManager().getSubscriptionDetails(productId);
    }

    @Override
    public Purchase getTransactionDetails(String productId) {
        return miInterfaz.getBillingManager().getSubscriptionPurchase(productId);
    }

    @Override
    public boolean isFullScreenFragment() {
        return true;
    }

    @Override
    public void launchPurchaseFlow(String productId) {
        miInterfaz.getBillingManager().launchSubscribeFlow(productId);
    }

    @Override
    public void closeFragment() {
        miInterfaz.finishFragment();
    }

    @Override
    public void setHeaderTitle(String title) {
        viewHolder.tvHeaderTitle.setText(title);
    }

    /**
     * Handles OnBuyableSubscriptionButtonClick events by passing the event's subscription entity
     * to the presenter.
     */
    public void onEventMainThread(OnBuyableSubscriptionButtonClick onBuyableSubscriptionButtonClick) {
        presenter.onBuyableSubscriptionButtonClick(onBuyableSubscriptionButtonClick.getSubscriptionEntity());
    }

    @Override
    public void onProductPurchased(String productId, Purchase purchase) {
        presenter.onProductPurchased(productId, purchase);
    }

    @Override
    public void onProductConsumed(boolean success, @Nonnull Purchase purchase, String errorMessage) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int billingResponse, Throwable throwable) {
        // The response code and throwable are dropped; the presenter is only told that an error
        // happened.
        presenter.onBillingError();
    }

    @Override
    public void onBillingInitialized() {
        presenter.onBillingInitialized();
    }

    @Override
    public boolean isBillingManagerInitialized() {
        return miInterfaz.getBillingManager().isInitialized();
    }

    @Override
    public void launchVipShow() {
        miInterfaz.cambiarDeFragment(VipShowFragment.newInstance());
    }
}
