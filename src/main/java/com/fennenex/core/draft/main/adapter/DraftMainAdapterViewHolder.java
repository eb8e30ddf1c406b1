package com.fennenex.core.draft.main.adapter;

import android.graphics.Color;
import android.view.View;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDraft;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapterViewHolder;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

class DraftMainAdapterViewHolder extends PlayerTransactionMainAdapterViewHolder
{
	DraftMainAdapterViewHolder(View view)
	{
		super(view);
	}

	@Override
	public void fillDataInViews(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback)
	{
		// The base fill runs first, so the colours, tint and label set below replace the ones it
		// applied.
		super.fillDataInViews(playerTransaction, callback);

		tvName.setTextColor(Color.WHITE);
		tvCountdown.setTextColor(0xfffffbb7);
		ivCountdownClock.getDrawable().setTint(0xfffffbb7);
		tvNegotiate.setText(Lang.get("top_draft", "pick"));


		// Muestra botón de watch video para optar a descuento
		loadDraftWatchVideo(playerTransaction, callback);
	}

	private void loadDraftWatchVideo(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback) {
		// The opt-in group shows only when ad capping allows a draft video and the pick costs
		// coins. Otherwise it is set to GONE, so a recycled row never keeps an earlier row's
		// button.
		boolean canShowMemberAdsTipsImage = AdsCappingManager.getInstance().hasToShowVideo(VideoLocation.DRAFT);

		// Do not show when the negotiation has no cost
		int negotiationCost = playerTransaction.getNegotiationCost();
		canShowMemberAdsTipsImage = canShowMemberAdsTipsImage && negotiationCost > 0;

		if (!canShowMemberAdsTipsImage) {
			groupOptin.setVisibility(View.GONE);
		} else {
			groupOptin.setVisibility(View.VISIBLE);
			draftWatchVideoViewHolder.getTvWatchVideo().setText(Lang.get("video_reward", "ver_video"));

			AdOptinSectionDraft adOptinSectionDraft = (AdOptinSectionDraft) AdsManagerSingleton
					.getInstance()
					.getAdsOptinConfig()
					.getSections()
					.get(AdOptinType.DRAFT);

			// With no draft section in the opt-in config, the discount text keeps whatever this
			// row held before.
			if (adOptinSectionDraft != null) {
				// The discount is negated so it reads as a reduction, e.g. a 50-coin discount
				// shows as -50.
				draftWatchVideoViewHolder.getTvDiscount().setText(Functions.formatNumber(-adOptinSectionDraft.getCoinsDiscount()));
			}

			View.OnClickListener onOptinButtonClickListener = v -> callback.onPlayerTransactionOptinButtonClick(playerTransaction);
			draftWatchVideoViewHolder.getIvBackground().setOnClickListener(onOptinButtonClickListener);
		}
	}

	@Override
	protected void loadPlayer()
	{
		// Draft rows show the player card only. The regular player view and the top badge are
		// hidden.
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
