/*
 * Lists regular-league matches sorted by ItemPartidoRegularLeague's comparator, showing each as an
 * ItemPartido view. getView picks a display mode from the match's round compared with
 * RegularLeague's next round, isUserJugando for the current user id, and whether earlier rounds
 * were viewed. Rounds 16 and later go through a separate branch with elimination rules. Only rows
 * bound in mode 0 get the play listener, taken from the parent fragment, which must be a
 * RegularLeagueScore.
 */
package com.fennenex.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.regularleague.RegularLeagueScore;
import com.fennenex.data.RegularLeague.ItemPartidoRegularLeague;
import com.fennenex.data.RegularLeague.RegularLeague;
import com.fennenex.data.Usuario;
import com.fennenex.view.ItemPartido;

import java.util.ArrayList;
import java.util.Collections;

public class PartidosAdapter extends BaseAdapter {
	ArrayList<ItemPartidoRegularLeague> partidos;
	Context context;
	CommonFragment parentFragment;

	public PartidosAdapter(Context context, ArrayList<ItemPartidoRegularLeague> partidos, CommonFragment parentFragment)
	{
		this.context = context;
		this.partidos = partidos;
		this.parentFragment = parentFragment;
		// Collections.sort reorders the caller's list in place, here and in updatePartidos.
		if(this.partidos != null)
			Collections.sort(this.partidos, new ItemPartidoRegularLeague.ComparadorPartidoRegularLeague());
	}

	@Override
	public int getCount() {
		// A null list is allowed and shows as empty; getItem then gives null and getItemId gives
		// -1.
		if(partidos == null)
			return 0;
		return partidos.size(); 
	}

	@Override
	public ItemPartidoRegularLeague getItem(int position) {
		if(partidos == null)
			return null;
		return partidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		if(partidos == null)
			return -1;
		return partidos.get(position).getId();
	}
	
	/**
	 * Sorts the new list in place like the constructor; it does not notify the list of the change
	 * itself.
	 */
	public void updatePartidos (ArrayList<ItemPartidoRegularLeague> partidos)
	{	this.partidos = partidos;
		if(this.partidos != null)
			Collections.sort(this.partidos, new ItemPartidoRegularLeague.ComparadorPartidoRegularLeague());
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		boolean show_play_button = false;
		if(v == null)
			v = new ItemPartido(context);
		ItemPartidoRegularLeague itemPartido = partidos.get(position);

		// Example with next round 7: a round-6 match that the user is in, with the previous round
		// unviewed, gets mode 0 and a play button; round 5 gets mode 2; round 8 gets mode 1.
		if(itemPartido.getJornada() < 16){
			if(itemPartido.getJornada() == RegularLeague.getInstance().getProxima_jornada()-1 && !RegularLeague.getInstance().isAnteriorJorandaVista(context) && itemPartido.isUserJugando(Usuario.getInstance().getUserId())) {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 0, false);
				show_play_button = true;
			} else if(itemPartido.getJornada() < RegularLeague.getInstance().getProxima_jornada()) {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 2, false);
			} else {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 1, false);
			}
		} else {
			if(RegularLeague.getInstance().isEstoyEliminado()) {
				// For eliminated users a play row appears only at list positions 14 or 17, gated
				// by league position above 4 or above 2 and whether round 15 or 18 was viewed.
				// League position 5 can pass the second test when the first fails.
				if(RegularLeague.getInstance().getMi_posicion() > 4 && !RegularLeague.getInstance().isJorandaVista(context,15) && position == 14) {
					((ItemPartido) v).initRegularLeagueScore(itemPartido, 0, true);
					show_play_button = true;
				} else if(RegularLeague.getInstance().getMi_posicion() > 2 && !RegularLeague.getInstance().isJorandaVista(context,18) && position == 17) {
					((ItemPartido) v).initRegularLeagueScore(itemPartido, 0, true);
					show_play_button = true;
				} else {
					((ItemPartido) v).initRegularLeagueScore(itemPartido, 1, true);
				}
			} else if(!RegularLeague.getInstance().isAnteriorJorandaVista(context) && itemPartido.getJornada() == RegularLeague.getInstance().getProxima_jornada()-1 && itemPartido.isUserJugando(Usuario.getInstance().getUserId())) {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 0, true);
				show_play_button = true;
			} else if(itemPartido.getJornada() < RegularLeague.getInstance().getProxima_jornada()) {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 2, true);
			} else {
				((ItemPartido) v).initRegularLeagueScore(itemPartido, 1, true);
			}
		}

		if(show_play_button) {
			((ItemPartido) v).setOnClickPlay(((RegularLeagueScore) parentFragment).getOclPlay());
		}
		return v;
	}
}
