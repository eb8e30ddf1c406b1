/*
 * Binds one player cell, used both as a row in UserTeamAdapter and as a cell of the pager grid.
 * fillDataInViews shows the player card; for a busy item it dims the card and swaps the level
 * image for a status icon. setGridEmptyPlayer shows either a "choose player" placeholder or the
 * player, which can be dimmed and given a delete button. Two view groups switch between the empty
 * and filled looks. Click listeners are set on every bind because the holder is reused for
 * different items.
 */
package com.fennenex.core.playertransaction.negotiation.adapter.userteam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.fennenex.core.draft.customviews.playercard.PlayerCard;
import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.PlayerExchangeDataItem;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.nbamanager15.R;

public class PlayerUserTeamViewHolder extends AbstractUserTeamViewHolder {

    // region PRIVATE ATTRIBUTES
    // =============================================================================================
    private ImageView ivBackground;
    /**
     * After each bind, exactly one of emptyGroup and playerGroup is visible.
     */
    private Group emptyGroup;
    private Group playerGroup;

    private ImageView ivLevel;
    private TextView tvEmptyTitle;
    private ImageView ivDelete;
    private PlayerCard playerCard;
    // endregion PRIVATE ATTRIBUTES

    // region CONSTRUCTORS
    // =============================================================================================
    public PlayerUserTeamViewHolder(View view){
        super(view);
        ivBackground = view.findViewById(R.id.item_top_players_negotiation_grid_iv_background);
        emptyGroup = view.findViewById(R.id.item_top_players_negotiation_empty_group);
        playerGroup = view.findViewById(R.id.item_top_players_negotiation_player_group);

        ivLevel = view.findViewById(R.id.item_top_players_negotiation_grid_iv_level);
        tvEmptyTitle = view.findViewById(R.id.item_top_players_negotiation_grid_tv_choose_player);
        ivDelete = view.findViewById(R.id.item_top_players_negotiation_grid_iv_delete);
        playerCard = view.findViewById(R.id.item_top_players_negotiation_grid_player_card);
    }
    // endregion CONSTRUCTORS

    // region METHODS
    // =============================================================================================
    @Override
    public void fillDataInViews(ExchangeDataItem exchangeDataItem, UserTeamAdapter.Callback callback) {
        // The cast relies on the adapter picking this holder only for non-zero view types.
        PlayerExchangeDataItem playerItem = (PlayerExchangeDataItem) exchangeDataItem;
        fillBasicData(playerItem);

        ivBackground.setOnClickListener(v -> callback.onExchangeDataItemButtonClick(exchangeDataItem));
    }

    private void fillBasicData(@NonNull PlayerExchangeDataItem playerItem) {
        // Every visibility is set explicitly because a reused holder may still show the empty
        // placeholder or the delete button from a grid bind.
        emptyGroup.setVisibility(View.GONE);
        playerGroup.setVisibility(View.VISIBLE);
        ivDelete.setVisibility(View.GONE);

        playerCard.loadPlayer(playerItem.getPlayer());

        // ivLevel serves both purposes: a busy player shows a status drawable there, and a free
        // player shows the downloaded level image.
        if (playerItem.isBusy()) {
            disablePlayer();
            loadStatusImage(playerItem);
        } else {
            enablePlayer();
            ImageDownloader.getInstance().getDownloaderLevel().setImage(ivLevel, playerItem.getPlayer().getLevel());
        }
    }

    private void loadStatusImage(@NonNull PlayerExchangeDataItem playerItem) {
        @DrawableRes int status;
        // Statuses 3, 5 and 7 each map to a fixed drawable. Any other status shows the playing
        // drawable when the player isConvocado; otherwise -1 goes to setImageCache.
        switch (playerItem.getStatus()) {
            case 3:
                status = R.drawable.improve_player_state_improving;
                break;
            case 5:
                status = R.drawable.improve_player_state_working;
                break;
            case 7:
                status = R.drawable.improve_player_state_sale;
                break;
            default:
                status = playerItem.getPlayer().isConvocado() ? R.drawable.improve_player_state_playing : -1;
        }
        ImageDownloader.getInstance().setImageCache(status, ivLevel);
    }

    private void enablePlayer() {
        // Restores full opacity and scale, since a recycled holder may still carry the values set
        // by disablePlayer.
        playerCard.setAlpha(1f);
        ivLevel.setAlpha(1f);
        ivLevel.setScaleX(1f);
        ivLevel.setScaleY(1f);
    }

    private void disablePlayer() {
        // Dimmed look: the card drops to 30% opacity, and the level image drops to 85% opacity and
        // shrinks to 75% size.
        playerCard.setAlpha(0.3f);
        ivLevel.setAlpha(0.85f);
        ivLevel.setScaleX(0.75f);
        ivLevel.setScaleY(0.75f);
    }

    public void setGridEmptyPlayer(boolean deletable,
                                   @Nullable PlayerExchangeDataItem playerItem,
                                   int gridPositionSelected,
                                   GridCallback callback) {
        if (playerItem == null) {
            // If no player was selected
            emptyGroup.setVisibility(View.VISIBLE);
            playerGroup.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            tvEmptyTitle.setText(Lang.get("top_players", "choose_player"));
        } else {
            // The player was selected
            fillBasicData(playerItem);
            // A deletable cell dims the player and hides ivLevel completely with alpha 0, so the
            // delete icon takes its place. fillBasicData has already hidden ivDelete, so the else
            // branch only makes that state explicit.
            if(deletable) {
                disablePlayer();
                ivLevel.setAlpha(0f);
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }
        // Set buttons clicks
        ivBackground.setOnClickListener(v -> callback.onGridButtonClick(playerItem));
        ivDelete.setOnClickListener(v -> callback.onGridDeleteButtonClick(playerItem, gridPositionSelected));
    }
    // endregion METHODS

    public interface GridCallback {

        /**
         * Receives null when the tapped cell is empty.
         */
        void onGridButtonClick(PlayerExchangeDataItem playerItem);

        /**
         * The position is the gridPositionSelected value passed to setGridEmptyPlayer for this
         * cell.
         */
        void onGridDeleteButtonClick(PlayerExchangeDataItem playerItem, int position);
    }
}
