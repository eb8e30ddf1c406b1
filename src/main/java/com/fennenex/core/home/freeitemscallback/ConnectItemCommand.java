/*
 * Handles a free item by clearing the activity's current views and switching to a new MiCuenta
 * fragment; the item passed in is ignored.
 */
package com.fennenex.core.home.freeitemscallback;

import com.fennenex.ads.model.entities.DesktopFreeItem;
import com.fennenex.core.MainActivity;
import com.fennenex.core.MiCuenta;

public class ConnectItemCommand implements ItemCallback {

    private MainActivity mainActivity;

    ConnectItemCommand(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void execute(DesktopFreeItem item) {
        mainActivity.removeAllViews();
        mainActivity.cambiarDeFragment(new MiCuenta(), true);
    }
}
