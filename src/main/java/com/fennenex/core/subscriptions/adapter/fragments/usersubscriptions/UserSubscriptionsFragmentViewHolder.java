/*
 * Holds the views of the user-subscriptions layout, looked up once per inflated view.
 */
package com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;

public class UserSubscriptionsFragmentViewHolder {

    View itemView;

    RecyclerView recyclerView;
    TextView tvNoSubscriptions;

    UserSubscriptionsFragmentViewHolder(View view) {
        itemView = view;

        // The casts assume these ids are a RecyclerView and a TextView in the inflated layout. The
        // fields are package-private so the fragment can read them directly.
        recyclerView = (RecyclerView) view.findViewById(R.id.user_subscriptions_rv);
        tvNoSubscriptions = (TextView) view.findViewById(R.id.user_subscriptions_tv_no_subscriptions);
    }
}
