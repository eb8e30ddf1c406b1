/*
 * Holds the views of an opt-in card: it finds the image, title, subtitle and video label inside
 * the given layout once at construction and hands them out through getters, with one helper that
 * removes the image from the layout.
 */
package com.fennenex.core.Jobs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.nbamanager15.R;

public class OptinViewHolder {
    ConstraintLayout clOptin;
    ImageView ivOptinImage;
    TextView tvOptinTitle;
    TextView tvOptinSubtitle;
    TextView tvOptinVideo;

    /**
     * Each child is looked up once so callers can reuse the references; an id missing from the
     * layout leaves that field null.
     */
    public OptinViewHolder(ConstraintLayout clOptin) {
        this.clOptin = clOptin;
        this.ivOptinImage = clOptin.findViewById(R.id.optin_iv);
        this.tvOptinTitle = clOptin.findViewById(R.id.optin_tv_title);
        this.tvOptinSubtitle = clOptin.findViewById(R.id.optin_tv_subtitle);
        this.tvOptinVideo = clOptin.findViewById(R.id.optin_tv_video);
    }

    public ConstraintLayout getClOptin() {
        return clOptin;
    }

    public ImageView getIvOptinImage() {
        return ivOptinImage;
    }

    public TextView getTvOptinTitle() {
        return tvOptinTitle;
    }

    public TextView getTvOptinSubtitle() {
        return tvOptinSubtitle;
    }

    public TextView getTvOptinVideo() {
        return tvOptinVideo;
    }

    /**
     * GONE rather than INVISIBLE, so the image also stops taking up space in the card.
     */
    public void hideIvOptin() {
        ivOptinImage.setVisibility(View.GONE);
    }
}
