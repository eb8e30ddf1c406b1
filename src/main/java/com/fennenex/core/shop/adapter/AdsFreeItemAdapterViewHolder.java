/*
 * Colour scheme for ad-driven rows, a fixed background and text colour shared by the video, offers
 * and surveys holders.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

class AdsFreeItemAdapterViewHolder extends AbstractFreeItemAdapterViewHolder{

    private static final int BACKGROUND_COLOR = 0xff0066d5;
    private static final int TEXT_COLOR = 0xffffffff;

    AdsFreeItemAdapterViewHolder(View itemView){
        super(itemView);
    }

    @Override
    int getBackgroundColor(){
        return BACKGROUND_COLOR;
    }

    @Override
    protected int getTextColor(){
        return TEXT_COLOR;
    }
}
