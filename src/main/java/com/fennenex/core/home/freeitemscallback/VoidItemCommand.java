/*
 * No-op command that the factory returns for unmapped types, so callers never need a null check.
 */
package com.fennenex.core.home.freeitemscallback;

import com.fennenex.ads.model.entities.DesktopFreeItem;

public class VoidItemCommand implements ItemCallback {
    @Override
    public void execute(DesktopFreeItem itemSelected) {
    }
}
