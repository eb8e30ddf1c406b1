/*
 * Builds a welcome screen that pages through the user's squad grouped by position, then their cash
 * and coin balances, and ends on a page with a play button. onCreateView returns an empty
 * placeholder; onActivityCreated inflates the real layout and hands it to miInterfaz as a layer.
 * It then reads an optional reward from the arguments and fills the pager through loadResources
 * and loadViewPager. The pager tours itself on a timer with touch disabled and unlocks touch on
 * the last page. reputacion must be set before the pages are built, and tourHandler is kept so
 * onDestroyView can cancel the tour.
 */
package com.fennenex.core;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonFragment;
import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Reputacion.ReputacionRecompensa;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Bienvenida extends CommonFragment {
	/**
	 * Kept in a field so onDestroyView can drop the chained tour callbacks; without that, pending
	 * runnables would keep moving a pager whose screen is already gone.
	 */
	Handler tourHandler = null;
	private static final String		LOG_TAG						= Bienvenida.class.getSimpleName();
	
	/**
	 * The welcome layout shown as a layer, not the fragment's own root, which is the empty vacio
	 * layout. It stays null if inflation fails, and then no page is built.
	 */
	View							view						= null;
	/**
	 * Reward read from the "reputacion" argument; null when there are no arguments. Null makes the
	 * cash and coin pages show plain balances and marks no player as free.
	 */
	ReputacionRecompensa 			reputacion 					= null;
	/**
	 * Records whether the gloves image has slid in, so the listener only animates when entering or
	 * leaving screen 5, not on every switch.
	 */
	boolean 						glovesVisibles				= false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The visible content is drawn as a layer through miInterfaz in onActivityCreated, so the
		// fragment itself only supplies an empty view.
		return inflater.inflate(R.layout.vacio, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Inflated with no parent because miInterfaz owns it as a layer. The id set on the next
		// line is the layout id that the play button passes to removeLayerById to remove this same
		// layer.
		view = Layer.inflar(getActivity(), R.layout.bienvenida, null, false);
		if(view!=null){
			view.setId(R.layout.bienvenida);
			miInterfaz.setLayer(view);

			// Read before loadViewPager because the cash, coin and player pages all check it while
			// they are built.
			if(getArguments()!=null) reputacion = (ReputacionRecompensa) getArguments().getSerializable("reputacion");
			
			loadResources();
			loadViewPager();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Back stays disabled for as long as the welcome layer is up; onDestroyView turns it back
		// on.
		miInterfaz.setBackEnabled(false);
	}
	
	private void loadResources(){
		ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView) view.findViewById(R.id.bienvenida_iv_fondo), BackgroundDownloader.Section.Welcome);
	}
	
	private void loadViewPager(){
		final HorizontalPager hp = (HorizontalPager)view.findViewById(R.id.bienvenida_hp_container);
		// removeAllViews clears any earlier pages before this method adds its own.
		hp.setFadingEdgeLength(60);
		hp.removeAllViews();
		hp.setItemDivider(1.0f);
		hp.setCurrentScreen(0, false);
		
		final List<Jugador> guards = new ArrayList<>();
		final List<Jugador> forwards = new ArrayList<>();
		final List<Jugador> centers = new ArrayList<>();
		
		// Splits the roster by position while keeping roster order inside each list. A player
		// whose position is none of the three is not shown on any page.
		for (Jugador j : Usuario.getInstance().getListaPlantilla()) {
			if (j.getPosicion() == Jugador.GUARD) {
				guards.add(j);
			} else if (j.getPosicion() == Jugador.FORWARD) {
				forwards.add(j);
			} else if (j.getPosicion() == Jugador.CENTER) {
				centers.add(j);
			}
		}
		
		Functions.myLog(LOG_TAG, "Num Guards:" + guards.size() + " Forwards:" + forwards.size() + "centers:" + centers.size());	
		
		//Pagina 1 , guards
		View vGuards = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(vGuards != null){
			loadPageJugadores(hp, vGuards, guards);
		}
		
		//Pagina 2 , forwards
		View vForwards = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(vForwards != null){
			loadPageJugadores(hp, vForwards, forwards);
		}
		
		//Pagina 3 , centers
		View vCenters = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(vCenters != null){
			loadPageJugadores(hp, vCenters, centers);
		}
		
		//Pagina 4 , cash
		View vCash = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(vCash!=null){
			Layer.inflar(getActivity(), R.layout.item_cash_bienvenida, ((FrameLayout)vCash.findViewById(R.id.item_bienvenida_container)), true);
			
			// The badge file name pads the franchise id to two digits: id 7 gives
			// "opening_badge_07.png" and id 12 gives "opening_badge_12.png". The same URL is built
			// for every page.
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView)vCash.findViewById(R.id.bienvenida_iv_logo_equipo));
			((TextView)vCash.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get("animacion", "cash_ini"));
			((TextView)vCash.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());

			((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra)).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);
			
			// With a cash reward, the main number is the budget before the reward and the extra
			// slot shows the reward. For example, a budget of 1500 and a reward of 500 show 1000
			// plus 500.
			if(reputacion != null && reputacion.getCash() > 0){
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto() - reputacion.getCash()));
				vCash.findViewById(R.id.item_cash_bienvenida_iv_plus).setVisibility(View.VISIBLE);
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatearNumero(reputacion.getCash()));
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get("comun", "extra_cash"));
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto)).setText(Lang.get("comun", "cash"));
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto)).setBackgroundColor(Functions.getColorPrincipalTeam());
				
			} else {
				// Without a reward, the base number, the plus sign and their label are set
				// INVISIBLE, so their space stays in the layout. The extra slot is reused to show
				// the whole budget under the plain cash label.
				vCash.findViewById(R.id.item_cash_bienvenida_iv_plus).setVisibility(View.INVISIBLE);
				vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num).setVisibility(View.INVISIBLE);
				vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto).setVisibility(View.INVISIBLE);
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_num_extra)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
				((TextView)vCash.findViewById(R.id.item_cash_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get("comun", "cash"));
			}
			hp.addView(vCash);
		}
				
		//Pagina 5 , coins
		View Vcoins = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(Vcoins!=null){
			Layer.inflar(getActivity(), R.layout.item_coins_bienvenida, ((FrameLayout)Vcoins.findViewById(R.id.item_bienvenida_container)), true);
			
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView)Vcoins.findViewById(R.id.bienvenida_iv_logo_equipo));
			((TextView)Vcoins.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get("animacion", "shields_ini"));
			((TextView)Vcoins.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());

			((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra)).getBackground().setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);

			// Same split as the cash page but for coins, using getEscudos. The numbers are built
			// by string concatenation rather than formatearNumero.
			if(reputacion != null && reputacion.getCoins() > 0){
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num)).setText(""+(Usuario.getInstance().getEscudos() - reputacion.getCoins()));
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num_extra)).setText(""+reputacion.getCoins());
				Vcoins.findViewById(R.id.item_coins_bienvenida_iv_plus).setVisibility(View.VISIBLE);
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get("comun", "escudos_extra"));
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto)).setText(Lang.get("comun", "escudos"));
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto)).setBackgroundColor(Functions.getColorPrincipalTeam());
			} else {
				Vcoins.findViewById(R.id.item_coins_bienvenida_iv_plus).setVisibility(View.INVISIBLE);
				Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num).setVisibility(View.INVISIBLE);
				Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto).setVisibility(View.INVISIBLE);
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_num_extra)).setText(""+Usuario.getInstance().getEscudos());
				((TextView)Vcoins.findViewById(R.id.item_coins_bienvenida_tv_cantidad_texto_extra)).setText(Lang.get("comun", "escudos"));
			}
			hp.addView(Vcoins);
		}		
		

		//Ultima página
		View vFin = Layer.inflar(getActivity(), R.layout.item_bienvenida, hp, false);
		if(vFin != null){
			Layer.inflar(getActivity(), R.layout.item_fin_bienvenida, ((FrameLayout)vFin.findViewById(R.id.item_bienvenida_container)), true);
			
			ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView)vFin.findViewById(R.id.bienvenida_iv_logo_equipo));
			((TextView)vFin.findViewById(R.id.item_fin_bienvenida_tv_enhorabuena)).setText(Lang.get("comun", "enhorabuena"));
			((TextView)vFin.findViewById(R.id.item_fin_bienvenida_tv_desc)).setText(Lang.get("animacion", "enhorabuena").toUpperCase(Locale.getDefault()));
			((TextView)vFin.findViewById(R.id.item_fin_bienvenida_tv_aceptar)).setText(Lang.get("animacion", "jugar"));
			
			((TextView)vFin.findViewById(R.id.bienvenida_tv_pos)).setText(Config.equipos.get(Config.id_franquicia).getApodo());
			((TextView)vFin.findViewById(R.id.bienvenida_tv_pos)).setTextColor(Functions.getColorPrincipalTeam());
			
			// Removes the layer first and then finishes the fragment. onDestroyView then turns
			// back on again and cancels any tour steps still pending.
			vFin.findViewById(R.id.item_fin_bienvenida_tv_aceptar).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.bienvenida);
					miInterfaz.finishFragment();
				}
			});
			hp.addView(vFin);
			
		}
				
		
		// Connects the page indicator strip to the pager; this happens only after every page has
		// been added.
		hp.setSeparadorView((LinearLayout)view.findViewById(R.id.bienvenida_ll_pageindicator));
		// Goes back to the first page without animation once all pages exist.
		hp.setCurrentScreen(0, false);

		
		//avance automatico por las paginas cada 2 segundos
		Functions.myLog(LOG_TAG, "numHp: " + hp.getChildCount());
		// Each step moves one screen and only then schedules the next one on the same handler.
		// Screen 1 shows at 2 s, 2 at 4 s, and so on up to screen 5 at 10 s, which is also when
		// touch is turned back on.
		final Handler h = tourHandler = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hp.setCurrentScreen(1, true);
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						hp.setCurrentScreen(2, true);
						h.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								hp.setCurrentScreen(3, true);
								h.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										hp.setCurrentScreen(4, true);
										h.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												hp.setCurrentScreen(5, true);
												hp.setTouchable(true);
											}
										}, 2000);
									}
								}, 2000);
							}
						}, 2000);
					}
				}, 2000);
			}
		}, 2000);
		
		// On screen 5 the gloves slide up from one view height below into place over 500 ms.
		// Leaving screen 5 plays the same move in reverse. The flag stops a repeated switch from
		// starting the animation again.
		hp.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
			@Override
			public void onScreenSwitched(int screen) {
				//Mostrar guantes si es la última página
				if(screen == 5 && !glovesVisibles){
					new SimpleAnimation().newAnimation(view.findViewById(R.id.bienvenida_iv_gloves), "translationY", view.findViewById(R.id.bienvenida_iv_gloves).getHeight(), 0f).setDuration(500).start();
					glovesVisibles = true;
				} 
				//Ocultar guantes si no estamos en la última página
				else if(glovesVisibles && screen != 5){
					new SimpleAnimation().newAnimation(view.findViewById(R.id.bienvenida_iv_gloves), "translationY", 0f, view.findViewById(R.id.bienvenida_iv_gloves).getHeight()).setDuration(500).start();
					glovesVisibles = false;
				}
			}
		});
		
		// Locks swiping for the tour. The call runs before the first tour step because every step
		// is posted with a 2 s delay.
		hp.setTouchable(false);
	}
	
	/**
	 * Fills one position page. The number of child slots in rl_parent limits how many players
	 * appear; players beyond that count are left out. The finished page is appended to the pager,
	 * so pages appear in the order of the calls.
	 */
	private void loadPageJugadores(final HorizontalPager hp, View view, List<Jugador> players){
		Layer.inflar(getActivity(), R.layout.item_jugadores_bienvenida, ((FrameLayout)view.findViewById(R.id.item_bienvenida_container)), true);
		
		view.findViewById(R.id.item_bienvenida_iv_shadow).setVisibility(View.VISIBLE);
		
		//ocultamos las vistas del jugador
		for(int i = 0; i < ((RelativeLayout)view.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildCount(); i++)
			((RelativeLayout)view.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildAt(i).setVisibility(View.INVISIBLE);
		
		//Si son 3 jugadores centramos horizontalmente la ultima vista
		if(players.size() == 3){
			FrameLayout player3 = (FrameLayout) ((RelativeLayout)view.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildAt(2);
			RelativeLayout.LayoutParams lpPlayer3 = (android.widget.RelativeLayout.LayoutParams) player3.getLayoutParams();
			lpPlayer3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			lpPlayer3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		
		//recorremos los jugadores cargando las vistas
		for(int i = 0; i < players.size(); i++){
			if(i >= ((RelativeLayout)view.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildCount())
				break;
			FrameLayout viewPlayer = (FrameLayout) ((RelativeLayout)view.findViewById(R.id.item_jugadores_bienvenida_rl_parent)).getChildAt(i);
			
			//cargar 5 jugadores, cambiamos la escala de las vistas
			if(players.size() == 5){
				viewPlayer.setScaleX(0.85f);
				viewPlayer.setScaleY(0.85f);
			}
			
			if(viewPlayer != null)
				loadViewPlayer(viewPlayer, players.get(i));
		}
		
		//añadimos la imagen del equipo
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".opening_badge_" + (Config.id_franquicia < 10 ? "0" : "") + Config.id_franquicia + ".png", (ImageView)view.findViewById(R.id.bienvenida_iv_logo_equipo));
		
		//añadimos el texto de la posicion que se esta mostrando
		if(players != null && players.size() > 0){
			switch (players.get(0).getPosicion()) {
			case Jugador.GUARD:
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get("comun", "guards"));
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_guard));
				break;
			case Jugador.FORWARD:
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get("comun", "forward"));
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_forward));
				break;
			case Jugador.CENTER:
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setText(Lang.get("comun", "center"));
				((TextView)view.findViewById(R.id.bienvenida_tv_pos)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_center));
				break;
			default:
				break;
			}
		}
		
		hp.addView(view);
	}
	
	/**
	 * Shows one player slot: it loads the player image with front and back shirt URLs and shows
	 * the full name in upper case for the default locale, with the team nickname below.
	 */
	private void loadViewPlayer(View vPlayer, Jugador j){
		vPlayer.setVisibility(View.VISIBLE);
		
		((PlayerView) vPlayer.findViewById(R.id.item_mejorar_jugador_pv_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));
		((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setText((j.getNombre() + " " + j.getApellido()).toUpperCase(Locale.getDefault()));
		((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_team)).setText(j.getEquipoApodo());
		
		// A reward player gets the free badge, the free text colors and a circle image for their
		// position. Other players get the generic circle, with the name colored by position.
		if(reputacion != null && reputacion.isPlayerRecompensa(j.getId())){
			vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_free).setVisibility(View.VISIBLE);
			((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_free));
			((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_team)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_tv_team_free));
			
			switch (j.getPosicion()) {
			case Jugador.GUARD:
				((ImageView) vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_guard);
				break;
			case Jugador.FORWARD:
				((ImageView) vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_forward);
				break;
			case Jugador.CENTER:
				((ImageView) vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_center);
				break;
			default:
				break;
			}
		} else {
			// GONE, unlike the INVISIBLE used elsewhere, lets the badge's space collapse.
			vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_free).setVisibility(View.GONE);
			((ImageView) vPlayer.findViewById(R.id.item_jugador_bienvenida_iv_circulo)).setImageResource(R.drawable.opening_player);
			((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_team)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_tv_team));
			switch (j.getPosicion()) {
			case Jugador.GUARD:
				((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_guard));
				break;
			case Jugador.FORWARD:
				((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_forward));
				break;
			case Jugador.CENTER:
				((TextView) vPlayer.findViewById(R.id.item_jugador_bienvenida_tv_nombre)).setTextColor(getResources().getColor(R.color.item_jugador_bienvenida_center));
				break;
			default:
				break;
			}
		}
				
	}
	
	@Override
	public void onDestroyView() {
		miInterfaz.setBackEnabled(true);
		// Removes every pending tour runnable from the handler. If the handler were left, posted
		// steps could still move the pager after the view is destroyed.
		if(tourHandler != null) tourHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	
}
