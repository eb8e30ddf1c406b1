/*
 * Contract for a pager's page source: a fragment and a title per key, the total page count, and a
 * reset of cached fragments.
 */
package com.fennenex.core.subscriptions.adaptertools;

import com.fennenex.commons.commonfragment.CommonFragment;

public interface AdapterFragmentFactory<T extends Object> {

    CommonFragment obtainFragment(T key);

    String getPageTitle(T key);
    int getPagesCount();

    void clearCache();
}
