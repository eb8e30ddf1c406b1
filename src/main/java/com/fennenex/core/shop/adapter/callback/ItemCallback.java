/*
 * Action run for a tapped free item, tagged with its adapter type.
 */
package com.fennenex.core.shop.adapter.callback;

import com.fennenex.ads.model.entities.FreeItemEntity;

public interface ItemCallback {
    void execute(FreeItemEntity freeItemEntity);
    int getAdapterType();
}
