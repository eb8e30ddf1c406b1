/*
 * Supplies Jugador rows to a list widget from the ArrayList handed to the constructor, inflating
 * item_jugador_lineup for new rows and, for recycled rows, reading back the ViewHolder stored in
 * the view's tag. Counts, items and ids all read that same list, so a change made through clean or
 * by the caller shows up in the next query.
 */
package com.fennenex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Jugador;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.nbamanager15.R;

import java.util.ArrayList;

public class ItemJugadoresAdapter extends BaseAdapter {
    private final Context context;
    private final MiInterfaz miInterfaz;
    /**
     * Held by reference, not copied, so clean empties the caller's list as well.
     */
    private final ArrayList<Jugador> jugadores;
    private final CommonFragment commonFragment;

    public ItemJugadoresAdapter(Context context, MiInterfaz miInterfaz, ArrayList<Jugador> jugadores, CommonFragment commonFragment) {
        this.context = context;
        this.miInterfaz = miInterfaz;
        this.jugadores= jugadores;
        this.commonFragment = commonFragment;

    }

    @Override
    public int getCount() {
        return jugadores.size();
    }

    public void clean() {
        jugadores.clear();
    }

    @Override
    public Object getItem(int position) {
        return jugadores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the player's own id, so they follow the player rather than its
        // position in the list.
        return jugadores.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder ;
        Jugador j = jugadores.get(position);

        // A null view means there is no row to recycle: the holder is made once per inflated row
        // and kept in its tag for later calls, and inflating with attachToRoot false applies the
        // parent's layout params without adding the row.
        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            view = vi.inflate(R.layout.item_jugador_lineup, parent, false);
                mViewHolder = new ViewHolder();
                view.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        return view;
    }
    private class ViewHolder {
        ImageView iv_escudo,iv_player,iv_franja;
        TextView tv_player_onfire,tv_value_player_onfire;
        ImageView iv_arrow;
        LinearLayout ll_reto;
        TextView tv_play;
        TextView tv_level;
        TextView tv_coste_reto,tv_nombre_usuario;
        RelativeLayout item_rival_ll_contenedor;
    }
}
