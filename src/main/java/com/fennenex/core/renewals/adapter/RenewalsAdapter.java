/*
 * Shows a list of Jugador, choosing the premium row for players flagged as legend, player of the
 * day or limited, and the normal row for everyone else. Binding passes the player and the one
 * shared Callback to the holder. refreshItems swaps the whole list and redraws every row.
 */
package com.fennenex.core.renewals.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennenex.data.Jugador;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;
import java.util.List;

public class RenewalsAdapter extends RecyclerView.Adapter<BaseRenewalsAdapterViewHolder> {

    private List<Jugador> players;
    private Callback callback;

    public RenewalsAdapter( Callback callback ) {
        // The list starts empty, so nothing is shown until refreshItems is called.
        this.players = new ArrayList<>();
        this.callback = callback;
    }

    @Override
    public BaseRenewalsAdapterViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
        View view;
        switch ( viewType ) {
            // Any unknown view type falls through to the normal layout.
            default:
            case Type.NORMAL:
                view = inflater.inflate( R.layout.renewals_item_normal, parent, false );
                return new NormalRenewalsAdapterViewHolder( view );
            case Type.PREMIUM:
                view = inflater.inflate( R.layout.renewals_item_premium, parent, false );
                return new PremiumRenewalsAdapterViewHolder( view );
        }
    }

    @Override
    public void onBindViewHolder( BaseRenewalsAdapterViewHolder holder, int position ) {
        holder.fillDataInViews( players.get(position), callback );
    }

    @Override
    public int getItemViewType(int position) {
        Jugador player = players.get( position );
        // This test must agree with the flags PremiumRenewalsAdapterViewHolder checks, or a
        // premium row would get no type, price or icons.
        if( player.isLeyenda() || player.isPlayerOfTheDay() || player.isLimitado() ){
            return Type.PREMIUM;
        }
        return Type.NORMAL;
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public void refreshItems( List<Jugador> players ) {
        // Keeps the caller's list itself rather than a copy, so later edits to that list change
        // what the adapter reads. notifyDataSetChanged rebinds every visible row.
        this.players = players;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId( int position ) {
        // Item ids come from the player's id.
        return players.get( position ).getId();
    }

    public interface Callback {
        void onRenegotiateButtonClick( Jugador player );
        void onPlayerButtonClick( Jugador player );
    }

    private static final class Type {
        static final int NORMAL = 0;
        static final int PREMIUM = 1;
    }

}
