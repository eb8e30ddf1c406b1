/*
 * Row holder for the top-players list. It chooses a background drawable by name from the player's
 * superstar level and legend flag. It also shows a player card in place of the parent's player
 * views, and adds the watch-video control after the parent fills the row.
 */
package com.fennenex.core.topplayers.main.adapter;

import android.view.View;

import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapter;
import com.fennenex.core.playertransaction.main.adapter.PlayerTransactionMainAdapterViewHolder;
import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.nbamanager15.R;

import java.lang.reflect.Field;

public class TopPlayersMainAdapterViewHolder extends PlayerTransactionMainAdapterViewHolder {

    TopPlayersMainAdapterViewHolder(View itemView) {
        super(itemView);
    }

    public static int obtainTopPlayersBackgroundResId(PlayerTransaction playerTransaction) {
        int backgroundResId = 0;
        int superstar = playerTransaction.getSuperstar();
        boolean isLegend = playerTransaction.isLeyenda();
        String fieldName;
        // Only levels 1 to 3 get a level-specific name: superstar 2 as a legend gives
        // top_legend_superstar_lvl_2_grid, while any other level without the flag gives
        // top_players_grid; note "player" is singular in the first pattern and "players" plural in
        // the second.
        if (superstar == 1 || superstar == 2 || superstar == 3) {
            fieldName = String.format("top_%s_superstar_lvl_%s_grid",
                    isLegend ? "legend" : "player",
                    superstar);
        } else {
            fieldName = String.format("top_%s_grid",
                    isLegend ? "legend" : "players");
        }
        try {
            // The name is resolved by reflection on R.drawable; if no such field exists the
            // exception is printed and 0 is returned, which is not a valid resource id.
            Field field = R.drawable.class.getField(fieldName);
            // The field is static, so no instance is needed to read it.
            backgroundResId = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backgroundResId;
    }

    @Override
    public void fillDataInViews(PlayerTransaction playerTransaction, PlayerTransactionMainAdapter.Callback callback) {
        super.fillDataInViews(playerTransaction, callback);
        // The watch-video button lowers the negotiation cost, as on draft rows.
        loadDraftWatchVideo(playerTransaction, callback);
    }

    @Override
    protected int obtainBackgroundResId() {
        return obtainTopPlayersBackgroundResId(playerTransaction);
    }

    @Override
    protected void loadPlayer(){
        // Both of the parent's player views are hidden so only the card is visible for this row.
        playerView.setVisibility(View.GONE);
        ivTopPlayer.setVisibility(View.GONE);
        playerCard.setVisibility(View.VISIBLE);

        playerCard.loadPlayer(playerTransaction);
    }
}
