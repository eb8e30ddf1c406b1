/*
 * Survey row on the ad colour scheme. After the base binding it sets one fixed icon, the same for
 * every adapter type.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.nbamanager15.R;

class SurveysFreeItemViewHolder extends AdsFreeItemAdapterViewHolder {
    SurveysFreeItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        super.fillDataInViews(freeItem, callback);
        ivIcon.setImageResource(R.drawable.icon_coins_quickly);
    }
}
