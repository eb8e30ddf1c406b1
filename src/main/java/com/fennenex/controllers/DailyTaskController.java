/*
 * Keeps one shared list of the player's daily tasks, parsed from two JSON arrays together with a
 * refresh countdown, and builds the layers that show them through the MiInterfaz host: the task
 * list, its rows and a reward-collection popup. loadDailyTasks fills the list and the
 * countdown/timestamp pair, and launchDailyTasksList later splits that list by status and builds
 * one row per task. When no task is in progress, a one-second timer counts down, asks IMisiones to
 * refresh at zero and rebuilds the list layer. Tapping a row goes through launchDailyTask, which
 * either navigates to the task's section or opens the reward popup. The timers t and tDesc are
 * shared fields, cancelled on close, back, navigation and delete.
 */
package com.fennenex.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.audio.AudioManager;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.Retos;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.data.DailyTask;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.interfaces.IMisiones;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.views.CircleProgressBarView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTaskController {

	/* ############################# ATRIBUTOS  ################################## */
	
	
	private static DailyTaskController instance;
	/**
	 * Seconds left until new tasks, as of lastDataTimestamp; the stopwatch gets the live value by
	 * subtracting the whole seconds elapsed since then.
	 */
	private long countdown = 0;
	/**
	 * Wall-clock milliseconds when loadDailyTasks last ran; stays 0 until the first load.
	 */
	private long lastDataTimestamp = 0;
	/**
	 * Stopwatch timer for the "new tasks in" countdown. It is replaced by a new Timer each time
	 * the empty view is built, because a cancelled java.util.Timer refuses new tasks.
	 */
	private Timer t = new Timer();
	/**
	 * Cancelled when leaving for a task's section, and on back while the mission description layer
	 * is on top.
	 */
	private Timer tDesc = new Timer();
	/**
	 * Holds in-progress and finished tasks together, active ones first; the status of each entry
	 * decides which list it appears in.
	 */
	private List<DailyTask> lista_DailyTasks = new ArrayList<>();
	
	
	
	/* ############################# MÉTODOS ################################## */
	
	private DailyTaskController () { }
	
	/**
	 * Creates the single instance lazily on first call, so every caller shares the same task list
	 * and timers.
	 */
	public static DailyTaskController getInstance(){
		if(instance == null)
			instance = new DailyTaskController();
		return instance;
	}
	
	
	/**
	 * Rebuilds the task list from the server arrays: active tasks first, then completed ones, each
	 * JSON object wrapped in a DailyTask. A null array is skipped, so passing null for both leaves
	 * the list empty.
	 */
	public void loadDailyTasks(JSONArray in_dailytasks, JSONArray in_completed, long refresh) {
		
		// Cleared first so that calling this again replaces the tasks instead of appending
		// duplicates.
		lista_DailyTasks.clear();
		
		if(in_dailytasks != null) {
			for (int n = 0; n< in_dailytasks.length(); n++) {
				JSONObject mision = in_dailytasks.optJSONObject(n);
				DailyTask dailyTask = new DailyTask(mision);
				lista_DailyTasks.add(dailyTask);
			}
		}
		
		if(in_completed != null) {
			for (int m = 0; m< in_completed.length(); m++) {
				JSONObject completed_mision = in_completed.optJSONObject(m);
				DailyTask dailyTask = new DailyTask(completed_mision);
				lista_DailyTasks.add(dailyTask);
			}
		}
		
		// refresh is stored with the current time so the remaining seconds can be derived later
		// without a running clock.
		this.countdown = refresh;
		this.lastDataTimestamp = System.currentTimeMillis();
	}
	
	/**
	 * Returns a new list of only IN_PROGRESS tasks, so callers can change it without touching the
	 * stored list.
	 */
	public List<DailyTask> getListaCurrentDailyTasks() {
		List<DailyTask> temp_lista = new ArrayList<>();
		
		for (DailyTask mision : lista_DailyTasks) {
			if(mision.getStatus() == DailyTask.k_DAILYTASK_STATE_IN_PROGRESS) {
				temp_lista.add(mision);
			}
		}
		
		return temp_lista;
	}
	
	/**
	 * Everything that is not in progress, which includes reward-pending tasks and any other
	 * status.
	 */
	public List<DailyTask> getListaCompletedDailyTasks() {
		List<DailyTask> temp_lista = new ArrayList<>();
		
		for (DailyTask mision : lista_DailyTasks) {
			if(mision.getStatus() != DailyTask.k_DAILYTASK_STATE_IN_PROGRESS) {
				temp_lista.add(mision);
			}
		}
		
		return temp_lista;
	}
	
	
	
	/**
	 * Opens the normal daily-task list; the tournament id of -1 is ignored because the NORMAL type
	 * never reads it.
	 */
	public void launchMision(final MiInterfaz miInterfaz, final IMisiones iMisiones, final Context cxt) {
		launchDailyTasksList(miInterfaz, iMisiones, cxt, Mision.MissionTypes.TYPE_NORMAL, -1);
	}
	
	/**
	 * Only two statuses act here: in-progress tasks navigate to their section and reward-pending
	 * ones open the collect popup. Any other status does nothing.
	 */
	void launchDailyTask( MiInterfaz p_interfaz, IMisiones p_iMisiones, Context p_context, DailyTask p_dailyTask) {
		if(p_dailyTask.getStatus() == DailyTask.k_DAILYTASK_STATE_IN_PROGRESS) {
			gotoDailyTask( p_interfaz, p_iMisiones, p_context, p_dailyTask) ;
		} else if (p_dailyTask.getStatus() == DailyTask.k_DAILYTASK_STATE_REWARD_PENDING) {
			loadDailyTaskRecoger(p_interfaz, p_iMisiones, p_context, p_dailyTask);
		}
	}
	
	/**
	 * Builds and shows the list layer. For TYPE_TOURNAMENT the tasks come from
	 * TournamentMissionController for tournamentId; otherwise they come from this controller's own
	 * list.
	 */
	void launchDailyTasksList(final MiInterfaz miInterfaz, final IMisiones iMisiones, final Context cxt, Mision.MissionTypes pMissionType, int tournamentId) {
		
		final View layerView = Layer.inflar(cxt, R.layout.inc_dailytasks_lista, miInterfaz.getParentViewContainer(), false);
		// If inflation fails, nothing is shown, no timer starts and no back handler is registered.
		if(layerView == null) return;
		// A fixed id lets the close button, the back handler and the refresh logic find and remove
		// this exact layer later.
		layerView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));

		List<DailyTask> lista_misiones_current = (pMissionType == Mision.MissionTypes.TYPE_NORMAL) ? getListaCurrentDailyTasks() : TournamentMissionController.getInstance().getListaCurrentMisionesByTournamentId( tournamentId );
		List<DailyTask> lista_misiones_completed = (pMissionType == Mision.MissionTypes.TYPE_NORMAL) ? getListaCompletedDailyTasks() : TournamentMissionController.getInstance().getListaCompletedMisionesByTournamentId( tournamentId );
			
		//Textos
		((TextView) layerView.findViewById(R.id.inc_misiones_lista_tv_titulo)).
			setText( (pMissionType == Mision.MissionTypes.TYPE_TOURNAMENT) ? Lang.get("misiones", "tareas") : Lang.get("misiones", "daily_tasks"));
		((TextView) layerView.findViewById(R.id.inc_misiones_lista_tv_completed_titulo)).
        setText(Lang.get("misiones", "completadas"));
		((TextView) layerView.findViewById(R.id.inc_dailytasks_lista_tv_num_missions)).setText(Lang.get(R.string.mission_tasks));
		((TextView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_num_missions)).
			setText(Functions.formatNumber(lista_misiones_current.size()));
		
		final ImageView iv_background = (ImageView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_girl_background);
		iv_background.setColorFilter(Functions.getColorPrincipalTeam());
		
		//listaMisiones
		if(lista_misiones_current.size() > 0) {
			layerView.findViewById(R.id.inc_dailytasks_lista_sv_container).setVisibility(View.VISIBLE);
			layerView.findViewById(R.id.inc_dailytasks_lista_rl_notasks).setVisibility(View.GONE);

		    final ImageView iv_girl = (ImageView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_girl);
		    iv_girl.setImageResource(R.drawable.daily_tasks_girl_1);
		    
			final LinearLayout ll_container_current = (LinearLayout) layerView.findViewById(R.id.inc_dailytasks_lista_ll_container);
			//cargamos las current (en proceso)
			loadItemsDailyTaskList(miInterfaz, iMisiones, cxt, ll_container_current, lista_misiones_current, (pMissionType == Mision.MissionTypes.TYPE_TOURNAMENT));

			//cargamos las completadas
			final LinearLayout ll_container_completed = (LinearLayout) layerView.findViewById(R.id.inc_dailytasks_lista_ll_completed_container);
			final View ll_header = layerView.findViewById(R.id.inc_dailytasks_lista_ll_completed_header);
			// With completed tasks present, the header toggles the completed container and turns
			// its arrow 180 degrees while the container is open.
			if(lista_misiones_completed.size() > 0){
				ll_container_completed.setVisibility(View.VISIBLE);
				ll_header.setVisibility(View.VISIBLE);
				loadItemsDailyTaskList(miInterfaz, iMisiones, cxt, ll_container_completed, lista_misiones_completed, (pMissionType == Mision.MissionTypes.TYPE_TOURNAMENT));
				//click actions
				ll_header.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles between GONE and VISIBLE; the rotation on the next line reads
						// the new state, so the arrow always matches the container.
						ll_container_completed.setVisibility(ll_container_completed.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
						v.findViewById(R.id.inc_dailytasks_lista_ll_completed_open).setRotation(ll_container_completed.getVisibility()==View.VISIBLE?180:0);
					}
				});
		
			} else{
				ll_container_completed.setVisibility(View.GONE);	
				layerView.findViewById(R.id.inc_dailytasks_lista_ll_completed_header).setVisibility(View.GONE);
			}
		} else {
			layerView.findViewById(R.id.inc_dailytasks_lista_rl_notasks).setVisibility(View.VISIBLE);
			layerView.findViewById(R.id.inc_dailytasks_lista_sv_container).setVisibility(View.GONE);
			((TextView)layerView.findViewById(R.id.inc_dailytasks_lista_tv_tiempo_label)).setText(Lang.get("misiones", "nuevas_tareas_en"));
				
			ImageView cronometro = (ImageView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_cronometro);
			// Starts the stopwatch frame animation; the image's drawable must be an
			// AnimationDrawable, or this cast throws.
			AnimationDrawable ad = (AnimationDrawable) cronometro.getDrawable();
			ad.start();

		    final ImageView iv_girl = (ImageView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_girl);
		    iv_girl.setImageResource(R.drawable.daily_tasks_girl_2);
		    
		    TextView tv_bocadillo_titulo = (TextView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_bocadillo_titulo);
		    tv_bocadillo_titulo.setText(Lang.get("trabajos", "good_job"));
		    tv_bocadillo_titulo.setTextColor(Functions.getColorPrincipalTeam());

		    TextView tv_bocadillo_cuerpo = (TextView) layerView.findViewById(R.id.inc_dailytasks_lista_iv_bocadillo_cuerpo);
		    tv_bocadillo_cuerpo.setText(Lang.get("misiones", "ya_completado_todas"));
		    
		    layerView.findViewById(R.id.inc_dailytasks_lista_rl_bocadillo).setVisibility(View.VISIBLE);

			// Activar stopwatch
			t = new Timer();
			// Runs at once and then every 1000 ms. The UI work is posted with runOnUiThread
			// because TimerTask runs on the timer's background thread, which also requires
			// miInterfaz to be an Activity.
			t.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					((Activity)miInterfaz).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Example: countdown 3600 and 90,500 ms elapsed gives 90,500 / 1000 =
							// 90 whole seconds, so 3600 - 90 = 3510 seconds are shown.
							long timeInSecs = countdown - ((System.currentTimeMillis() - lastDataTimestamp) / 1000);
							((TextView)layerView.findViewById(R.id.inc_dailytasks_lista_tv_tiempo)).setText(Functions.getFormattedTextFromSecs(timeInSecs));
							
							// At zero the timer is cancelled first, so only one refresh is
							// requested instead of one per second. After IMisiones.actualizar
							// calls back, the layer is removed and rebuilt on the UI thread.
							if(timeInSecs <= 0) {
								t.cancel();
								iMisiones.actualizar(new Runnable() {
									
									@Override
									public void run() {
										t.cancel();
										miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
										((Activity)miInterfaz).runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												launchDailyTasksList(miInterfaz, iMisiones, cxt, Mision.MissionTypes.TYPE_NORMAL, -1);
												}
										});
									}
								});
							}
						}
					});
				}
			}, 0, 1000);
		
		}
		
		// Back handler: if the list layer is on top, it only stops the stopwatch. If the mission
		// description is on top, it cancels tDesc and registers itself again so the next back
		// press is handled the same way.
		miInterfaz.checkBackRunnable(false, new Runnable() {
			
			@Override
			public void run() {
				if(miInterfaz!=null){
					if (miInterfaz.getLastLayer()!=null){
					//El layer es lista misiones?
					if(miInterfaz.getLastLayer().getId() == LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista)){
						if(t!=null) t.cancel();
					//miramos si esta abierta la descripcion de una misiones
					} else if(miInterfaz.getLastLayer().getId() == LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision)){
						tDesc.cancel();
						miInterfaz.checkBackRunnable(false, this);
					}
						}
				}
			}
		});

    	//actions
    	layerView.findViewById(R.id.inc_dailytasks_lista_iv_cerrar).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The close button removes the list layer and stops the stopwatch, so the timer
    			// does not keep updating a detached view.
    			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
				if(t!=null) t.cancel();
    		}
    	});
			      
        // The list is shown before pending rewards are checked, so a collect popup opened by
        // launchRecogerLastMision sits above the list.
        miInterfaz.setLayer(layerView);
        
        
		//recoger misiones
        launchRecogerLastMision(miInterfaz, iMisiones, cxt);		
	}

	/**
	 * Inflates one row per task into the container. If a row fails to inflate it is skipped, but
	 * the index still advances, which affects the index-1 background below.
	 */
	private void loadItemsDailyTaskList(final MiInterfaz p_miInterfaz, final IMisiones p_iMisiones, final Context cxt, LinearLayout pLlContainer, List<DailyTask> pLista_Tasks, final boolean pIsTorneo) {
			
		for(int i=0; i<pLista_Tasks.size(); i++){
			final View item = Layer.inflar(cxt, R.layout.item_misiones_lista, pLlContainer, false);
			if(item != null) {
				
				final DailyTask task = pLista_Tasks.get(i);

				// Set texts
				((TextView)item.findViewById(R.id.item_misiones_lista_tv_titulo)).setText(task.getTitle());
				((TextView)item.findViewById(R.id.item_misiones_lista_tv_titulo_solo)).setText(task.getTitle());
				((TextView)item.findViewById(R.id.item_misiones_lista_tv_descripcion)).setText(task.getDescription());
				((TextView)item.findViewById(R.id.item_misiones_lista_tv_recompensa_cash)).setText(Functions.formatNumber(task.getReward()) + " " + Lang.get("comun", "cash"));
				((TextView)item.findViewById(R.id.item_misiones_lista_tv_delete)).setText(Lang.get("comun", "borrar"));
					
				((ImageView)item.findViewById(R.id.item_misiones_lista_iv_arrow)).setColorFilter(Functions.getColorPrincipalTeam());
				
				// Colour is set for every row here; in-progress rows set it again after starting
				// their progress animation.
				final CircleProgressBarView vProgressBar = (CircleProgressBarView) item.findViewById(R.id.item_misiones_lista_iv_progress);
				vProgressBar.setColor(Functions.getColorPrincipalTeam());

				//action
				item.findViewById(R.id.item_misiones_lista_view_ir).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AudioManager.getInstance().playSound(cxt, R.raw.click, AudioManager.SoundType.Effects);					
						launchDailyTask(p_miInterfaz, p_iMisiones, cxt, task);
					}
				});
				
				item.findViewById(R.id.item_misiones_lista_rl_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDailyTask(p_miInterfaz, p_iMisiones, cxt,  task);
					}
				});
							
				
				if(task.getStatus() == DailyTask.k_DAILYTASK_STATE_IN_PROGRESS){
					
					item.findViewById(R.id.item_misiones_lista_iv_tick_completed).setVisibility(View.GONE);
					item.findViewById(R.id.item_misiones_lista_tv_progress).setVisibility(View.VISIBLE);
					
					((TextView)item.findViewById(R.id.item_misiones_lista_tv_progress)).setText(task.getProgress()+"/"+task.getAmount());
				    
					// Progress as a percentage: for example, progress 3 of amount 4 gives 0.75, so
					// 75 is passed to the bar.
					final float vProgress = (float)task.getProgress() / (float)task.getAmount();
					final float vValueProgress = vProgress * 100;
					vProgressBar.setProgressWithAnimation(vValueProgress);
					vProgressBar.setColor(Functions.getColorPrincipalTeam());
					
					// Tapping an in-progress row expands or collapses its description and go
					// button, and swaps the arrow icon to match the go button's visibility.
					item.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							final View vDesc = item.findViewById(R.id.item_misiones_lista_tv_descripcion);
							final View vIr = item.findViewById(R.id.item_misiones_lista_view_ir);
							final View vBorrar = item.findViewById(R.id.item_misiones_lista_rl_delete);
									
							//Abrimos o cerramos la mision							
							vDesc.setVisibility(vDesc.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
							vIr.setVisibility(vIr.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
							
							// The delete button becomes hidden if it is showing, and always stays
							// hidden for tournament tasks; otherwise it becomes visible.
							vBorrar.setVisibility(vBorrar.getVisibility() != View.GONE || pIsTorneo ? View.GONE : View.VISIBLE);
							
							ImageView imageOpen = ((ImageView)item.findViewById(R.id.item_misiones_lista_iv_open));
							imageOpen.setImageResource(vIr.getVisibility() == View.VISIBLE ? R.drawable.arrow_up_grey : R.drawable.arrow_down_grey);
						}
					});
					
					
					// modificaciones especiales para torneos
					if(pIsTorneo){
						item.findViewById(R.id.item_misiones_lista_ll_recompensa).setVisibility(View.GONE);
					}
					
					// Only the task at index 1, the second row, gets the light grey background;
					// the other rows keep the layout's default.
					if( i == 1 ) { 
						item.setBackgroundColor(Color.parseColor("#e5e5e5"));			
					}
				}
				else {
					// Finished rows show the tick, a full bar and the title-only text, and hide
					// the reward, the progress counter and the expand arrow.
					item.findViewById(R.id.item_misiones_lista_iv_tick_completed).setVisibility(View.VISIBLE);
					item.findViewById(R.id.item_misiones_lista_iv_open).setVisibility(View.GONE);
										
					((CircleProgressBarView) item.findViewById(R.id.item_misiones_lista_iv_progress)).setProgressWithAnimation(100);
					
					item.findViewById(R.id.item_misiones_lista_tv_progress).setVisibility(View.GONE);
					item.findViewById(R.id.item_misiones_lista_ll_recompensa).setVisibility(View.GONE);
					item.findViewById(R.id.item_misiones_lista_tv_titulo).setVisibility(View.GONE);
					item.findViewById(R.id.item_misiones_lista_tv_titulo_solo).setVisibility(View.VISIBLE);
				}
					
				pLlContainer.addView(item);
			}
		}
	}
	
	
	/**
	 * Cancels both timers and closes the list and description layers, then navigates. If
	 * getFragmentToGo returns a fragment, the fragment stack is cleared before switching to it;
	 * otherwise the section type is checked against shop sections.
	 */
	private void gotoDailyTask(MiInterfaz p_interfaz, final IMisiones p_iMisiones, Context p_context, DailyTask p_dailyTask) {
				
		this.tDesc.cancel();
		this.t.cancel();
		p_interfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
		p_interfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
			
		//Buscamos la seccion a la que redirigir
		final CommonFragment fragmentToGo = getFragmentToGo(p_dailyTask);
		
		if(fragmentToGo != null) {
			p_interfaz.finishAllFragments();
			p_interfaz.cambiarDeFragment(fragmentToGo);
		}
		else {
			
			// Section types 10, 109, 111 and 112 open the shop, and the section type is passed on
			// so the right shop tab can be chosen.
			switch(p_dailyTask.getSection_type()) {
			
				// secciones de la tienda
				case 10:
				case 112:
				case 111:
				case 109:
					p_interfaz.finishAllFragments();
					p_iMisiones.abrirTienda(p_dailyTask.getSection_type());
					break;
			
				// Repeats the timer cancels and layer removals already done above, so type 104
				// ends with just the list closed.
				case 104:
					this.tDesc.cancel();
					this.t.cancel();
					p_interfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
					p_interfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
					break;
				
				default: 
					break;
			}
			
		}
		
	}			

	/**
	 * Builds the reward popup. It is inflated from inc_dailytask_completada but registered under
	 * the inc_mision_completada id, which is the same key the Accept handler uses to remove it.
	 */
	private void loadDailyTaskRecoger(final MiInterfaz miInterfaz, final IMisiones iMisiones, final Context cxt, final DailyTask p_dailyTask) {
		final View layerView = Layer.inflar(cxt, R.layout.inc_dailytask_completada, null, false);
		if(layerView == null) return;
		layerView.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision_completada));

		//textos
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_enhorabuena)).setText(Lang.get("comun", "enhorabuena"));
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_aceptar)).setText(Lang.get(R.string.mission_collectNow));
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_subenhorabuena)).setText(Lang.get("misiones", "mision_completada"));
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_title)).setText("- " + p_dailyTask.getTitle() + " -");
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_texto_recompensa)).setText(Lang.get("levelup", "has_conseguido"));
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_cash)).setText(Functions.formatNumber(p_dailyTask.getReward()));
		((CircleProgressBarView) layerView.findViewById(R.id.inc_dailytask_completada_iv_progress)).setColor(Functions.getColorPrincipalTeam());
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_enhorabuena)).setTextColor(Functions.getColorPrincipalTeam());
		((View) layerView.findViewById(R.id.inc_dailytask_completada_tv_aceptar).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView) layerView.findViewById(R.id.inc_dailytask_completada_tv_aceptar)).setTextColor(Functions.getColorContrastePrincipalTeam());
		
		// Accept removes the popup through closeTaskCompletedAnimation, then asks IMisiones to
		// claim the reward for this task.
		layerView.findViewById(R.id.inc_dailytask_completada_tv_aceptar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTaskCompletedAnimation(layerView, new Runnable() {
					@Override
					public void run() {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision_completada));
					}
				});
				
				iMisiones.recoger(p_dailyTask);
			}
		});
		// Back navigation is switched off before the popup is shown; nothing in this class
		// switches it back on.
		miInterfaz.setBackEnabled(false);
		miInterfaz.setLayer(layerView);
		
		// Posting delays the animation until the view is attached, so the views it looks up exist
		// and can be animated.
		layerView.post(new Runnable() {
			@Override
			public void run() {
				openTaskCompletedAnimation(layerView);
			}
		});
	}

	/**
	 * Plays the reveal sequence. The detail panel fades in over 300 ms, and its listener fills the
	 * progress bar to 100. The tick, reward text with cash, and top image with Accept then follow,
	 * chained through playAfterLast or playWithLast with their own durations and delays.
	 */
	private void openTaskCompletedAnimation(View rootView){
		if(rootView == null) return;
		
		final View vTick = rootView.findViewById(R.id.item_misiones_lista_iv_tick_completed);
		final CircleProgressBarView vProgressBar = (CircleProgressBarView) rootView.findViewById(R.id.inc_dailytask_completada_iv_progress);
		final View vDetail = rootView.findViewById(R.id.inc_dailytask_completada_rl_progress);
		final View vRecompensa = rootView.findViewById(R.id.inc_dailytask_completada_tv_texto_recompensa);
		final View vCash = rootView.findViewById(R.id.inc_dailytask_completada_ll_recompensa_cash);
		final View vAceptar = rootView.findViewById(R.id.inc_dailytask_completada_rl_aceptar);
		final View vProgress = rootView.findViewById(R.id.inc_dailytask_completada_iv_top);
		
		// Every view starts transparent and the bar starts at 0, so the sequence reveals them from
		// nothing even if the layout had other values.
		vDetail.setAlpha(0f);
		vProgressBar.setProgress(0f);
		vTick.setAlpha(0f);
		vRecompensa.setAlpha(0f);
		vCash.setAlpha(0f);
		vAceptar.setAlpha(0f);
		vProgress.setAlpha(0f);
		
		new SimpleAnimation()
		.newAnimation(vDetail, "alpha", 0f,1f).setDuration(300)
		.addListener(new Runnable() {
			@Override
			public void run() {
				vProgressBar.setProgressWithAnimation(100);
			}
		}, false)
		
		
		.newAnimation(vTick, "alpha", 0f,1f).setVisibilityInitial(View.INVISIBLE).playAfterLast().setDuration(300).setStartDelay(1600)
		
		
		.newAnimation(vRecompensa, "alpha", 0f,1f).setVisibilityInitial(View.INVISIBLE).playAfterLast().setDuration(400).setStartDelay(300)
		
		.newAnimation(vCash, "alpha", 0f,1f).setVisibilityInitial(View.INVISIBLE).playWithLast().setDuration(400)
		.newAnimation(vProgress, "alpha", 0f,1f).setVisibilityInitial(View.INVISIBLE).playAfterLast().setDuration(400).setStartDelay(300)
		.newAnimation(vAceptar, "alpha", 0f,1f).setVisibilityInitial(View.INVISIBLE).playWithLast().setDuration(400)
		
		.start();
		
	}
	/**
	 * Runs the callback straight away; no closing animation is played.
	 */
	private void closeTaskCompletedAnimation( View layerView, Runnable runnable) {
			runnable.run();
			
	}

	/**
	 * Opens the collect popup for the first reward-pending task in list order and stops there, so
	 * only one popup opens per call.
	 */
	public void launchRecogerLastMision(MiInterfaz miInterfaz, IMisiones iMisiones, Context cxt) {
		for (DailyTask mision : lista_DailyTasks) {
			if(mision.getStatus() == DailyTask.k_DAILYTASK_STATE_REWARD_PENDING) {
				launchDailyTask(miInterfaz, iMisiones, cxt, mision);
				return;
			}
		}
	}

	
	/**
	 * Maps a section type to a new fragment: 14 to tournaments, 5 to Retos, 13 to jobs and 16 to
	 * improve player. Any other type returns null, so the caller falls back to its shop switch.
	 */
	private CommonFragment getFragmentToGo(DailyTask p_dailyTask) {
		
		CommonFragment fragment = null;
		
		switch(p_dailyTask.getSection_type()) {
		
			case 14:
				fragment = new Torneos();
				break;
			
			case 5:
				fragment = new Retos();
				break;
				
			case 13:
				fragment = new JobsMain();
				break;
			
			case 16:
				fragment = new ImprovePlayer();
				break;
		}
		
		return fragment;
	}


	/**
	 * Shows a confirmation dialog before deleting. Cancel only closes the alert; confirm closes it
	 * and asks IMisiones to delete the task.
	 */
	private void deleteDailyTask(final MiInterfaz miInterfaz, final IMisiones iMisiones, final Context cxt, final DailyTask p_dailyTask) {
		final View view = Dialogs.createViewConfirm(miInterfaz, Lang.get("misiones", "delete_task"), Lang.get("misiones", "no_tasks_delete"), 0, 0, 0,
				//POSITIVE
		         new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
							
							// The deletion callback may arrive off the UI thread, so the rebuild
							// is posted with runOnUiThread. There it stops the stopwatch, removes
							// the old list layer and builds a new normal list.
							iMisiones.borrar(p_dailyTask, new Runnable() {
								@Override
								public void run() {
								((Activity)miInterfaz).runOnUiThread(new Runnable() {
										@Override
										public void run() {
												t.cancel();
												miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
												launchDailyTasksList(miInterfaz, iMisiones, cxt, Mision.MissionTypes.TYPE_NORMAL, -1);
										}
									});
								}
							});
							
						}
					},
					
				//NEGATIVE
		         new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					}
		);
		
		miInterfaz.setLayer(view);
	}
}
