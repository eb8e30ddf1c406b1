/*
 * Binds a list row that works as an "add all" or "remove all" button. The background takes the
 * principal team color, the label is a localized string chosen by the item's flag, and a tap on
 * the background hands the item back through the adapter callback.
 */
package com.fennenex.core.playertransaction.negotiation.adapter.userteam;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.core.playertransaction.negotiation.model.exchangedataitem.ActionExchangeDataItem;
import com.fennenex.data.Lang;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

public class ActionUserTeamViewHolder extends AbstractUserTeamViewHolder {

    // region PRIVATE ATTRIBUTES
    // =============================================================================================
    private View vBackground;
    private AppCompatTextView tvTitle;
    // endregion PRIVATE ATTRIBUTES

    // region CONSTRUCTORS
    // =============================================================================================
    ActionUserTeamViewHolder(View itemView) {
        super(itemView);
        vBackground = itemView.findViewById(R.id.item_top_players_addremove_v_background);
        tvTitle = itemView.findViewById(R.id.item_top_players_addremove_aftv_text);
    }
    // endregion CONSTRUCTORS

    // region METHODS
    // =============================================================================================
    @Override
    public void fillDataInViews(ExchangeDataItem exchangeDataItem, UserTeamAdapter.Callback callback) {
        // The cast relies on the adapter creating this holder only for items of view type 0; an
        // item of any other class here throws ClassCastException.
        ActionExchangeDataItem addAllItem = (ActionExchangeDataItem) exchangeDataItem;
        vBackground.setBackgroundColor(Functions.getColorPrincipalTeam());
        if (addAllItem.isAddAll()) {
            tvTitle.setText(Lang.get("top_players", "add_all"));
        } else {
            tvTitle.setText(Lang.get("top_players", "remove_all"));
        }
        // The listener is set again on every bind, so a recycled row reports the item it shows now
        // and not the one it showed before.
        vBackground.setOnClickListener(v -> callback.onExchangeDataItemButtonClick(exchangeDataItem));
    }
    // endregion METHODS
}
