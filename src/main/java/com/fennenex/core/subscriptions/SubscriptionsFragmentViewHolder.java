/*
 * Looks up the views of the subscriptions layout once, so SubscriptionsFragment can use them
 * without repeated findViewById calls.
 */
package com.fennenex.core.subscriptions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennenex.nbamanager15.R;
import com.google.android.material.tabs.TabLayout;

class SubscriptionsFragmentViewHolder {

    View itemView;

    ImageView ivHeaderBackground;
    ImageView ivClose;

    TabLayout tabLayout;
    ViewPager viewPager;

    TextView tvHeaderTitle;

    /**
     * findViewById returns null for an id not found in itemView; ivHeaderBackground is stored but
     * SubscriptionsFragment never reads it.
     */
    SubscriptionsFragmentViewHolder(View itemView) {
        this.itemView = itemView;
        this.ivHeaderBackground = itemView.findViewById(R.id.subscriptions_iv_header_background);
        this.ivClose = itemView.findViewById(R.id.subscriptions_iv_close);
        this.viewPager = itemView.findViewById(R.id.subscriptions_viewpager);
        this.tvHeaderTitle = itemView.findViewById(R.id.subscriptions_header_tv_title);
        this.tabLayout = itemView.findViewById(R.id.subscriptions_tabs);
    }
}
