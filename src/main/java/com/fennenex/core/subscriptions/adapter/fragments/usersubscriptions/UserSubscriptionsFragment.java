/*
 * Screen that lists the user's subscriptions in a vertical RecyclerView with dividers, or shows a
 * message when there are none. onCreateView inflates the layout and caches its views in a holder.
 * onActivityCreated then builds the presenter, binds itself as its view, wires the adapter and
 * starts the presenter. OnUserSubscriptionsUpdate events are forwarded to the presenter, which
 * calls back into the show, hide, render and text methods here. Those callbacks only touch views
 * in the holder and the adapter.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.adapter.UserSubscriptionsAdapter;
import com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter.UserSubscriptionsFragmentPresenter;
import com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter.UserSubscriptionsFragmentPresenterImpl;
import com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.presenter.UserSubscriptionsFragmentView;
import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.core.subscriptions.model.events.OnUserSubscriptionsUpdate;
import com.fennenex.nbamanager15.R;

import java.util.List;

public class UserSubscriptionsFragment extends CommonFragment implements UserSubscriptionsFragmentView {

    private UserSubscriptionsFragmentPresenter presenter;
    private UserSubscriptionsFragmentViewHolder viewHolder;
    private UserSubscriptionsAdapter adapter;

    public static UserSubscriptionsFragment newInstance() {
        return new UserSubscriptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.user_subscriptions, container, false);
        viewHolder = new UserSubscriptionsFragmentViewHolder(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before presenter.initialize so the presenter already has this view and the adapter
        // exists when initialization calls back into it. Android calls onActivityCreated after
        // onCreateView, so viewHolder is already set here.
        initializeFragment();
        presenter.initialize();
    }

    private void initializeFragment() {
        presenter = new UserSubscriptionsFragmentPresenterImpl();
        presenter.setView(this);

        initializeAdapter();
    }

    private void initializeAdapter() {
        adapter = new UserSubscriptionsAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                linearLayoutManager.getOrientation());
        // The divider drawable replaces the default one, and its orientation matches the vertical
        // layout manager.
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.basic_item_divider));

        // Decoration, layout manager and adapter are attached once per created view.
        viewHolder.recyclerView.addItemDecoration(dividerItemDecoration);
        viewHolder.recyclerView.setLayoutManager(linearLayoutManager);
        viewHolder.recyclerView.setAdapter(adapter);
    }

    /**
     * Event handler invoked by its method name rather than from this class, hence the unused
     * suppression. It relies on onActivityCreated having run, since presenter is null before then.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OnUserSubscriptionsUpdate event) {
        presenter.onUserSubscriptionsUpdate(event.getSubscriptionEntities());
    }

    @Override
    public void renderItems(List<SubscriptionEntity> subscriptionEntities) {
        adapter.renderItems(subscriptionEntities);
    }

    @Override
    public void hideSubscriptions() {
        // GONE, not INVISIBLE, so the hidden list takes no layout space.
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
        // GONE frees the message's space for the list.
        viewHolder.tvNoSubscriptions.setVisibility(View.GONE);
    }

    @Override
    public void setNoSubscriptionsText(String text) {
        viewHolder.tvNoSubscriptions.setText(text);
    }
}
