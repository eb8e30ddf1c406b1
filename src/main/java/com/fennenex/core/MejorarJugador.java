/*
 * Shows up to three improvement slots where squad players level up over a countdown, and lets the
 * user start, watch and pay to finish those improvements. fillData rebuilds the list of improving
 * players from the user's squad, draws each slot and starts a one-second Timer whose ticks, run on
 * the UI thread, lower every countdown and refresh the time labels. A countdown that reaches zero
 * marks the player free, drops them from the list and calls loadData, which refreshes from the
 * server and then calls fillData again. Tapping an empty slot opens the player selector, whose
 * checker and listener send the chosen player to the preview screen. forzeEnd pays shields to
 * finish an improvement early through a confirmation dialog and a server call.
 */
package com.fennenex.core;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.improveplayer.view.ImproveLayer;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.playerselector.PlayerSelector;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.gameanalytics.sdk.GameAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MejorarJugador extends CommonFragment {

	/**
	 * Slot layout ids, indexed by slot position; getHueco maps a player's improvement position to
	 * one of these.
	 */
	private final int idHuecos[] = {
			R.id.mejorar_jugador_ll_hueco01,
			R.id.mejorar_jugador_ll_hueco02,
			R.id.mejorar_jugador_ll_hueco03
	};

	// ATRIBUTOS
	private List<Jugador> mejorando = new ArrayList<Jugador>();
	/**
	 * Selector shown over the screen when an empty slot is tapped; loadSelector gives it
	 * selectorListener and selectorChecker right before showing it.
	 */
	private PlayerSelector selector;
	private PlayerSelector.PlayerSelectorChecker selectorChecker;
	private PlayerSelector.PlayerSelectorListener selectorListener;
	/**
	 * Per-second ticker; fillData cancels any old one before making a new one, so two timers never
	 * lower the same countdowns twice per second.
	 */
	private Timer tMejorando;
	/**
	 * Slot position tapped last, passed to the preview as "position"; it stays -1 until an empty
	 * slot has been tapped.
	 */
	private int clickedPos = -1;
	/**
	 * True until the opening slot animation ends, so slot animations drawn during the intro wait
	 * for it to finish before starting.
	 */
	private boolean anim = true;
	/**
	 * Lets the first fillData call, made from onActivityCreated, skip selector.updatePlayers;
	 * later calls refresh the selector's list.
	 */
	private boolean isFirstTime = true;

	/**
	 * Rounds up to whole 10-minute blocks: 600 s costs 1, 601 s gives 601/600 ≈ 1.0017 and costs
	 * 2, and 0 s costs 0.
	 */
	public static int getShieldsToPay(int secs) {
		return (int)Math.ceil((float)secs/600); // 10 minutos x escudo
	}

	/**
	 * The cost is worked out once from the current countdown, so the dialog text and the analytics
	 * event use the same figure even while the timer keeps ticking.
	 */
	public static synchronized void forzeEnd(final Jugador j, final CommonFragment cf, final Runnable onEnd) {
		final int coste = getShieldsToPay(j.getCountdownMejora());
		// Runs after the finishLevelUp reply; the analytics event, result layer, alarm cancel and
		// onEnd happen only when ErrorManager finds no error in the received data.
		final Runnable rTermina = new Runnable() {
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(cf.receivedData)) {

					if(Config.config_gameanalytics_abierto)
						GameAnalytics.addDesignEventWithEventId("CoinsGastadas:MejorarJugador", coste*1f);

					Bundle bundle = new Bundle();
					bundle.putInt("id_jugador", j.getId());
					bundle.putInt("tipoid", R.layout.inc_alerta_push_entmej);
					new ImproveLayer((MainActivity) cf.miInterfaz, bundle).show();
					j.cancelAlarm(1);
					if(onEnd != null) onEnd.run();
				}
			}
		};

		// The balance is checked before the dialog is built, so a user short of shields gets the
		// no-coins error and is never asked to confirm.
		if(Usuario.getInstance().getEscudos() < coste){
			ErrorHandler.loadErrorNoCoins(cf.miInterfaz);
		}else{
			View v = Layer.inflar(cf.getContext(), R.layout.inc_alerta_img, null, false);
			if(v != null) {
				// Tagged with the safe layout id so the cancel and accept handlers can remove this
				// same layer through removeLayerById.
				v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

				v.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);

				((PlayerView) v.findViewById(R.id.inc_alerta_img_pv_player)).load(
						j.getId(),
						ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
						ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));

				((TextView) v.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
				((TextView) v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("mejorar", "completar_nivel").replace("&PARAM2&", ""+coste));
				((TextView) v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
				((TextView) v.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));

				v.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						cf.miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});
				v.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The finish request goes through the fragment's own task type, so its
						// reply is read from cf.receivedData inside rTermina.
						CommonFragment.ConnectToServerAsyncTask terminaAT = cf.new ConnectToServerAsyncTask();
						terminaAT.execute(
								new Connect_Holder(
										"PlayerLevelUp/finishLevelUp",
										"id_jugador="+j.getId(),
										2,
										null,
										rTermina
								)
						);
						// The dialog closes as soon as the request is started, without waiting for
						// the server reply.
						cf.miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
					}
				});

				cf.miInterfaz.setLayer(v);
			}
		}
	}


	public PlayerSelector getSelector() {
		return selector;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mejorar_jugador, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadResources();
		loadTextos();
		setListeners();
		loadHuecos();
		fillData();
	}

	private void loadResources(){
		// CARGAMOS LA IMAGEN DE FONDO
		ImageView bg = (ImageView)getView().findViewById(R.id.mejorar_jugador_background);
		ImageDownloader.getInstance().getDownloaderBg().setImage(bg, BackgroundDownloader.Section.ImprovePlayer);
		// PONEMOS O QUITAMOS LOS OBJETOS BLOQUEADOS SI PROCEDE
		ImageView bgl = (ImageView)getView().findViewById(R.id.mejorar_jugador_background_locked);
		// The background overlay follows the number of unlocked slots: 1 or 2 show the matching
		// locked-objects image, and any other count hides the overlay.
		switch(Empleados.getSegundoEntrenadorEmp().getAbilities().getHuecosMejora()){
			case 1: bgl.setImageResource(R.drawable.improve_player_objects_1); break;
			case 2: bgl.setImageResource(R.drawable.improve_player_objects_2); break;
			default: bgl.setVisibility(View.GONE); break;
		}
		// CARGAMOS EL SELECTOR DE JUGADOR
		selector = (PlayerSelector)getView().findViewById(R.id.mejorar_jugador_player_selector);
	}

	private void setListeners(){
		// Evento al hacer click en uno de los jugadores para que entre en mejora
		// Eventos para lo qe ocurre cuando pulsas en el nombre de un jugador
		selectorChecker = new PlayerSelector.PlayerSelectorChecker() {
			@Override
			public boolean isAvailable(Jugador j) {
				// A player can be picked only when isNoConvocadoDesocupado holds and their level
				// is below the assistant coach's maximum improvement level.
				return
						j.isNoConvocadoDesocupado() &&
						j.getLevel()<Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora();
			}
		};
		selectorListener = new PlayerSelector.PlayerSelectorListener() {
			@Override
			public void onClose() {}
			@Override
			public void onSelect(Jugador j) {
				// The listener checks the same two rules as the checker, in order, and picks the
				// matching alert; only a player who passes both reaches the preview.
				if(!j.isNoConvocadoDesocupado()){
					// SI EL JUGADOR ESTA OCUPADO
					loadAlertaJugadorOcupado(j);
				}else if(j.getLevel()>=Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora()){
					// When the coach can still be upgraded the user is sent toward hiring a better
					// trainer; otherwise a plain max-level alert is shown with the name
					// upper-cased.
					if(Empleados.getSegundoEntrenadorEmp().isMejorable()) {
						loadAlertaMejorEntrenadorRequerido();
					}else{
						View vAlert = Dialogs.createViewAlert(
								miInterfaz,
								Lang.get("alertas", "nivel_maximo"),
								Lang.get("error", "msg_ko_mejora_maxima").replace("$$$", j.getNombre().toUpperCase()),
								0,
								Lang.get(R.string.common_btnAccept),
								null
						);
						miInterfaz.setLayer(vAlert);
					}
				}else{
					loadPreviewStats(j.getId());
				}
			}
		};
	}

	/**
	 * The message fills "$$$" with the coach's current maximum level; the "go" button clears every
	 * layer, ends this fragment and opens trainer hiring.
	 */
	private void loadAlertaMejorEntrenadorRequerido(){
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				miInterfaz.removeAllViews();
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(
						HireEmployee.newInstance(Empleados.TYPE_TRAINER),
						true,
						R.anim.entrada_horizontal_der,
						R.anim.salida_horizontal_izq,
						R.anim.salida_horizontal_der,
						R.anim.entrada_horizontal_izq
				);
			}
		};
		View vAlert = Dialogs.createViewAlert(
				miInterfaz,
				Lang.get("alertas", "necesitamos_nuevo_entrenador"),
				Lang.get("alertas", "contratar_entrenador").replace("$$$", ""+Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora()),
				0,
				Lang.get("comun", "ir"),
				clickListener
		);
		miInterfaz.setLayer(vAlert);
	}


	/**
	 * Each slot slides up from below the screen to its place, and the start delays are chained
	 * into one SimpleAnimation.
	 */
	private void loadHuecos(){
		// ANIMAMOS SUBIENDO LOS HUECOS CON INTERPOLADOR DECELERATE
		SimpleAnimation sa = new SimpleAnimation();
		float h = getResources().getDimension(R.dimen._300dp);

		for(int i=0; i<idHuecos.length; i++){
			int idHueco = getHueco(i);
			View hueco = getView().findViewById(idHueco);
			if(hueco != null){
				// Starts at h minus the slot's y offset and ends at 0, so every slot begins
				// roughly the same distance down regardless of where it sits.
				sa.newAnimation(hueco, "translationY", h-hueco.getY(), 0);
				sa.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE);
				// Delay is (3 - i + 1) × 300 ms: slot 0 waits 1200, slot 1 waits 900 and slot 2
				// waits 600, so the last slot rises first.
				sa.setStartDelay((idHuecos.length-i+1)*300);
				sa.setVisibilityInitial(View.INVISIBLE);
			}
		}
		// Clears anim once the intro is over, so later slot redraws skip the extra start delay.
		sa.addListener(new Runnable() {
			@Override
			public void run() {
				anim = false;
			}
		}, false);
		sa.start();
	}

	/**
	 * Clears every layer on top of the fragment, then asks the server for fresh user data;
	 * fillData runs only if the reply has no error.
	 */
	public void loadData(){
		miInterfaz.removeAllViews();
		Runnable rData = new Runnable() {
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)){
					fillData();
				}
			}
		};
		ConnectToServerAsyncTask dataAT = new ConnectToServerAsyncTask();
		dataAT.execute(
				new Connect_Holder(
						"Users/refresh",
						null,
						2,
						null,
						rData
				)
		);
	}

	/**
	 * Rebuilds the improving list from the squad, draws all three slots, then restarts the timer.
	 */
	public void fillData(){
		mejorando.clear();
		for(Jugador j : Usuario.getInstance().getPlantilla()) {
			if (j.getEstado_jugador() == Jugador.MEJORANDO) {
				// Each countdown is reset from the player's initial value, so any seconds counted
				// down locally are replaced by the last server value.
				j.setCountdownMejora(j.getCountdown_mejora_inicial());
				if(j.getCountdownMejora()>=0){
					mejorando.add(j);
				}else{
					finishPlayerImprovement(j);
				}
			}
		}

		// PINTAMOS LOS DATOS DE LOS 3 HUECOS
		loadDatosHueco(2);
		loadDatosHueco(1);
		loadDatosHueco(0);

		// The old timer is always cancelled, so a list with no improving players leaves no ticker
		// running.
		if(tMejorando!=null)tMejorando.cancel();
		if(mejorando.size()>0){
			tMejorando = new Timer();
			tMejorando.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					updateMejorando();
				}
			}, 0, 1000);
		}

		// Only calls after the first one refresh the selector.
		if(!isFirstTime){
			selector.updatePlayers();
		}else{
			isFirstTime = false;
		}
	}

	/**
	 * Ticks arrive on the Timer thread, so all work is posted to the UI thread; nothing runs once
	 * the fragment has no activity.
	 */
	private synchronized void updateMejorando(){
		if(getActivity()!=null){
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Every listed player loses one second before any slot is checked or redrawn.
					if(mejorando!=null) for(Jugador j : mejorando)j.decCountdownMejora();
					// SI LOS OBJETOS VISUALES SON VALIDOS
					if(getView()!=null && mejorando!=null && mejorando.size()!=0){
						
						int idHueco;
						LinearLayout lHueco;
						for(int i=0; i<mejorando.size(); i++){
							Jugador j = mejorando.get(i);
							// The state check keeps a player who was already set free from being
							// finished a second time.
							if(j.getCountdownMejora() <= 0 && j.getEstado_jugador()==Jugador.MEJORANDO){
								// SI ES 0 LLAMAMOS A TERMINAR
								finishPlayerImprovement(j);
							}else{
								// Stops at the first list index past the three slots, or at a slot
								// view that cannot be found, leaving the remaining labels
								// unchanged this tick.
								if(i<idHuecos.length){
									idHueco = getHueco(j.getPosicionMejora());
									lHueco = (LinearLayout)getView().findViewById(idHueco);
									if(lHueco != null){
										// SINO HACEMOS UPDATE DEL TIEMPO
										if(lHueco.findViewById(R.id.item_mejorar_jugador_tv_tiempo)!=null){
											((TextView)lHueco.findViewById(R.id.item_mejorar_jugador_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(j.getCountdownMejora()));
										}
									}else break;
								}else break;
							}
						}
					}
				}
			});
		}
	}


	/**
	 * Positions above 2 return -1 instead of indexing past the array; loadDatosHueco then gets no
	 * view and skips the slot.
	 */
	private int getHueco(int pos){
		return pos>idHuecos.length-1?-1:idHuecos[pos];
	}

	/**
	 * Marks the player free at once and drops them from the list, then reloads from the server,
	 * which redraws every slot through fillData.
	 */
	private void finishPlayerImprovement(Jugador j){
		j.setEstado_jugador(Jugador.LIBRE);
		removePlayerAtPos(j.getPosicionMejora());
		loadData();
	}

	private void loadTextos() {
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion", "mejorar_jugador"));

		selector.setTitle(Lang.get("mejorar", "selecciona_jugador"));
		selector.setSubtitle(Lang.get("mejorar", "mejora_nivel"));
	}


	/**
	 * Listeners are attached only when the selector opens.
	 */
	private void loadSelector(){
		selector.setListeners(selectorListener, selectorChecker);
		selector.show();
	}

	// CARGAMOS LA PANTALLA PREVIA QUE NOS PERMITE VER LOS ATR A INCREMENTAR CON LA MEJORA
	private void loadPreviewStats(int idJugador) {
		// The preview gets the current received data plus the tapped slot position and player id.
		MejorarJugadorPreview preview = new MejorarJugadorPreview(receivedData);
		Bundle b = new Bundle();
		b.putInt("position", clickedPos);
		b.putInt("idPlayer", idJugador);
		preview.setArguments(b);
		miInterfaz.cambiarDeFragment(preview);
	}

	@Override
	public void onDestroyView() {
		// The list is cleared and nulled and the timer stopped, so a tick already posted finds a
		// null list and does nothing.
		mejorando.clear();
		mejorando = null;

		if(tMejorando!=null){
			tMejorando.cancel();
			tMejorando = null;
		}
		super.onDestroyView();
	}


	/*
	 *
	 * ======================================
	 * DIBUJAR HUECOS
	 * ======================================
	 *
	 * */

	// CARGAMOS LOS DATOS O EL AÑADIR EN FUNCION DE SI ESTA MEJORANDO O NO
	private void loadDatosHueco(int hueco){
		int idHueco = getHueco(hueco);
		View lHueco = getView().findViewById(idHueco);
		// Slots at or above the coach's unlocked count are drawn locked; with 2 unlocked, slot 2
		// is locked while 0 and 1 show their player or an add button.
		if(lHueco!=null){
			// SI EL HUECO ESTA BLOQUEADO SOBREESCRIBIMOS LO HECHO PARA ESE HUECO
			if(hueco>=Empleados.getSegundoEntrenadorEmp().getAbilities().getHuecosMejora()){
				showLockedSlot(hueco, lHueco);
			}else{
				// SI NO BUSCAMOS SI HAY ALGUN JUGADOR EN ESA POSICION
				Jugador player = getPlayerAtPos(hueco);
				if(player == null){
					// SI NO HAY JUGADOR COLOCAMOS EL BOTON
					showEmptySlot(hueco, lHueco);
				}else{
					// A free player still in the list has finished, so the slot plays its exit
					// animation and the player is removed from the list.
					if(player.getEstado_jugador()==Jugador.LIBRE){
						// SI EL ESTADO ES 0 EL JUGADOR YA SUBIÓ DE NIVEL
						showRemovePlayerAnim(hueco, lHueco);
						removePlayerAtPos(hueco);
					}else{
						// SINO MOSTRAMOS UN SLOT CON EL JUGADOR DEL MODO TRABAJANDO
						showImprovingSlot(lHueco, player);
					}
				}
			}
		}
	}

	// ANIMACION DE QUITAR JUGADOR
	private void showRemovePlayerAnim(final int pos, final View slot){
		// Plays the exit animation: info, crono and level parts move and fade together, then the
		// whole slot shrinks to zero.
		final View info = slot.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		final View lvl = slot.findViewById(R.id.item_mejorar_jugador_ll_level);
		final View crono = slot.findViewById(R.id.item_mejorar_jugador_ll_crono);
		final float dim = getResources().getDimension(R.dimen._40dp);

		SimpleAnimation sa = new SimpleAnimation();
		// During the intro the exit waits for all three slot entrances, 3 × 300 = 900 ms.
		if(anim)sa.setStartDelayGeneral(idHuecos.length*300);
		sa.setDurationDefault(300)
		.newAnimation(info, "translationY", 0, -dim)
		.addAnimation("alpha", 0, 1)
		.playWithLast()
		
		.newAnimation(crono, "translationY", 0, dim)
		.playWithLast()
		
		.newAnimation(lvl, "alpha", 1, 0)
		.playWithLast()
		
		.newAnimation(slot, "scaleXY", 1, 0).playAfterLast()
		
		.addListener(new Runnable() {
			@Override
			public void run() {
				// The slot is reset to an empty one and grown back only if the fragment's view
				// still exists and is on screen.
				if(getView() != null && getView().isShown()){
					showEmptySlot(pos, slot);
					new SimpleAnimation().newAnimation(slot, "scaleXY", 0, 1).start();
				}
			}
		}, false);
		
		sa.start();
	}

	/**
	 * Reuses the empty slot layout, then replaces its image and click handler so the button opens
	 * trainer hiring instead of the selector.
	 */
	private void showLockedSlot(int pos, View slot){
		showEmptySlot(pos, slot);
		ImageView btn = (ImageView)slot.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer);
		btn.setImageResource(R.drawable.improve_player_circle_off);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(
						HireEmployee.newInstance(Empleados.TYPE_TRAINER),
						true,
						R.anim.entrada_horizontal_der,
						R.anim.salida_horizontal_izq,
						R.anim.salida_horizontal_der,
						R.anim.entrada_horizontal_izq
				);
			}
		});
	}

	// VISTA NORMAL EN MODO TRABAJANDO
	private void showImprovingSlot(View slot, final Jugador player){
		// Fills a slot for an improving player: card, name, value, countdown and the current and
		// next level images, then plays its entry animation.
		View info = slot.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		View lvl = slot.findViewById(R.id.item_mejorar_jugador_ll_level);
		View crono = slot.findViewById(R.id.item_mejorar_jugador_ll_crono);
		slot.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer).setVisibility(View.INVISIBLE);
		slot.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setVisibility(View.VISIBLE);
		slot.findViewById(R.id.item_mejorar_jugador_ll_terminar).setVisibility(View.VISIBLE);
		crono.setVisibility(View.VISIBLE);
		lvl.setVisibility(View.VISIBLE);
		info.setVisibility(View.VISIBLE);

		((PlayerView)slot.findViewById(R.id.item_mejorar_jugador_pv_player)).load(
				player.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(player),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(player));

		((TextView)info.findViewById(R.id.item_mejorar_jugador_tv_terminar)).setText(Lang.get("comun", "terminar"));
		((TextView)info.findViewById(R.id.item_mejorar_jugador_tv_terminar)).setTextColor(Functions.getColorContrastePrincipalTeam());
		info.findViewById(R.id.item_mejorar_jugador_ll_terminar).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView)info.findViewById(R.id.item_mejorar_jugador_tv_nombre_jugador)).setText(player.getNombre().substring(0,1)+". "+player.getApellido());
		((TextView)slot.findViewById(R.id.item_mejorar_jugador_tv_team_value)).setText(Functions.formatearNumero(player.getTotal_fantasy()));
		((TextView)slot.findViewById(R.id.item_mejorar_jugador_tv_team_value)).setTextColor(Functions.getColorPrincipalTeam());
		// A countdown of zero or less is shown as "0s" instead of being formatted.
		final int timeMejora = player.getCountdownMejora();
		((TextView)crono.findViewById(R.id.item_mejorar_jugador_tv_tiempo)).setText(timeMejora>0?Functions.getFormattedTextFromSecs(timeMejora):"0s");
		ImageView lvlnow = ((ImageView)lvl.findViewById(R.id.item_mejorar_jugador_iv_nivel_ahora));
		ImageView lvllater = ((ImageView)lvl.findViewById(R.id.item_mejorar_jugador_iv_nivel_despues));
		ImageDownloader.getInstance().getDownloaderLevel().setImage(lvlnow, player.getLevel());
		// The second level image shows the level the player reaches, current level plus one.
		ImageDownloader.getInstance().getDownloaderLevel().setImage(lvllater, player.getLevel()+1);

		slot.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(player, null, Config.id_franquicia, 1));
			}
		});

		// The finish button pays to end early; after success the slots are rebuilt, the selector
		// refreshed and level achievements synced.
		slot.findViewById(R.id.item_mejorar_jugador_tv_terminar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forzeEnd(player, MejorarJugador.this, new Runnable() {
					@Override
					public void run() {
						fillData();
						selector.updatePlayers();

						// Sincronizar logros
						GPSAchievements.syncPlayerLevelAchievements();
					}
				});
			}
		});
		
		showSlotAnim(slot);
	}

	private void showEmptySlot(final int pos, View slot){
		// Hides every part of an improving slot and shows the add button.
		slot.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mejorar_jugador_ll_crono).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mejorar_jugador_ll_downinfo).setVisibility(View.GONE);
		slot.findViewById(R.id.item_mejorar_jugador_ll_level).setVisibility(View.GONE);
		
		ImageView btn = (ImageView)slot.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer);
		btn.setImageResource(R.drawable.improve_player_circle_on);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tapped position is stored before the selector opens, so the preview knows
				// which slot to fill.
				clickedPos = pos;
				loadSelector();
			}
		});
	}

	private void showSlotAnim(final View slot){
		final View info = slot.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		final View lvl = slot.findViewById(R.id.item_mejorar_jugador_ll_level);
		final View crono = slot.findViewById(R.id.item_mejorar_jugador_ll_crono);
		ImageView lvlnow = ((ImageView)lvl.findViewById(R.id.item_mejorar_jugador_iv_nivel_ahora));
		ImageView lvllater = ((ImageView)lvl.findViewById(R.id.item_mejorar_jugador_iv_nivel_despues));
		
		final float dim = getResources().getDimension(R.dimen._40dp);
		
		// Entry sequence: info slides in and fades, then the level bar grows, then both level
		// images slide in from opposite sides, then the countdown rises.
		SimpleAnimation sa = new SimpleAnimation();
		if(anim)sa.setStartDelayGeneral(idHuecos.length*300);
		sa.setDurationDefault(300)
		
		.newAnimation(info, "translationY", -dim, 0)
		.setVisibilityInitial(View.INVISIBLE)
		.addAnimation("alpha", 0, 1)
		.playWithLast()
		
		.newAnimation(lvl, "scaleX", 0, 1)
		.setVisibilityInitial(View.INVISIBLE)
		.playAfterLast()
		.newAnimation(lvlnow, "translationX", dim/2, 0)
		.setVisibilityInitial(View.INVISIBLE)
		.playAfterLast()
		.addAnimation("alpha", 0, 1)
		.playWithLast()
		.newAnimation(lvllater, "translationX", -dim/2, 0)
		.setVisibilityInitial(View.INVISIBLE)
		.playWithLast()
		.addAnimation("alpha", 0, 1)
		.playWithLast()
		
		.newAnimation(crono, "translationY", dim, 0)
		.setVisibilityInitial(View.INVISIBLE)
		.playAfterLast()
		.addAnimation("alpha", 0, 1)
		.playWithLast()
		
		.addListener(new Runnable() {
			@Override
			public void run() {
				// After the entry, if the view is still shown, the team-coloured circle pulses
				// without end, growing to 1.4× while fading out every second.
				if(getView() != null && getView().isShown()){
					ImageView circle = (ImageView)slot.findViewById(R.id.item_mejorar_jugador_iv_circle_anim);
					circle.setColorFilter(Functions.getColorSecundarioTeam());
					new SimpleAnimation()
					.newAnimation(circle, "scaleXY", 1, 1.4f)
					.setDuration(1000)
					.setRepeatCount(ValueAnimator.INFINITE)
					.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
					.addAnimation("alpha", 1, 0)
					.setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
					.start();}}}, false);
		sa.start();
	}
	
	
	/*
	 *
	 * ======================================
	 * MANEJO DE LA CLASE PRINCIPAL
	 * ======================================
	 *
	 * */
	private Jugador getPlayerAtPos(int pos){
		// Returns the first improving player whose position matches, or null when the slot is
		// free.
		for(int i=0; i<mejorando.size(); i++)   if(mejorando.get(i).getPosicionMejora()==pos)return mejorando.get(i);
		return null;
	}
	
	/**
	 * Removes only the first match, then stops.
	 */
	private void removePlayerAtPos(int pos){
		for(int i=0; i<mejorando.size(); i++){   
			if(mejorando.get(i).getPosicionMejora()==pos){
				mejorando.remove(mejorando.get(i));
				break;
			}
		}
	}


}
