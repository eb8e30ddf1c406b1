/*
 * Single action run for a selected free item.
 */
package com.fennenex.core.home.freeitemscallback;

import com.fennenex.ads.model.entities.DesktopFreeItem;

public interface ItemCallback {
    void execute(final DesktopFreeItem item);
}
