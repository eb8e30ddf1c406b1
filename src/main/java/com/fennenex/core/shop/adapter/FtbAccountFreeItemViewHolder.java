/*
 * Row on the non-ad colour scheme that sets its own fixed icon once the base binding has run.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.nbamanager15.R;

class FtbAccountFreeItemViewHolder extends NoAdsFreeItemAdapterViewHolder {
    FtbAccountFreeItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        // super runs first, so the icon is set after the shared row state.
        super.fillDataInViews(freeItem, callback);
        ivIcon.setImageResource(R.drawable.icon_coins_ftb);
    }
}
