/*
 * Shows a list of Jugador entries in a ListView, each drawn from one inflated item_subasta_general
 * layout. Each row has three sections, and only one is visible: limited, player of the day, or
 * bid. The caller hands in the full list with setListaComleta, adjusts filtros and calls refresh,
 * which rebuilds the filtered list that getCount, getItem and getView read. While the list is on
 * screen, a TimerTask's owner calls updateContadoresUI, which finds each visible row's Jugador
 * through the id stored in a countdown TextView's tag and rewrites the remaining time. When a
 * countdown reaches zero, it cancels the timer and asks the callbacks to reload. Purchases show a
 * confirmation layer through miInterfaz and are completed by callbacks.compraDirecta.
 */
package com.fennenex.core.freeagents;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Every row shares the same layout, so each config method reuses a holder stored in the row's tag
 * only when the tag has its own holder type. Otherwise it builds a new one from the same view ids.
 */
class SubastaAdapter extends BaseAdapter {
	/**
	 * Indices 0, 1 and 2 allow Jugador.GUARD, FORWARD and CENTER in refresh. Index 3, when true,
	 * keeps only entries whose getEstado_puja is 1 or 2. The defaults show all three positions
	 * without that restriction. setFiltro and getFiltro index the array directly, so any position
	 * outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	private final boolean[] filtros = {true,true,true,false};
	/**
	 * Replaced by reference in setListaComleta, so refresh reads whatever the caller's list holds
	 * at that moment.
	 */
	private List<Jugador> listaCompleta = new ArrayList<>();
	/**
	 * Backs getCount, getItem, getView and getJugadorFromId. Only refresh fills it and only clear
	 * empties it.
	 */
	private List<Jugador> listaFiltrada = new ArrayList<>();
	
	/**
	 * Counts entries of the whole listaCompleta with estado 1 or 2 during the last refresh,
	 * whatever the filters are. clear resets it to 0.
	 */
	private int misPujas = 0;
	
	private MiInterfaz miInterfaz;
	/**
	 * Fixed at construction. Rows that are neither limited nor player of the day get
	 * configSubastaCompraDirecta when true and configSubasta when false. In configSubasta it also
	 * sends the estado 0 button to comprarPorEscudos instead of the bid sheet.
	 */
	private boolean isCompraDirecta = false;
	/**
	 * Only the limited row's player tap checks this for null. Every other listener calls it
	 * directly, so those need a non-null object.
	 */
	private SubastasAdapterCallbacks callbacks;
	/**
	 * Read once from the Usuario singleton in the constructor; isPlanetUpPlayer looks players up
	 * in it.
	 */
	private Plantilla roster;

	public SubastaAdapter(boolean _isCompraDirecta, MiInterfaz _miInterfaz, SubastasAdapterCallbacks _callbacks){
		miInterfaz = _miInterfaz;
		callbacks = _callbacks;
		isCompraDirecta = _isCompraDirecta;
		roster = Usuario.getInstance().getPlantilla();
	}
	
	/**
	 * Leaves listaCompleta and filtros untouched, so refresh can rebuild the filtered list from
	 * them right after.
	 */
	public void clear(){
		listaFiltrada.clear();
		misPujas = 0;
	}
	
	/**
	 * Only stores the flag; rows change at the next refresh.
	 */
	public void setFiltro(int position, boolean _value){
		filtros[position] = _value;			
	}
	
	public boolean getFiltro(int position){
		return filtros[position];
	}
	
	public void setListaComleta(List<Jugador> _listaCompleta){
		listaCompleta = _listaCompleta;
	}
	
	/**
	 * Value computed by the last refresh, or 0 after clear.
	 */
	public int getMisPujas(){
		return misPujas;
	}

	@Override
	public int getCount() {
		return listaFiltrada.size();
	}

	@Override
	public Jugador getItem(int position) {
		return listaFiltrada.get(position);
	}

	/**
	 * Every row reports id 0. Rows are matched to Jugador entries through the ids kept in
	 * countdown view tags.
	 */
	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	/**
	 * The three section containers of item_subasta_general. Each config method makes exactly one
	 * VISIBLE and the other two GONE, so a recycled row never shows two sections.
	 */
	private class GeneralViewHolder{
		View 				item_subastas_general_ed_limitada,
							item_subastas_general_playerotday,
							item_subastas_general_pujar;
	}
	/**
	 * Looked up once per holder creation and then reused through the holder kept in the row tag.
	 */
	private GeneralViewHolder getGeneralRefs(View view){
		GeneralViewHolder vh = new GeneralViewHolder();
		vh.item_subastas_general_ed_limitada = view.findViewById(R.id.item_subastas_general_ed_limitada);
		vh.item_subastas_general_pujar = view.findViewById(R.id.item_subastas_general_pujar);
		vh.item_subastas_general_playerotday = view.findViewById(R.id.item_subastas_general_playerotday);
		return vh;
	}
	
