/*
 * List adapter that renders each player of one selector page as a card with shirt image, short
 * name, fantasy value, level, position-coloured name background and a planet-coloured tint.
 * Recycled rows keep their child views in a ViewHolder stored as the view's tag. Every getView
 * call therefore resets all state that varies by player. The PageSelectionListener supplied at
 * construction decides whether a card is enabled, or greyed with a status icon. It also decides
 * whether the daily-contest layout is used, which shows team shirts and hides level, value and
 * state.
 */
package com.fennenex.core.playerselector;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectorAdapter extends BaseAdapter
{
	private List<Jugador> list;
	private ColorMatrix matrix;
	/**
	 * A saturation of 0 makes this filter grey; one instance is shared by every disabled card.
	 */
	private ColorMatrixColorFilter grayFilter;
	private PlayerSelector.PageSelectionListener checker;
	
	public PlayerSelectorAdapter(PlayerSelector.PageSelectionListener checker)
	{
		list = new ArrayList<>();
		matrix = new ColorMatrix();
		matrix.setSaturation(0); //0 means grayscale
		grayFilter = new ColorMatrixColorFilter(matrix);
		this.checker = checker;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Jugador> getPlayers()
	{
		return list;
	}
	
	public void clear()
	{
		// Clears the list object itself, which after add is the caller's list.
		list.clear();
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Jugador getItem(int pos)
	{
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return 0;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent)
	{
		// The list is indexed directly, so pos must be below getCount().
		final Jugador jugador = list.get(pos);
		ViewHolder holder;
		if(v == null) 
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			v = inflater.inflate(R.layout.item_selector_general, parent, false);
			
			holder = new ViewHolder();
			holder.item_selector_general_carta = v;
			holder.item_selector_general_pv_player = v.findViewById(R.id.item_selector_general_pv_player);
			holder.item_selector_general_tv_nombre = v.findViewById(R.id.item_selector_general_tv_nombre_jugador);
			holder.item_selector_general_iv_nombre_bg = v.findViewById(R.id.item_selector_general_iv_nombre_jugador_bg);
			holder.item_selector_general_tv_value = v.findViewById(R.id.item_selector_general_tv_team_value);
			holder.item_selector_general_iv_level = v.findViewById(R.id.item_selector_general_iv_level);
			holder.item_selector_general_team_value = v.findViewById(R.id.item_selector_general_team_value);
			holder.item_selector_general_iv_state = v.findViewById(R.id.item_selector_general_iv_state);
			holder.item_selector_general_iv_state_shadow = v.findViewById(R.id.item_selector_general_iv_state_shadow);
			holder.item_selector_general_iv_level_shadow = v.findViewById(R.id.item_selector_general_iv_level_shadow);
			holder.ivFlekys = v.findViewById(R.id.item_selector_general_iv_flekys);
			v.setTag(holder);
		}
		else holder = (ViewHolder)v.getTag();
		
		holder.jugador = jugador;

		// Without a listener the card uses the normal layout.
		boolean isDailyContest = checker != null && checker.isDailyContest();
		
		if(isDailyContest)
		{
			// In contest mode the shirts come from the player's real team id rather than the
			// player, so every player of a team wears the same shirt.
			holder.item_selector_general_pv_player.load(
							jugador.getId(),
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador.getId_equipo_real(), null),
							ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador.getId_equipo_real(), null),
							ImageQuality.Low);
		}
		else
		{
			holder.item_selector_general_pv_player.load(
							jugador.getId(),
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(jugador),
							ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(jugador),
							ImageQuality.Low);
		}

		holder.item_selector_general_tv_nombre.setText(jugador.getNombreReducido());
		holder.item_selector_general_tv_value.setText(Functions.formatNumber(jugador.getTotal_fantasy()));

		loadNameBg(jugador, holder.item_selector_general_iv_nombre_bg);

		final ImageDownloader imageDownloader = ImageDownloader.getInstance();
		imageDownloader.getDownloaderLevel().setImage(holder.item_selector_general_iv_level, jugador.getLevel());

		// With no listener every player is disabled, because availability is required explicitly.
		if(checker != null && checker.isAvailable(jugador))
		{
			enablePlayer(holder);
		}
		else
		{
			disablePlayer(holder);
		}
		// Contest mode is applied after enable/disable, so the state icons that disablePlayer made
		// visible are hidden again.
		if(isDailyContest) setDailyContestVersion(holder);

		// The tint comes from the player's planet in Config.planetsManager.
		int color = Config.planetsManager.getPlanet(jugador.getPlanetId()).getColor();
		holder.ivFlekys.setColorFilter(color);
		return v;
	}

	/**
	 * Clears every filter and restores full alpha, because a recycled row may still carry a
	 * previous player's disabled look.
	 */
	private void enablePlayer(ViewHolder holder)
	{
		holder.item_selector_general_pv_player.setAlpha(1f);
		holder.item_selector_general_iv_state_shadow.setVisibility(View.GONE);
		holder.item_selector_general_iv_state.setVisibility(View.GONE);
		holder.item_selector_general_tv_value.setTextColor(Functions.getColorPrincipalTeam());
		holder.item_selector_general_pv_player.clearColorFilter();
		holder.item_selector_general_iv_nombre_bg.clearColorFilter();
		holder.item_selector_general_iv_level.clearColorFilter();
	}

	private void disablePlayer(ViewHolder holder)
	{
		holder.item_selector_general_pv_player.setAlpha(.5f);
		holder.item_selector_general_iv_state_shadow.setVisibility(View.VISIBLE);
		holder.item_selector_general_iv_state.setVisibility(View.VISIBLE);
		// Reads holder.jugador, so getView must set it before this is called.
		loadStatusIcon(holder.jugador, holder.item_selector_general_iv_state);
		holder.item_selector_general_iv_nombre_bg.setColorFilter(grayFilter);
		holder.item_selector_general_iv_level.setColorFilter(grayFilter);
		holder.item_selector_general_tv_value.setTextColor(Color.GRAY);
	}

	private void setDailyContestVersion(ViewHolder holder)
	{
		holder.item_selector_general_iv_level.setVisibility(View.GONE);
		holder.item_selector_general_team_value.setVisibility(View.GONE);
		holder.item_selector_general_iv_state.setVisibility(View.GONE);
		holder.item_selector_general_iv_state_shadow.setVisibility(View.GONE);
		holder.item_selector_general_iv_level_shadow.setVisibility(View.GONE);
	}

	private void loadNameBg(final Jugador jugador, final ImageView iv)
	{
		int id = - 1;
		// Positions other than guard, forward and center leave id at -1, which is passed on
		// unchanged.
		switch(jugador.getPosicion())
		{
			case Jugador.GUARD:
			    id = R.drawable.improve_player_name_player_guard;
			    break;
			case Jugador.FORWARD:
			    id = R.drawable.improve_player_name_player_forward;
			    break;
            case Jugador.CENTER:
                id = R.drawable.improve_player_name_player_center;
                break;
		}
		ImageDownloader.getInstance().setImageCache(id, iv);
	}

	private void loadStatusIcon(final Jugador jugador, final ImageView iv)
	{
		int id = - 1;
		// A field position of 1 to 10 counts as playing and takes precedence over the working,
		// improving and sale states. With none of these, -1 is passed on.
		if(jugador.getId_pos_campo() > 0 && jugador.getId_pos_campo() < 11)
            id = R.drawable.improve_player_state_playing;
		else if(jugador.getEstado_jugador() == Jugador.TRABAJANDO) id = R.drawable.improve_player_state_working;
		else if(jugador.getEstado_jugador() == Jugador.MEJORANDO) id = R.drawable.improve_player_state_improving;
		else if(jugador.getEstado_jugador() == Jugador.VENDIENDO) id = R.drawable.improve_player_state_sale;

		ImageDownloader.getInstance().setImageCache(id, iv);
	}

	public void add(List<Jugador> jugadores)
	{
		// Keeps the caller's list by reference instead of copying it, so later changes by either
		// side are shared.
		this.list = jugadores;
	}
	
	/**
	 * Caches the row's child views and the bound player, so recycled rows skip the findViewById
	 * lookups.
	 */
	public class ViewHolder
	{
		PlayerView item_selector_general_pv_player;
		TextView item_selector_general_tv_nombre;
		ImageView item_selector_general_iv_nombre_bg;
		TextView item_selector_general_tv_value;
		ImageView item_selector_general_iv_level;
		ImageView item_selector_general_iv_level_shadow;
		View item_selector_general_team_value;
		ImageView item_selector_general_iv_state;
		ImageView item_selector_general_iv_state_shadow;
		ImageView ivFlekys;
		Jugador jugador;
		View item_selector_general_carta;
	}
}
