/*
 * Callback through which the presenter hands a clicked banner item back to the screen that hosts
 * it.
 */
package com.fennenex.view.sliderbanner.presenter;

import com.fennenex.view.sliderbanner.model.SliderBannerItem;

public interface SliderBannerView {

    void onItemClick(SliderBannerItem item);
}
