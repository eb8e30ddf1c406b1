/*
 * Draft version of the player-transaction list adapter: it keeps the base adapter's behaviour and
 * only changes the row holder, so each row is built as a DraftMainAdapterViewHolder.
 */
package com.fennenex.core.draft.main.adapter;

import android.view.View;

import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapterViewHolder;

public class DraftMainAdapter extends PlayerTransactionMainAdapter {

	public DraftMainAdapter(Callback callback) {
		super(callback);
	}

	@Override
	protected PlayerTransactionMainAdapterViewHolder obtainPlayerTransactionMainAdapterViewHolder(View itemView) {
		return new DraftMainAdapterViewHolder(itemView);
	}

}
