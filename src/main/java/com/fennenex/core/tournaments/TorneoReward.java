/*
 * Builds and shows a tournament rewards layer. showAvailable inflates the layer and fills its
 * title, tournament name and division image. It then adds one page to a HorizontalPager for each
 * of the gold, silver and bronze prizes that exists, in that order. loadPrize fills each page,
 * choosing a star by rank and revealing only the reward sections whose types appear among the
 * prize's items. The layer is tagged with its layout id, which the close button uses to remove it
 * through the fragment's interface.
 */
package com.fennenex.core.tournaments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Lang;
import com.fennenex.data.tournaments.Torneo;
import com.fennenex.data.tournaments.TorneoRewards;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.HorizontalPager;

public class TorneoReward {
	
	/**
	 * @param torneo
	 * @info este metodo muestra la capa de recompensa del disponible de torneo
	 */
	public static void showAvailable(final Torneo torneo, final CommonFragment cf){
		// With no rewards nothing is inflated or shown, so the caller gets no layer at all.
		if (torneo.getRewards() == null) {
			return;
		}
		TorneoRewards rewards = torneo.getRewards();
		
		//inflo la info
		final View v = Layer.inflar(cf.getActivity(), R.layout.inc_torneo_recompensa, null, false);
		// Inflation can give null, and the method then returns without showing anything.
		if(v==null) return;
		
		//seteo una id referente al layot que lo identifique
		v.setId(R.layout.inc_torneo_recompensa);
		
		v.post(new Runnable(){
			@Override
			public void run(){
			}
		});
		
		//agrego el evento para cerrar la capa
		v.findViewById(R.id.inc_torneo_recompensa_iv_cerrar).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Removes the layer by the id set above rather than by reference, so this depends
				// on that setId call.
				cf.miInterfaz.removeLayerById(R.layout.inc_torneo_recompensa);
			}
		});
		
		//seteo el titulo
		((TextView)v.findViewById(R.id.inc_torneo_recompensa_tv_titulo)).setText(Lang.get("road_ring", "recompensas"));
		
		//seteo el nombre del torneo
		((TextView)v.findViewById(R.id.inc_torneo_recompensa_tv_nombre_torneo)).setText(torneo.getName().toUpperCase());
		
		//seteo la division
		ImageDownloader.getInstance().setImageCache(
			Config.config_cdn_base_url+Config.img_prefix+".tournament_popup_packs_"+torneo.getId()+".png", 
			(ImageView)v.findViewById(R.id.inc_torneo_recompensa_iv_division)
		);
		
		//agrego los premios al horizontalPager
		HorizontalPager hp = (HorizontalPager) v.findViewById(R.id.inc_torneo_recompensa_hp);
		hp.setItemDivider(1.0f);
		// Clears any existing children before prize pages are added, so the pager holds only this
		// tournament's pages.
		hp.removeAllViews();
		
		// premio oro
		TorneoRewards.TorneoPrize torneoPrizeGold = rewards.getGold();
		// Each tier is optional: a missing prize or a failed inflation just skips its page. The
		// pager may therefore hold zero to three pages, gold first; e.g. only gold and bronze give
		// two pages.
		if (torneoPrizeGold != null) {
			final View vGold = Layer.inflar(cf.getActivity(), R.layout.item_torneo_recompensa, null, false);
			if(vGold!=null){
				loadPrize(vGold, torneoPrizeGold, 1);
				hp.addView(vGold);
			}
		}
		
		// premio plata
		TorneoRewards.TorneoPrize torneoPrizeSilver = rewards.getSilver();
		if (torneoPrizeSilver != null) {
			final View vSilver = Layer.inflar(cf.getActivity(), R.layout.item_torneo_recompensa, null, false);
			if(vSilver!=null){
				loadPrize(vSilver, torneoPrizeSilver, 2);
				hp.addView(vSilver);
			}
		}

		// premio BRONCE
		TorneoRewards.TorneoPrize torneoPrizeBronz = rewards.getBronz();
		if (torneoPrizeBronz != null) {
			final View vBronz = Layer.inflar(cf.getActivity(), R.layout.item_torneo_recompensa, null, false);
			if(vBronz!=null){
				loadPrize(vBronz, torneoPrizeBronz, 3);
				hp.addView(vBronz);
			}
		}

		//seteo el separador de paginas
		hp.setSeparadorView((LinearLayout) v.findViewById(R.id.inc_torneo_recompensa_ll_pageindicator));
		
		// Posted to the view's queue, so it runs after this method has returned, setLayer
		// included. The division image then slides from 100dp to the left back to 0 while fading
		// from alpha 0 to 1, starting invisible.
		v.post(new Runnable(){
			@Override
			public void run(){
				//agrego la animacion a la division
				SimpleAnimation sa = new SimpleAnimation();
				sa.newAnimation(v.findViewById(R.id.inc_torneo_recompensa_iv_division), "translationX", -v.getResources().getDimension(R.dimen._100dp), 0.0f)
				.addAnimation("alpha", 0.0f, 1.0f)
				.setVisibilityInitial(View.INVISIBLE)
				.start();
			}
		});
		
		//muestro la capa
		cf.miInterfaz.setLayer(v);
	}


	/**
	 * Fills one prize page. rankingPrize 1, 2 and 3 pick the gold, silver and bronze stars, and
	 * any other value picks the black star. Each item of the prize then reveals and fills the
	 * section for its type.
	 */
	private static void loadPrize(View v, TorneoRewards.TorneoPrize torneoPrize,
			int rankingPrize) {
		// seteo la copa segun el rnaking obtenido
		switch (rankingPrize) {
		case 1:
			((ImageView) v.findViewById(R.id.item_torneo_recompensa_iv_copa))
					.setImageResource(R.drawable.tournaments_reward_gold_star);
			break;
		case 2:
			((ImageView) v.findViewById(R.id.item_torneo_recompensa_iv_copa))
					.setImageResource(R.drawable.tournaments_reward_silver_star);
			break;
		case 3:
			((ImageView) v.findViewById(R.id.item_torneo_recompensa_iv_copa))
					.setImageResource(R.drawable.tournaments_reward_bronze_star);
			break;
		default:
			((ImageView) v.findViewById(R.id.item_torneo_recompensa_iv_copa))
					.setImageResource(R.drawable.tournaments_reward_black_star_02);
			break;
		}
		
		//seteo el texto del premio
		((TextView)v.findViewById(R.id.item_torneo_recompensa_tv_descripcion)).setText(Lang.get("torneos", "premio_torneo"));
		
		//inicializo en invisible los elementos de los premios
		v.findViewById(R.id.item_torneo_recompensa_ll_exp).setVisibility(View.GONE);
		v.findViewById(R.id.item_torneo_recompensa_ll_coins).setVisibility(View.GONE);
		v.findViewById(R.id.item_torneo_recompensa_ll_cash).setVisibility(View.GONE);
		v.findViewById(R.id.item_torneo_recompensa_ll_equipamiento).setVisibility(View.GONE);
		v.findViewById(R.id.item_torneo_recompensa_ll_renewal_days).setVisibility(View.GONE);
		
		//recorro todos los premios cargados
		for(int j = 0; j < torneoPrize.getPrizes().length; j++){
			TorneoRewards.TorneoPrizeItem prize = torneoPrize.getPrizes()[j];
			
			//segun el tipo seteo los datos en unos elemento u en otros
			if(prize.getType() == 5){//experiencia
				v.findViewById(R.id.item_torneo_recompensa_ll_exp).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.item_torneo_recompensa_tv_exp))
				.setText(Functions.formatNumber(prize.getAmount()));
			}else if(prize.getType() == 1){//monedas
				v.findViewById(R.id.item_torneo_recompensa_ll_coins).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.item_torneo_recompensa_tv_coins))
				.setText(Functions.formatNumber(prize.getAmount()));
			}else if (16 == prize.getType()) {//dias de renovacion
				v.findViewById(R.id.item_torneo_recompensa_ll_renewal_days).setVisibility(View.VISIBLE);
				((ImageView)v.findViewById(R.id.item_torneo_recompensa_iv_renewal_days))
					.setImageResource(R.drawable.tournaments_rewards_days_icon);
				((TextView)v.findViewById(R.id.item_torneo_recompensa_tv_renewal_days))
					.setText(Functions.formatNumber(prize.getAmount()));
			}else if(prize.getType() == 2){//dolares
				v.findViewById(R.id.item_torneo_recompensa_ll_cash).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.item_torneo_recompensa_tv_cash))
				.setText(Functions.formatNumber(prize.getAmount()));
			}else if(prize.getType() == 4){//power up
				// Power-up items build an Equipamiento from the item's data. They fill in its
				// name, its team value as +N in the team's main color, its match count as xN, a
				// position icon and a CDN image.
				v.findViewById(R.id.item_torneo_recompensa_ll_equipamiento).setVisibility(View.VISIBLE);
				
				//cargo los datos del powerUp
				Equipamiento equip = new Equipamiento(prize.getData());
				((TextView)v.findViewById(R.id.item_daily_equipamientos_tv_nombre))
					.setText(equip.getNombre().toUpperCase());
				
				((TextView)v.findViewById(R.id.item_daily_equipamientos_tv_team_value))
					.setText("+"+Functions.formatNumber(equip.getTeam_value()));
				((TextView)v.findViewById(R.id.item_daily_equipamientos_tv_team_value))
					.setTextColor(Functions.getColorPrincipalTeam());
				
				((TextView)v.findViewById(R.id.item_daily_equipamientos_tv_duracion))
					.setText("x"+Functions.formatNumber(equip.getPartidos_valido())+" "+Lang.get("comun", "partidos"));
				
				// Positions 1, 2 and 3 map to the guard, forward and center icons, and 0 maps to
				// the all-positions icon; any other value leaves the icon unchanged.
				switch(equip.getPosicion()){
				case 1:
					((ImageView)v.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(R.drawable.tournaments_rewards_guard_icon);
					break;
				case 2:
					((ImageView)v.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(R.drawable.tournaments_rewards_forward_icon);
					break;
				case 3:
					((ImageView)v.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(R.drawable.tournaments_rewards_center_icon);
					break;
				case 0:
					((ImageView)v.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(R.drawable.tournaments_rewards_all_icon);
					break;
				}
				
				//cargo la imagen del equipamiento
				ImageDownloader.getInstance().setImageCache(
						Config.config_cdn_base_url+Config.img_prefix+"."+equip.getImagen(), 
						(ImageView)v.findViewById(R.id.item_daily_equipamientos_iv)
					);
			}
		}
	}
}
