/*
 * Holds the game background ImageView, looked up once from the inflated layout.
 */
package com.fennenex.core.game.game;

import android.view.View;
import android.widget.ImageView;

import com.fennenex.nbamanager15.R;

class GameViewHolder {
    ImageView ivGameBackground;

    GameViewHolder(View view) {
        this.ivGameBackground = view.findViewById(R.id.game_iv_bg);
    }
}
