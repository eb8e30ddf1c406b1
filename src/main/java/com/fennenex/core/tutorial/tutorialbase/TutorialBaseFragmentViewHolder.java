/*
 * Looks up, once per inflated overlay, the root view, the touch image placed over the highlighted
 * target and the finger image the fragment animates.
 */
package com.fennenex.core.tutorial.tutorialbase;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.nbamanager15.R;

public class TutorialBaseFragmentViewHolder {

    public View itemView;
    public ImageView ivButton;
    public ImageView ivFinger;

    TutorialBaseFragmentViewHolder(View itemView) {
        this.itemView = itemView;
        this.ivButton = (ImageView) itemView.findViewById(R.id.matches_tutorial_iv_touch);
        this.ivFinger = (ImageView) itemView.findViewById(R.id.matches_tutorial_iv_finger);
    }
}
