/*
 * Looks up, once per inflated fragment layout, the list and the no-subscriptions text view that
 * the fragment later fills and toggles.
 */
package com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;

class BuyableSubscriptionsFragmentViewHolder {

    /**
     * Root view of the fragment layout, kept alongside its looked-up children.
     */
    View itemView;
    RecyclerView recyclerView;
    TextView tvNoSubscriptions;

    BuyableSubscriptionsFragmentViewHolder(View itemView) {
        this.itemView = itemView;
        recyclerView = itemView.findViewById(R.id.buyable_subscriptions_rv);
        tvNoSubscriptions = itemView.findViewById(R.id.buyable_subscriptions_tv_no_subscriptions);
    }
}
