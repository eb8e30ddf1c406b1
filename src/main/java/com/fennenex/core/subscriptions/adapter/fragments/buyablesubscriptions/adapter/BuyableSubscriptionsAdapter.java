/*
 * Renders subscription entities as rows: each row inflates the item layout into a holder, and
 * binding hands that position's entity to the holder to fill in.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.subscriptions.model.SubscriptionEntity;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class BuyableSubscriptionsAdapter extends RecyclerView.Adapter<BuyableSubscriptionsAdapterViewHolder> {

    /**
     * Starts empty, so the list shows no rows until the first renderItems call.
     */
    private List<SubscriptionEntity> subscriptionEntities = new ArrayList<>();

    @NonNull
    @Override
    public BuyableSubscriptionsAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.buyable_subscription_item, parent, false);
        return new BuyableSubscriptionsAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BuyableSubscriptionsAdapterViewHolder holder, int position) {
        holder.fillDataInViews(subscriptionEntities.get(position));
    }

    @Override
    public int getItemCount() {
        return subscriptionEntities.size();
    }

    public void renderItems(List<SubscriptionEntity> subscriptionEntities) {
        // Stores the caller's list itself, so later changes to it show up only after another
        // notify; notifyDataSetChanged rebinds every visible row.
        this.subscriptionEntities = subscriptionEntities;
        notifyDataSetChanged();
    }

}
