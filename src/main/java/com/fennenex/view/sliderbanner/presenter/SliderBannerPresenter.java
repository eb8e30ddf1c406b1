/*
 * Contract between the banner adapter and its logic: initialize supplies the list, the adapter
 * reads items by position and count, and rows report taps through onItemClick.
 */
package com.fennenex.view.sliderbanner.presenter;

import com.fennenex.view.sliderbanner.model.SliderBannerItem;

import java.util.List;

public interface SliderBannerPresenter {

    void initialize(List<SliderBannerItem> items);
    void onItemClick(SliderBannerItem item);

    SliderBannerItem getItem(int position);
    int getItemsCount();
}
