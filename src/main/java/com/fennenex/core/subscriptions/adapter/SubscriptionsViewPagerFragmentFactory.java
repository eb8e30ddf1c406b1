/*
 * Maps each pager type to a new fragment and to a tab title read from the subscriptions language
 * section, and reports one page per enum constant.
 */
package com.fennenex.core.subscriptions.adapter;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.subscriptions.adapter.fragments.buyablesubscriptions.BuyableSubscriptionsFragment;
import com.fennenex.core.subscriptions.adapter.fragments.usersubscriptions.UserSubscriptionsFragment;
import com.fennenex.core.subscriptions.adaptertools.AbstractViewPagerFragmentFactoryImpl;
import com.fennenex.data.Lang;

public class SubscriptionsViewPagerFragmentFactory extends AbstractViewPagerFragmentFactoryImpl<SubscriptionsViewPagerFragmentType> {

    @Override
    protected CommonFragment createViewPagerFragment(SubscriptionsViewPagerFragmentType type) {
        switch (type) {
            // Only MY_SUBSCRIPTIONS gets the user's list; SUBSCRIPTIONS, and any type added later
            // without its own case, falls to the buyable list.
            case MY_SUBSCRIPTIONS: return UserSubscriptionsFragment.newInstance();
            default: return BuyableSubscriptionsFragment.newInstance();
        }
    }

    @Override
    public int getPagesCount() {
        // The count is tied to the enum size, so the adapter asks for exactly as many positions as
        // getType can resolve to distinct types.
        return SubscriptionsViewPagerFragmentType.values().length;
    }

    @Override
    public String getPageTitle(SubscriptionsViewPagerFragmentType type) {
        switch (type) {
            case MY_SUBSCRIPTIONS: return Lang.get("subscriptions", "tab_user");
            default: return Lang.get("subscriptions", "tab_availables");
        }
    }
}
