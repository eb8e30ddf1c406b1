/*
 * Shows the player-improvement screen, with five slots that hold players whose improvement
 * countdown is running. Slots beyond the count allowed by the second coach are locked. An empty
 * slot opens a player selector, and picking a player opens a preview screen. Each improving slot
 * shows the player card, levels, a per-second countdown and a button that ends the improvement
 * early by paying shields. A Timer ticks the shared mejorando list once a second and posts the UI
 * updates to the main thread. When a countdown runs out, the user data is refreshed from the
 * server and every slot is rebuilt.
 */
package com.fennenex.core.improveplayer;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.improveplayer.improveplayerpreview.ImprovePlayerPreview;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.core.playerselector.PlayerSelector;
import com.fennenex.core.tutorial.tutorialimproveplayer.TutorialImprovePlayerFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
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
import com.fennenex.view.FMBanner;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that owns the slot views, the per-second timer and the list of players being improved;
 * methods that touch that list lock on the fragment instance.
 */
public class ImprovePlayer extends CommonFragment{
	/**
	 * Ticks once a second while at least one player is improving; fillData replaces it and
	 * onDestroyView cancels it.
	 */
	private Timer tMejorando;
	private PlayerSelector selector;
	
	/**
	 * Layout ids of the five slots; the index in this array is the slot position the rest of the
	 * code compares with Jugador.getPosicionMejora().
	 */
	private final int idHuecos[] = {R.id.mejorar_jugador_ll_hueco01, R.id.mejorar_jugador_ll_hueco02, R.id.mejorar_jugador_ll_hueco03, 
			R.id.mejorar_jugador_ll_hueco04, R.id.mejorar_jugador_ll_hueco05};
	
	/**
	 * Players in state 3 whose countdown was not negative when loaded; shared between the UI
	 * thread and the timer thread, and set to null once the view is destroyed.
	 */
	private List<Jugador> mejorando = new ArrayList<>();
	
	/**
	 * Slot last tapped by the user, passed to the preview screen so the chosen player goes into
	 * that slot; -1 until a slot is tapped.
	 */
	private int clickedPos = -1;
	/**
	 * True until the staggered slot entrance finishes, so slot animations started before then wait
	 * for it.
	 */
	private boolean anim = true;
	/**
	 * Lets the first fillData call, made from onActivityCreated, skip refreshing the selector;
	 * later calls refresh it.
	 */
	private boolean isFirstTime = true;
	private PlayerSelector.PlayerSelectorChecker selectorChecker;
	private PlayerSelector.PlayerSelectorListener selectorListener;
	
	/**
	 * One shield per started 10 minutes, rounded up: 600 s costs 1, 601 s costs 2, 0 s costs 0.
	 */
	public static int getShieldsToPay(int secsToCompleteLevel){
		return (int) Math.ceil(secsToCompleteLevel/(float)600);	// cada 10 min (600s) cuesta un escudo redondeado hacia arriba 
	}

	// Esta función debe estar accesible desde cualquier fragment
	// y hay que pasarle el jugador y un runnable para hacer lo que hay que hacer si termina bien
	public static synchronized void forzeEnd(final Jugador j, final CommonFragment cf, final Runnable onEnd){
		// Runs after the finish request returns: it stops if ErrorManager flags the response,
		// otherwise cancels the player's improvement alarm and then runs the caller's callback.
		final Runnable rTermina = new Runnable() {
			public void run() {
				if(ErrorManager.getInstance().check(cf.receivedData))
					return;

				j.cancelAlarm(Constant.PENDING_INTENT_MEJORANDO);
				if(onEnd != null)
					onEnd.run();
			}
		};
		
		// The cost is taken from the countdown at the moment the dialog is built, so the price
		// shown is the price at that moment.
		final int escudos = getShieldsToPay(j.getCountdownMejora());	// siempre pago 
		
		// Si no tiene escudos suficientes
		if(Usuario.getInstance().getEscudos() < escudos)
			ErrorHandler.loadErrorNoCoins(cf.miInterfaz);
		else{	//Si tiene escudos suficientes
			// Builds a confirmation layer; if inflation fails, nothing is shown and nothing is
			// charged.
			View vContenido = Layer.inflar(cf.getContext(), R.layout.inc_alerta_img, null, false);
			if(vContenido == null)
				return;

			// A fixed id is given to the layer so both buttons can close it later through
			// removeLayerById.
			vContenido.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));

