/*
 * Answers a tap on an account item by clearing the main activity's views and opening a new
 * MiCuenta fragment.
 */
package com.fennenex.core.shop.adapter.callback;

import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.MainActivity;
import com.fennenex.core.MiCuenta;

public class ConnectItemCommand implements ItemCallback {
    private MainActivity mainActivity;
    private int adapterType;

    ConnectItemCommand(int adapterType, MainActivity mainActivity) {
        this.adapterType = adapterType;
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute(FreeItemEntity freeItemEntity) {
        mainActivity.removeAllViews();
        // The tapped item is never read, so every item passed to execute leads to the same screen.
        mainActivity.cambiarDeFragment(new MiCuenta(), true);
    }

    @Override
    public int getAdapterType() {
        return adapterType;
    }
}
