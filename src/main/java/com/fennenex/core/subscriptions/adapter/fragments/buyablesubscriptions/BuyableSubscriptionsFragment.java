/*
 * Shows either the list of buyable subscriptions or a no-subscriptions message, with a presenter
 * deciding which. onCreateView inflates the layout and binds the view holder. onActivityCreated
 * then builds the presenter, wires this fragment in as its view and sets up the list before it
 * calls initialize. Update events are passed to the presenter, which calls back through the view
 * methods to render items and switch visibility.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.adapter.BuyableSubscriptionsAdapter;
import com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter.BuyableSubscriptionsFragmentFragmentPresenterImpl;
import com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter.BuyableSubscriptionsFragmentPresenter;
import com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.presenter.BuyableSubscriptionsFragmentView;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.core.subscriptions.model.events.OnBuyableSubscriptionsUpdate;
import com.fennenex.nbamanager15.R;

import java.util.List;

public class BuyableSubscriptionsFragment extends CommonFragment implements BuyableSubscriptionsFragmentView {

    private BuyableSubscriptionsFragmentPresenter presenter;
    private BuyableSubscriptionsFragmentViewHolder viewHolder;
    private BuyableSubscriptionsAdapter adapter;

    public static BuyableSubscriptionsFragment newInstance() {
        return new BuyableSubscriptionsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buyable_subscriptions, container, false);
        // The holder must exist before onActivityCreated, because initializeAdapter reads its
        // RecyclerView.
        viewHolder = new BuyableSubscriptionsFragmentViewHolder(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs before presenter.initialize, so the presenter already has its view and the
        // adapter exists when it starts calling back.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment() {
        this.presenter = new BuyableSubscriptionsFragmentFragmentPresenterImpl();
        this.presenter.setView(this);
        initializeAdapter();
    }

    private void initializeAdapter() {
        adapter = new BuyableSubscriptionsAdapter();
        // Sets up a vertical, non-reversed list, with a divider drawn between rows in the same
        // orientation as the layout manager.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), manager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.basic_item_divider));
        viewHolder.recyclerView.addItemDecoration(itemDecoration);
        viewHolder.recyclerView.setLayoutManager(manager);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    /**
     * The onEventMainThread name follows the greenrobot EventBus convention for delivery on the
     * main thread; the new list goes to the presenter rather than straight to the adapter.
     */
    public void onEventMainThread(OnBuyableSubscriptionsUpdate event) {
        presenter.onBuyableSubscriptionsUpdate(event.getSubscriptionEntities());
    }

    @Override
    public void renderItems(List<SubscriptionEntity> items) {
        // Replaces the whole list shown, and the adapter keeps the given list instance.
        adapter.renderItems(items);
    }

    @Override
    public void setNoSubscriptionsText(String text) {
        viewHolder.tvNoSubscriptions.setText(text);
    }

    @Override
    public void hideSubscriptions() {
        // The list and the empty-state text are toggled by separate calls, so the caller must pair
        // them; GONE also frees the view's layout space.
        viewHolder.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNoSubscriptionsText() {
        viewHolder.tvNoSubscriptions.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubscriptions() {
        viewHolder.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoSubscriptionsText() {
        viewHolder.tvNoSubscriptions.setVisibility(View.GONE);
    }

}
