package com.fennenex.core.playertransaction.negotiation;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that brings the target item to the start of the list.
 */
public class StartSmoothScroller extends LinearSmoothScroller {

    public StartSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