			// SI
			final View.OnClickListener OCLsi = new View.OnClickListener(){
				public void onClick(View v) {
					// Asks the server to finish the level-up for this player, runs rTermina when
					// the answer arrives, and then closes the dialog.
					cf.new ConnectToServerAsyncTask().execute(new Connect_Holder("PlayerLevelUp/finishLevelUp", "id_jugador=" + j.getId(), 2, null, rTermina));

					cf.miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				}
			};

			// NONONO
			final View.OnClickListener OCLno = new View.OnClickListener(){
				public void onClick(View v) {
					cf.miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
				}
			};

			// Carta y nombre jugador {
			vContenido.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);

			PlayerView pv_player = (PlayerView) vContenido.findViewById(R.id.inc_alerta_img_pv_player);
			pv_player.load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
					ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));

			TextView tv_nombre = ((TextView) vContenido.findViewById(R.id.inc_alerta_img_tv_nombre_jugador));
			tv_nombre.setText(j.getNombre() + " " + j.getApellido());
			// }

			// TextView msg {
			TextView tv_msg = (TextView)vContenido.findViewById(R.id.inc_alerta_img_tv_msg);
			// The placeholder &PARAM2& in the translated message is replaced with the shield cost.
			tv_msg.setText(Lang.get("mejorar", "completar_nivel")
					.replace("&PARAM2&", String.valueOf(escudos)));
			// }

			// Botones {
			((TextView)vContenido.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
			((TextView)vContenido.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
			vContenido.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(OCLno);
			vContenido.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(OCLsi);
			// }

			cf.miInterfaz.setLayer(vContenido);
		}
	}

	/**
	 * Gives other screens access to the selector so they can refresh its player list.
	 */
	public PlayerSelector getSelector(){
		return selector;
	}

	// ciclo de la vida ================================================================================
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Only inflates the layout; all view lookups wait for onActivityCreated, when getView() is
		// set.
		return inflater.inflate(R.layout.mejorar_jugador, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The order matters: loadResources sets selector, which loadTextos needs. The listeners
		// must exist before a slot can open the selector. The slots are animated and then filled,
		// and the tutorial check runs last so it can replace this screen.
		super.onActivityCreated(savedInstanceState);

		this.loadResources();
		this.loadTextos();
		this.setListeners();
		this.loadHuecos();
		this.fillData();
		this.loadAd();
		this.showImprovePlayerTutorialIfNeeded();
	}

	private boolean isTutorial(){
		// The tutorial applies only while the improve-player tutorial mission is running.
		return MissionController.getInstance().isMissionRunning(Mision.kTipoMisionTutorialMejorar);
	}

	private void showImprovePlayerTutorialIfNeeded(){
		if(!isTutorial())
			return;

		miInterfaz.cambiarDeFragment(TutorialImprovePlayerFragment.newInstance());
	}

	private void loadAd(){
		// The ad banner is optional; a missing view or a layout without the banner is skipped.
		if(getView() == null)
			return;

		FMBanner adview = (FMBanner) getView().findViewById(R.id.adview);
		if(adview == null)
			return;

		adview.loadAd(AdLocation.IMPROVE_PLAYER);
	}

	private void loadResources(){
		ImageView iv_bg = (ImageView) this.getView().findViewById(R.id.mejorar_jugador_background);
		ImageDownloader.getInstance().getDownloaderBg().setImage(iv_bg, BackgroundDownloader.Section.ImprovePlayer);

		ImageView imageView = (ImageView) this.getView().findViewById(R.id.mejorar_jugador_background_locked);
		// With 1 or 2 slots allowed, an overlay image for that count is shown; any other count
		// hides the overlay.
		int huecosMejora = Empleados.getSegundoEntrenadorEmp().getAbilities().getHuecosMejora();
		switch(huecosMejora)
		{
			case 1:
				imageView.setImageResource(R.drawable.improve_player_objects_1);
				break;
			case 2:
				imageView.setImageResource(R.drawable.improve_player_objects_2);
				break;
			default:
				imageView.setVisibility(View.GONE);
				break;
		}

		selector = (PlayerSelector) getView().findViewById(R.id.mejorar_jugador_player_selector);
	}
	
	private void setListeners(){
		// A player can be chosen only if he is free and his level is below the highest level the
		// second coach can train.
		selectorChecker = new PlayerSelector.PlayerSelectorChecker(){
			public boolean isAvailable(Jugador j) {
				return (j.isNoConvocadoDesocupado() && j.getLevel() < Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora());
			}
		};
		
		selectorListener = new PlayerSelector.PlayerSelectorListener(){
			public void onClose() {
			}

			// Explains why a player cannot be used: a busy player gets the busy alert. A player at
			// the coach's limit gets either the hire-a-better-coach alert (if the coach can still
			// be upgraded) or the max-level alert. Otherwise the preview opens.
			public void onSelect(Jugador j) {
				//Comprobamos que no esté ocupado
				if(!j.isNoConvocadoDesocupado())
					ImprovePlayer.this.loadAlertaJugadorOcupado(j);
				//Si está libre miramos su nivel
				else
				{
					//Si el nivel actual del jugador es el maximo que el segundo entrenador puede entrenar
					if(j.getLevel() >= Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora())
					{
						//Si tenemos que mejorar al segundo entrenador
						if(Empleados.getSegundoEntrenadorEmp().isMejorable())
						{
							//Le mandamos a contratar uno nuevo
							ImprovePlayer.this.loadAlertaMejorEntrenadorRequerido();
						}
						//Si el segundo entrenador está en su máximo nivel posible
						else
						{
							//Le decimos que ya ha llegado a su máximo nivel
							View vAlertaNivelMaximo = Dialogs.createViewAlert(
									ImprovePlayer.this.miInterfaz,
									Lang.get("alertas", "nivel_maximo"),
									Lang.get("error", "msg_ko_mejora_maxima").replace("$$$", j.getNombre().toUpperCase()),
									0,
									Lang.get(R.string.common_btnAccept),
									null
									);

							ImprovePlayer.this.miInterfaz.setLayer(vAlertaNivelMaximo);
						}
					}
					//Si el jugador puede ser mejorado por este entrenador, mostramos las stats para realizar la mejora
					else
					{
						ImprovePlayer.this.loadPreviewStats(j.getId());
					}
				}
			}
		};
	}
	
	private void loadAlertaMejorEntrenadorRequerido(){
		// Clears all layers and closes this screen before opening the hiring screen for trainers,
		// with slide animations for both directions.
		final View.OnClickListener OCLir = new View.OnClickListener(){
			public void onClick(View v) {
				//Cerrar y abrir capa
				ImprovePlayer.this.miInterfaz.removeAllViews();
				ImprovePlayer.this.miInterfaz.finishFragment();
				ImprovePlayer.this.miInterfaz.cambiarDeFragment(HireEmployee.newInstance(Empleados.TYPE_TRAINER),
						true, 
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
						R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
						);
			}
		};
		
		View vAlertaContratarNuevoEntrenador = Dialogs.createViewAlert(
				this.miInterfaz,
				Lang.get("alertas", "necesitamos_nuevo_entrenador"),
				Lang.get("alertas", "contratar_entrenador").replace("$$$", Empleados.getSegundoEntrenadorEmp().getAbilities().getMaxNivelMejora()+""),
				0,
				Lang.get("comun", "ir"),
				OCLir
				);
		
		this.miInterfaz.setLayer(vAlertaContratarNuevoEntrenador);
	}

	private void loadHuecos(){
		SimpleAnimation simpleAnimation = new SimpleAnimation();
		// Each slot starts 300dp down, minus its own Y, and slides to its place. The delays are
		// staggered: slot 1 after 300 ms, slot 3 after 900 ms, slot 5 after 1500 ms.
		float translationY = this.getResources().getDimension(R.dimen._300dp);
		for(int i=0; i<idHuecos.length; i++)
		{
			int idHueco = this.getHueco(i);
			View v = this.getView().findViewById(idHueco);
			if(v!=null)
			{
				simpleAnimation
						.newAnimation(v, "translationY", translationY-v.getY(), 0)
						.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
						.setStartDelay((i+1)*300)
						.setVisibilityInitial(View.INVISIBLE)
				;
			}
		}
		
		// Once the whole entrance set ends, later slot animations no longer wait.
		simpleAnimation.addListener(new Runnable() {
			@Override
			public void run(){
				ImprovePlayer.this.anim = false;
			}
		}, false);
	
		
		simpleAnimation.start();
	}

	// datos ===========================================================================================
	public void loadData(){
		// Closes any open layer, refreshes the user from the server, and refills the slots only if
		// the response passes the error check.
		this.miInterfaz.removeAllViews();


		Runnable onDone = new Runnable() {
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(ImprovePlayer.this.receivedData))
					return;

				ImprovePlayer.this.fillData();
			}
		};

		// Refrescamos usuario
		new ConnectToServerAsyncTask().execute(new Connect_Holder[]{new Connect_Holder("Users/refresh", null, 2, null, onDone)});
	}
	
	/**
	 * Rebuilds the mejorando list from the roster, fills all five slots, and restarts the timer.
	 */
	public synchronized void fillData(){
		if(this.mejorando == null)
			this.mejorando = new ArrayList<>();
		if(this.mejorando != null)
			this.mejorando.clear();

		// The countdown is reset from the value loaded from the server. Players still at 0 or more
		// are kept. A negative value means the improvement is over, so the player is finished,
		// which starts another server refresh.
		List<Jugador> players = Usuario.getInstance().getPlantilla();
		for(Jugador j : players)
		{
			// solo los jugadores en estado de mejora
			if(j.getEstado_jugador() != 3)
				continue;

			// meter en countdown el campo countdown mejora inicial
			j.setCountdownMejora(j.getCountdown_mejora_inicial());
			
			// si no ha terminado, guardar
			if(j.getCountdownMejora() >= 0)
				this.mejorando.add(j);
			// si ha terminado, no guardar y cambiar su estado
			else
				this.finishPlayerImprovement(j);
		}
		
		// Every slot is refreshed, including locked ones, so a change in the coach's slot count
		// shows up.
		this.loadDatosHueco(0);
		this.loadDatosHueco(1);
		this.loadDatosHueco(2);
		this.loadDatosHueco(3);
		this.loadDatosHueco(4);

		// cancelar el timer
		if(this.tMejorando != null)
			this.tMejorando.cancel();
		
		// arrancar timer nuevo
		if(this.mejorando.size() > 0 && this.getView() != null)
		{
			this.tMejorando = new Timer();
			this.tMejorando.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					ImprovePlayer.this.updateMejorando();
				}
			}, 0, 1000);
		}

		// The first call skips the selector refresh; later calls update the selector's list.
		if(!isFirstTime){
			selector.updatePlayers();
		}
		else{
			isFirstTime = false;
		}
	}
	
	/**
	 * Runs on the Timer thread: it lowers every countdown by one second under the fragment lock,
	 * then does the view work on the UI thread.
	 */
	private	synchronized void updateMejorando(){
		if(this.mejorando==null)
			return;
		
		for(Jugador j : this.mejorando)
			j.decCountdownMejora();	

		// A detached fragment has no activity, so the countdowns still drop but nothing is drawn.
		if(this.getActivity()==null)
			return;
		
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(ImprovePlayer.this.getView()==null)
					return;
				
				if(ImprovePlayer.this.mejorando==null || ImprovePlayer.this.mejorando.size()==0)
					return;
				
				for(int i=0; i<ImprovePlayer.this.mejorando.size(); i++)
				{
					Jugador j = ImprovePlayer.this.mejorando.get(i);
					
					// A player whose countdown reaches 0 is finished; finishPlayerImprovement sets
					// his state to 0, so the same player is not finished again on a later tick.
					if(j.getCountdownMejora()<=0 && j.getEstado_jugador()==3)
					{
						ImprovePlayer.this.finishPlayerImprovement(j);
					}
					else
					{
						// At most five rows can be drawn; the loop stops at the first index past
						// the slot array, and also stops if a slot layout is not found.
						if(i>=idHuecos.length)
							return;
						
						int idLayout = ImprovePlayer.this.getHueco(j.getPosicionMejora());
						LinearLayout lHueco = (LinearLayout)ImprovePlayer.this.getView().findViewById(idLayout);
						if(lHueco==null)
							return;

						// Tiempo para mejorar
						if(lHueco.findViewById(R.id.item_mejorar_jugador_tv_tiempo) != null)
							((TextView)lHueco.findViewById(R.id.item_mejorar_jugador_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(j.getCountdownMejora()));
					}
				}
			}
		});
	}
	
	/**
	 * Maps a slot index to its layout id, or -1 when the index is past the last slot.
	 */
	private int getHueco(int i){
		if(i>this.idHuecos.length-1)
			return -1;
		return this.idHuecos[i];
	}
	
	private void finishPlayerImprovement(Jugador j){
		// State 0 takes the player out of improvement on the client. He is then removed from his
		// slot, and a server refresh redraws everything.
		j.setEstado_jugador(0);	
		this.removePlayerAtPos(j.getPosicionMejora());
		this.loadData();
	}

	// textos ==========================================================================================
	private void loadTextos(){
		((TextView)this.getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get("seccion","mejorar_jugador"));
		this.selector.setTitle(Lang.get("mejorar", "selecciona_jugador"));
		this.selector.setSubtitle(Lang.get("mejorar", "mejora_nivel"));
	}

	// selector ========================================================================================
	private void loadSelector(){
		// The listener and checker are set each time the selector opens, so it always uses this
		// fragment's rules.
		this.selector.setListeners(this.selectorListener, this.selectorChecker);
		this.selector.show();
	}

	// preview =========================================================================================
	private void loadPreviewStats(int idJugador){
		// The preview gets both the chosen player and the slot tapped in showEmptySlot.
		this.miInterfaz.cambiarDeFragment(ImprovePlayerPreview.newInstance(clickedPos, idJugador));
	}

	// ciclo de la vida ================================================================================
	@Override
	public void onDestroyView() {
		// Locks on the same object as fillData and updateMejorando. Setting the list to null makes
		// any later timer tick return at once, before the timer itself is cancelled.
		synchronized(this){
			if(this.mejorando != null)
				this.mejorando.clear();
			this.mejorando = null;
		}
		
		this.cancelTimer();
		
		super.onDestroyView();
	}

	// auxiliares ======================================================================================
	private void cancelTimer(){
		if(this.tMejorando != null)
			this.tMejorando.cancel();
	}

	// huecos ==========================================================================================
	private void loadDatosHueco(int pos){
		// Chooses one of four looks for a slot: locked when the position is at or past the coach's
		// limit, empty when no player holds it, and a leaving animation when its player is in
		// state 0. Otherwise it shows the improving view.
		if(this.getView() == null)
			return;

		// layout del hueco
		int idHueco = this.getHueco(pos);
		View vHueco = this.getView().findViewById(idHueco);
		if(vHueco == null)
			return;

		//Obtenemos el límite de las posiciones de mejora que nos permite el segundo entrenador
		int huecosPermitidosPorTipoEntrenador =Empleados.getSegundoEntrenadorEmp().getAbilities().getHuecosMejora();

		//Si la posición está bloqueada
		if(pos >= huecosPermitidosPorTipoEntrenador)
		{
			this.showLockedSlot(pos, vHueco);
		}
		//Si la posición no está bloqueada
		else
		{
			// jugador mejorando en esta posición
			final Jugador j = this.getPlayerAtPos(pos);

			if(j == null)
				this.showEmptySlot(pos, vHueco);
			else if(j.getEstado_jugador() == 0){
				// The animation works on the views while the player is removed from the list at
				// once, so later lookups see the slot as free.
				this.showRemovePlayerAnim(pos, vHueco);
				this.removePlayerAtPos(pos);
			}
			else
				this.showImprovingSlot(vHueco, j);

		}
	}

	/**
	 * The info bar slides up and fades, the timer slides down, and the level fades, all together
	 * in 300 ms. The slot then shrinks to nothing, switches to the empty look and grows back.
	 */
	private void showRemovePlayerAnim(final int pos, final View vHueco){
		final View vDownInfo = vHueco.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		final View vLevel = vHueco.findViewById(R.id.item_mejorar_jugador_ll_level);
		final View vCrono = vHueco.findViewById(R.id.item_mejorar_jugador_ll_crono);

		final float desplazamiento = this.getResources().getDimension(R.dimen._40dp);

		SimpleAnimation simpleAnimation = new SimpleAnimation();
		// While the entrance is still running, waits 5 × 300 = 1500 ms, the delay of the last
		// slot.
		if(this.anim)
			simpleAnimation.setStartDelayGeneral(this.idHuecos.length*300);

		simpleAnimation.setDurationDefault(300)
			.newAnimation(vDownInfo, "translationY", 0, -desplazamiento)
			.addAnimation("alpha", 1, 0)
			.playWithLast()
			.newAnimation(vCrono, "translationY", 0, desplazamiento)
			.playWithLast()
			.newAnimation(vLevel, "alpha", 1, 0)
			.playWithLast()
			.newAnimation(vHueco, "scaleXY", 1, 0)
			.playAfterLast()
			.addListener(new Runnable() {
				public void run() {
					// Skips the rebuild if the screen was closed or hidden while animating.
					if(ImprovePlayer.this.getView() == null || !ImprovePlayer.this.getView().isShown())
						return;
					
					ImprovePlayer.this.showEmptySlot(pos, vHueco);
					
					(new SimpleAnimation()).newAnimation(vHueco, "scaleXY", 0, 1).start();
				}
			}, false);
				
		simpleAnimation.start();

	}

	private void showLockedSlot(int pos, View vHueco){
		// Reuses the empty layout, then swaps the image and its click, so a locked slot opens
		// trainer hiring instead of the selector.
		this.showEmptySlot(pos, vHueco);

		// Colocamos imagen candado
		ImageView iv_candado = (ImageView) vHueco.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer);
		iv_candado.setImageResource(R.drawable.improve_player_circle_off);
		iv_candado.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ImprovePlayer.this.miInterfaz.cambiarDeFragment(HireEmployee.newInstance(Empleados.TYPE_TRAINER),
						true,
						R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq,
						R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq
				);

			}
		});
	}

	/**
	 * Fills a slot with the improving player's card, name, value, timer and current and next
	 * level, then wires the card to the profile and the finish button to forzeEnd.
	 */
	private void showImprovingSlot(View vHueco, final Jugador j){
		final View vDownInfo = vHueco.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		final View vLevel = vHueco.findViewById(R.id.item_mejorar_jugador_ll_level);
		final View vCrono = vHueco.findViewById(R.id.item_mejorar_jugador_ll_crono);

		vHueco.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer).setVisibility(View.INVISIBLE);
		vHueco.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setVisibility(View.VISIBLE);
		vHueco.findViewById(R.id.item_mejorar_jugador_ll_terminar).setVisibility(View.VISIBLE);
		vCrono.setVisibility(View.VISIBLE);
		vLevel.setVisibility(View.VISIBLE);
		vDownInfo.setVisibility(View.VISIBLE);

		//Carta
		((PlayerView) vHueco.findViewById(R.id.item_mejorar_jugador_pv_player)).load(
									j.getId(),
									ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
									ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));

		//Terminar
		((TextView)vDownInfo.findViewById(R.id.item_mejorar_jugador_tv_terminar)).setText(Lang.get("comun","terminar"));
		((TextView)vDownInfo.findViewById(R.id.item_mejorar_jugador_tv_terminar)).setTextColor(Functions.getColorContrastePrincipalTeam());
		vDownInfo.findViewById(R.id.item_mejorar_jugador_ll_terminar).setBackgroundColor(Functions.getColorPrincipalTeam());

		//Nombre
		((TextView)vDownInfo.findViewById(R.id.item_mejorar_jugador_tv_nombre_jugador)).setText(j.getNombre().substring(0, 1) + ". " + j.getApellido());
		((TextView)vHueco.findViewById(R.id.item_mejorar_jugador_tv_team_value)).setText(Functions.formatNumber(j.getTotal_fantasy()));
		((TextView)vHueco.findViewById(R.id.item_mejorar_jugador_tv_team_value)).setTextColor(Functions.getColorPrincipalTeam());

		//Cronometro
		int countdown = j.getCountdownMejora();
		((TextView)vCrono.findViewById(R.id.item_mejorar_jugador_tv_tiempo)).setText(countdown>0 ? Functions.getFormattedTextFromSecs(countdown) : 0+"s");

		//Nivel
		ImageView iv_nivelActual = (ImageView)vLevel.findViewById(R.id.item_mejorar_jugador_iv_nivel_ahora);
		ImageView iv_nivelSiguiente = (ImageView)vLevel.findViewById(R.id.item_mejorar_jugador_iv_nivel_despues);
		ImageDownloader.getInstance().getDownloaderLevel().setImage(iv_nivelActual, j.getLevel());
		// The next level is always shown as current level plus one.
		ImageDownloader.getInstance().getDownloaderLevel().setImage(iv_nivelSiguiente, j.getLevel()+1);
		
		//Listeners
		vHueco.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				ImprovePlayer.this.miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(j, null, Config.id_franquicia, 1));
			}
		});
		vHueco.findViewById(R.id.item_mejorar_jugador_tv_terminar).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
			// On a successful early finish, the slots and the selector are refreshed and level
			// achievements are synced.
			ImprovePlayer.forzeEnd(j, ImprovePlayer.this, new Runnable() {
				@Override
				public void run() {
					ImprovePlayer.this.fillData();
					ImprovePlayer.this.selector.updatePlayers();
					GPSAchievements.syncPlayerLevelAchievements();
				}
			});
			}
		});
		
		//Show anim
		this.showSlotAnim(vHueco);
	}

	/**
	 * Hides the card, timer, info and level, and shows the add button; tapping it records this
	 * slot and opens the selector.
	 */
	private void showEmptySlot(final int pos, View vHueco){
		vHueco.findViewById(R.id.item_mejorar_jugador_rl_carta_peq).setVisibility(View.GONE);
		vHueco.findViewById(R.id.item_mejorar_jugador_ll_crono).setVisibility(View.GONE);
		vHueco.findViewById(R.id.item_mejorar_jugador_ll_downinfo).setVisibility(View.GONE);
		vHueco.findViewById(R.id.item_mejorar_jugador_ll_level).setVisibility(View.GONE);

		ImageView iv_addplayer = (ImageView)vHueco.findViewById(R.id.item_mejorar_jugador_iv_sincargar_addplayer);
		iv_addplayer.setImageResource(R.drawable.improve_player_circle_on);
		iv_addplayer.setVisibility(View.VISIBLE);
		iv_addplayer.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ImprovePlayer.this.clickedPos = pos;
				ImprovePlayer.this.loadSelector();
			}
		});
	}

	/**
	 * The info bar drops in and the level bar grows. The two level icons then slide in from
	 * opposite sides and the timer rises, each fading in. At the end, the slot's circle pulses
	 * forever.
	 */
	private void showSlotAnim(final View vHueco){
		final View vDownInfo = vHueco.findViewById(R.id.item_mejorar_jugador_ll_downinfo);
		final View vLevel = vHueco.findViewById(R.id.item_mejorar_jugador_ll_level);
		final View vCrono = vHueco.findViewById(R.id.item_mejorar_jugador_ll_crono);
		final ImageView iv_nivelActual = (ImageView)vLevel.findViewById(R.id.item_mejorar_jugador_iv_nivel_ahora);
		final ImageView iv_nivelSiguiente = (ImageView)vLevel.findViewById(R.id.item_mejorar_jugador_iv_nivel_despues);
		
		final float desplazamiento = this.getResources().getDimension(R.dimen._40dp);

		SimpleAnimation simpleAnimation = new SimpleAnimation();
		// Like showRemovePlayerAnim, waits for the entrance when it is still running.
		if(this.anim)
			simpleAnimation.setStartDelayGeneral(this.idHuecos.length*300);

		simpleAnimation
			.setDurationDefault(300)

			.newAnimation(vDownInfo, "translationY", -desplazamiento, 0)
			.setVisibilityInitial(View.INVISIBLE)
			.addAnimation("alpha", 0, 1)
			
			.playWithLast()
			.newAnimation(vLevel, "scaleX", 0, 1)
			.setVisibilityInitial(View.INVISIBLE)
			
			.playAfterLast()
			.newAnimation(iv_nivelActual, "translationX", desplazamiento/2, 0)
			.setVisibilityInitial(View.INVISIBLE)
			.playAfterLast()
			.addAnimation("alpha", 0, 1)
			
			.playWithLast()
			.newAnimation(iv_nivelSiguiente, "translationX", -desplazamiento/2, 0)
			.setVisibilityInitial(View.INVISIBLE)
			.playWithLast()
			.addAnimation("alpha", 0, 1)
			
			.playWithLast()
			.newAnimation(vCrono, "translationY", desplazamiento, 0)
			.setVisibilityInitial(View.INVISIBLE)
			.playAfterLast()
			.addAnimation("alpha", 0, 1)

			.playWithLast()
			.addListener(new Runnable() {
				public void run() {
					// The pulsing circle is started only if the screen is still visible.
					if(ImprovePlayer.this.getView() == null || !ImprovePlayer.this.getView().isShown())
						return;
					
					// la animación del hueco
					ImageView iv_circle = (ImageView)vHueco.findViewById(R.id.item_mejorar_jugador_iv_circle_anim);
					// The circle takes the team's secondary color, then grows to 1.4 times its
					// size while fading out, once a second without end.
					iv_circle.setColorFilter(Functions.getColorSecundarioTeam());
					(new SimpleAnimation())
						.newAnimation(iv_circle, "scaleXY", 1, 1.4f)
						.setDuration(1000)
						.setRepeatCount(ValueAnimator.INFINITE)
						.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
						.addAnimation("alpha", 1, 0)
						.setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
						.start();
				}
			}, false);

		simpleAnimation.start();
	}

	// jugadores mejorando =============================================================================
	private Jugador getPlayerAtPos(int pos){
		if(this.mejorando ==null)
			this.fillData();
		
		for(int i=0; i<this.mejorando.size(); i++){
			if(this.mejorando.get(i).getPosicionMejora()==pos)
				return this.mejorando.get(i);
		}
		
		return null;
	}

	/**
	 * Removes only the first player found at pos; any other entry with the same position stays in
	 * the list.
	 */
	private synchronized void removePlayerAtPos(int pos){
		if(this.mejorando ==null)
			this.fillData();

		for(int i=0; i<this.mejorando.size(); i++){
			if(this.mejorando.get(i).getPosicionMejora()==pos){
				this.mejorando.remove(this.mejorando.get(i));
				return;
			}
		}
	}
}
