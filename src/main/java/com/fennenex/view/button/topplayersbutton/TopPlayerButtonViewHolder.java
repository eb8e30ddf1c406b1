/*
 * Holds the top players button's root layout, side images, title, subtitle and badge. It looks
 * them up by id on the button itself once the layout has been inflated into it, so TopPlayerButton
 * can restyle them when enabling or disabling.
 */
package com.fennenex.view.button.topplayersbutton;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennenex.lib.views.AutofitTextView;
import com.fennenex.nbamanager15.R;

class TopPlayerButtonViewHolder {
    ConstraintLayout clRoot;
    ImageView ivLeft;
    ImageView ivRight;
    AutofitTextView tvTitle;
    AutofitTextView tvSubtitle;
    TextView tvNotif;

    /**
     * Must be built after the layout is attached to topPlayerButton, since it searches only that
     * view's hierarchy.
     */
    TopPlayerButtonViewHolder(TopPlayerButton topPlayerButton) {
        this.clRoot = topPlayerButton.findViewById(R.id.top_player_button_cl_root);
        this.ivLeft = topPlayerButton.findViewById(R.id.top_player_button_iv_left);
        this.ivRight = topPlayerButton.findViewById(R.id.top_player_button_iv_right);
        this.tvTitle = topPlayerButton.findViewById(R.id.top_player_button_tv_title);
        this.tvSubtitle = topPlayerButton.findViewById(R.id.top_player_button_tv_subtitle);
        this.tvNotif = topPlayerButton.findViewById(R.id.top_player_button_tv_notif);
    }
}
