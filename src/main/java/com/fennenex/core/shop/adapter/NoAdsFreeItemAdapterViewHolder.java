/*
 * Fixed background and text colours for rows not backed by ads, inherited by three holders that
 * add only an icon and, for one, an enabled state.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;

class NoAdsFreeItemAdapterViewHolder extends AbstractFreeItemAdapterViewHolder{

    private static final int BACKGROUND_COLOR = 0xffffffff;
    private static final int TEXT_COLOR = 0xff333333;

    NoAdsFreeItemAdapterViewHolder(View itemView) {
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
