/*
 * RecyclerView adapter for the exchange items of the user's team. The holder class is chosen from
 * the item type: type 0 gets an action row (add all or remove all) and any other type gets a
 * player cell. Both holders bind through fillDataInViews and report taps through the single
 * Callback given at construction. renderItems swaps in a whole new list and triggers a full
 * rebind.
 */
package com.fennenex.core.playertransaction.negotiation.adapter.userteam;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.playertransaction.negotiation.model.ExchangeDataItem;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class UserTeamAdapter extends RecyclerView.Adapter<AbstractUserTeamViewHolder> {

    // region PRIVATE ATTRIBUTES
    // =============================================================================================
    private List<ExchangeDataItem> exchangeDataItems;
    private Callback callback;
    // endregion PRIVATE ATTRIBUTES

    // region CONSTRUCTORS
    // =============================================================================================
    public UserTeamAdapter(Callback callback) {
        // Starts empty, so getItemCount is 0 until renderItems is called.
        this.exchangeDataItems = new ArrayList<>();
        this.callback = callback;
    }
    // endregion CONSTRUCTORS


    // region OVERRIDE
    // =============================================================================================
    @NonNull
    @Override
    public AbstractUserTeamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type other than 0 maps to the player layout and holder, whose bind casts the item
        // to PlayerExchangeDataItem.
        if (viewType != 0) {
            return new PlayerUserTeamViewHolder(
                    inflater.inflate(R.layout.item_top_players_negotiation_grid, parent, false)
            );
        }
        return new ActionUserTeamViewHolder(
                inflater.inflate(R.layout.item_top_players_addremove, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractUserTeamViewHolder holder, int position) {
        // Every row receives the same callback, whichever holder class binds it.
        holder.fillDataInViews(exchangeDataItems.get(position), callback);
    }

    @Override
    public int getItemCount() {
        return exchangeDataItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own getType value; onCreateViewHolder only checks whether it
        // is 0.
        return exchangeDataItems.get(position).getType();
    }
    // endregion OVERRIDE

    // region BUSINESS LOGIC
    // =============================================================================================
    public void renderItems(List<ExchangeDataItem> exchangeDataItems) {
        // The list is stored by reference, not copied, so it must not be null, or getItemCount
        // will throw.
        this.exchangeDataItems = exchangeDataItems;
        // Rebinds every visible row; no per-item change notifications are sent.
        notifyDataSetChanged();
    }
    // endregion BUSINESS LOGIC


    // region METHODS
    // =============================================================================================
    public interface Callback {
        /**
         * Called by both holder classes: action rows pass their action item and player rows pass
         * their player item.
         */
        void onExchangeDataItemButtonClick(ExchangeDataItem exchangeDataItem);
    }
    // endregion METHODS
}
