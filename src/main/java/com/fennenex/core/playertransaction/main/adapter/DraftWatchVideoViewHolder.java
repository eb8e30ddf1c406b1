/*
 * Holds the three views of the draft watch-video opt-in block, found once by id in the constructor
 * and handed out through getters so the row view holder can set the discount text, the watch-video
 * label and the background's click listener.
 */
package com.fennenex.core.playertransaction.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.nbamanager15.R;

public class DraftWatchVideoViewHolder {

    private ImageView ivBackground;
    private TextView tvDiscount;
    private AppCompatTextView tvWatchVideo;

    /**
     * Package-private, so only classes in this package build it; the passed view must contain all
     * three ids, or findViewById leaves those fields null.
     */
    DraftWatchVideoViewHolder(View draftDrafWatchVideoViewHolder) {
        ivBackground = draftDrafWatchVideoViewHolder.findViewById(R.id.draft_watch_video_optin_background);
        tvDiscount = draftDrafWatchVideoViewHolder.findViewById(R.id.draft_watch_video_tv_discount);
        tvWatchVideo = draftDrafWatchVideoViewHolder.findViewById(R.id.draft_watch_video_tv_watch_video);
    }

    public ImageView getIvBackground() {
        return ivBackground;
    }

    public TextView getTvDiscount() {
        return tvDiscount;
    }

    public AppCompatTextView getTvWatchVideo() {
        return tvWatchVideo;
    }
}