	/**
	 * Caches the limited section's views so a recycled row is rebound without repeated
	 * findViewById calls.
	 */
	private class LimitedViewHolder{
		ImageView					item_subasta_limitada_iv_bg,
									item_subasta_limitada_iv_decor,
									item_subasta_limitada_iv_nivel,
									item_subasta_limitada_iv_posicion,
									ivPlanetUp;
		TextView 					item_subasta_limitada_tv_precio_especial,
									item_subasta_limitada_tv_precio_original,
									item_subasta_limitada_tv_nombre_jugador,
									item_subasta_limitada_tv_team_value,
									item_subasta_limitada_tv_tiempo_unidades;
		RelativeLayout				item_subasta_limitada_rl_coste_antes;
		View 						item_subasta_limitada_comprar;
		PlayerView					item_subasta_limitada_pv_player;
		GeneralViewHolder			vh;
		PlanetView planetView;
	}
	/**
	 * Some fields do not share their view's id: the comprar field is bound to
	 * item_subasta_limitada_ll_comprar and the posicion field to item_subasta_limitada_iv_bg_pos.
	 */
	private LimitedViewHolder getLimitedHolder(View view){
		LimitedViewHolder vh = new LimitedViewHolder();
		vh.vh = getGeneralRefs(view);
		vh.item_subasta_limitada_iv_bg = ((ImageView)view.findViewById(R.id.item_subasta_limitada_iv_bg));
		vh.item_subasta_limitada_tv_precio_especial = ((TextView)view.findViewById(R.id.item_subasta_limitada_tv_precio_especial));
		vh.item_subasta_limitada_tv_precio_original = ((TextView)view.findViewById(R.id.item_subasta_limitada_tv_precio_original));
		vh.item_subasta_limitada_comprar = view.findViewById(R.id.item_subasta_limitada_ll_comprar);
		vh.item_subasta_limitada_pv_player = ((PlayerView)view.findViewById(R.id.item_subasta_limitada_pv_player));
		vh.item_subasta_limitada_tv_nombre_jugador = ((TextView)view.findViewById(R.id.item_subasta_limitada_tv_nombre_jugador));
		vh.item_subasta_limitada_iv_decor = ((ImageView)view.findViewById(R.id.item_subasta_limitada_iv_decor));
		vh.item_subasta_limitada_iv_posicion = ((ImageView)view.findViewById(R.id.item_subasta_limitada_iv_bg_pos));
		vh.item_subasta_limitada_tv_team_value = ((TextView)view.findViewById(R.id.item_subasta_limitada_tv_team_value));
		vh.item_subasta_limitada_tv_tiempo_unidades = ((TextView)view.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades));
		vh.item_subasta_limitada_rl_coste_antes = ((RelativeLayout)view.findViewById(R.id.item_subasta_limitada_rl_coste_antes));
		vh.item_subasta_limitada_iv_nivel = ((ImageView)view.findViewById(R.id.item_subasta_limitada_iv_nivel));
		vh.planetView = view.findViewById(R.id.item_subasta_limitada_iv_planet);
		vh.ivPlanetUp = view.findViewById(R.id.item_subasta_limitada_iv_planet_up);
		return vh;
	}
	/**
	 * Fills the limited section for j. It shows the escudos price against escudos_sin, the unit
	 * count or remaining time, and the planet marks. Its buy button goes to comprarPorEscudos.
	 */
	private void configLimitados(View view, final Jugador j){
		LimitedViewHolder vh = null;
		// The tag may hold a holder of another type from a previous bind of this recycled row.
		// Such a holder is replaced, because all holder types point into the same layout.
		Object h = view.getTag();
		
		if(h!=null && h instanceof LimitedViewHolder){
			vh = (LimitedViewHolder) h;
		}else{
			vh = getLimitedHolder(view);
		}
		// Storing the holder is what lets the next bind of this row skip the lookups.
		view.setTag(vh);
		
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.VISIBLE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.GONE);
		
		// Both tags are cleared first. The puja tag must stay null because updateContadoresUI
		// tests it before the limited tag and would otherwise drive this row as an auction
		// countdown.
		vh.item_subasta_limitada_tv_tiempo_unidades.setTag(null);
		view.findViewById(R.id.item_subasta_puja_tv_tiempo).setTag(null);
		
		// INVISIBLE rather than GONE keeps the space of the previous-cost block, so legend rows
		// keep the same layout as other limited rows.
		if(j.isLeyenda()){
			vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_nba_legend);
			vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.INVISIBLE);
		}else{
			vh.item_subasta_limitada_iv_bg.setImageResource(R.drawable.free_agents_limited_edition);
			vh.item_subasta_limitada_rl_coste_antes.setVisibility(View.VISIBLE);
		}
			
		// Listeners are set on every bind so their closures capture the current j rather than the
		// Jugador this recycled row showed before.
		vh.item_subasta_limitada_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_limitada_pv_player.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callbacks != null)
					callbacks.abrirFichaParaVer(j);
			}
		});
		// The PlayerView receives the player id plus front and back shirt URLs, both built from
		// the real team id and the Jugador.
		vh.item_subasta_limitada_pv_player.load(j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
			);
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_limitada_iv_decor, j.getId_equipo_real(), false);
		
		// The level icon appears only above level 1, loaded from Config.config_cdn_base_url plus
		// Config.img_prefix plus ".icon_level_2016_" plus the level plus ".png". For level 3 the
		// name part is ".icon_level_2016_3.png". The GONE branch matters because a recycled row
		// may still show an earlier player's icon.
		if(j.getLevel() > 1){
			vh.item_subasta_limitada_iv_nivel.setVisibility(View.VISIBLE);			
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url +
					Config.img_prefix + ".icon_level_2016_" + j.getLevel() + ".png",
					vh.item_subasta_limitada_iv_nivel);
		}else{
			vh.item_subasta_limitada_iv_nivel.setVisibility(View.GONE);
		}
		
		// First and last name are joined with a space and upper-cased for display.
		vh.item_subasta_limitada_tv_nombre_jugador.setText((j.getNombre()+" "+j.getApellido()).toUpperCase());
		vh.item_subasta_limitada_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
		vh.item_subasta_limitada_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));		
		// The escudos price is shown as a raw number, without formatearNumero.
		vh.item_subasta_limitada_tv_precio_especial.setText(j.getEscudos()+"");
		
		// The buy area gets the darkening touch feedback and opens the shield confirmation for
		// this j.
		vh.item_subasta_limitada_comprar.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_limitada_comprar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				comprarPorEscudos(j);
			}
		});
		
		// The original price is also unformatted, so the two prices read as comparable raw
		// numbers.
		vh.item_subasta_limitada_tv_precio_original.setText(j.getEscudos_sin()+"");
		
		// The id tag marks this row for updateContadoresUI. It is parsed back to an int there and
		// matched through getJugadorFromId.
		vh.item_subasta_limitada_tv_tiempo_unidades.setTag(j.getId());
		// A fecha_limited of 0 shows units with the localized word, so 5 units give "5 " followed
		// by the text from Lang. Any other value is passed to getFormatedTime.
		if(j.getFecha_limited()==0)
			vh.item_subasta_limitada_tv_tiempo_unidades.setText(j.getUnidades()+" "+Lang.get("comun", "unidades"));
		else
			vh.item_subasta_limitada_tv_tiempo_unidades.setText(Functions.getFormatedTime(j.getFecha_limited()));

		// The planet image always loads; the planet-up mark is shown only for players already in
		// roster.
		vh.planetView.loadPlanetImage(j.getPlanetId());

		// GONE on the false path clears a mark left by the previous player bound to this row.
		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}

	/**
	 * True only when roster and player are both non-null and roster.getJugadorPorId finds the same
	 * id. All four config methods share it.
	 */
	private boolean isPlanetUpPlayer(Jugador player) {
		return roster != null && player != null && roster.getJugadorPorId(player.getId()) != null;
	}
	
	/**
	 * Caches the player-of-the-day section's views for reuse across binds of the same row.
	 */
	private class PlayerOTDayViewHolder{
		ImageView					item_subasta_potd_iv_decor,
									item_subasta_potd_iv_nivel,
									item_subasta_potd_iv_posicion,
									ivPlanetUp;
		TextView 					item_subasta_potd_tv_precio_especial,
									item_subasta_potd_tv_precio_original,
									item_subasta_potd_tv_nombre_jugador,
									item_subasta_potd_tv_team_value,
									item_subasta_potd_tv_tiempo_unidades;
		RelativeLayout				item_subasta_potd_rl_coste_antes;
		View 						item_subasta_potd_comprar;
		PlayerView					item_subasta_potd_pv_player;
		GeneralViewHolder			vh;
		PlanetView planetView;
	}
	/**
	 * The planet view uses the id item_subasta_player_of_the_day_iv_planet, unlike the potd prefix
	 * of its neighbours.
	 */
	private PlayerOTDayViewHolder getPlayerOTDayHolder(View view){
		PlayerOTDayViewHolder vh = new PlayerOTDayViewHolder();
		vh.vh = getGeneralRefs(view);
		vh.item_subasta_potd_tv_precio_especial = ((TextView)view.findViewById(R.id.item_subasta_potd_tv_precio_especial));
		vh.item_subasta_potd_tv_precio_original = ((TextView)view.findViewById(R.id.item_subasta_potd_tv_precio_original));
		vh.item_subasta_potd_comprar = view.findViewById(R.id.item_subasta_potd_ll_comprar);
		vh.item_subasta_potd_pv_player = ((PlayerView)view.findViewById(R.id.item_subasta_potd_pv_player));
		vh.item_subasta_potd_tv_nombre_jugador = ((TextView)view.findViewById(R.id.item_subasta_potd_tv_nombre_jugador));
		vh.item_subasta_potd_iv_decor = ((ImageView)view.findViewById(R.id.item_subasta_potd_iv_decor));
		vh.item_subasta_potd_iv_posicion = ((ImageView)view.findViewById(R.id.item_subasta_potd_iv_bg_pos));
		vh.item_subasta_potd_tv_team_value = ((TextView)view.findViewById(R.id.item_subasta_potd_tv_team_value));
		vh.item_subasta_potd_tv_tiempo_unidades = ((TextView)view.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades));
		vh.item_subasta_potd_rl_coste_antes = ((RelativeLayout)view.findViewById(R.id.item_subasta_potd_rl_coste_antes));
		vh.item_subasta_potd_iv_nivel = ((ImageView)view.findViewById(R.id.item_subasta_potd_iv_nivel));
		vh.planetView = view.findViewById(R.id.item_subasta_player_of_the_day_iv_planet);
		vh.ivPlanetUp = view.findViewById(R.id.item_subasta_potd_iv_planet_up);
		return vh;
	}
	/**
	 * Same flow as configLimitados but priced in cash: getPrecioPOTD is the special price,
	 * precio_salida is the original, and buying goes to comprarPorCash. The previous-cost block is
	 * always INVISIBLE here.
	 */
	private void configPlayerOTDay(View view, final Jugador j){
		PlayerOTDayViewHolder vh = null;
		Object h = view.getTag();
		
		// A holder of another type left by an earlier bind is replaced, as in configLimitados.
		if(h!=null && h instanceof PlayerOTDayViewHolder){
			vh = (PlayerOTDayViewHolder) h;
		}else{
			vh = getPlayerOTDayHolder(view);
		}
		view.setTag(vh);
		
		// Only the playerotday section is shown; the other two are hidden for recycled rows.
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.VISIBLE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.GONE);
		
		// Unlike limited rows, this block is hidden for every player of the day, legend or not.
		vh.item_subasta_potd_rl_coste_antes.setVisibility(View.INVISIBLE);
					
		// Listeners are reset on every bind so they refer to the current j.
		vh.item_subasta_potd_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_potd_pv_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});
		// Player image loading uses the same shirt URLs as the other row types.
		vh.item_subasta_potd_pv_player.load(j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
			);
		
		// The decorator image is chosen by the real team id.
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_potd_iv_decor, j.getId_equipo_real(), false);
		
		// Same level icon URL rule as the limited row: shown only above level 1 and hidden
		// otherwise.
		if(j.getLevel() > 1){
			vh.item_subasta_potd_iv_nivel.setVisibility(View.VISIBLE);			
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url +
					Config.img_prefix + ".icon_level_2016_" + j.getLevel() + ".png",
					vh.item_subasta_potd_iv_nivel);
		}else{
			vh.item_subasta_potd_iv_nivel.setVisibility(View.GONE);
		}
		
		// Name display follows the same upper-cased first and last name rule.
		vh.item_subasta_potd_tv_nombre_jugador.setText((j.getNombre()+" "+j.getApellido()).toUpperCase());
		vh.item_subasta_potd_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
		vh.item_subasta_potd_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));		
		// The cash price goes through formatearNumero, while the original price below is written
		// raw.
		vh.item_subasta_potd_tv_precio_especial.setText(Functions.formatearNumero(j.getPrecioPOTD()));
		
		// The buy area checks the user's cash before confirming the purchase.
		vh.item_subasta_potd_comprar.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_potd_comprar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				comprarPorCash(j);
			}
		});
		
		// precio_salida is concatenated with an empty string to become text.
		vh.item_subasta_potd_tv_precio_original.setText(j.getPrecio_salida()+"");
		
		// The other two countdown tags are cleared so updateContadoresUI, which tests puja and
		// then limited before potd, reaches this row's potd tag.
		view.findViewById(R.id.item_subasta_puja_tv_tiempo).setTag(null);
		view.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).setTag(null);
		// The potd tag carries the id that updateContadoresUI uses to find this Jugador.
		vh.item_subasta_potd_tv_tiempo_unidades.setTag(j.getId());
		// Same rule as limited rows: fecha_limited 0 shows units, and any other value shows
		// formatted time.
		if(j.getFecha_limited()==0)
			vh.item_subasta_potd_tv_tiempo_unidades.setText(j.getUnidades()+" "+Lang.get("comun", "unidades"));
		else
			vh.item_subasta_potd_tv_tiempo_unidades.setText(Functions.getFormatedTime(j.getFecha_limited()));

		// Planet image and planet-up mark follow the same roster rule as every row type.
		vh.planetView.loadPlanetImage(j.getPlanetId());

		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}
	
	/**
	 * Shared by configSubasta and configSubastaCompraDirecta, which both draw into the pujar
	 * section.
	 */
	private class PujaViewHolder{
		ImageView					item_subasta_puja_iv_decor,
									item_subasta_puja_iv_nivel,
									item_subasta_puja_iv_posicion,
									ivPlanetUp;
		TextView 					item_subasta_puja_tv_pujar_ahora,
									item_subasta_puja_tv_icon_puja,
									item_subasta_puja_tv_nombre_jugador,
									item_subasta_puja_tv_team_value,
									item_subasta_puja_tv_num_coste,
									item_subasta_puja_tv_tiempo,
									item_subasta_puja_tv_precio_compra_directa;
		PlayerView					item_subasta_puja_pv_player;
		View						item_subasta_puja_rl_comprar_ahora,
									item_subasta_puja_ll_value_cash,
									item_subasta_puja_ll_comprar;
		GeneralViewHolder			vh;
		PlanetView planetView;
	}
	/**
	 * Looks up every view of the pujar section, including the direct-buy views that only
	 * configSubastaCompraDirecta makes visible.
	 */
	private PujaViewHolder getSubastaHolder(View view){
		PujaViewHolder vh = new PujaViewHolder();
		vh.vh = getGeneralRefs(view);
		vh.item_subasta_puja_tv_pujar_ahora = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_pujar_ahora));
		vh.item_subasta_puja_tv_icon_puja = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_icon_puja));
		vh.item_subasta_puja_pv_player = ((PlayerView)view.findViewById(R.id.item_subasta_puja_pv_player));
		vh.item_subasta_puja_tv_nombre_jugador = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_nombre_jugador));
		vh.item_subasta_puja_iv_decor = ((ImageView)view.findViewById(R.id.item_subasta_puja_iv_decor));
		vh.item_subasta_puja_iv_posicion = ((ImageView)view.findViewById(R.id.item_subasta_puja_iv_bg_pos));
		vh.item_subasta_puja_tv_team_value = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_team_value));
		vh.item_subasta_puja_tv_num_coste = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_num_coste));
		vh.item_subasta_puja_tv_tiempo = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_tiempo));
		vh.item_subasta_puja_iv_nivel = ((ImageView)view.findViewById(R.id.item_subasta_puja_iv_nivel));
		vh.item_subasta_puja_rl_comprar_ahora = view.findViewById(R.id.item_subasta_puja_rl_comprar_ahora);
		vh.item_subasta_puja_ll_value_cash = view.findViewById(R.id.item_subasta_puja_ll_value_cash);
		vh.item_subasta_puja_tv_precio_compra_directa = ((TextView)view.findViewById(R.id.item_subasta_puja_tv_precio_compra_directa));
		vh.item_subasta_puja_ll_comprar = view.findViewById(R.id.item_subasta_puja_ll_comprar);
		vh.planetView = view.findViewById(R.id.item_subasta_puja_iv_planet);
		vh.ivPlanetUp = view.findViewById(R.id.item_subasta_iv_planet_up);
		return vh;
	}
	/**
	 * Fills the bid section. The button and price depend on getEstado_puja: 0 open, 1 own bid, 2
	 * outbid. The button is hidden while fin_subasta is 0 or below.
	 */
	private void configSubasta(View view, final Jugador j){
		PujaViewHolder vh = null;
		Object h = view.getTag();
		
		if(h!=null && h instanceof PujaViewHolder){
			vh = (PujaViewHolder) h;
		}else{
			vh = getSubastaHolder(view);
		}
		// The holder is stored before binding so later binds of this row can reuse it.
		view.setTag(vh);		

		vh.item_subasta_puja_tv_tiempo.setTag(null);
		
		// Only the pujar section is visible on bid rows.
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.VISIBLE);

		// Shirt URLs come from the real team id, as on the other rows.
		vh.item_subasta_puja_pv_player.load(j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
			);
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_puja_iv_decor, j.getId_equipo_real(), false);
		
		// Bid rows load the level icon through getDownloaderLevel by level number, rather than
		// from a built URL.
		if(j.getLevel() > 1){
			vh.item_subasta_puja_iv_nivel.setVisibility(View.VISIBLE);			
			ImageDownloader.getInstance().getDownloaderLevel().setImage(vh.item_subasta_puja_iv_nivel, j.getLevel());
		}else{
			vh.item_subasta_puja_iv_nivel.setVisibility(View.GONE);
		}
		
		vh.item_subasta_puja_tv_nombre_jugador.setText((j.getNombre()+" "+j.getApellido()).toUpperCase());
		vh.item_subasta_puja_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
		vh.item_subasta_puja_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));
		
		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));

		// Tapping the player opens the sheet for viewing, not bidding.
		vh.item_subasta_puja_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_puja_pv_player.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});

		// States 0 and 2 below keep the button hidden when the auction has ended.
		if(j.getFin_subasta()<=0)
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		else
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.VISIBLE);
		
		// updateContadoresUI tests this tag first, so limited or potd tags left on this recycled
		// row do not change how its countdown is driven.
		vh.item_subasta_puja_tv_tiempo.setTag(j.getId());
		
		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));
		// The alpha of 1.0 at the end of this branch undoes the 0.3 a recycled row may carry from
		// state 1. An estado other than 0, 1 or 2 runs none of the branches, so the cost text,
		// icon and listener stay as last bound.
		if(j.getEstado_puja()==0){ //Puja disponible
			vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_siguiente()));			
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.GONE);
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta()<=0 ? View.GONE : View.VISIBLE);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					if(isCompraDirecta){
						comprarPorEscudos(j);
					}else{
						callbacks.abrirFichaParaPujar(j);
					}
				}
			});
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1.0f);
		}else if(j.getEstado_puja()==1){ //Estoy pujando
			vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_actual()));
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);			
			vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_last_bid);
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha(0.3f);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(null);
		}else if(j.getEstado_puja()==2){ //Me han superado la puja
			vh.item_subasta_puja_tv_num_coste.setText(Functions.formatearNumero(j.getPrecio_siguiente()));
			
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(j.getFin_subasta()<=0 ? View.GONE : View.VISIBLE);
			vh.item_subasta_puja_tv_icon_puja.setVisibility(View.VISIBLE);
			vh.item_subasta_puja_tv_icon_puja.setBackgroundResource(R.drawable.free_agents_bid_exceeded);
			vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1f);
			vh.item_subasta_puja_tv_pujar_ahora.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					callbacks.abrirFichaParaPujar(j);
				}
			});
		}

		// Planet marks are applied after the state branches so every state gets them.
		vh.planetView.loadPlanetImage(j.getPlanetId());

		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}
	
	/**
	 * Reuses the bid section for a fixed shield purchase. It hides the bid icon, the bid button
	 * and the cash value block, shows the comprar_ahora block, and routes ll_comprar to
	 * comprarPorEscudos.
	 */
	private void configSubastaCompraDirecta(View view, final Jugador j){
		PujaViewHolder vh = null;
		Object h = view.getTag();
		
		if(h!=null && h instanceof PujaViewHolder){
			vh = (PujaViewHolder) h;
		}else{
			vh = getSubastaHolder(view);				
		}
		view.setTag(vh);		

		// The tag is cleared and then set again to j's id, so the countdown keeps running on
		// direct-buy rows.
		vh.item_subasta_puja_tv_tiempo.setTag(null);
		
		// The same pujar section as bid rows is made visible.
		vh.vh.item_subastas_general_ed_limitada.setVisibility(View.GONE);
		vh.vh.item_subastas_general_playerotday.setVisibility(View.GONE);
		vh.vh.item_subastas_general_pujar.setVisibility(View.VISIBLE);

		vh.item_subasta_puja_pv_player.load(j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
			);
		
		ImageDownloader.getInstance().getDownloaderDecorator().setImage(vh.item_subasta_puja_iv_decor, j.getId_equipo_real(), false);
		
		if(j.getLevel() > 1){
			vh.item_subasta_puja_iv_nivel.setVisibility(View.VISIBLE);			
			ImageDownloader.getInstance().getDownloaderLevel().setImage(vh.item_subasta_puja_iv_nivel, j.getLevel());
		}else{
			vh.item_subasta_puja_iv_nivel.setVisibility(View.GONE);
		}
		
		vh.item_subasta_puja_tv_nombre_jugador.setText((j.getNombre()+" "+j.getApellido()).toUpperCase());
		vh.item_subasta_puja_iv_posicion.setImageResource(Functions.getIdImgPosJugadorSubasta(j.getPosicion()));
		vh.item_subasta_puja_tv_team_value.setText(Functions.formatearNumero(j.getTotal_fantasy()));

		vh.item_subasta_puja_tv_pujar_ahora.setText(Lang.get("subasta", "pujar_ahora"));

		vh.item_subasta_puja_pv_player.setOnTouchListener(new DarkOnTouchListener());
		vh.item_subasta_puja_pv_player.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				callbacks.abrirFichaParaVer(j);
			}
		});

		// This visibility is overridden below, where the bid button is hidden on every direct-buy
		// row.
		if(j.getFin_subasta()<=0)
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		else
			vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.VISIBLE);
		
		// The id tag drives this row's auction countdown in updateContadoresUI.
		vh.item_subasta_puja_tv_tiempo.setTag(j.getId());

		// The displayed price is the escudos amount passed through formatearNumero, the same
		// amount comprarPorEscudos checks.
		vh.item_subasta_puja_tv_precio_compra_directa.setText(Functions.formatearNumero(j.getEscudos()));
		vh.item_subasta_puja_tv_icon_puja.setVisibility(View.GONE);
		vh.item_subasta_puja_tv_pujar_ahora.setVisibility(View.GONE);
		// Hiding the value block and showing comprar_ahora swaps the bid layout for the buy
		// layout. A later configSubasta bind of this row does not swap them back.
		vh.item_subasta_puja_ll_value_cash.setVisibility(View.GONE);
		vh.item_subasta_puja_rl_comprar_ahora.setVisibility(View.VISIBLE);
		// The listener goes on ll_comprar, the only clickable purchase area on this row.
		vh.item_subasta_puja_ll_comprar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				comprarPorEscudos(j);
			}
		});
		vh.item_subasta_puja_tv_pujar_ahora.setAlpha(1.0f);
		vh.planetView.loadPlanetImage(j.getPlanetId());

		if (isPlanetUpPlayer(j))
			vh.ivPlanetUp.setVisibility(View.VISIBLE);
		else
			vh.ivPlanetUp.setVisibility(View.GONE);
	}

	/**
	 * Inflates item_subasta_general only when no view is offered for reuse. isLimitado is tested
	 * first, so a Jugador that is both limited and player of the day gets the limited row.
	 * isCompraDirecta decides only for the remaining entries.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Jugador j = listaFiltrada.get(position);

		if(view==null){
			view = LayoutInflater.from(miInterfaz.getMApplicationContext())
					.inflate(R.layout.item_subasta_general, parent, false);
		}
		
		if(j.isLimitado())
			configLimitados(view, j);
		else if(j.isPlayerOfTheDay())
			configPlayerOTDay(view, j);
		else if(isCompraDirecta)
			configSubastaCompraDirecta(view, j);
		else
			configSubasta(view, j);
	
		// Runs on every bind, including rows rebound while scrolling or after refresh.
		playPlayerEnterAnim(view);
		return view;
	}	
	
	/**
	 * Scales the row from 0.8 to 1 on both axes while fading it in. The three alpha values put
	 * full opacity at the animation's midpoint, so the row is opaque while the scale finishes.
	 */
	private void playPlayerEnterAnim(View rowView) {
		AnimatorSet playerEnterAnimation = new AnimatorSet();
		
		ValueAnimator scaleXAnimation = ObjectAnimator.ofFloat(rowView, "scaleX",
				new float[]{0.8f,1});
		ValueAnimator scaleYAnimation = ObjectAnimator.ofFloat(rowView, "scaleY",				
				new float[]{0.8f,1});
		
		ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(rowView, "alpha", 
				new float[] { 0.0f, 1.0f, 1.0f });
		
		// All three animators start together and use the default duration.
		playerEnterAnimation.playTogether(scaleXAnimation, scaleYAnimation,
				alphaAnimation);
		
		playerEnterAnimation.start();
	}

	/**
	 * On an empty full list the filtered list and the bid count are emptied and only the label is
	 * shown.
	 */
	public synchronized void refresh(View labelSinElementos) {
		// Synchronized with updateContadoresUI, so the filtered list is not rebuilt while visible
		// rows are being matched. Calling clear first stops repeated refreshes from duplicating
		// rows or adding to misPujas twice.
		clear();
		// Chequeamos si la lista está vacía o no para mostrar un mensaje u otro
		if(listaCompleta.size()==0){
			labelSinElementos.setVisibility(View.VISIBLE);
		}else{
			
			for(int i=0;i<listaCompleta.size();i++){
				Jugador j = listaCompleta.get(i);
				// With the defaults {true,true,true,false}, a GUARD with estado 0 is kept. Setting
				// filtros[3] to true drops it and keeps only estado 1 or 2. Setting filtros[0] to
				// false drops every GUARD. A position that matches none of the three constants is
				// never kept.
				if(((filtros[0] && j.getPosicion()==Jugador.GUARD)
						|| (filtros[1] && j.getPosicion()==Jugador.FORWARD)
						|| (filtros[2] && j.getPosicion()==Jugador.CENTER))			
				   && ((filtros[3] && (j.getEstado_puja()==1 || j.getEstado_puja()==2))
						|| !filtros[3])){
					listaFiltrada.add(j);
				}
				// Counted outside the filter test, so hidden entries still add to misPujas.
				if(j.getEstado_puja()==1 || j.getEstado_puja()==2){
					misPujas++;
				}
			}
			
			// The label also appears when the full list has entries but none pass the filters.
			if(listaFiltrada == null || listaFiltrada.size()==0){
				labelSinElementos.setVisibility(View.VISIBLE);
			}else{
				labelSinElementos.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Walks only the ListView's attached children. Each row's tags decide between the auction
	 * countdown (puja tag) and the limited or potd countdown. Text changes are queued with
	 * View.post so this can be called from the TimerTask's thread.
	 */
	public synchronized void updateContadoresUI(ListView lv, final TimerTask timer){
		View hijo;
		for(int i=0; i<lv.getChildCount(); i++){
			if((hijo = lv.getChildAt(i)) != null){
				// Every child is assumed to be an item_subasta_general row, since the three
				// countdown ids are looked up and read without a null check.
				if(hijo.findViewById(R.id.item_subasta_puja_tv_tiempo).getTag()!=null){
					final TextView display = ((TextView)hijo.findViewById(R.id.item_subasta_puja_tv_tiempo));
					// The tag holds the int id set during binding; toString and parseInt turn it
					// back.
					int key = Integer.parseInt(display.getTag().toString());
					// A row whose id is no longer in listaFiltrada gets null here. Using it inside
					// the runnable throws inside the try, and the exception is only printed.
					final Jugador j = getJugadorFromId(key);

					display.post(new Runnable(){
						@Override
						public void run() {
							if(display != null){
								try{
									// Above 30 the chrono text is shown; for example 95 goes to
									// getFormattedTextFromSecsChrono. From 1 to 30 the text is "<
									// 30". At 0 or below the timer is cancelled and
									// callbacks.refresh(true) is called.
									if(j.getFin_subastaActual()>30)
										display.setText(Functions.getFormattedTextFromSecsChrono(j.getFin_subastaActual()));
									else if(j.getFin_subastaActual()>0)
										display.setText("< 30");
									else{
										// Every row found expired in one pass posts its own cancel
										// and refresh call.
										timer.cancel();
										callbacks.refresh(true);
									}
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}						
					});
				}else if(hijo.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).getTag()!=null ||
						hijo.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades).getTag()!=null){
					TextView displayTmp;
					// When both the limited and potd tags are set, the limited one wins.
					if(hijo.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades).getTag()!=null){
						displayTmp = ((TextView)hijo.findViewById(R.id.item_subasta_limitada_tv_tiempo_unidades));
					}else{
						displayTmp = ((TextView)hijo.findViewById(R.id.item_subasta_potd_tv_tiempo_unidades));
					}
					int key = Integer.parseInt(displayTmp.getTag().toString());
					final Jugador j = getJugadorFromId(key);
					
					// A countdown runs when fecha_limited is above 0, when it is below 0 with
					// units not 0, or when it is 0 with negative units. For example, fecha_limited
					// 0 with 5 units posts nothing and keeps the unit text set during binding.
					if(j!=null &&
						(j.getFecha_limited()>0 || j.getUnidades()!=0) &&
						(j.getFecha_limited() != 0 || j.getUnidades()<=0)){
						// A final copy is needed for the anonymous Runnable to capture the chosen
						// TextView.
						final TextView displayLimitado = displayTmp;
						displayLimitado.post(new Runnable(){
							@Override
							public void run() {
								if(displayLimitado != null){
									try{
										// Same thresholds as the auction countdown, read from
										// getFecha_limitedActual.
										if(j.getFecha_limitedActual()>30)
											displayLimitado.setText(Functions.getFormattedTextFromSecsChrono(j.getFecha_limitedActual()));
										else if(j.getFecha_limitedActual()>0)
											displayLimitado.setText("< 30");
										else{
											timer.cancel();
											callbacks.refresh(true);
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}						
						});
					}
				}
			}
		}
	}
	
	/**
	 * Scans listaFiltrada in order and returns the first entry with the id, or null when none
	 * matches. An entry present only in listaCompleta is not found.
	 */
	public Jugador getJugadorFromId(int id){
		boolean encontrado = false;
		int i=0;
		while(!encontrado && i<listaFiltrada.size()){
			if(listaFiltrada.get(i).getId()==id)
				encontrado = true;
			else
				i++;
		}
		// When the loop ends on a match, i still points at it because it was not incremented.
		return encontrado?listaFiltrada.get(i):null;
	}
	
	/**
	 * Equal balances count as enough, so a user with exactly j's escudos reaches the confirmation.
	 * Accepting passes false to compraDirecta, as opposed to true from comprarPorCash.
	 */
	private void comprarPorEscudos(final Jugador j){
		if(Usuario.getInstance().getEscudos()>=j.getEscudos()){
			//Alert de confirmación
			View vConfirma = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_alerta_img, null, false);

			// When Layer.inflar returns null, nothing is shown and no error is reported.
			if(vConfirma!=null){
				// The layer gets the id from getSafeLayoutId so that both buttons can remove it by
				// that same id.
				vConfirma.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

				// The message inserts the full name and the formatted escudos amount with its
				// localized word into the agregar_a text.
				vConfirma.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_msg)).
				setText(
						Functions.replaceText(Lang.get("subasta", "agregar_a"),
								j.getNombre()+" "+j.getApellido(),
								Functions.formatearNumero(j.getEscudos())+" "+Lang.get("comun", "escudos")
						));
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
				((PlayerView)vConfirma.findViewById(R.id.inc_alerta_img_pv_player)).
				load(j.getId(), 
						ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j), 
						ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
					);	
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
					
				//CANCELAR
				vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});
				//ACEPTAR
				vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						// The layer is removed before the callback, so the confirmation is gone
						// whatever compraDirecta does.
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
						callbacks.compraDirecta(j, false);
					}
				});
				//MOSTRAR
				miInterfaz.setLayer(vConfirma);
			}
		}else{
			// miInterfaz is cast to CommonActivity here, so this path needs miInterfaz to be one.
			ErrorHandler.loadErrorNoCoins((CommonActivity) miInterfaz);
		}
	}
	
	/**
	 * Same flow as comprarPorEscudos, but it checks getPresupuesto against getPrecioPOTD and
	 * labels the amount with the cash word. Accepting passes true to compraDirecta.
	 */
	private void comprarPorCash(final Jugador j){
		// An equal budget is enough to reach the confirmation.
		if(Usuario.getInstance().getPresupuesto()>=j.getPrecioPOTD()){
			//Alert de confirmación
			View vConfirma = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_alerta_img, null, false);

			if(vConfirma!=null){
				// The layer shares the same safe layout id as the shield confirmation, so the
				// removal calls find it the same way.
				vConfirma.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

				vConfirma.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_msg)).
				setText(
						Functions.replaceText(Lang.get("subasta", "agregar_a"),
								j.getNombre()+" "+j.getApellido(),
								Functions.formatearNumero(j.getPrecioPOTD())+" "+Lang.get("comun", "cash")
						));
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
				((PlayerView)vConfirma.findViewById(R.id.inc_alerta_img_pv_player)).
				load(j.getId(), 
						ImageDownloader.getInstance().getDownloaderShirt().getUrl(j.getId_equipo_real(), j), 
						ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j.getId_equipo_real(), j)
					);	
				((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
					
				//CANCELAR
				vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});
				//ACEPTAR
				vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
						// The layer is removed first, then the cash purchase is handed to the
						// callback with true.
						callbacks.compraDirecta(j, true);
					}
				});
				//MOSTRAR
				miInterfaz.setLayer(vConfirma);
			}
		}else{
			// Also casts miInterfaz to CommonActivity.
			ErrorHandler.loadErrorNoCash((CommonActivity) miInterfaz);
		}
	}
	
	/**
	 * Receives every action the rows can trigger: viewing or bidding from the player sheet,
	 * reloading after a countdown expires, and confirmed purchases.
	 */
	public interface SubastasAdapterCallbacks {
		/**
		 * Called by the bid button in estado 0 when isCompraDirecta is false, and in estado 2
		 * always.
		 */
		void abrirFichaParaPujar(Jugador j);
		/**
		 * Called when the player image is tapped on any row type.
		 */
		void abrirFichaParaVer(Jugador j);
		/**
		 * Called with true only from updateContadoresUI, after the timer has been cancelled.
		 */
		void refresh(boolean recargar);
		/**
		 * comprarCash is true from comprarPorCash and false from comprarPorEscudos.
		 */
		void compraDirecta(Jugador j, boolean comprarCash);
	}
}
