/*
 * Lazily creates one fragment per page key and returns the same instance for that key until
 * clearCache runs, leaving subclasses to build fragments and supply titles and page counts.
 */
package com.fennenex.core.subscriptions.adaptertools;

import com.fennenex.commons.commonfragment.CommonFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractViewPagerFragmentFactoryImpl<T extends Object> implements AdapterFragmentFactory<T> {

    /**
     * Lookup depends on the key type's equals and hashCode; only clearCache empties the map.
     */
    private Map<T, CommonFragment> cache = new HashMap<>();

    @Override
    public void clearCache() {
        this.cache.clear();
    }

    @Override
    public CommonFragment obtainFragment(T key) {
        // On a hit the cached instance is returned, so repeated calls for one key share that
        // fragment's state.
        if(this.cache.containsKey(key)) {
            return this.cache.get(key);
        } else {
            CommonFragment fragment = this.createViewPagerFragment(key);
            this.cache.put(key, fragment);
            return fragment;
        }
    }

    /**
     * Called at most once per key between cache clears; its result is stored as returned.
     */
    protected abstract CommonFragment createViewPagerFragment(T key);
}
