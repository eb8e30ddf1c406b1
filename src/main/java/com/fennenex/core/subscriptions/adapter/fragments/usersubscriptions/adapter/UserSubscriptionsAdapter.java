/*
 * RecyclerView adapter for the user's subscriptions. It inflates one item layout per holder and
 * binds the entity at each position through the holder's fillDataInViews. renderItems swaps in a
 * new list and redraws every row.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class UserSubscriptionsAdapter extends RecyclerView.Adapter<UserSubscriptionsAdapterViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 before the first renderItems call.
     */
    private List<SubscriptionEntity> subscriptionEntities = new ArrayList<>();

    public UserSubscriptionsAdapter() {
    }

    @Override
    public UserSubscriptionsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_subscription_item, parent, false);

        return new UserSubscriptionsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserSubscriptionsAdapterViewHolder holder, int position) {
        holder.fillDataInViews(subscriptionEntities.get(position));
    }

    @Override
    public int getItemCount() {
        return subscriptionEntities.size();
    }

    public void renderItems(List<SubscriptionEntity> subscriptionEntities) {
        // The caller's list is kept by reference, not copied, and must not be null because
        // getItemCount calls size on it. notifyDataSetChanged rebinds every visible row, since no
        // finer-grained change is reported.
        this.subscriptionEntities = subscriptionEntities;
        notifyDataSetChanged();
    }
}
