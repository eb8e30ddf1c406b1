/*
 * Row for the connect item, built on the non-ad colour scheme. After the base binding it sets its
 * icon, then disables and dims the row once the user's isFacebook_connect flag is set.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.data.Usuario;
import com.fennenex.nbamanager15.R;

public class FacebookFreeItemViewHolder extends NoAdsFreeItemAdapterViewHolder {

    FacebookFreeItemViewHolder(View itemView){
        super(itemView);
    }

    @Override
    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        super.fillDataInViews(freeItem, callback);
        ivIcon.setImageResource(R.drawable.icon_coins_facebook);
        setStatus();
    }

    private void setStatus(){
        // The row stays enabled only while the flag is false. A disabled row is drawn at 25%
        // opacity.
        boolean isEnabled = !Usuario.getInstance().isFacebook_connect();
        itemView.setEnabled(isEnabled);
        if(isEnabled) {
            itemView.setAlpha(1f);
        }
        else {
            itemView.setAlpha(0.25f);
        }
    }
}
