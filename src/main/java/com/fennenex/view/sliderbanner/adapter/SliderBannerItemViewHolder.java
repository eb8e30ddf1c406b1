/*
 * Binds one banner item to its row: title, subtitle, white text, a background image loaded by URL
 * through Universal Image Loader, and a click handler that forwards to the presenter. For event
 * and tournament items the subtitle is a countdown, and every bind lowers that countdown by one.
 * Calling refresh once a second, as SliderBannerRecyclerView does, therefore makes the countdown
 * tick. The last bound item is kept so that refresh can bind it again.
 */
package com.fennenex.view.sliderbanner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.sliderbanner.model.SliderBannerEventItem;
import com.fennenex.view.sliderbanner.model.SliderBannerItem;
import com.fennenex.view.sliderbanner.model.SliderBannerTournamentItem;
import com.fennenex.view.sliderbanner.presenter.SliderBannerPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

class SliderBannerItemViewHolder extends RecyclerView.ViewHolder {

    private SliderBannerPresenter presenter;
    /**
     * Last item passed to fillDataInView; refresh binds it again, so refresh needs an earlier
     * bind.
     */
    private SliderBannerItem sliderBannerItem;

    private View clRoot;
    private ImageView ivBackground;
    private TextView tvTitle;
    private TextView tvSubtitle;


    SliderBannerItemViewHolder(View itemView, SliderBannerPresenter mPresenter) {
        super(itemView);
        this.presenter = mPresenter;
        clRoot = itemView.findViewById(R.id.item_slider_banner_cl_root);
        ivBackground = itemView.findViewById(R.id.item_slider_banner_iv_background);
        tvTitle = itemView.findViewById(R.id.item_slider_banner_tv_title);
        tvSubtitle = itemView.findViewById(R.id.item_slider_banner_tv_subtitle);
    }

    void fillDataInView(SliderBannerItem item) {
        this.sliderBannerItem = item;
        tvTitle.setText(item.getTitle());
        loadSubtitle(item);
        tvTitle.setTextColor(itemView.getResources().getColor(com.fennenex.lib.R.color.white));
        tvSubtitle.setTextColor(itemView.getResources().getColor(com.fennenex.lib.R.color.white));
        ImageLoader.getInstance().displayImage(item.getBackgroundUrl(), ivBackground);
        hookEvents(item);
    }

    /**
     * The countdown is read through the decrementing getters, so each call lowers the stored value
     * by one. An event at 3 shows the formatted 2, then 1, and on the third call reaches 0 and
     * falls back to the plain subtitle. A null subtitle becomes an empty string, so a recycled row
     * never keeps the previous item's text.
     */
    private void loadSubtitle(SliderBannerItem item) {
        boolean isEvent = item instanceof SliderBannerEventItem;
        boolean isTournament = item instanceof SliderBannerTournamentItem;
        if (isEvent || isTournament) {
            long countdown = isEvent ? ((SliderBannerEventItem) item).getCountdownDecrease()
                    : ((SliderBannerTournamentItem) item).getCountdownDecreased();
            if (countdown > 0) {
                tvSubtitle.setText(Functions.getFormattedTextFromSecs(countdown));
            } else {
                tvSubtitle.setText(item.getSubtitle() != null ? item.getSubtitle() : "");
            }
        } else {
            tvSubtitle.setText(item.getSubtitle() != null ? item.getSubtitle() : "");
        }
    }

    /**
     * Event items marked not clickable have their listener cleared, which matters when the row is
     * recycled from a clickable item. Every other item type, tournaments included, always forwards
     * clicks to the presenter.
     */
    private void hookEvents(SliderBannerItem item) {
        if (item instanceof SliderBannerEventItem) {
            if (!((SliderBannerEventItem) item).isClickable()) {
                clRoot.setOnClickListener(null);
                return;
            }
        }
        clRoot.setOnClickListener(v -> presenter.onItemClick(item));
    }

    /**
     * Binding again runs the countdown decrement once more and requests the background image
     * again.
     */
    public void refresh() {
        fillDataInView(sliderBannerItem);
    }
}
