/*
 * Looks up the draft button's child views once, right after the layout is inflated. It keeps them
 * in package-visible fields so DraftButton can update them without searching again. Any id missing
 * from the layout leaves its field null.
 */
package com.fennenex.core.draft.customviews.draftbutton;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.nbamanager15.R;

class DraftButtonViewHolder {
    View vDraftButton;
    ImageView ivBackground;
    AppCompatTextView tvTitle;
    Space spaceCountdown;

    DraftButtonViewHolder(View parentView) {
        vDraftButton = parentView.findViewById(R.id.draft_button_v_button);
        ivBackground = parentView.findViewById(R.id.draft_button_iv_background);
        tvTitle = parentView.findViewById(R.id.draft_button_tv_title);
        spaceCountdown = parentView.findViewById(R.id.draft_button_space_countdown);
    }
}
