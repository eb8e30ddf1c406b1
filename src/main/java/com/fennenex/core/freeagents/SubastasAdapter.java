/*
 * Drives a ListView of free-agent market players. It keeps a full player list and, on refresh,
 * builds a filtered list from position and bid-state flags, counting the user's bids along the
 * way. getView inflates one shared row layout and fills it in one of four ways: limited edition,
 * player of the day, auction bid, or direct escudos purchase. Each way shows one of the layout's
 * three sections and caches its view lookups in a holder kept as the row tag. Each also writes the
 * player id into a countdown TextView's tag, which updateContadoresUI later reads to tick timers.
 * Purchases and card openings go back to the screen through SubastasAdapterCallbacks.
 */
package com.fennenex.core.freeagents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class SubastasAdapter extends BaseAdapter 
{
	/**
	 * listaCompleta is the source list set by setListaComleta. listaFiltrada is what the ListView
	 * shows; only refresh fills it, and clear empties it.
	 */
	private List<Jugador> listaCompleta, listaFiltrada;
	/**
	 * Index 0 is guard, 1 is forward, 2 is center, and 3 keeps only players whose bid state is 1
	 * or 2. All three positions start enabled and the bid filter starts off. Any index outside
	 * 0..3 in setFiltro or getFiltro throws ArrayIndexOutOfBoundsException.
	 */
	private final boolean [] filtros;
	private MiInterfaz mi;
	private SubastasAdapterCallbacks callbacks;
	/**
	 * Counts players in the full list with bid state 1 or 2, whether or not the filters keep them.
	 * It is reset by clear and is only meaningful after refresh.
	 */
	private int misPujas;
	/**
	 * Fixed at construction. It decides whether ordinary rows use configSubastaCompraDirecta or
	 * configSubasta, and inside configSubasta it turns the state-0 bid button into an escudos
	 * purchase.
	 */
	private boolean isCompraDirecta;
	/**
	 * Taken once in the constructor. If Usuario later holds a different Plantilla,
	 * isPlanetUpPlayer still checks against this one.
	 */
	private Plantilla roster;

	public SubastasAdapter(boolean isCompraDirecta, MiInterfaz mi, SubastasAdapterCallbacks callbacks)
	{
		this.filtros = new boolean [] {true, true, true, false};
		this.listaCompleta = new ArrayList<Jugador>();
		this.listaFiltrada = new ArrayList<Jugador>();
		this.misPujas = 0;
		this.isCompraDirecta = false;
		this.mi = mi;
		this.callbacks = callbacks;
		this.isCompraDirecta = isCompraDirecta;
		this.roster = Usuario.getInstance().getPlantilla();
	}

	/**
	 * Leaves listaCompleta alone. Neither this nor refresh calls notifyDataSetChanged, so the
	 * caller must do so for the ListView to redraw.
	 */
	public void clear()
	{
		listaFiltrada.clear();
		misPujas = 0;
	}
	/**
	 * Only stores the flag; the filtered list changes on the next refresh.
	 */
	public void setFiltro(int pos, boolean value)
	{
		filtros[pos] = value;
	}
	public boolean getFiltro(int pos)
	{
		return filtros[pos];
	}
	/**
	 * Stores the caller's list reference itself, and nothing is displayed from it until refresh
	 * runs.
	 */
	public void setListaComleta(List<Jugador> listaCompleta)
	{
		this.listaCompleta = listaCompleta;
	}
	public int getMisPujas()
	{
		return this.misPujas;
	}
	
	@Override
	public int getCount() 
	{
		return listaFiltrada.size();
	}
	@Override
	public Jugador getItem(int position) 
	{
		return listaFiltrada.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	//VIEWHOLDER
	private class GeneralViewHolder
	{
		/**
		 * The three top-level sections of item_subasta_general. Each config method makes exactly
		 * one of them visible and hides the other two.
		 */
		View item_subastas_general_ed_limitada, item_subastas_general_playerotday, item_subastas_general_pujar;
	}
	/**
	 * Every row type uses the same inflated layout, so these lookups work on any recycled row.
	 */
	private GeneralViewHolder getGeneralRefs(View v)
	{
		GeneralViewHolder vh = new GeneralViewHolder();
		vh.item_subastas_general_ed_limitada = v.findViewById(R.id.item_subastas_general_ed_limitada);
		vh.item_subastas_general_pujar = v.findViewById(R.id.item_subastas_general_pujar);
		vh.item_subastas_general_playerotday = v.findViewById(R.id.item_subastas_general_playerotday);
		return vh;
	}

	//COMPRA DIRECTA (LIMITADO)
	private class LimitedViewHolder
	{
		/**
		 * Wraps GeneralViewHolder so the section toggles are reachable from the limited-edition
		 * holder.
		 */
		GeneralViewHolder vh;
		ImageView item_subasta_limitada_iv_bg, item_subasta_limitada_iv_decor, item_subasta_limitada_iv_nivel, item_subasta_limitada_iv_posicion;
		TextView item_subasta_limitada_tv_precio_especial, item_subasta_limitada_tv_precio_original, item_subasta_limitada_tv_nombre_jugador, item_subasta_limitada_tv_team_value, item_subasta_limitada_tv_tiempo_unidades;
		View item_subasta_limitada_comprar;
		RelativeLayout item_subasta_limitada_rl_coste_antes;
		PlayerView item_subasta_limitada_pv_player;
		PlanetView planetView;
		ImageView ivPlanetUp;
	}
	private LimitedViewHolder getLimitedHolder(View v)
	{
		LimitedViewHolder vh = new LimitedViewHolder();
		vh.vh = getGeneralRefs(v);
		vh.item_subasta_limitada_iv_bg = (ImageView) v.findViewById(R.id.item_subasta_limitada_iv_bg);
		vh.item_subasta_limitada_tv_precio_especial = (TextView) v.findViewById(R.id.item_subasta_limitada_tv_precio_especial);
		vh.item_subasta_limitada_tv_precio_original = (TextView) v.findViewById(R.id.item_subasta_limitada_tv_precio_original);
		vh.item_subasta_limitada_comprar = v.findViewById(R.id.item_subasta_limitada_ll_comprar);
		vh.item_subasta_limitada_pv_player = (PlayerView)v.findViewById(R.id.item_subasta_limitada_pv_player);
		vh.item_subasta_limitada_tv_nombre_jugador = (TextView)v.findViewById(R.id.item_subasta_limitada_tv_nombre_jugador);
		vh.item_subasta_limitada_iv_decor = (ImageView)v.findViewById(R.id.item_subasta_limitada_iv_decor);
		vh.item_subasta_limitada_iv_posicion = (ImageView)v.findViewById(R.id.item_subasta_limitada_iv_bg_pos);
		vh.item_subasta_limitada_tv_team_value = (TextView)v.findViewById(R.id.item_subasta_limitada_tv_team_value);
		vh.item_subasta_limitada_tv_tiempo_unidades = (TextView)v.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades);
		vh.item_subasta_limitada_rl_coste_antes = (RelativeLayout)v.findViewById(R.id.item_subasta_limitada_rl_coste_antes);
		vh.item_subasta_limitada_iv_nivel = (ImageView)v.findViewById(R.id.item_subasta_limitada_iv_nivel);
		vh.planetView = v.findViewById(R.id.item_subasta_limitada_iv_planet);
		vh.ivPlanetUp = v.findViewById(R.id.item_subasta_limitada_iv_planet_up);
		return vh;
	}
	/**
	 * Reuses the holder only if the recycled row was last bound as a limited row; otherwise it
	 * looks the views up again in the same layout. The row tag is then overwritten, so the next
	 * bind of another type builds its own holder.
	 */
	private void configLimitados(View v, final Jugador j)
	{
		final LimitedViewHolder vh;
		Object tag = v.getTag();
		if(tag != null && tag instanceof LimitedViewHolder)
			vh = (LimitedViewHolder) tag;
		else
			vh = getLimitedHolder(v);	
		
		v.setTag(vh);
		
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.VISIBLE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.GONE);
		// Clearing both countdown tags first matters because updateContadoresUI picks a row's
		// timer type by which tag is non-null. A recycled auction row would otherwise still tick
		// as an auction.
		vh.item_subasta_limitada_tv_tiempo_unidades.setTag(null);
		v.findViewById(R.id.item_subasta_puja_tv_tiempo).setTag(null);
		
		// Legend players get their own background and hide the struck-through original price.
		// Other limited players show the limited-edition background with the original price
		// visible.
		if(j.isLeyenda())
		{
			vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_nba_legend);
			vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.INVISIBLE);
		}
		else
		{
			vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_limited_edition);
			vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.VISIBLE);
		}
		
		//JUGADOR
		vh.item_subasta_limitada_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_limitada_pv_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the player figure asks the screen to open the player's card for viewing.
				if(callbacks != null)
					callbacks.abrirFichaParaVer(j);
			}
		});
		vh.item_subasta_limitada_pv_player.load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
				);
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_limitada_iv_decor, j.getId_equipo_real(), false);
		
		// The level icon appears only above level 1. For level 3, the URL is the CDN base, then
		// the image prefix, then ".icon_level_2016_3.png".
		if(j.getLevel() > 1)
		{
			vh.item_subasta_limitada_iv_nivel.setVisibility(View.VISIBLE);
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+".icon_level_2016_"+j.getLevel()+".png", vh.item_subasta_limitada_iv_nivel);
		}
		else vh.item_subasta_limitada_iv_nivel.setVisibility(View.GONE);
		
		//DATOS JUGADOR
		vh.item_subasta_limitada_tv_nombre_jugador.setText( (j.getNombre()+" "+j.getApellido()).toUpperCase() );
		vh.item_subasta_limitada_iv_posicion.setImageResource( Functions.getIdImgPosJugadorSubasta(j.getPosicion()) );
		vh.item_subasta_limitada_tv_team_value.setText( Functions.formatearNumero(j.getTotal_fantasy()) );
		
		//COMPRAR
		vh.item_subasta_limitada_tv_precio_especial.setText(""+j.getEscudos());
		vh.item_subasta_limitada_comprar.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_limitada_comprar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comprarPorEscudos(j);
			}
		});
		vh.item_subasta_limitada_tv_precio_original.setText(""+j.getEscudos_sin());
		
		//TIEMPO Y UNIDADES
		vh.item_subasta_limitada_tv_tiempo_unidades.setTag(j.getId());
		// A zero fecha_limited shows the remaining unit count followed by the localized unit word.
		// Any other value shows the formatted time instead.
		if(j.getFecha_limited() == 0)
			vh.item_subasta_limitada_tv_tiempo_unidades.setText(j.getUnidades()+" "+Lang.get("comun", "unidades"));
		else
			vh.item_subasta_limitada_tv_tiempo_unidades.setText(Functions.getFormatedTime(j.getFecha_limited()));

		//Planet ID
		vh.planetView.loadPlanetImage(j.getPlanetId());

		//This is already my player
		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}

	//Whether the player is already in the user's roster
	private boolean isPlanetUpPlayer(Jugador jugador) {
		// True only when the roster holds a player with the same id. A null roster or null player
		// gives false, which hides the badge.
		return (roster != null && jugador != null && roster.getJugadorPorId(jugador.getId()) != null);
	}

	//PLAYER OF THE DAY
	private class PlayerOTDayViewHolder
	{
		GeneralViewHolder vh;
		ImageView item_subasta_potd_iv_decor, item_subasta_potd_iv_nivel, item_subasta_potd_iv_posicion;
		TextView item_subasta_potd_tv_precio_especial, item_subasta_potd_tv_precio_original, item_subasta_potd_tv_nombre_jugador, item_subasta_potd_tv_team_value, item_subasta_potd_tv_tiempo_unidades;
		View item_subasta_potd_comprar;
		RelativeLayout item_subasta_potd_rl_coste_antes;
		PlayerView item_subasta_potd_pv_player;
		PlanetView planetView;
		ImageView ivPlanetUp;
	}
	/**
	 * Same lookup pattern as getLimitedHolder, but over the player-of-the-day section's ids.
	 */
	private PlayerOTDayViewHolder getPlayerOTDayHolder(View v)
	{	
		PlayerOTDayViewHolder vh = new PlayerOTDayViewHolder();
		vh.vh = getGeneralRefs(v);
		vh.item_subasta_potd_tv_precio_especial = (TextView) v.findViewById(R.id.item_subasta_potd_tv_precio_especial);
		vh.item_subasta_potd_tv_precio_original = (TextView) v.findViewById(R.id.item_subasta_potd_tv_precio_original);
		vh.item_subasta_potd_comprar = v.findViewById(R.id.item_subasta_potd_ll_comprar);
		vh.item_subasta_potd_pv_player = (PlayerView)v.findViewById(R.id.item_subasta_potd_pv_player);
		vh.item_subasta_potd_tv_nombre_jugador = (TextView)v.findViewById(R.id.item_subasta_potd_tv_nombre_jugador);
		vh.item_subasta_potd_iv_decor = (ImageView)v.findViewById(R.id.item_subasta_potd_iv_decor);
		vh.item_subasta_potd_iv_posicion = (ImageView)v.findViewById(R.id.item_subasta_potd_iv_bg_pos);
		vh.item_subasta_potd_tv_team_value = (TextView)v.findViewById(R.id.item_subasta_potd_tv_team_value);
		vh.item_subasta_potd_tv_tiempo_unidades = (TextView)v.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades);
		vh.item_subasta_potd_rl_coste_antes = (RelativeLayout)v.findViewById(R.id.item_subasta_potd_rl_coste_antes);
		vh.item_subasta_potd_iv_nivel = (ImageView)v.findViewById(R.id.item_subasta_potd_iv_nivel);
		vh.planetView = v.findViewById(R.id.item_subasta_player_of_the_day_iv_planet);
		vh.ivPlanetUp = v.findViewById(R.id.item_subasta_potd_iv_planet_up);
		return vh;
	}
	/**
	 * Player-of-the-day rows are paid in cash. The price comes from getPrecioPOTD and the buy tap
	 * goes through comprarPorCash.
	 */
	private void configPlayerOTDay(View v, final Jugador j)
	{
		final PlayerOTDayViewHolder vh;
		Object tag = v.getTag();
		if(tag != null && tag instanceof PlayerOTDayViewHolder)
			vh = (PlayerOTDayViewHolder) tag;
		else
			vh = getPlayerOTDayHolder(v);
		
		v.setTag(vh);
		
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.VISIBLE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.GONE);
		// The original-price block is always hidden for this row type, even though its text is
		// still filled at 317.
		vh.item_subasta_potd_rl_coste_antes.setVisibility(View.INVISIBLE);
		// Clears the auction and limited countdown tags so that only this row's potd tag, set at
		// 320, can drive its timer.
		v.findViewById(R.id.item_subasta_puja_tv_tiempo).setTag(null);
		v.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).setTag(null);
		
		//JUGADOR
		vh.item_subasta_potd_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_potd_pv_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});
		vh.item_subasta_potd_pv_player.load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
				);
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_potd_iv_decor, j.getId_equipo_real(), false);
		if(j.getLevel() > 1)
		{
			vh.item_subasta_potd_iv_nivel.setVisibility(View.VISIBLE);
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+".icon_level_2016_"+j.getLevel()+".png", vh.item_subasta_potd_iv_nivel);
		}
		else vh.item_subasta_potd_iv_nivel.setVisibility(View.GONE);
		
		//DATOS JUGADOR
		vh.item_subasta_potd_tv_nombre_jugador.setText( (j.getNombre()+" "+j.getApellido()).toUpperCase() );
		vh.item_subasta_potd_iv_posicion.setImageResource( Functions.getIdImgPosJugadorSubasta(j.getPosicion()) );
		vh.item_subasta_potd_tv_team_value.setText( Functions.formatearNumero(j.getTotal_fantasy()) );
		
		//COMPRAR
		vh.item_subasta_potd_tv_precio_especial.setText( Functions.formatearNumero(j.getPrecioPOTD()) );
		vh.item_subasta_potd_comprar.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_potd_comprar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comprarPorCash(j);
			}
		});
		vh.item_subasta_potd_tv_precio_original.setText(""+j.getPrecio_salida());
		
		//TIEMPO Y UNIDADES
		vh.item_subasta_potd_tv_tiempo_unidades.setTag(j.getId());
		if(j.getFecha_limited() == 0)
			vh.item_subasta_potd_tv_tiempo_unidades.setText(j.getUnidades()+" "+Lang.get("comun", "unidades"));
		else
			vh.item_subasta_potd_tv_tiempo_unidades.setText(Functions.getFormatedTime(j.getFecha_limited()));

		//Planet ID
		vh.planetView.loadPlanetImage(j.getPlanetId());

		//This is already my player
		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}
	
	//SUBASTAS
	private class PujaViewHolder
	{
		GeneralViewHolder vh;
		ImageView item_subasta_puja_iv_decor, item_subasta_puja_iv_nivel, item_subasta_puja_iv_posicion;
		TextView item_subasta_puja_tv_pujar_ahora, item_subasta_puja_tv_icon_puja, item_subasta_puja_tv_nombre_jugador, item_subasta_puja_tv_team_value, item_subasta_puja_tv_num_coste, item_subasta_puja_tv_tiempo, item_subasta_puja_tv_precio_compra_directa; 
		PlayerView item_subasta_puja_pv_player;
		View item_subasta_puja_ll_comprar, item_subasta_puja_rl_comprar_ahora, item_subasta_puja_ll_value_cash;
		PlanetView planetView;
		ImageView ivPlanetUp;

	}
	
	/**
	 * Shared by configSubasta and configSubastaCompraDirecta, which both use the auction section
	 * of the layout.
	 */
	private PujaViewHolder getSubastaHolder(View v)
	{
		PujaViewHolder vh = new PujaViewHolder();
		vh.vh = getGeneralRefs(v);
		vh.item_subasta_puja_tv_pujar_ahora = (TextView)v.findViewById(R.id.item_subasta_puja_tv_pujar_ahora);
		vh.item_subasta_puja_tv_icon_puja = (TextView)v.findViewById(R.id.item_subasta_puja_tv_icon_puja);
		vh.item_subasta_puja_pv_player = (PlayerView)v.findViewById(R.id.item_subasta_puja_pv_player);
		vh.item_subasta_puja_tv_nombre_jugador = (TextView)v.findViewById(R.id.item_subasta_puja_tv_nombre_jugador);
		vh.item_subasta_puja_iv_decor = (ImageView)v.findViewById(R.id.item_subasta_puja_iv_decor);
		vh.item_subasta_puja_iv_posicion = (ImageView)v.findViewById(R.id.item_subasta_puja_iv_bg_pos);
		vh.item_subasta_puja_tv_team_value = (TextView)v.findViewById(R.id.item_subasta_puja_tv_team_value);
		vh.item_subasta_puja_tv_num_coste = (TextView)v.findViewById(R.id.item_subasta_puja_tv_num_coste);
		vh.item_subasta_puja_tv_tiempo = (TextView)v.findViewById(R.id.item_subasta_puja_tv_tiempo);
		vh.item_subasta_puja_iv_nivel = (ImageView)v.findViewById(R.id.item_subasta_puja_iv_nivel);
		vh.item_subasta_puja_rl_comprar_ahora = v.findViewById(R.id.item_subasta_puja_rl_comprar_ahora);
		vh.item_subasta_puja_ll_value_cash = v.findViewById(R.id.item_subasta_puja_ll_value_cash);
		vh.item_subasta_puja_tv_precio_compra_directa = (TextView)v.findViewById(R.id.item_subasta_puja_tv_precio_compra_directa);
		vh.item_subasta_puja_ll_comprar = v.findViewById(R.id.item_subasta_puja_ll_comprar);
		vh.planetView = v.findViewById(R.id.item_subasta_puja_iv_planet);
		vh.ivPlanetUp = v.findViewById(R.id.item_subasta_iv_planet_up);
		return vh;
	}
	/**
	 * Fills an auction row. The bid button's price, icon, opacity and click action depend on the
	 * player's bid state.
	 */
	private void configSubasta(View v, final Jugador j)
	{
		PujaViewHolder vh;
		Object tag = v.getTag();
		if(tag != null && tag instanceof PujaViewHolder)
			vh = (PujaViewHolder) tag;
		else
			vh = getSubastaHolder(v);

		v.setTag(vh);

		// updateContadoresUI tests this auction tag before the limited ones. Once it is set again
		// at 423, any limited tag left from recycling does not change how the row ticks.
		vh.item_subasta_puja_tv_tiempo.setTag(null);
		
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.VISIBLE);
		
		//JUGADOR
		vh.item_subasta_puja_pv_player.load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
				);
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_puja_iv_decor, j.getId_equipo_real(), false);
		if(j.getLevel() > 1)
		{
			vh.item_subasta_puja_iv_nivel.setVisibility(View.VISIBLE);
			ImageDownloader.getInstance().getDownloaderLevel().setImage(vh.item_subasta_puja_iv_nivel, j.getLevel());
		}
		else vh.item_subasta_puja_iv_nivel.setVisibility(View.GONE);
		
		//DATOS JUGADOR
		vh.item_subasta_puja_tv_nombre_jugador.setText( (j.getNombre()+" "+j.getApellido()).toUpperCase() );
		vh.item_subasta_puja_iv_posicion.setImageResource( Functions.getIdImgPosJugadorSubasta(j.getPosicion()) );
		vh.item_subasta_puja_tv_team_value.setText( Functions.formatearNumero(j.getTotal_fantasy()) );

		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));
		vh.item_subasta_puja_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_puja_pv_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});
		
		// An auction with fin_subasta at or below zero hides the bid button. States 0 and 2 apply
		// the same rule again below.
		if(j.getFin_subasta() <= 0)
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		else
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.VISIBLE);
		
		//TEXTOS Y COLORES
		//Y AÑADO EVENTO
		vh.item_subasta_puja_tv_tiempo.setTag(j.getId());
		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));
		// State 0 shows the next bid price with no icon. A tap buys with escudos when
		// isCompraDirecta is set, or otherwise opens the card to place a bid.
		if(j.getEstado_puja() == 0)
		{
			vh.item_subasta_puja_tv_num_coste.setText( Functions.formatearNumero(j.getPrecio_siguiente()) );
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.GONE);
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta() <= 0 ? View.GONE : View.VISIBLE);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					if(isCompraDirecta)
						comprarPorEscudos(j);
					else
						callbacks.abrirFichaParaPujar(j);
				}
			});
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1);
		}
		else if(j.getEstado_puja() == 1)
		{
			vh.item_subasta_puja_tv_num_coste.setText( Functions.formatearNumero(j.getPrecio_actual()) );
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);
			vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_last_bid);
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha((float) 0.3);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(null);
		}
		else if(j.getEstado_puja() == 2)
		{
			vh.item_subasta_puja_tv_num_coste.setText( Functions.formatearNumero(j.getPrecio_siguiente()) );
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta() <= 0 ? View.GONE : View.VISIBLE);
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);
			vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_bid_exceeded);
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					callbacks.abrirFichaParaPujar(j);
				}
			});			
		}

		//Planet ID
		vh.planetView.loadPlanetImage(j.getPlanetId());

		//This is already my player
		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}

	/**
	 * Same header and player data as configSubasta, but the bid controls are replaced by a fixed
	 * escudos price and a buy-now block. isCompraDirecta never changes, so one adapter never mixes
	 * the two auction layouts. That is why configSubasta never resets ll_value_cash or
	 * rl_comprar_ahora.
	 */
	private void configSubastaCompraDirecta(View v, final Jugador j)
	{
		PujaViewHolder vh;
		Object tag = v.getTag();
		if(tag != null && tag instanceof PujaViewHolder)
			vh = (PujaViewHolder) tag;
		else
			vh = getSubastaHolder(v);

		v.setTag(vh);

		vh.item_subasta_puja_tv_tiempo.setTag(null);

		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.VISIBLE);

		//JUGADOR
		vh.item_subasta_puja_pv_player.load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
				);
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_puja_iv_decor, j.getId_equipo_real(), false);
		if(j.getLevel() > 1)
		{
			vh.item_subasta_puja_iv_nivel.setVisibility(View.VISIBLE);
			ImageDownloader.getInstance().getDownloaderLevel().setImage(vh.item_subasta_puja_iv_nivel, j.getLevel());
		}
		else vh.item_subasta_puja_iv_nivel.setVisibility(View.GONE);

		//DATOS JUGADOR
		vh.item_subasta_puja_tv_nombre_jugador.setText( (j.getNombre()+" "+j.getApellido()).toUpperCase() );
		vh.item_subasta_puja_iv_posicion.setImageResource( Functions.getIdImgPosJugadorSubasta(j.getPosicion()) );
		vh.item_subasta_puja_tv_team_value.setText( Functions.formatearNumero(j.getTotal_fantasy()) );

		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));
		vh.item_subasta_puja_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_puja_pv_player.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});

		if(j.getFin_subasta() <= 0)
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		else
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.VISIBLE);

		//TEXTOS Y COLORES
		//Y AÑADO EVENTO
		vh.item_subasta_puja_tv_tiempo.setTag(j.getId());

		vh.item_subasta_puja_tv_precio_compra_directa.setText(Functions.formatearNumero(j.getEscudos()));
		vh.item_subasta_puja_tv_icon_puja.setVisibility(View.GONE);
		vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		vh.item_subasta_puja_ll_value_cash.setVisibility(View.GONE);
		vh.item_subasta_puja_rl_comprar_ahora.setVisibility(View.VISIBLE);
		// The purchase is bound to the whole buy block, not to the bid button, which this layout
		// hides at 528.
		vh.item_subasta_puja_ll_comprar.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				comprarPorEscudos(j);
			}
		});
		vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1);

		//Planet ID
		vh.planetView.loadPlanetImage(j.getPlanetId());

		//This is already my player
		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}
	
	/**
	 * Inflates only when the ListView gives no recycled row. Limited takes priority over player of
	 * the day, so a player flagged as both is shown as limited. The entry animation replays on
	 * every bind, including rebinding while scrolling.
	 */
	public View getView(int position, View v, ViewGroup parent) 
	{
		final Jugador j = listaFiltrada.get(position);
		
		if(v == null)
			v = LayoutInflater.from(mi.getMApplicationContext()).inflate(R.layout.item_subasta_general, parent, false);

		if(j.isLimitado()) 			configLimitados(v, j);
		else if(j.isPlayerOfTheDay()) 	configPlayerOTDay(v, j);
		else {
			if (isCompraDirecta)	configSubastaCompraDirecta(v, j);
			else 					configSubasta(v, j);
		}
		playPlayerEnterAnim(v);
		
		return v;
	}

	/**
	 * Scales the row from 0.8 to 1 on both axes and fades it in. The alpha keyframes 0, 1, 1 are
	 * evenly spaced, so the row is fully opaque halfway through and then holds.
	 */
	private void playPlayerEnterAnim(View view) {
		AnimatorSet animSetXY = new AnimatorSet();
		ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f);
		ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f);
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1);
		animSetXY.playTogether(x, y, alpha);
		animSetXY.start();
	}

	/**
	 * The view passed in is the empty-state view: VISIBLE when nothing is shown, GONE otherwise.
	 * It shares this adapter's lock with updateContadoresUI's loop, so the filtered list is not
	 * rebuilt while that loop reads it.
	 */
	public synchronized void refresh(View v)
	{
		// When the full list is empty, listaFiltrada and misPujas are cleared, the empty-state
		// view is shown and the method returns.
		if(listaCompleta.size() == 0)
		{
			clear();
			v.setVisibility(View.VISIBLE);
			return;
		}
		
		clear();
		for(int i = 0; i < listaCompleta.size(); ++i)
		{
			Jugador j = listaCompleta.get(i);
			
			// A player passes if an enabled position filter matches and the bid filter is off or
			// the state is 1 or 2; && binds before ||, so each flag pairs with its own position.
			// Example: with flags {true, false, false, true}, a guard in state 2 passes, a guard
			// in state 0 is dropped, and a forward in state 1 is dropped but still counted at 599.
			if(	(filtros[0] && j.getPosicion()==Jugador.GUARD || filtros[1] && j.getPosicion() == Jugador.FORWARD || filtros[2] && j.getPosicion() == Jugador.CENTER)
				&&
				(filtros[3] && (j.getEstado_puja() == 1 || j.getEstado_puja() == 2) || (!filtros[3]))
			)
			{
				listaFiltrada.add(j);
			}
			
			if(j.getEstado_puja() == 1 || j.getEstado_puja() == 2)
				++misPujas;
		}
		
		// The empty-state view also shows when the full list is non-empty but the filters remove
		// every player.
		if(listaFiltrada == null || listaFiltrada.size() == 0)
			v.setVisibility(View.VISIBLE);
		else
			v.setVisibility(View.GONE);
	}
	
	//CONTADORES
	public void updateContadoresUI(ListView lv, final TimerTask timer)
	{
		synchronized(this)
		{
			for(int i = 0; i < lv.getChildCount(); ++i)
			{
				View item = lv.getChildAt(i);
				if(item == null) continue;
				
				// All rows share one layout, so this lookup returns a view on any row. Only its
				// tag tells whether the row is an auction.
				if(item.findViewById(R.id.item_subasta_puja_tv_tiempo).getTag() != null)//PUJAR
				{
					final TextView display = (TextView) item.findViewById(R.id.item_subasta_puja_tv_tiempo);
					// The tag holds the player id set by the config method. If the player is not
					// in the filtered list, j is null and the call in run throws inside the try,
					// where it is caught and printed.
					final Jugador j = getJugadorFromId(Integer.parseInt(display.getTag().toString()));
					
					display.post(new Runnable() 
					{
						@Override public void run() 
						{
							if(display != null)
							{
								try {
									// Seconds above 30 are shown as a chronometer. From 1 to 30 it
									// shows "< 30". At zero or below it stops the timer and
									// requests a reload; for example, 45 shows the chrono text, 12
									// shows "< 30", and 0 reloads.
									if(j.getFin_subastaActual() > 30)
										display.setText(Functions.getFormattedTextFromSecsChrono(j.getFin_subastaActual()));
									else if(j.getFin_subastaActual() > 0)
										display.setText("< 30");
									else
									{
										timer.cancel();
										callbacks.refresh(true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				else if(item.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).getTag() != null || item.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades).getTag() != null)//LIMITADOS
				{
					TextView display_limitado = null;
					// The limited tag wins when both are set; otherwise the potd view is used.
					if(item.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).getTag() != null)
						display_limitado = (TextView) item.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades);
					else
						display_limitado = (TextView) item.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades);
					final Jugador j = getJugadorFromId(Integer.parseInt(display_limitado.getTag().toString()));
					
					if(j == null) continue;
					// Only rows with a running time limit tick. Zero units with no positive date
					// is skipped, and so is a zero date with units left, whose text stays as set
					// at bind. Example: date 0 with 5 units is skipped, while a date of 3600
					// ticks.
					if(j.getFecha_limited() <= 0 && j.getUnidades() == 0) continue;
					if(j.getFecha_limited() == 0 && j.getUnidades() > 0) continue;
					
					final TextView display_limitado_final = display_limitado;
					display_limitado_final.post(new Runnable() {
						@Override
						public void run() 
						{
							if(display_limitado_final != null)
							{
								try {
									if(j.getFecha_limitedActual() > 30)
										display_limitado_final.setText(Functions.getFormattedTextFromSecsChrono(j.getFecha_limitedActual()));
									else if(j.getFecha_limitedActual() > 0)
										display_limitado_final.setText("< 30");
									else
									{
										timer.cancel();
										callbacks.refresh(true);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});					
				}
			}
		}
	}
	
	/**
	 * Linear search of the filtered list only, returning the first match or null. A player removed
	 * by the filters can't be found, even if a stale row still carries its id.
	 */
	public Jugador getJugadorFromId(int id)
	{
		int i = 0;
		boolean encontrado = false;
		while(!encontrado && i < listaFiltrada.size())
		{
			if(listaFiltrada.get(i).getId() == id)
				encontrado = true;
			else
				++i; 
		}
		
		return encontrado ? listaFiltrada.get(i) : null;	
	}
	
	//COMPRA POR ESCUDOS (ALERTA)
	private void comprarPorEscudos(final Jugador j)
	{
		// The balance must be at least the price; an equal amount is enough. The check runs when
		// the dialog opens, and the accept handler calls compraDirecta without checking again.
		if(Usuario.getInstance().getEscudos() >= j.getEscudos())
			{
			final View view = Layer.inflar(mi.getMApplicationContext(), R.layout.inc_alerta_img, null, false);
			// If inflating fails, nothing is shown and no error is reported.
			if(view != null)
			{
				// The layer gets an id derived from its layout, so both buttons can remove it with
				// removeLayerById using the same lookup.
				view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				view.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_msg)).setText( 
						Functions.replaceText(
								Lang.get("subasta", "agregar_a"), 
								j.getNombre()+" "+j.getApellido(), 
								Functions.formatearNumero(j.getEscudos()) +" "+Lang.get("comun", "escudos")
								) 
						);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
				((PlayerView)view.findViewById(R.id.inc_alerta_img_pv_player))
					.load(
							j.getId(),
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
							ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
					);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
				
				
				//Evento CANCELAR
				view.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mi.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});
				
				//Evento ACEPTAR
				view.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mi.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
						
						// Closes the dialog before reporting the purchase; false marks it as paid
						// in escudos.
						callbacks.compraDirecta(j, false);
					}
				});
				
				mi.setLayer(view);
			}
		} 
		else ErrorHandler.loadErrorNoCoins((CommonActivity)mi);
	}
	
	//COMPRA POR CASH (ALERTA)
	private void comprarPorCash(final Jugador j)
	{
		// Same flow as comprarPorEscudos, but it compares the user's cash budget with the
		// player-of-the-day price and reports the purchase with byCash true.
		if(Usuario.getInstance().getPresupuesto() >= j.getPrecioPOTD())
		{
			final View view = Layer.inflar(mi.getMApplicationContext(), R.layout.inc_alerta_img, null, false);
			if(view != null)
			{
				view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				view.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_msg)).setText( 
						Functions.replaceText(
								Lang.get("subasta", "agregar_a"), 
								j.getNombre()+" "+j.getApellido(), 
								Functions.formatearNumero(j.getPrecioPOTD()) +" "+Lang.get("comun", "cash")
								) 
						);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
				((PlayerView)view.findViewById(R.id.inc_alerta_img_pv_player))
					.load(
							j.getId(),
							ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
							ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
					);
				((TextView)view.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
				
				//Evento CANCELAR
				view.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mi.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});
				
				//Evento ACEPTAR
				view.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mi.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
						
						callbacks.compraDirecta(j, true);
					}
				});
				
				mi.setLayer(view);
			}
		} 
		else ErrorHandler.loadErrorNoCash((CommonActivity) mi);
	}
	
	//INTERFAZ
	public interface SubastasAdapterCallbacks
	{
		/**
		 * Called after the user confirms a purchase dialog. byCash is true for player-of-the-day
		 * cash purchases and false for escudos.
		 */
		void compraDirecta(Jugador j, boolean byCash);
		/**
		 * Called with true when any visible countdown reaches zero, right after the timer is
		 * cancelled.
		 */
		void refresh(boolean recargar);
		/**
		 * Opened from the bid button in state 0 when the adapter is not in direct-purchase mode,
		 * and in state 2.
		 */
		void abrirFichaParaPujar(Jugador j);
		/**
		 * Opened by tapping the player figure in every row type.
		 */
		void abrirFichaParaVer(Jugador j);
	}
}
