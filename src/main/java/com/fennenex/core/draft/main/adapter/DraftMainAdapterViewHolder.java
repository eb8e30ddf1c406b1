/*
 * Row holder for draft lists: the base holder fills the row, then this one recolours name and
 * countdown, relabels the negotiate button with the draft pick text and shows a player card in
 * place of the usual player view.
 */
package com.fennenex.core.draft.main.adapter;

import android.graphics.Color;
import android.view.View;

import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapterViewHolder;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;

class DraftMainAdapterViewHolder extends PlayerTransactionMainAdapterViewHolder
{
	DraftMainAdapterViewHolder(View view)
	{
		super(view);
	}

	@Override
	public void fillDataInViews(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback)
	{
		// The base fill runs first, so the colours and label set after it override whatever it
		// applied.
		super.fillDataInViews(playerTransaction, callback);

		tvName.setTextColor(Color.WHITE);
		tvCountdown.setTextColor(0xfffffbb7);
		ivCountdownClock.getDrawable().setTint(0xfffffbb7);
		tvNegotiate.setText(Lang.get("top_draft", "pick"));


		// Muestra botón de watch video para optar a descuento
		loadDraftWatchVideo(playerTransaction, callback);
	}

	@Override
	protected void loadPlayer()
	{
		playerView.setVisibility(View.GONE);
		ivTopPlayer.setVisibility(View.GONE);
		playerCard.setVisibility(View.VISIBLE);

		playerCard.loadPlayer(playerTransaction);
	}

	@Override
	protected int obtainBackgroundResId()
	{
		return R.drawable.nba_top_players_grid;
	}
}
