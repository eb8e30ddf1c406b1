/*
 * Binds one player transaction to a top-players row: name, position color, level image, negotiate
 * button state and cost, and a countdown. Taps on the top-player image, player view and card
 * report a profile click, and taps on the negotiate area report a negotiate click, through the
 * adapter's Callback. Subclasses pick the background drawable and draw the player, and may call
 * loadDraftWatchVideo to show the watch-video opt-in. The bound transaction stays in a field so
 * redrawCountdown can refresh the countdown text later without a full rebind.
 */
package com.fennenex.core.playertransaction.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.ads.model.entities.adsoptin.AdOptinType;
import com.fennenex.ads.model.entities.adsoptin.adoptinsections.AdOptinSectionDraft;
import com.fennenex.core.draft.customviews.playercard.PlayerCard;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

public abstract class PlayerTransactionMainAdapterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fully opaque ARGB values (alpha byte 0xFF) for the negotiate button background, chosen in
     * loadNegotiateButton by whether a negotiation is running.
     */
    private static final int NOT_NEGOTIATING_COLOR = 0xFF2F2F2F;
    private static final int NEGOTIATING_COLOR = 0xFF2E9854;
    protected AppCompatTextView tvName;
    protected TextView tvPosition;
    protected AppCompatTextView tvNegotiate;
    protected TextView tvNegotiateCost;
    protected ImageView ivNegotiateCostCoin;
    protected View vNegotiateBackground;
    protected TextView tvCountdown;
    protected View vNegotiate;
    protected ImageView ivTopPlayer;
    protected ImageView ivLevel;
    protected ImageView ivBackground;
    protected ImageView ivCountdownClock;
    protected PlayerView playerView;
    protected Group groupOptin;
    protected DraftWatchVideoViewHolder draftWatchVideoViewHolder;
    protected PlayerCard playerCard;
    /**
     * Set on every bind and null until the first one; redrawCountdown checks for that null.
     */
    protected PlayerTransaction playerTransaction;

    public PlayerTransactionMainAdapterViewHolder(View view) {
        super(view);

        tvName = view.findViewById(R.id.item_top_players_tv_name);
        tvPosition = view.findViewById(R.id.item_top_players_tv_position);
        tvNegotiate = view.findViewById(R.id.item_top_players_tv_negotiate);
        tvNegotiateCost = view.findViewById(R.id.item_top_players_tv_negotiate_cost);
        ivNegotiateCostCoin = view.findViewById(R.id.item_top_player_iv_negotiate_cost_coin);
        vNegotiateBackground = view.findViewById(R.id.item_top_players_v_negotiate_background);
        tvCountdown = view.findViewById(R.id.item_top_players_tv_clock);
        vNegotiate = view.findViewById(R.id.item_top_players_v_negotiate);
        ivTopPlayer = view.findViewById(R.id.item_top_players_iv_topdraft);
        ivLevel = view.findViewById(R.id.item_top_players_iv_level);
        ivBackground = view.findViewById(R.id.item_top_players_iv_background);
        ivCountdownClock = view.findViewById(R.id.item_top_players_iv_clock);
        playerView = view.findViewById(R.id.item_top_players_player_view);
        groupOptin = view.findViewById(R.id.draft_watch_video_group);
        // The opt-in group starts hidden until loadDraftWatchVideo shows it.
        groupOptin.setVisibility(View.GONE);
        // The opt-in views sit inside their own container in the row, so they are looked up
        // through that container rather than the row root.
        draftWatchVideoViewHolder = new DraftWatchVideoViewHolder(view.findViewById(R.id.item_top_players_draft_watch_video));
        playerCard = view.findViewById(R.id.item_top_players_player_card);
    }

    /**
     * Called from onBindViewHolder for each position, so recycled rows get new text and listeners
     * here; each listener captures this call's transaction and callback, replacing those of the
     * row's previous item.
     */
    public void fillDataInViews(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback) {
        this.playerTransaction = playerTransaction;
        ivBackground.setImageResource(obtainBackgroundResId());
        tvName.setText(playerTransaction.getNombreReducido());
        tvPosition.setBackgroundColor(Functions.getPosColor(playerTransaction.getPosicion()));
        loadNegotiateButton(playerTransaction);
        setTimeText(playerTransaction.getNegotiationCountdown());
        vNegotiate.setOnClickListener((v -> {
            callback.onPlayerTransactionNegotiateButtonClick(playerTransaction);
        }));
        // The subclass hook runs after the playerTransaction field is set, so it can read the
        // current item from there.
        loadPlayer();
        ImageDownloader.getInstance().getDownloaderLevel().setImage(ivLevel, playerTransaction.getLevel());
        ivTopPlayer.setOnClickListener(v -> callback.onPlayerTransactionProfileButtonClick(playerTransaction));
        playerView.setOnClickListener(v -> callback.onPlayerTransactionProfileButtonClick(playerTransaction));
        playerCard.setOnClickListener(v -> callback.onPlayerTransactionProfileButtonClick(playerTransaction));
    }

    protected abstract void loadPlayer();

    private void loadNegotiateButton(PlayerTransaction playerTransaction) {
        // While negotiating, the cost and coin icon are hidden and the background takes the
        // negotiating color; otherwise both are shown on the idle color. The cost text is set in
        // both cases.
        if (playerTransaction.isNegotiating()) {
            tvNegotiateCost.setVisibility(View.GONE);
            ivNegotiateCostCoin.setVisibility(View.GONE);
            vNegotiateBackground.setBackgroundColor(NEGOTIATING_COLOR);
        } else {
            tvNegotiateCost.setVisibility(View.VISIBLE);
            ivNegotiateCostCoin.setVisibility(View.VISIBLE);
            vNegotiateBackground.setBackgroundColor(NOT_NEGOTIATING_COLOR);
        }
        tvNegotiate.setText(Lang.get("contracts", "negotiate"));
        // A positive cost is passed to formatNumber; zero or a negative cost shows the Lang entry
        // "gratis" from the "comun" table instead.
        String text = playerTransaction.getNegotiationCost() > 0 ? Functions.formatNumber(playerTransaction.getNegotiationCost()) : Lang.get("comun", "gratis");
        tvNegotiateCost.setText(text);
    }

    /**
     * The opt-in shows only when ad capping allows a draft video and the cost is above zero, e.g.
     * a cost of 0 keeps it hidden even when videos are allowed. The discount label is set only
     * when the ads config has a draft section, otherwise it keeps its earlier text.
     */
    protected void loadDraftWatchVideo(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback) {
        boolean canShowMemberAdsTipsImage = AdsCappingManager.getInstance().hasToShowVideo(VideoLocation.DRAFT);

        // Do not show when the negotiation has no cost
        int negotiationCost = playerTransaction.getNegotiationCost();
        canShowMemberAdsTipsImage = canShowMemberAdsTipsImage && negotiationCost > 0;

        if (!canShowMemberAdsTipsImage) {
            groupOptin.setVisibility(View.GONE);
        } else {
            groupOptin.setVisibility(View.VISIBLE);
            draftWatchVideoViewHolder.getTvWatchVideo().setText(Lang.get("video_reward", "ver_video"));

            // The sections map is keyed by AdOptinType and the DRAFT entry is cast to
            // AdOptinSectionDraft; a missing entry gives null, which the check below handles.
            AdOptinSectionDraft adOptinSectionDraft = (AdOptinSectionDraft) AdsManagerSingleton
                    .getInstance()
                    .getAdsOptinConfig()
                    .getSections()
                    .get(AdOptinType.DRAFT);

            if (adOptinSectionDraft != null) {
                // The discount is negated before formatting, e.g. a discount of 50 is formatted
                // from -50.
                draftWatchVideoViewHolder.getTvDiscount().setText(Functions.formatNumber(-adOptinSectionDraft.getCoinsDiscount()));
            }

            // Only the background image takes the tap, and it reports the transaction bound when
            // this call ran.
            View.OnClickListener onOptinButtonClickListener = v -> callback.onPlayerTransactionOptinButtonClick(playerTransaction);
            draftWatchVideoViewHolder.getIvBackground().setOnClickListener(onOptinButtonClickListener);
        }
    }

    protected abstract int obtainBackgroundResId();

    PlayerTransaction getPlayerTransaction() {
        return playerTransaction;
    }

    /**
     * Refreshes only the countdown text from the stored transaction, so timers can tick without
     * rebinding; before the first bind it does nothing.
     */
    void redrawCountdown() {
        if (playerTransaction == null) return;
        setTimeText(playerTransaction.getNegotiationCountdown());
    }

    /**
     * A value above 30 is formatted, so 31 shows as a time. A value from 1 to 30 shows "< 30".
     * Zero or less clears the text, so a recycled row never shows an earlier item's time.
     */
    private void setTimeText(long negotiationCountDown) {
        if (negotiationCountDown > 30) {
            tvCountdown.setText(Functions.getFormattedTextFromSecs(negotiationCountDown, true, false));
        } else if (negotiationCountDown > 0) {
            tvCountdown.setText("< 30");
        } else {
            tvCountdown.setText("");
        }
    }

}
