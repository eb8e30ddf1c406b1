/*
 * Supplies a RecyclerView with banner rows by asking a presenter for the item count and for each
 * item by position, so the adapter keeps no data of its own. Each row is inflated from the banner
 * layout and given the same presenter, which it uses to report clicks.
 */
package com.fennenex.view.sliderbanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;
import com.fennenex.view.sliderbanner.presenter.SliderBannerPresenter;

public class SliderBannerAdapter extends RecyclerView.Adapter<SliderBannerItemViewHolder> {

    private SliderBannerPresenter presenter;

    public SliderBannerAdapter(SliderBannerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public SliderBannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider_banner, parent, false);

        return new SliderBannerItemViewHolder(view, presenter);
    }

    @Override
    public void onBindViewHolder(SliderBannerItemViewHolder holder, int position) {
        // The position from RecyclerView goes to the presenter unchanged, so it must be below the
        // presenter's item count.
        holder.fillDataInView(presenter.getItem(position));
    }

    @Override
    public int getItemCount() {
        return presenter.getItemsCount();
    }
}
