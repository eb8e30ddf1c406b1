/*
 * Rewarded video row that shows a blocked icon and countdown views while the capping for its
 * location forbids a video. The adapter type picks both the location and the icon: 1 is
 * FREE_COINS, 2 is FREE_CASH and 3 is FREE_ENERGY. For those three types, the base click listener
 * is replaced by one that re-checks the capping, refreshes the countdown views and runs the
 * callback only when a video is allowed. Any other type keeps the base listener and leaves the
 * countdown views untouched.
 */
package com.fennenex.core.shop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.FreeItemEntity;
import com.fennenex.core.shop.adapter.callback.ItemCallback;
import com.fennenex.nbamanager15.R;

class VideoFreeItemViewHolder extends AdsFreeItemAdapterViewHolder {

    private ImageView ivCountdown;
    private TextView tvCountdown;

    VideoFreeItemViewHolder(View itemView) {
        super(itemView);
        // Only this subclass looks these views up, though every row inflates the same layout.
        ivCountdown = itemView.findViewById(R.id.free_items_item_iv_countdown);
        tvCountdown = itemView.findViewById(R.id.free_items_item_tv_countdown);
    }

    @Override
    protected void fillDataInViews(FreeItemEntity freeItem, ItemCallback callback) {
        super.fillDataInViews(freeItem, callback);
        ivIcon.setImageResource(obtainVideoImageResId(callback.getAdapterType()));
        // The blocked icon is set on every bind; setCountdownStatus only toggles its visibility.
        ivCountdown.setImageResource(R.drawable.icon_video_blocked);

        setCountdownStatus(callback.getAdapterType());

        // Al pulsar se actualiza el temporizador y solo se abre el video
        // si el capping de su ubicacion lo permite
        if (3 == callback.getAdapterType()) {
            // The capping is read again on click because it may have changed since binding. The
            // countdown views are refreshed at click time before the video is allowed or refused.
            itemView.setOnClickListener(onClick -> {
                setCountdownStatus(callback.getAdapterType());
                if (AdsCappingManager.getInstance().hasToShowVideo(
                        VideoLocation.FREE_ENERGY)) {
                    callback.execute(freeItem);
                }
            });
        } else if (2 == callback.getAdapterType()) {
            itemView.setOnClickListener(onClick -> {
                setCountdownStatus(callback.getAdapterType());
                if (AdsCappingManager.getInstance().hasToShowVideo(
                        VideoLocation.FREE_CASH)) {
                    callback.execute(freeItem);
                }
            });
        } else if (1 == callback.getAdapterType()) {
            itemView.setOnClickListener(onClick -> {
                setCountdownStatus(callback.getAdapterType());
                if (AdsCappingManager.getInstance().hasToShowVideo(
                        VideoLocation.FREE_COINS)) {
                    callback.execute(freeItem);
                }
            });
        }
    }

    /**
     * The parameter is the adapter type, not a VideoLocation. Values other than 1, 2 and 3 change
     * nothing.
     */
    private void setCountdownStatus(int videoLocation) {
        if (3 == videoLocation) {
            if (AdsCappingManager.getInstance().hasToShowVideo(VideoLocation.FREE_ENERGY)) {
                setVisibilityCountdown(View.GONE);
            } else {
                setVisibilityCountdown(View.VISIBLE);
            }
        } else if (2 == videoLocation) {
            if (AdsCappingManager.getInstance().hasToShowVideo(VideoLocation.FREE_CASH)) {
                setVisibilityCountdown(View.GONE);
            } else {
                setVisibilityCountdown(View.VISIBLE);
            }
        } else if (1 == videoLocation) {
            if (AdsCappingManager.getInstance().hasToShowVideo(VideoLocation.FREE_COINS)) {
                setVisibilityCountdown(View.GONE);
            } else {
                setVisibilityCountdown(View.VISIBLE);
            }
        }
    }

    /**
     * The text and the image always share one visibility.
     */
    private void setVisibilityCountdown(int visibility) {
        tvCountdown.setVisibility(visibility);
        ivCountdown.setVisibility(visibility);
    }

    /**
     * Type 3 gives the energy icon and 2 the cash icon. 1 and any other value give the coins icon.
     */
    private int obtainVideoImageResId(int adapterType){
        switch (adapterType){
            case 2:
                return R.drawable.icon_cash_video;
            case 1:
                return R.drawable.icon_coins_video;
            case 3:
                return R.drawable.icon_energy_video;
            default:
                return R.drawable.icon_coins_video;
        }
    }
}
