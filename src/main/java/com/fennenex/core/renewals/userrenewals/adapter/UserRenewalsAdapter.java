/*
 * Feeds a RecyclerView with one userrenewal_item row per player. Each bind hands the holder three
 * things: the player, the shared choice map and the click callback. refreshPlayers swaps the whole
 * list and redraws every row.
 */
package com.fennenex.core.renewals.userrenewals.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Jugador;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class UserRenewalsAdapter extends RecyclerView.Adapter<UserRenewalsAdapterViewHolder> {

    private List<Jugador> players;
    private Callback callback;
    /**
     * Days chosen per player id, shared by all holders so a choice survives view recycling; an id
     * with nothing stored reads as 0.
     */
    private SparseIntArray choosenDaysList;

    public UserRenewalsAdapter(Callback callback) {
        players = new ArrayList<>();
        this.callback = callback;
        choosenDaysList = new SparseIntArray();
    }

    @Override
    public UserRenewalsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.userrenewal_item, parent, false);
        return new UserRenewalsAdapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserRenewalsAdapterViewHolder holder, int position) {
        holder.fillDataInViews(players.get(position), choosenDaysList, callback);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    /**
     * Keeps the given list itself as the backing data, and drops every stored choice so old picks
     * don't carry over to the new players.
     */
    public void refreshPlayers(List<Jugador> players) {
        this.players = players;
        choosenDaysList.clear();
        notifyDataSetChanged();
    }

    public interface Callback {

        void onRenegotiateButtonClick(int chosenDays, Jugador jugador);
    }
}
