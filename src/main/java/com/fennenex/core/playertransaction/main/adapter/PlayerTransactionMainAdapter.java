/*
 * Feeds a list of player transactions to a RecyclerView, inflating the item_top_players row for
 * each holder and leaving the concrete holder class to subclasses through
 * obtainPlayerTransactionMainAdapterViewHolder. The list starts empty and is replaced whole by
 * renderItems, which redraws every row. Binding passes the item at the position together with the
 * one shared Callback, so holders send profile, negotiate and opt-in taps back to whoever owns the
 * adapter.
 */
package com.fennenex.core.playertransaction.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.core.playertransaction.main.model.PlayerTransaction;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayerTransactionMainAdapter extends RecyclerView.Adapter<PlayerTransactionMainAdapterViewHolder> {

    private List<PlayerTransaction> playerTransactions = new ArrayList<>();
    private Callback callback;

    public PlayerTransactionMainAdapter(Callback callback) {
        this.callback = callback;
    }

    @Override
    public PlayerTransactionMainAdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.item_top_players, viewGroup, false);

        return obtainPlayerTransactionMainAdapterViewHolder(view);
    }

    abstract protected PlayerTransactionMainAdapterViewHolder obtainPlayerTransactionMainAdapterViewHolder(View view);

    @Override
    public void onBindViewHolder(PlayerTransactionMainAdapterViewHolder playerTransactionMainAdapterViewHolder, int i) {
        playerTransactionMainAdapterViewHolder.fillDataInViews(playerTransactions.get(i), callback);
    }

    @Override
    public int getItemCount() {
        return playerTransactions.size();
    }

    public void renderItems(List<PlayerTransaction> playerTransactions) {
        // Keeps the caller's list reference rather than a copy; a null list would make
        // getItemCount throw on its next call.
        this.playerTransactions = playerTransactions;
        notifyDataSetChanged();
    }

    public interface Callback {

        void onPlayerTransactionProfileButtonClick(PlayerTransaction playerTransaction);

        void onPlayerTransactionNegotiateButtonClick(PlayerTransaction playerTransaction);

        void onPlayerTransactionOptinButtonClick(PlayerTransaction playerTransaction);
    }
}
