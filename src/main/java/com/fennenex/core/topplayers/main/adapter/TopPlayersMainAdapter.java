/*
 * Reuses the player transaction list adapter unchanged except for the row holder: the callback
 * goes straight to the parent constructor, and each row view is wrapped in a
 * TopPlayersMainAdapterViewHolder.
 */
package com.fennenex.core.topplayers.main.adapter;

import android.view.View;

import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapterViewHolder;

public class TopPlayersMainAdapter extends PlayerTransactionMainAdapter {

    public TopPlayersMainAdapter(Callback callback) {
        super(callback);
    }

    /**
     * Rows use the top players holder (card background by superstar level, player card).
     */
    @Override
    protected PlayerTransactionMainAdapterViewHolder obtainPlayerTransactionMainAdapterViewHolder(View itemView) {
        return new TopPlayersMainAdapterViewHolder(itemView);
    }
}
