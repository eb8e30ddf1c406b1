/*
 * Runs the team's city screen, where up to five jobs are shown as slots on a map and each job is
 * free, in progress or complete. loadData fetches every job from trabajos.php into the shared
 * trabajos list, and loadItemsMap draws each slot by state and restarts a one-second Timer. Each
 * tick counts in-progress jobs down, refreshes the slot labels and the open panel, and flips
 * finished jobs to complete. Tapping a slot opens one detail panel (vTrabajo) whose body depends
 * on the job state. Panel buttons post an op to trabajos.php and, on success, call updateTrabajos
 * to merge the returned job and redraw. A free job goes through the player selector, then a
 * simulate request, then a start request.
 */
package com.fennenex.core;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.playerselector.PlayerSelector;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Trabajo;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Everything on this screen depends on onActivityCreated finding the franchise's team in
 * Config.equipos. When there is no entry, vContent, vBlack and selector stay null and no job data
 * is requested.
 */
public class CiudadDeportiva extends CommonFragment {
	
	/**
	 * Totals shown on the start button after a simulation. They are set only while parsing a
	 * simulate reply, so a reply that lacks a reward type leaves the value from an earlier
	 * simulation in place.
	 */
	int expTotal;
	int recompensaTotal;

	/**
	 * Dimming backdrop behind the panel. It is faded in by every panel body and faded out by
	 * closeFicha.
	 */
	View vBlack = null;
	/**
	 * Holds at most one panel, because loadFichaTrabajo removes all children before adding the new
	 * one.
	 */
	ViewGroup vContent = null;
	/**
	 * The open panel, or null. Its tag is the job id as a string, which the timer uses to find the
	 * job it belongs to. It is cleared by the end of closeFicha's animation or after a start
	 * request succeeds.
	 */
	View vTrabajo = null;

	/**
	 * Jobs in server key order. The list is null before the first load and after onDestroyView. It
	 * is read by the Timer thread, so clearing it and the countdown loop are both done while
	 * holding the fragment's lock.
	 */
	ArrayList<Trabajo> trabajos = null;
	/**
	 * Slot views in screen order. These positions are not list indices; the slot-to-index mapping
	 * in loadItemsMap decides which job each slot shows.
	 */
	int[] ids_huecos = {
			R.id.ciudad_deportiva_item1,
			R.id.ciudad_deportiva_item2,
			R.id.ciudad_deportiva_item3,
			R.id.ciudad_deportiva_item4,
			R.id.ciudad_deportiva_item5
	};
	/**
	 * Flags passed to loadItemIcon. Any value other than STATUS_WORKING gets the finished tick
	 * look.
	 */
	private int STATUS_WORKING = 0;
	private int STATUS_FINISHED = 1;

	/**
	 * Built once in setListeners and handed to the selector again each time loadSelector shows it.
	 */
	private PlayerSelector.PlayerSelectorChecker selectorChecker;
	private PlayerSelector.PlayerSelectorListener selectorListener;
	/**
	 * The job whose free panel last opened the selector. onSelect starts a simulation for this
	 * job, so it must be set before the selector is shown.
	 */
	private Trabajo selectedJob;
	private PlayerSelector selector;

	/**
	 * Only inflates the layout without attaching it. All view lookups wait for onActivityCreated,
	 * when getView() is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ciudad_deportiva, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The screen title is the team's nickname followed by CITY. The whole setup is skipped
		// when the franchise id has no team.
		if(Config.equipos.get(Config.id_franquicia) != null){
			((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Config.equipos.get(Config.id_franquicia).getApodo()+" CITY");
			ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.ciudad_deportiva_iv_personalizada), BackgroundDownloader.Section.City);
			
			vContent = (ViewGroup)getView().findViewById(R.id.ciudad_deportiva_content);
			vBlack = getView().findViewById(R.id.ciudad_deportiva_black);
            selector = (PlayerSelector)getView().findViewById(R.id.ciudad_deportiva_player_selector);
            // The selector shows three players per page, with a localized subtitle asking the user
            // to pick a player.
            selector.setPlayersPerPage(3);
            selector.setSubtitle(Lang.get("instalaciones", "elige_jugador"));
			
			// Loading before setListeners is fine, because the listeners are read only when
			// loadSelector shows the selector, which needs a user tap on a free job.
			loadData();
            setListeners();
		}
	}

    private void setListeners(){
        // A player may be sent to a job only when isNoConvocadoDesocupado holds for them.
        selectorChecker = new PlayerSelector.PlayerSelectorChecker() {
            @Override
            public boolean isAvailable(Jugador j) {
                return j.isNoConvocadoDesocupado();
            }
        };

        // onSelect re-checks availability with the same checker. A busy player gets the
        // occupied-player alert instead of a simulation request.
        selectorListener = new PlayerSelector.PlayerSelectorListener(){
            @Override
            public void onSelect(Jugador j) {
                if(selectorChecker.isAvailable(j))
                    anyadirJugador(j.getId(), selectedJob);
                else
                    loadAlertaJugadorOcupado(j);
            }

            @Override
            public void onClose() {
                // Closing the selector also slides the panel away.
                closeFicha();
            }
        };
    }

	private void loadData(){
		// Runs with the dame_datos reply in receivedData. If ErrorManager reports an error, the
		// whole fragment is closed instead of showing a partial map.
		Runnable rDatos = new Runnable() {
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData)){
					miInterfaz.finishFragment();
				}
				else{
					//*****************
					//Cargamos trabajos
					//*****************
					if(trabajos != null)
						trabajos.clear();
					else
						trabajos = new ArrayList<Trabajo>();
					// The reply's trabajos object is keyed "1", "2" and so on. The loop reads keys
					// 1 through the number of entries and skips empty objects. For example, with
					// five keys where "3" is empty, the list holds jobs 1, 2, 4 and 5 in that
					// order.
					for(int i=0; i < Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").toJSONObject().length(); i++){
						if(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").getJSONObject(""+(i+1)).toJSONObject().length() > 0)
							trabajos.add(new Trabajo(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").getJSONObject(""+(i+1)).toJSONObject()));
					}

					// With an empty list the slots stay as the layout drew them. The header and
					// entry animation still run.
					if(trabajos.size() > 0)
						loadItemsMap();

					setCabeceraLayout();

					//Animaciones
					showItemsAnimation();
				}
			}
		};
		// dame_datos uses rError for failures and rDatos for the reply. The 2 is passed through to
		// Connect_Holder unchanged.
		ConnectToServerAsyncTask datosAT = new ConnectToServerAsyncTask();
		datosAT.execute(new Connect_Holder[]{
				new Connect_Holder("trabajos.php", "op=dame_datos", 2, rError, rDatos)
		});
	}
	
	/**
	 * Shared success path for every panel action. It closes the panel, then treats datos.trabajos
	 * in receivedData as one job object carrying an "id".
	 */
	private void updateTrabajos(){
		closeFicha();

		JSONObject trabajosJSON = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").toJSONObject();
		if(trabajosJSON.length() > 0){
			// Replaces the list entry whose id matches and keeps its position, so the slot mapping
			// is unchanged. A returned id not already in the list is ignored.
			for(int i = 0; i<trabajos.size(); i++){
				if(trabajos.get(i).getId() == Data.getInstance(trabajosJSON).getInt("id").toInt()){
					trabajos.set(i, new Trabajo(trabajosJSON));
				}
			}

			//Cargamos los items en el mapa
			loadItemsMap();

			//Actualizar badges
			getTabBar().updateBadge(TabBarController.BadgeType.FinanzesRequests);
		}

        // Refreshes the selector's players after every action, since starting, removing or
        // collecting a job changes who is free. This runs even when the reply held no job.
        selector.updatePlayers();
	}
	
