/*
 * Offer row on the ad colour scheme. Its icon depends on the adapter type: type 2 shows the cash
 * offer icon, and any other type shows the coins one.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.nbamanager15.R;

class OffersFreeItemViewHolder extends AdsFreeItemAdapterViewHolder {
    OffersFreeItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        super.fillDataInViews(freeItem, callback);
        boolean isCash = callback.getAdapterType() == 2;
        ivIcon.setImageResource(isCash ? R.drawable.icon_cash_offer : R.drawable.icon_coins_offer);
    }
}
