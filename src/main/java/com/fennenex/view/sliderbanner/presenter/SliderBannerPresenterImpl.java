/*
 * Keeps the list given to initialize and passes clicks on to the view. The count is 0 until
 * initialize runs, so an adapter attached earlier shows no rows. getItem reads the list directly
 * and is valid only for positions below getItemsCount.
 */
package com.fennenex.view.sliderbanner.presenter;

import com.fennenex.view.sliderbanner.model.SliderBannerItem;

import java.util.List;

public class SliderBannerPresenterImpl implements SliderBannerPresenter {

    private List<SliderBannerItem> items;
    private SliderBannerView view;

    public SliderBannerPresenterImpl(SliderBannerView sliderBannerView) {
        view = sliderBannerView;
    }

    @Override
    public void initialize(List<SliderBannerItem> items) {
        // The list is stored by reference, not copied, so later changes the caller makes to it are
        // what the adapter reads.
        this.items = items;
    }

    @Override
    public void onItemClick(SliderBannerItem item) {
        view.onItemClick(item);
    }

    @Override
    public SliderBannerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemsCount() {
        return items == null? 0 : items.size();
    }
}
