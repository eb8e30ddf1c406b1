/*
 * No-op callback that the factory returns for unregistered item types; it always reports adapter
 * type 1.
 */
package com.fennenex.core.shop.adapter.callback;

import com.fennenex.ads.model.entities.FreeItemEntity;

public class VoidItemCommand implements ItemCallback {
    @Override
    public void execute(FreeItemEntity freeItemEntity) {
        //DO NOTHING
    }

    @Override
    public int getAdapterType() {
        return 1;
    }
}
