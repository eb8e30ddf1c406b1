/*
 * Serves pages to a pager: each position becomes a SubscriptionsViewPagerFragmentType through
 * getType, and the factory supplies that page's fragment, its title and the total page count.
 */
package com.fennenex.core.subscriptions.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SubscriptionsHostAdapter extends FragmentPagerAdapter {

    private SubscriptionsViewPagerFragmentFactory factory;

    public SubscriptionsHostAdapter(FragmentManager fm, SubscriptionsViewPagerFragmentFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions match type ids, so 0 is SUBSCRIPTIONS and 1 is MY_SUBSCRIPTIONS; any other
        // position falls back to SUBSCRIPTIONS.
        return factory.obtainFragment(SubscriptionsViewPagerFragmentType.getType(position));
    }

    @Override
    public int getCount() {
        return factory.getPagesCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return factory.getPageTitle(SubscriptionsViewPagerFragmentType.getType(position));
    }

}