	/**
	 * Slides all five slots up into place from below. They start invisible and decelerate.
	 */
	private void showItemsAnimation(){
		SimpleAnimation sa = new SimpleAnimation();
		float h = getResources().getDimension(R.dimen._300dp);
		for(int i=0; i<ids_huecos.length; i++){
			View vPlayer = getView().findViewById(ids_huecos[i]);
			// Each slot starts h minus its own y below its resting place, so every slot enters
			// from the same height on screen.
			sa.newAnimation(vPlayer, "translationY", h-vPlayer.getY(), 0F);
			sa.setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE);
			// The delay shrinks as the index grows: slot 0 waits (5-0+1)*300 = 1800 ms and slot 4
			// waits 600 ms, so the last slot arrives first.
			sa.setStartDelay((ids_huecos.length-i+1)*300);
			sa.setVisibilityInitial(View.INVISIBLE);
		}
		sa.start();
	}
	
	private void loadItemsMap(){
		// Skipped when the view is gone or hidden, or before the first load. This matters because
		// onResume and the timer both call it. When it runs, it ends by restarting the timer.
		if(getView() != null && getView().isShown() && trabajos!=null){
			for(int i=0; i< ids_huecos.length; i++){
				Trabajo t = null;
				// Slot i shows a fixed job index: slot 0 gets trabajos[1], slot 1 gets [0], slot 2
				// gets [4], slot 3 gets [2] and slot 4 gets [3]. A slot whose index is past the end
				// of the list gets no job. The same mapping is repeated in
				// updateTiempoRestante and both copies must stay identical.
				if(i == 0 )  t = getTrabajoHueco(1);
				else if(i == 1 )  t = getTrabajoHueco(0);
				else if(i == 2 )  t = getTrabajoHueco(4);
				else if(i == 3 )  t = getTrabajoHueco(2);
				else if(i == 4 )  t = getTrabajoHueco(3);
				
				if(t != null){
					View vPlayer = getView().findViewById(ids_huecos[i]);
					if(vPlayer != null){
						// Gives each filled slot the darkening press feedback. Slots without a job
						// keep no touch listener from here.
						vPlayer.setOnTouchListener(new DarkOnTouchListener());

						//Cargamos los items en el mapa en función de su estado
						switch (t.getEstado()) {
						// Each state method sets the visibility of the same child views, so moving
						// a slot from one state to another fully redraws it.
						case Trabajo.STATE_FREE:loadItemMapFree(t, vPlayer);break;//LIBRE
						case Trabajo.STATE_IN_PROGRESS:loadItemMapInProgress(t, vPlayer);break;//EN PROGRESO
						case Trabajo.STATE_COMPLETE:loadItemMapCompleted(t, vPlayer);break;//COMPLETADO
						default:break;
						}
					}
				}
			}
			
			//Timers
			setTimers();
		}
	}
	
	/**
	 * A position past the end of the list gives null, so with fewer than five jobs some slots are
	 * never filled.
	 */
	private Trabajo getTrabajoHueco(int pos){
		return pos < trabajos.size() ? trabajos.get(pos) : null;
	}
	
	Timer tTrabajando;
	/**
	 * Cancels any earlier timer so only one ticker runs. The first tick fires with no delay, then
	 * every 1000 ms. Ticks run on the Timer's own thread, which is why updateTiempoRestante locks
	 * and hands UI work to runOnUiThread.
	 */
	private void setTimers(){
		if(tTrabajando != null)
			tTrabajando.cancel();
		tTrabajando = new Timer();
		tTrabajando.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				updateTiempoRestante();
			}
		}, 0, 1000);
	}
	
	/**
	 * A free slot shows only the new-job marker. Tapping it opens the free panel, which leads to
	 * the player selector.
	 */
	private void loadItemMapFree(final Trabajo t, View vPlayer){
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_nuevo_trabajo).setVisibility(View.VISIBLE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_end).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setVisibility(View.INVISIBLE);
		
		//LISTENERS!
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_nuevo_trabajo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFichaTrabajo(t);
			}
		});
	}
	
	/**
	 * An in-progress slot shows the player, the remaining-time label and the pulsing ring, and
	 * tapping it opens the working panel.
	 */
	private void loadItemMapInProgress(final Trabajo t, final View vPlayer){
		Functions.myLog("DEVONE", "loadItemMapInProgress: "+vPlayer.getId());
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_nuevo_trabajo).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_end).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setVisibility(View.VISIBLE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_tiempo).setVisibility(View.VISIBLE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setOnTouchListener(new DarkOnTouchListener());
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFichaTrabajo(t);
			}
		});
		
		// The player is found by id in the user's squad and shown as first initial plus surname.
		// If no squad player matches, the player view and name are left as they were.
		for(Jugador j : Usuario.getInstance().getPlantilla()){
			if(j.getId() == t.getJugador()){
				((PlayerView)vPlayer.findViewById(R.id.item_ciudad_deportiva_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
						ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j), ImageQuality.Low);
				((TextView)vPlayer.findViewById(R.id.item_ciudad_deportiva_tv_nombre_jugador)).setText(j.getNombre().substring(0,1)+". "+j.getApellido());
				break;
			}
		}
		
		//Animación
		ImageView circle = ((ImageView)vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_anim));
		circle.setColorFilter(Functions.getColorSecundarioTeam());
		// The pulse scales from 1 to 1.4 while fading out, and a repeat count of -1 repeats it
		// with no end, so it is started only once per view.
		if(circle.getTag(R.id.item_ciudad_deportiva_iv_circle_anim) == null){
			circle.setTag(R.id.item_ciudad_deportiva_iv_circle_anim, Boolean.TRUE);
			new SimpleAnimation().newAnimation(circle, "scaleXY", 1f, 1.4f)
					.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE).setInterpolator(SimpleAnimation.INTERPOLATOR_DECELERATE)
					.addAnimation("alpha", 1f, 0f).setInterpolator(SimpleAnimation.INTERPOLATOR_ACCCELERATE)
					.start();
		}
				
		// The working icon starts the looping upgrade animation; see loadItemIcon.
		loadItemIcon(vPlayer, STATUS_WORKING);
	}
	
	/**
	 * A completed slot swaps the pulsing ring for a static end ring and a tick icon. Tapping opens
	 * the collect or restart panel.
	 */
	private void loadItemMapCompleted(final Trabajo t, final View vPlayer){
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_nuevo_trabajo).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_anim).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_end).setVisibility(View.VISIBLE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setVisibility(View.VISIBLE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_tiempo).setVisibility(View.GONE);
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setOnTouchListener(new DarkOnTouchListener());
		vPlayer.findViewById(R.id.item_ciudad_deportiva_rl_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFichaTrabajo(t);
				((ImageView)vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_end)).setColorFilter(Functions.getColorSecundarioTeam());
				loadItemIcon(vPlayer, STATUS_FINISHED);
			}
		});
		
		for(Jugador j : Usuario.getInstance().getPlantilla()){
			if(j.getId() == t.getJugador()){
				((PlayerView)vPlayer.findViewById(R.id.item_ciudad_deportiva_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
						ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j), ImageQuality.Low);
				((TextView)vPlayer.findViewById(R.id.item_ciudad_deportiva_tv_nombre_jugador)).setText(j.getNombre().substring(0,1)+". "+j.getApellido());
				break;
			}
		}
		
		loadItemIcon(vPlayer, STATUS_FINISHED);

		ImageView circle = (ImageView)vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_circle_end);
		circle.setColorFilter(Functions.getColorSecundarioTeam());
		// The end ring is enlarged by a fixed 1.23 on both axes, and its tint comes from the
		// team's secondary color.
		circle.setScaleX(1.23f);
		circle.setScaleY(1.23f);
	}

	/**
	 * Called once a second from the Timer thread. The countdown runs under the fragment's lock,
	 * and the same lock guards the clearing in onDestroyView, so the list is not emptied mid-loop.
	 */
	private synchronized void updateTiempoRestante(){
		if(trabajos == null)
			return;
		for(Trabajo t : trabajos){
			// Only positive counts are decremented, so this path never pushes a job below zero.
			if(t.getTiempo_restante()>0 )
				t.decCountdownTrabajo();
		}
		
		// After the fragment is detached getActivity() is null and the tick only counts down
		// without touching views.
		if(getActivity() != null){
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(getView() != null){
						if(trabajos == null || trabajos.size() == 0)
							return;
						
						for(int i=0; i<ids_huecos.length; i++){
							Trabajo t = null;
							if(i == 0 )  t = getTrabajoHueco(1);
							else if(i == 1 )  t = getTrabajoHueco(0);
							else if(i == 2 )  t = getTrabajoHueco(4);
							else if(i == 3 )  t = getTrabajoHueco(2);
							else if(i == 4 )  t = getTrabajoHueco(3);
							
							if(t != null && t.getEstado() == Trabajo.STATE_IN_PROGRESS){//EN PROGRESO
								// A job reaching zero is marked complete locally, with no server
								// call. Any open panel is removed, and loadItemsMap redraws the
								// slot as complete and restarts the timer.
								if(t.getTiempo_restante() <= 0 && t.getEstado() == Trabajo.STATE_IN_PROGRESS){//Terminar trabajo
									t.setEstado(Trabajo.STATE_COMPLETE);
									
									//Cerrar ficha
									if(vTrabajo != null)
										miInterfaz.removeLayerById(R.layout.inc_trabajo);
									
									loadItemsMap();
								}
								else{//Capturar vista y actualizarla
									// Slot roots are cast to LinearLayout, so each slot id in the
									// layout must be a LinearLayout.
									LinearLayout lHueco = (LinearLayout)getView().findViewById(ids_huecos[i]);
									if(lHueco != null){
										if(lHueco.findViewById(R.id.item_ciudad_deportiva_tv_tiempo) != null)
											((TextView)lHueco.findViewById(R.id.item_ciudad_deportiva_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(t.getTiempo_restante()));
										// The panel's progress is updated only when its tag
										// matches this job's id, since the panel may belong to
										// another job.
										if(vTrabajo != null && vTrabajo.getTag().equals(""+t.getId())){
											if(vTrabajo.findViewById(R.id.inc_trabajando_tv_tiempo) != null && t.getEstado() == Trabajo.STATE_IN_PROGRESS){
												((TextView)vTrabajo.findViewById(R.id.inc_trabajando_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(t.getTiempo_restante()));
												// Bar width grows with elapsed time as barWidth /
												// total * (total - remaining). For example, a 200 px
												// bar on a 100 s job with 25 s left gives 200/100*75
												// = 150 px.
												float ancho = (getResources().getDimension(R.dimen.inc_trabajando_ll_tiempo_barra_ancho)/t.getTiempo_trabajo())*(t.getTiempo_trabajo()-t.getTiempo_restante());
												RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vTrabajo.findViewById(R.id.inc_trabajando_v_barra).getLayoutParams();
												// A remaining time larger than the total would give
												// a negative width, so it is clamped to 0.
												lp.width = (int)(ancho>=0 ? ancho:0);
												vTrabajo.findViewById(R.id.inc_trabajando_v_barra).setLayoutParams(lp);
											}
										}
									}
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Slides the panel back and fades it and the backdrop out, then removes the view at the end of
	 * the animation.
	 */
	private void closeFicha(){
		final View vCerrar = vTrabajo;
		if(vTrabajo != null)
			new SimpleAnimation().newAnimation(vTrabajo, "translationY", vTrabajo.getY(), 0f)
				.addAnimation("alpha", 1, 0)
				.newAnimation(vBlack, "alpha", 1, 0)
				.addListener(new Runnable() {
					@Override
					public void run() {
						vContent.removeView(vCerrar);
						// vTrabajo is cleared only if it is still the view that was closing. A
						// panel opened during the animation survives the callback.
						if(vTrabajo == vCerrar)
							vTrabajo = null;
					}
				}, false)
				.start();
	}

	/**
	 * Opens the detail panel for a job, replacing any panel already shown. The back key and the
	 * close button both close it and hide the selector.
	 */
	private void loadFichaTrabajo(Trabajo trabajo){
		if(vTrabajo != null)
			miInterfaz.removeLayerById(R.layout.inc_trabajo);
		
		miInterfaz.checkBackRunnable(true, new Runnable() {
			@Override
			public void run() {
				Functions.myLog("devtwo", "back");
				closeFicha();
                selector.hide();
			}
		});
		
		vTrabajo = Layer.inflar(getActivity(), R.layout.inc_trabajo, null, false);
		if(vTrabajo != null){
			// The panel's id is the layout id, which lets removeLayerById(R.layout.inc_trabajo)
			// find it from the timer and the start callback.
			vTrabajo.setId(R.layout.inc_trabajo);
			// The string tag is matched against job ids by updateTiempoRestante.
			vTrabajo.setTag(""+trabajo.getId());
			vTrabajo.findViewById(R.id.inc_trabajo_iv_cerrar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeFicha();
                    selector.hide();
				}
			});
			
			// Each state builder inflates its body into inc_trabajo_ll_contenedor inside this
			// panel, so vTrabajo must already be assigned.
			switch (trabajo.getEstado()) {
			case Trabajo.STATE_FREE://Libre
				loadFichaFree(trabajo);
				break;
			case Trabajo.STATE_IN_PROGRESS://En progreso
				loadFichaInProgress(trabajo);
				break;
			case Trabajo.STATE_COMPLETE://Completado
				loadFichaCompleted(trabajo);
				break;
			default:break;
			}
			
			// Clearing vContent first keeps only one panel on screen, even if an old one is still
			// closing.
			vContent.removeAllViews();
			vContent.addView(vTrabajo);
			
			// Slides the panel down by 50dp while fading it in.
			new SimpleAnimation().newAnimation(vTrabajo, "translationY", 0f, getResources().getDimension(R.dimen._50dp))
					.addAnimation("alpha", 0, 1)
					.start();
		}
	}
	
	/**
	 * Builds the completed body: reward summary, a collect button and a restart button that costs
	 * energy.
	 */
	private void loadFichaCompleted(final Trabajo trabajo){
		View vCompleted = Layer.inflar(getActivity(), R.layout.inc_trabajado, (LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor), false);
		if(vCompleted != null){
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_estado)).setText(Lang.get("instalaciones", "trabajo_completado"));
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_nombre_trabajo)).setText(trabajo.getNombre_trabajo());
			((ImageView)vCompleted.findViewById(R.id.inc_trabajado_iv_imagen)).setImageResource(Functions.getResIdDrawable("city_img_work_"+trabajo.getId()));
			// The full player name and image come from the squad entry whose id matches the job's
			// player.
			for(Jugador j : Usuario.getInstance().getPlantilla()){
				if(j.getId() == trabajo.getJugador()){
					((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
					((PlayerView)vCompleted.findViewById(R.id.inc_trabajado_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j), 
                            ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j), ImageQuality.Low);
					break;
				}
			}
			
			vCompleted.findViewById(R.id.inc_trabajado_rl_barras).setBackgroundColor(Functions.getColorPrincipalTeam());
			
			//Contents
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_nombre_instalacion)).setText(trabajo.getNombre());

			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_tiempo_texto)).setText(Lang.get("entrenamiento", "tiempo_restante"));
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_tiempo)).setText(Lang.get("liga", "finalizado"));
			
			vCompleted.findViewById(R.id.inc_trabajado_ll_recoger).setBackgroundColor(Functions.getColorPrincipalTeam());
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recoger)).setText(Lang.get("comun", "recoger"));
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recoger)).setTextColor(Functions.getColorContrastePrincipalTeam());
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recoger_hacer)).setText(Lang.get("instalaciones", "recoger_reiniciar"));
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recoger_hacer)).setTextColor(Functions.getColorContrastePrincipalTeam());
			
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recoger_hacer_coste)).setText(""+trabajo.getCoste_energia());
			
			((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recompensa_exp)).setText(Functions.formatearNumero(trabajo.getRecompensa_exp_total()));
			// Cash wins when both totals are positive. When neither is positive, the reward icon
			// and text keep the layout defaults.
			if(trabajo.getRecompensa_cash_total()>0){
				((ImageView)vCompleted.findViewById(R.id.inc_trabajado_iv_recompensa)).setImageResource(R.drawable.icon_cash);
				((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_cash_total()));
			}
			else if(trabajo.getRecompensa_coins_total()>0){
				((ImageView)vCompleted.findViewById(R.id.inc_trabajado_iv_recompensa)).setImageResource(R.drawable.icon_coin);
				((TextView)vCompleted.findViewById(R.id.inc_trabajado_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_coins_total()));
			}
			
			//LISTENERS
			vCompleted.findViewById(R.id.inc_trabajado_tv_recoger).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//*****************
					//Recoger trabajo
					//*****************
					Runnable rRecogerTrabajo = new Runnable() {
						// On success, collect lowers the user's pending job-request count and
						// refreshes the jobs, which also updates the badge.
						@Override
						public void run() {
							if(!ErrorManager.getInstance().check(receivedData)){
								Usuario.getInstance().decNumSolicitudesTrabajos();
								updateTrabajos();
							}
						}
					};
					// Collect sends the job's player id and the job id as id_grupo.
					ConnectToServerAsyncTask recogerTrabajoAT = new ConnectToServerAsyncTask();
					recogerTrabajoAT.execute(new Connect_Holder[]{
							new Connect_Holder("trabajos.php", "op=recoger&id_jugador="+trabajo.getJugador()+"&id_grupo="+trabajo.getId(), 2, rError, rRecogerTrabajo)
					});
				}
			});
			
			vCompleted.findViewById(R.id.inc_trabajado_rl_btn).setBackgroundColor(Functions.getColorPrincipalTeam());
			vCompleted.findViewById(R.id.inc_trabajado_rl_btn).setOnTouchListener(new DarkOnTouchListener());
			vCompleted.findViewById(R.id.inc_trabajado_rl_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//*****************
					//Reiniciar trabajo
					//*****************
					if(Usuario.getInstance().getEnergia() < trabajo.getCoste_energia())//No se tiene energía
						loadErrorNoEnergia();
					else{
						// Restart is sent only after the local energy check passes. Its success
						// path is the same as collect's: lower the request count and refresh.
						Runnable rReiniciarTrabajo = new Runnable() {
							@Override
							public void run() {
								if(!ErrorManager.getInstance().check(receivedData)){
									Usuario.getInstance().decNumSolicitudesTrabajos();
									updateTrabajos();
								}
							}
						};
						ConnectToServerAsyncTask reiniciarTrabajoAT = new ConnectToServerAsyncTask();
						reiniciarTrabajoAT.execute(new Connect_Holder[]{
								new Connect_Holder("trabajos.php", "op=reiniciar&id_jugador="+trabajo.getJugador()+"&id_grupo="+trabajo.getId(), 2, rError, rReiniciarTrabajo)
						});
					}
				}
			});
			
			((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).addView(vCompleted);
			
			//Good job!
			TextView goodjob = (TextView)vTrabajo.findViewById(R.id.inc_trabajo_tv_goodjob);
			// The GOOD JOB! text and tick are shown in the team's main color only for completed
			// jobs.
			goodjob.setText("GOOD JOB!");
			goodjob.setTextColor(Functions.getColorPrincipalTeam());
			goodjob.setVisibility(View.VISIBLE);
			
			ImageView tick = (ImageView)vTrabajo.findViewById(R.id.inc_trabajo_iv_tick);
			tick.setVisibility(View.VISIBLE);
			tick.setColorFilter(Functions.getColorPrincipalTeam());
			
			// Fades the backdrop in behind the panel.
			new SimpleAnimation().newAnimation(vBlack, "alpha", 0f, 1f).start();
		}
	}

	/**
	 * Sets the slot's status badge: an animated working icon, or a team-colored tick for any other
	 * status.
	 */
	private void loadItemIcon(View vPlayer, int status){
		ImageView ivStatus = (ImageView)vPlayer.findViewById(R.id.item_ciudad_deportiva_iv_status);
		Drawable bgStatus = ivStatus.getBackground();
		// mutate keeps the color filter on this slot's background from spreading to other views
		// that share the same drawable.
		bgStatus.mutate();
		if(status == STATUS_WORKING){
			bgStatus.setColorFilter(null);
			ivStatus.setColorFilter(null);
            // The cast to AnimationDrawable requires animacion_mejora to be an animation-list
            // drawable. The filters are cleared first so a slot that was finished before loses its
            // tint.
            ivStatus.setImageResource(R.drawable.animacion_mejora);
            ((AnimationDrawable)ivStatus.getDrawable()).start();
		}
		else{
			// SRC_ATOP tints only the opaque parts of the background with the team's main color.
			bgStatus.setColorFilter(Functions.getColorPrincipalTeam(), PorterDuff.Mode.SRC_ATOP);
			ivStatus.setColorFilter(Functions.getColorContrastePrincipalTeam());
			ivStatus.setImageResource(R.drawable.city_tick);
		}
	}
	
	/**
	 * Builds the in-progress body: remaining time, progress bar, a remove button and a finish-now
	 * button paid for with shields.
	 */
	private void loadFichaInProgress(final Trabajo trabajo){
		View vWorking = Layer.inflar(getActivity(), R.layout.inc_trabajando, (LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor), false);
		
		//Contents
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_estado)).setText(Lang.get("instalaciones", "trabajando"));
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_nombre_instalacion)).setText(trabajo.getNombre());
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_nombre_trabajo)).setText(trabajo.getNombre_trabajo());
		((ImageView)vWorking.findViewById(R.id.inc_trabajando_iv_imagen)).setImageResource(Functions.getResIdDrawable("img_trabajo_"+trabajo.getId()));
		
		for(Jugador j : Usuario.getInstance().getPlantilla()){
			if(j.getId() == trabajo.getJugador()){
				((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
				((PlayerView)vWorking.findViewById(R.id.inc_trabajando_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(j), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j));
				break;
			}
		}
		vWorking.findViewById(R.id.inc_trabajando_rl_btn).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_tiempo_texto)).setText(Lang.get("entrenamiento", "tiempo_restante"));
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_stop_trabajo)).setText(Lang.get("comun", "quitar"));
		
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_complete)).setText(Lang.get("comun", "terminar"));
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_complete)).setTextColor(Functions.getColorContrastePrincipalTeam());
		
		vWorking.findViewById(R.id.inc_trabajando_v_barra).setBackgroundColor(Functions.getColorPrincipalTeam());
		// The bar's width here is its layout default. The timer's ticks set the real width from
		// elapsed time.
		vWorking.findViewById(R.id.inc_trabajando_v_barra).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand_entrenamiento));
		
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_coste_terminar)).setText(""+trabajo.getCoste_terminar());
		
		((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_exp)).setText(Functions.formatearNumero(trabajo.getRecompensa_exp_total()));
		// The cash or coins choice is the same as in the completed panel, using the job's total
		// rewards.
		if(trabajo.getRecompensa_cash_total()>0){
			((ImageView)vWorking.findViewById(R.id.inc_trabajando_iv_recompensa)).setImageResource(R.drawable.icon_cash);
			((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_cash_total()));
		}
		else if(trabajo.getRecompensa_coins_total()>0){
			((ImageView)vWorking.findViewById(R.id.inc_trabajando_iv_recompensa)).setImageResource(R.drawable.icon_coin);
			((TextView)vWorking.findViewById(R.id.inc_trabajando_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_coins_total()));
		}
		
		//LISTENERS
		vWorking.findViewById(R.id.inc_trabajando_tv_stop_trabajo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//*****************
				//Quitar trabajo
				//*****************
				Runnable rQuitarTrabajo = new Runnable() {
					@Override
					public void run() {
						if(!ErrorManager.getInstance().check(receivedData)){
							updateTrabajos();
						}
					}
				};
				// Remove sends quitar with no local cost check, and on success only refreshes the
				// jobs.
				ConnectToServerAsyncTask quitarTrabajoAT = new ConnectToServerAsyncTask();
				quitarTrabajoAT.execute(new Connect_Holder[]{
						new Connect_Holder("trabajos.php", "op=quitar&id_jugador="+trabajo.getJugador()+"&id_grupo="+trabajo.getId(), 2, rError, rQuitarTrabajo)
				});
			}
		});
		vWorking.findViewById(R.id.inc_trabajando_tv_complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//*****************
				//Terminar trabajo
				//*****************
				if(Usuario.getInstance().getEscudos() < trabajo.getCoste_terminar())
					ErrorHandler.loadErrorNoCoins(miInterfaz);
				else{
					Runnable rTerminarTrabajo = new Runnable() {
						@Override
						public void run() {
							if(!ErrorManager.getInstance().check(receivedData)){
								updateTrabajos();
							}
						}
					};
					// On success, terminar refreshes through updateTrabajos like the other
					// actions.
					ConnectToServerAsyncTask terminarTrabajoAT = new ConnectToServerAsyncTask();
					terminarTrabajoAT.execute(new Connect_Holder[]{
							new Connect_Holder("trabajos.php", "op=terminar&id_jugador="+trabajo.getJugador()+"&id_grupo="+trabajo.getId(), 2, rError, rTerminarTrabajo)
					});
				}
			}
		});
		
		((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).addView(vWorking);
		// The wheel turns 360 degrees every 5 s without end while the panel is open.
		new SimpleAnimation().newAnimation(vWorking.findViewById(R.id.inc_trabajando_iv_wheel), "rotation", 0f, 360f)
				.setRepeatCount(ValueAnimator.INFINITE).setDuration(5000).start();

		new SimpleAnimation().newAnimation(vBlack, "alpha", 0f, 1f).start();
	}
	
	/**
	 * Builds the free body: job details, level progress, an optional level-up button and a hidden
	 * selected-player row, then shows the player selector.
	 */
	private void loadFichaFree(final Trabajo trabajo){
		View vTop = Layer.inflar(getActivity(), R.layout.inc_pre_trabajo_top, (LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor), false);
		
		((ImageView)vTop.findViewById(R.id.inc_pre_trabajo_top_iv_imagen)).setImageResource(Functions.getResIdDrawable("img_trabajo_"+trabajo.getId()));
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_nombre_instalacion)).setText(trabajo.getNombre());
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_nombre_trabajo)).setText(trabajo.getNombre_trabajo());
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_level)).setText("LVL "+trabajo.getNivel());
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_duration)).setText(Functions.getFormattedTextFromSecs(trabajo.getTiempo_trabajo()));
		
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_progeso)).setText(trabajo.getProgreso_nivel()+"/"+trabajo.getRequisito_nivel());
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_progeso)).setTextColor(Functions.getColorPrincipalTeam());
		
		//Barra progreso nivel
		float ancho = (getResources().getDimension(R.dimen._290dp)/trabajo.getRequisito_nivel())*trabajo.getProgreso_nivel();
		// Level progress is the 290dp bar scaled by progress over requirement. For example, 4 of
		// 10 gives 290/10*4 = 116dp.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso1).getLayoutParams();
		lp.width = (int)ancho;
		vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso1).setLayoutParams(lp);
		vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso1).setBackgroundColor(Functions.getColorPrincipalTeam());
		vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso1).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand_entrenamiento));
		
		((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_exp)).setText(Functions.formatearNumero(trabajo.getRecompensa_exp()));
		if(trabajo.getRecompensa_cash()>0){
			((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_cash()));
			((ImageView)vTop.findViewById(R.id.inc_pre_trabajo_top_iv_recompensa)).setImageResource(R.drawable.icon_cash);
		}
		else if(trabajo.getRecompensa_coins()>0){
			((ImageView)vTop.findViewById(R.id.inc_pre_trabajo_top_iv_recompensa)).setImageResource(R.drawable.icon_coin);
			((TextView)vTop.findViewById(R.id.inc_pre_trabajo_top_tv_recompensa)).setText(Functions.formatearNumero(trabajo.getRecompensa_coins()));
		}
		((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).addView(vTop);
		
		//Si el requisito de nivel ya se ha conseguido
		if(trabajo.getRequisito_nivel() <= trabajo.getProgreso_nivel()){
			ScaleAnimation sa = new ScaleAnimation(6, 1, 6, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(800);
			sa.setInterpolator(new BounceInterpolator());
			
			// Level-up is offered only once the requirement is met and the job is not at its
			// maximum level.
			if(!trabajo.isMaximo_nivel()){
				ViewGroup vSiguiente = (ViewGroup)vTop.findViewById(R.id.inc_pre_trabajo_top_ll_levelup);
				vSiguiente.setVisibility(View.VISIBLE);
				((TextView)vSiguiente.findViewById(R.id.inc_pre_trabajo_top_tv_levelup)).setText(Lang.get("instalaciones", "pasar_siguiente_nivel"));
				((TextView)vSiguiente.findViewById(R.id.inc_pre_trabajo_top_tv_levelup)).setTextColor(Functions.getColorContrasteSecundarioTeam());
				vSiguiente.setBackgroundColor(Functions.getColorSecundarioTeam());
				vSiguiente.setOnTouchListener(new DarkOnTouchListener());
				vSiguiente.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//*******************
						//Subir nivel trabajo
						//*******************

						Runnable rPasarTrabajo = new Runnable() {
							// After a level-up succeeds, the job is looked up again by id in the
							// refreshed list and its panel is reopened, because updateTrabajos
							// closed it.
							@Override
							public void run() {
								if(!ErrorManager.getInstance().check(receivedData)){
									updateTrabajos();

									//Hacemos foco en el trabajo
									for(int i=0; i<trabajos.size(); i++){
										if(trabajo.getId() == trabajos.get(i).getId()){
											loadFichaTrabajo(trabajos.get(i));
											break;
										}
									}
								}
							}
						};
						// When the finance employee's installation level cap is at or below the
						// job's level, an alert offering to hire replaces the request.
						if(Empleados.getFinanzasEmp().getAbilities().getMaxNivelInstalaciones() <= trabajo.getNivel())
                            loadAlertaNoEspacioTrabajar(Lang.get("error", "msg_ko_trab_empleado_nivel"));
						else{
							ConnectToServerAsyncTask pasarTrabajoAT = new ConnectToServerAsyncTask();
							pasarTrabajoAT.execute(new Connect_Holder[]{
									new Connect_Holder("trabajos.php", "op=subir_nivel&id_grupo="+trabajo.getId(), 2, rError, rPasarTrabajo)
							});

							// The panel is closed as soon as the request is sent. The reopen
							// happens later in rPasarTrabajo.
							closeFicha();
						}
					}
				});
			}
		}
		Functions.myLog("devone", "LLC:"+((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).getChildCount());
		// The selected-player row is added hidden and is shown only after a simulation reply fills
		// it.
		View vSelPlayer = Layer.inflar(getActivity(), R.layout.inc_pre_trabajo_sel_player, (LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor), false);

		((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).addView(vSelPlayer);

		vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player).setVisibility(View.GONE);

        // The job id is passed as posHueco. What the selector acts on is selectedJob.
        loadSelector(trabajo.getId(), trabajo);
	}

    /**
     * Stores the job before showing the selector so onSelect knows which job a tapped player is
     * for.
     */
    private void loadSelector(int posHueco, Trabajo trabajo){
        selectedJob = trabajo;
        selector.setListeners(selectorListener, selectorChecker);
        selector.show();
    }
	
	/**
	 * Asks the server to simulate this player on this job, then extends the free panel with the
	 * forecast and a start button. Nothing is sent when no panel is open.
	 */
	private void anyadirJugador(final int idJugador, final Trabajo trabajo){
		//*****************
		//Simulamos trabajo
		//*****************
		if(vTrabajo != null){
			Runnable rSimular = new Runnable() {
				@Override
				public void run() {
					// Unlike the other callbacks, a simulation error closes the whole fragment.
					if(ErrorManager.getInstance().check(receivedData)){
						miInterfaz.finishFragment();
					}
					else if(vTrabajo != null){
						// Hides the level-up button once a player is chosen, so the panel offers
						// either a level-up or a start.
						if(vTrabajo.findViewById(R.id.inc_pre_trabajo_top_ll_levelup).isShown())//Ocultar "próximo nivel"
							vTrabajo.findViewById(R.id.inc_pre_trabajo_top_ll_levelup).setVisibility(View.GONE);
						
						//Añadir previsión barra progreso
						View vTop = vTrabajo.findViewById(R.id.inc_pre_trabajo_top);
						// The preview bar shows progress after one more run. With 4 of 10 it is
						// drawn at 290/10*5 = 145dp over the solid 116dp bar.
						float ancho = (getResources().getDimension(R.dimen._290dp)/trabajo.getRequisito_nivel())*(trabajo.getProgreso_nivel()+1);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso2).getLayoutParams();
						lp.width = (int)ancho;
						vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso2).setLayoutParams(lp);
						vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso2).setBackgroundColor(Functions.getColorPrincipalTeam());
						// An alpha of 80 out of 255 makes the preview bar lighter than the real
						// progress bar.
						vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso2).getBackground().setAlpha(80);
						vTop.findViewById(R.id.inc_pre_trabajo_top_v_progreso2).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand_entrenamiento));
						
						final View vSelPlayer = vTrabajo.findViewById(R.id.inc_pre_trabajo_sel_player);
						vSelPlayer.setVisibility(View.VISIBLE);
						vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_rl_selected).setVisibility(View.VISIBLE);
						for(Jugador j : Usuario.getInstance().getPlantilla()){
							if(j.getId() == idJugador){
								((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_nombre_player)).setText(j.getNombre()+" "+j.getApellido());
								((PlayerView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_jugador)).load(idJugador, ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
										ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j), ImageQuality.Low);
							}
						}
						((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_player_bonus)).setText(Lang.get("instalaciones", "bonus"));
						((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_change)).setText(Lang.get("comun", "cambiar"));
						// Change rebuilds the free panel for the same job, which reshows the
						// selector. The backdrop is reset to transparent first so its fade-in
						// starts from zero.
						vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_change).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								vBlack.setAlpha(0f);
								loadFichaTrabajo(trabajo);
							}
						});
						
						View vDoIt;
						// A second simulation reuses the start section already in the panel rather
						// than adding a duplicate.
						if(vTrabajo.findViewById(R.id.inc_trabajo_do_it) == null){
							vDoIt = Layer.inflar(getActivity(), R.layout.inc_trabajo_do_it, (LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor), false);
						}
						else
							vDoIt = vTrabajo.findViewById(R.id.inc_trabajo_do_it);
						
						vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_do_it).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(Usuario.getInstance().getEnergia() < trabajo.getCoste_energia())//No se tiene energía
									loadErrorNoEnergia();
								else{
									// On a successful start, the panel is removed and cleared
									// before refreshing.
									Runnable rHacerTrabajo = new Runnable() {
										@Override
										public void run() {
											if(!ErrorManager.getInstance().check(receivedData)){
												miInterfaz.removeLayerById(R.layout.inc_trabajo);
												vTrabajo = null;
												updateTrabajos();
											}
										}
									};

                                    // Every job not in the free state counts against the finance
                                    // employee's maximum number of concurrent jobs.
                                    int ocupados=0;
                                    for(Trabajo t : trabajos)
                                        if(t.getEstado() != Trabajo.STATE_FREE)
                                            ocupados++;
									// Reaching the cap shows the hire alert instead of sending
									// comenzar.
									if(ocupados >= Empleados.getFinanzasEmp().getAbilities().getMax_trabajos())
                                        loadAlertaNoEspacioTrabajar(Lang.get("error", "msg_ko_trab_maximo"));
									else{
										ConnectToServerAsyncTask hacerTrabajoAT = new ConnectToServerAsyncTask();
										hacerTrabajoAT.execute(new Connect_Holder[]{
												new Connect_Holder("trabajos.php", "op=comenzar&id_jugador="+idJugador+"&id_grupo="+trabajo.getId(), 2, rError, rHacerTrabajo)
										});
										// Closes the panel while the start request is in flight.
										closeFicha();
									}
								}
							}
						});
						TextView tvreward = (TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_total_recompensa_texto);
						tvreward.setText(Lang.get("instalaciones", "total_recompensa"));
						tvreward.setTextColor(Functions.getColorContrastePrincipalTeam());
						
						vDoIt.findViewById(R.id.inc_trabajo_do_it_rl_topbar).setBackgroundColor(Functions.getColorPrincipalTeam());
						vDoIt.findViewById(R.id.inc_trabajo_do_it_rl_btn).setBackgroundColor(Functions.getColorPrincipalTeam());
						((ImageView)vDoIt.findViewById(R.id.inc_trabajo_do_it_iv_arrow)).setColorFilter(Functions.getColorContrastePrincipalTeam());
						((TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_do_it)).setTextColor(Functions.getColorContrastePrincipalTeam());
						((TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_do_it)).setText(Lang.get("instalaciones", "realizar_trabajo"));
						((TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_coste)).setText(""+trabajo.getCoste_energia());
						
						//Recompensas
						for(int i=0; i<Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").getJSONArray("recompensa_jugador").toJSONArray().length(); i++){
							// Each entry of recompensa_jugador is the player's bonus. The player
							// row shows the bonus alone, while the start button shows the bonus
							// plus the job's base reward.
							JSONObject j = Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("trabajos").getJSONArray("recompensa_jugador").getJSONObject(i).toJSONObject();
							switch (Data.getInstance(j).getInt("tipo").toInt()) {
							case 1://monedas
								// Type 1 is coins. For example, a bonus of 50 on a job paying 200
								// coins shows 50 in the row and 250 on the button.
								recompensaTotal = Data.getInstance(j).getInt("cantidad").toInt()+trabajo.getRecompensa_coins();
								((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_recompensa)).setText(Functions.formatearNumero(Data.getInstance(j).getInt("cantidad").toInt()));
								((ImageView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_iv_recompensa)).setImageResource(R.drawable.icon_coin);
								((ImageView)vDoIt.findViewById(R.id.inc_trabajo_do_it_iv_recompensa)).setImageResource(R.drawable.icon_coin);
								break;
							case 2://cash
								recompensaTotal = Data.getInstance(j).getInt("cantidad").toInt()+trabajo.getRecompensa_cash();
								((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_recompensa)).setText(Functions.formatearNumero(Data.getInstance(j).getInt("cantidad").toInt()));
								((ImageView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_iv_recompensa)).setImageResource(R.drawable.icon_cash);
								((ImageView)vDoIt.findViewById(R.id.inc_trabajo_do_it_iv_recompensa)).setImageResource(R.drawable.icon_cash);
								break;
							case 5:
								// Type 5 is experience and is added to the job's base experience
								// the same way. Other types are ignored.
								expTotal = Data.getInstance(j).getInt("cantidad").toInt()+trabajo.getRecompensa_exp();
								((TextView)vSelPlayer.findViewById(R.id.inc_pre_trabajo_sel_player_tv_exp)).setText(Functions.formatearNumero(Data.getInstance(j).getInt("cantidad").toInt()));
								break;
							default:
								break;
							}
						}
						((TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_recompensa)).setText(Functions.formatearNumero(recompensaTotal));
						((TextView)vDoIt.findViewById(R.id.inc_trabajo_do_it_tv_exp)).setText(Functions.formatearNumero(expTotal));

						// This repeats the reuse check so the start section is added only when it
						// was freshly inflated.
						if(vTrabajo.findViewById(R.id.inc_trabajo_do_it) == null)//Añadir
							((LinearLayout)vTrabajo.findViewById(R.id.inc_trabajo_ll_contenedor)).addView(vDoIt);
						
						//Animaciones
						int h = (int)getResources().getDimension(R.dimen._50dp);
						// The panel settles from 50dp to 10dp while the player row and start
						// section rise into place and fade in, along with the backdrop.
						new SimpleAnimation().newAnimation(vTrabajo, "translationY", h, getResources().getDimension(R.dimen._10dp))
						.newAnimation(vSelPlayer, "translationY", h, 0f)
						.addAnimation("alpha", 0, 1)
						.newAnimation(vDoIt, "translationY", h, 0f)
						.addAnimation("alpha", 0, 1)
						.newAnimation(vBlack, "alpha", 0f, 1f)
						.start();
					}
				}
			};
			ConnectToServerAsyncTask simularAT = new ConnectToServerAsyncTask();
            simularAT.execute(new Connect_Holder[]{
                    new Connect_Holder("trabajos.php", "op=simula&id_jugador="+idJugador+"&id_grupo="+trabajo.getId(), 2, rError, rSimular)
            });
		}
	}

    /**
     * Shows an alert whose button leaves this screen for hiring a new employee. The message text
     * comes from the caller.
     */
    private void loadAlertaNoEspacioTrabajar(String texto){
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all layers and finishes this fragment before switching, so the alert does
                // not outlive it.
                miInterfaz.removeAllViews();
                miInterfaz.finishFragment();
                miInterfaz.cambiarDeFragment(HireEmployee.newInstance(Empleados.TYPE_MARKETING));
            }
        };
        View vAlert = Dialogs.createViewAlert(miInterfaz, Lang.get("alertas", "necesitamos_nueva_directora"), texto,
                0, Lang.get("comun", "ir"), clickListener, 2, Empleados.getFinanzasEmp().getNivel());
		miInterfaz.setLayer(vAlert);
	}
	
	@Override
	public void onDestroyView() {
		// The timer is cancelled first so no new ticks start after the list is gone.
		if(tTrabajando != null){
			tTrabajando.cancel();
			tTrabajando = null;
		}
		// Clearing under the fragment's lock pairs with the synchronized countdown, so an
		// in-flight tick finishes before the list becomes null.
		synchronized(this){
			if(trabajos != null){
				trabajos.clear();
				trabajos = null;
			}
		}
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the slots and restarts the timer on return. loadItemsMap's guard makes this a
		// no-op before the first load.
		loadItemsMap();
	}

	/**
	 * Used by the restart and start buttons when the user's energy is below the job's energy cost.
	 */
	private void loadErrorNoEnergia() {
		new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz)
				.setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY)
				.build()
				.show();
	}
}
