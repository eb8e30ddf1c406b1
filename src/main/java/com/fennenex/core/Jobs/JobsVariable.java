/*
 * Shows one job and lets the player pick its duration with a seek bar. Each change updates the
 * estimated cash, shows map marks up to the chosen hour and, on the first change, starts a map
 * that pans back and forth. setup fills texts, tints views with the team colour, sets the data,
 * wires the listeners and, while the job is in progress, runs a one-second timer that marks the
 * job complete and rebuilds the screen once the remaining time falls below zero. Server calls
 * either rebuild the screen from the returned job or replace it with JobsMain. While the job isn't
 * complete, two looping animation chains slide the city layers and a two-step animation brings in
 * the plane; onDestroy stops the timer and all animations.
 */
package com.fennenex.core.Jobs;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Empleados;
import com.fennenex.data.Job;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsVariable extends CommonFragment{
	
	/**
	 * Set by the one-argument constructor and read by nearly every method. doJob's response
	 * replaces it, and the timer changes its status.
	 */
	private Job job = null;
	/**
	 * Seek bar choice as a zero-based index, or -1 while nothing is chosen. It is the index into
	 * job.stretch, the number of the last visible mark, and one less than the hours shown and sent
	 * to the server.
	 */
	private int currentValue = -1;
	/**
	 * Only created while the job is in progress; setTimer and onDestroy cancel it.
	 */
	private Timer tRemainingTime;
	
	/**
	 * Guards startBackgroundAnim so the map animator is built only on the first seek bar change;
	 * the code here only ever sets it to true.
	 */
	private boolean animStarted = false;
	private ObjectAnimator mapAnimation;
	
	/**
	 * City layers and plane, cached by startCityAnim so onDestroy can clear their animations; they
	 * are null until startCityAnim runs.
	 */
	ImageView background, foreground, plane;
	
	/**
	 * Filled lazily by positionMarks with the ten mark views in layout order, so index i pairs
	 * with markWidths[i] and markHeights[i].
	 */
	ArrayList<View> marks;
	/**
	 * Each mark's position as a fraction of the map view's width and height, before the map's
	 * current translation is added; both arrays hold ten entries, one per mark.
	 */
	float markWidths[] = new float[]{0.251f,0.231f,0.137f,0.465f,0.445f,0.474f,0.483f,0.819f,0.722f,0.847f};
	float markHeights[] = new float[]{0.308f,0.226f,0.355f,0.258f,0.22f,0.228f,0.295f,0.344f,0.605f,0.865f};
	/**
	 * Values for CityAnimationListener.makesChanges, telling it which city layer, if any, gets a
	 * new image when its animation ends.
	 */
	public final int NO_CHANGE = 0;
	public final int CHANGE_BACKGROUND = 1;
	public final int CHANGE_FOREGROUND = 2;
	
	/**
	 * For the system's recreation of this fragment in a restarted process: with no ticket
	 * CommonFragment restarts to the launcher before job is read.
	 */
	public JobsVariable(){
	}
	
	public JobsVariable(Job job){
		this.job = job;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached here (false) because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.inc_jobs_variable, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because setup and startCityAnim both need getView(), which is only set once
		// onCreateView has returned.
		setup();
		startCityAnim();
	}
	
	/**
	 * Also runs again after doJob's response and when the timer sees the job finish, so each step
	 * must be safe to repeat; setTimer cancels any earlier timer for that reason.
	 */
	private void setup(){
		View vJob = getView();
		
		loadTextos(vJob);
		loadBackground(vJob);
		setData(vJob);
		setListeners(vJob);
		setCabeceraLayout();
		setTimer();
	}
	
	private void loadTextos(View vJob){
		//cabecera
		((TextView)vJob.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
		//hacer
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_rewards)).setText(Lang.get(R.string.common_reward));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cancel)).setText(Lang.get(R.string.common_btnCancel));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cash_label)).setText(Lang.get(R.string.common_cash));
		((TextView)vJob.findViewById(R.id.jobs_tv_eleccion)).setText(Lang.get(R.string.jobs_eligeduracion));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cash)).setText("?");
		TextView tvHacer = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_hacer));
		// A free job shows the start label and any other status shows collect, matching the branch
		// in the button's click listener.
		tvHacer.setText(Lang.get(job.status==Job.STATE_FREE?R.string.jobs_hacer:R.string.common_collect));
		tvHacer.setTextColor(Functions.getColorContrastePrincipalTeam());
		vJob.findViewById(R.id.inc_jobs_hacer_rl_hacer).setBackgroundColor(Functions.getColorPrincipalTeam());
	}
	
	private void loadBackground(View vJob){
		int colorPrincipal = Functions.getColorPrincipalTeam();
		
		//background principal y el background/foreground de realizando
		vJob.findViewById(R.id.jobs_iv_backgroundcolor).setBackgroundColor(colorPrincipal);
		((ImageView)vJob.findViewById(R.id.inc_jobs_iv_realizando_capacolor)).setColorFilter(colorPrincipal);
		vJob.findViewById(R.id.inc_jobs_iv_realizando_capabase).setBackgroundColor(colorPrincipal);
		((ImageView)vJob.findViewById(R.id.inc_jobs_iv_realizando_city_background)).setColorFilter(colorPrincipal);
		
		//background de las dos partes oscurecidas de la ciudad
		float hsv[] = new float[3];
		// Darkens the team colour by scaling its HSV value by 0.8 and keeping hue and saturation;
		// a value of 1.0 becomes 0.8.
		Color.colorToHSV(colorPrincipal, hsv);
		hsv[2] *= 0.8f;
		int colorPrincipalOscuro = Color.HSVToColor(hsv);
		
		((ImageView)vJob.findViewById(R.id.inc_jobs_iv_realizando_city_foreground)).setColorFilter(colorPrincipalOscuro);
		vJob.findViewById(R.id.inc_jobs_iv_realizando_fondotexto).setBackgroundColor(colorPrincipalOscuro);
		
		//empleado
		ImageDownloader.getInstance().getDownloaderEmployee()
				.setImage((ImageView)getView().findViewById(R.id.jobs_iv_empleado), 2);
		
		// Posted so it runs after layout, when the map has a real width and height for
		// positionMarks; while currentValue is -1, visibilizarMarks then hides every mark.
		vJob.findViewById(R.id.jobs_iv_background).post(new Runnable() {
			@Override
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						positionMarks();
						visibilizarMarks();
					}
				});
			}
		});
	}
	/**
	 * Pans the map from 0 to -75% of its width over 20 seconds, reversing forever; a width of 1000
	 * px pans between 0 and -750. The width is read once, when the animator is built.
	 */
	private void startBackgroundAnim(){
		if(!animStarted){
			
			final View background = getView().findViewById(R.id.jobs_iv_background);
			
			if(mapAnimation!=null)mapAnimation.end();
			mapAnimation = ObjectAnimator.ofFloat(background,"translationX",
					0,
					-background.getWidth()*0.75f);
			mapAnimation.setDuration(20000);
			mapAnimation.setRepeatCount(Animation.INFINITE);
			mapAnimation.setRepeatMode(Animation.REVERSE);
			// Each animation frame moves the marks by the map's new translation so they stay fixed
			// to the map.
			mapAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator arg0) {
					positionMarks();
					visibilizarMarks();
				}
			});
			mapAnimation.start();
			
			animStarted = true;
		}
	}
	
	/**
	 * Called from onActivityCreated and again from the timer once the job completes; in that
	 * second call the complete branch stops the chains that the first call started.
	 */
	private void startCityAnim(){
		background = (ImageView)getView().findViewById(R.id.inc_jobs_iv_realizando_city_background);
		foreground = (ImageView)getView().findViewById(R.id.inc_jobs_iv_realizando_city_foreground);
		plane = (ImageView)getView().findViewById(R.id.inc_jobs_iv_realizando_plane);
		if(job.status == Job.STATE_COMPLETE){
			//trabajo terminado: se quitan las animaciones de las ciudades y del avion
			if(background.getAnimation() != null){
				// Reset before clearing so a later startAnimation on the same view begins from the
				// animation's start.
				background.getAnimation().reset();
				background.clearAnimation();
			}
			if(foreground.getAnimation() != null){
				foreground.getAnimation().reset();
				foreground.clearAnimation();
			}
			if(plane.getAnimation() != null){
				plane.getAnimation().reset();
				plane.clearAnimation();
			}
		}else{
			//foreground
			Animation foreparte_1 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_1);
			Animation foreparte_2 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_2);
			Animation foreparte_3 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_foreground_3);
			//background
			Animation backparte_1 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_1);
			Animation backparte_2 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_2);
			Animation backparte_3 = AnimationUtils.loadAnimation(miInterfaz, R.anim.jobs_city_slide_background_3);
			
			//foreground
			CityAnimationListener forelistener_1 = new CityAnimationListener();
			CityAnimationListener forelistener_2 = new CityAnimationListener();
			CityAnimationListener forelistener_3 = new CityAnimationListener();
			
			forelistener_1.view = foreground;
			forelistener_1.next = foreparte_2;
			forelistener_2.view = foreground;
			forelistener_2.next = foreparte_3;
			forelistener_3.view = foreground;
			forelistener_3.next = foreparte_1;
			// Only the third listener changes the image, so a layer shows a new city once per full
			// 1-2-3 cycle.
			forelistener_3.makesChanges = CHANGE_FOREGROUND;
			
			foreparte_1.setAnimationListener(forelistener_1);
			foreparte_2.setAnimationListener(forelistener_2);
			foreparte_3.setAnimationListener(forelistener_3);
			
			//background
			CityAnimationListener backlistener_1 = new CityAnimationListener();
			CityAnimationListener backlistener_2 = new CityAnimationListener();
			CityAnimationListener backlistener_3 = new CityAnimationListener();
			
			backlistener_1.view = background;
			backlistener_1.next = backparte_2;
			backlistener_2.view = background;
			backlistener_2.next = backparte_3;
			backlistener_3.view = background;
			backlistener_3.next = backparte_1;
			backlistener_3.makesChanges = CHANGE_BACKGROUND;
			
			backparte_1.setAnimationListener(backlistener_1);
			// The same Animation object is restarted on every loop, so this 100 ms offset delays
			// background part 1 each time it runs.
			backparte_1.setStartOffset(100);
			backparte_2.setAnimationListener(backlistener_2);
			backparte_3.setAnimationListener(backlistener_3);
			
			//plane
			Animation plane_part1 = AnimationUtils.loadAnimation(miInterfaz, R.anim.entrada_horizontal_izq);
			Animation plane_part2 = AnimationUtils.loadAnimation(miInterfaz, R.anim.bounce);
			CityAnimationListener planeListener_1 = new CityAnimationListener();
			planeListener_1.view = plane;
			// Only part 1 has a listener, so the chain stops after the bounce animation is
			// started.
			planeListener_1.next = plane_part2;
			plane_part1.setAnimationListener(planeListener_1);
			
			//empezar a mover
			background.startAnimation(backparte_1);
			foreground.startAnimation(foreparte_1);
			plane.startAnimation(plane_part1);
		}
	}

	//oyentes del seekbar y el boton de la parte de abajo
	private void setListeners(View vJob){
		final TextView labelHoras = (TextView)vJob.findViewById(R.id.jobs_tv_eleccion);
		final SeekBar seekbar = (SeekBar)vJob.findViewById(R.id.inc_jobs_variable_seekbar);
		
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			        boolean fromUser) {
				// Every ten steps of progress make one unit; progress 37 gives 3.7, cast to 3, and
				// the label reads 4 followed by the hours text. The listener runs whether or not
				// the change came from the user.
				currentValue = (int) ((progress/10f));
				labelHoras.setText((currentValue+1)+" "+Lang.get("comun", "horas"));
				setRewards();
				setElementsVisibility();
				
				// Only the first call does anything, because animStarted stays true after it.
				startBackgroundAnim();
			}
		});
		
		vJob.findViewById(R.id.inc_jobs_hacer_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertJobCancel();
			}
		});
		vJob.findViewById(R.id.inc_jobs_hacer_tv_hacer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the job is in progress this button's container is hidden, so in practice
				// it starts a free job or collects a complete one.
				if(job.status==Job.STATE_FREE)doJob();
				else endJob();
			}
		});
	}
	
	//poner los datos iniciales
	private void setData(View vJob){
		setSeekBarColor(Functions.getColorPrincipalTeam());
		setNameTime(vJob);
		setRewards();
		setElementsVisibility();
	}
	
	//establece el color del seekbar pintando el progress drawable
	public void setSeekBarColor(int color){
    	SeekBar seekBar = (SeekBar)getView().findViewById(R.id.inc_jobs_variable_seekbar);
    	// Replaces the progress layer with a solid colour clipped from the left, so the filled
    	// width follows the seek bar's level.
    	LayerDrawable layerDrawable = (LayerDrawable)getResources().getDrawable(R.drawable.jobs_seekbar);
    	ColorDrawable colorDrawable = new ColorDrawable(color);
    	ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    	layerDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
    	seekBar.setProgressDrawable(layerDrawable);
    }
	
	//nombre + tiempo restante (si esta en curso)
	private void setNameTime(View vJob){
		((TextView)vJob.findViewById(R.id.inc_jobs_variable_tv_nombre)).setText(job.name);
		
		refreshTime(vJob);
	}
	
	private void refreshTime(View vJob){
		TextView tv_tiempo = (TextView)vJob.findViewById(R.id.inc_jobs_variable_tv_tiempo);
		tv_tiempo.setTextColor(Functions.getColorContrastePrincipalTeam());
		// Only a running job has a countdown; free and complete jobs show a zero time.
		if(job.status==Job.STATE_IN_PROGRESS){
			tv_tiempo.setText(Functions.getFormattedTextFromSecs(job.getTimeToFinish()));
		}else{
			tv_tiempo.setText(Functions.getFormattedTextFromSecs(0L));
		}
	}
	
	//recompensas estimadas por el tiempo elegido en el seekbar. Si estan hechos se muestran las recompensas definitivas
	private void setRewards(){
		TextView inc_jobs_hacer_tv_cash = (TextView)getView().findViewById(R.id.inc_jobs_hacer_tv_cash);
		// A free job shows the estimate for the chosen duration: currentValue 2 shows
		// job.stretch.get(2), the figure for 3 hours. With nothing chosen the text is left as "?".
		// Any other status shows the job's bonus cash.
		if(job.status==Job.STATE_FREE){
			if(currentValue>=0)inc_jobs_hacer_tv_cash.setText(Functions.formatearNumero(job.stretch.get(currentValue).intValue()));
		}else {
			inc_jobs_hacer_tv_cash.setText(Functions.formatearNumero(job.bonus.cash));
		}
	}
	
	//realizando/pendiente visibility, para saber que mostrar(lo unico que cambia es que se muestra el contenido de realizando o el de pendiente)
	private void setElementsVisibility(){
		View vJob = getView();
		// True for both in-progress and complete jobs.
		boolean started = job.status!=Job.STATE_FREE;
		
		//botones de la zona de abajo
		View cancel = vJob.findViewById(R.id.inc_jobs_hacer_tv_cancel);
		View ready = vJob.findViewById(R.id.inc_jobs_hacer_rl_hacer);
		
		//cancelar solo se muestra mientras se esta realizando
		cancel.setVisibility(job.status == Job.STATE_IN_PROGRESS ? View.VISIBLE : View.GONE);
		
		//si no se ha empezado hay que comprobar si se ha seleccionado tiempo o no para arrojar hacer/finalizar
		if(job.status == Job.STATE_FREE){
			// INVISIBLE rather than GONE, so the layout keeps its space until a duration is
			// picked.
			ready.setVisibility(currentValue>=0?View.VISIBLE:View.INVISIBLE);
		}else if (job.status==Job.STATE_COMPLETE){ //si esta finalizado se arroja finalizar siempre
			ready.setVisibility(View.VISIBLE);
		}else{ //si esta realizandose se oculta la zona de hacer (aparece la de cancelar)
			ready.setVisibility(View.GONE);
		}
		
		//parte de realizando/pendiente de empezar a hacer
		vJob.findViewById(R.id.inc_jobs_rl_pendiente).setVisibility(started?View.INVISIBLE:View.VISIBLE);
		//parte de realizando/pendiente de pendiente
		vJob.findViewById(R.id.inc_jobs_rl_realizando).setVisibility(started?View.VISIBLE:View.GONE);
		
		//empleado
		vJob.findViewById(R.id.jobs_iv_empleado).setVisibility(started?View.GONE:View.VISIBLE);
		
		//rl_pendiente_fondos
		vJob.findViewById(R.id.inc_jobs_rl_pendiente_fondos).setVisibility(started?View.GONE:View.VISIBLE);
		
		// Runs after the earlier call on the same view, so for a started job this GONE is the
		// visibility that stays.
		vJob.findViewById(R.id.inc_jobs_rl_pendiente).setVisibility(started?View.GONE:View.VISIBLE);
		// A complete job hides the time row and the plane and shows the tick instead.
		vJob.findViewById(R.id.inc_jobs_variable_ll_tiempo).setVisibility(job.status!=Job.STATE_COMPLETE?View.VISIBLE:View.GONE);
		vJob.findViewById(R.id.inc_jobs_iv_realizando_plane).setVisibility(job.status!=Job.STATE_COMPLETE?View.VISIBLE:View.GONE);
		vJob.findViewById(R.id.inc_jobs_iv_realizando_tick).setVisibility(job.status!=Job.STATE_COMPLETE?View.GONE:View.VISIBLE);
	}
	
	//timer para actualizar el tiempo restante, si esta en curso, o para saber cuando terminan
	private void setTimer(){
		// Cancels any timer left from an earlier setup so ticks never stack.
		if(tRemainingTime!=null)tRemainingTime.cancel();
		
		if(job.status==Job.STATE_IN_PROGRESS){
			tRemainingTime = new Timer();
			// Runs at once and then every second on the Timer's own thread, so the work is sent to
			// the UI thread. It is skipped while the fragment has no activity or view.
			tRemainingTime.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if(getActivity()!=null)getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(getView()!=null){
								// Once the remaining time is below zero the job is marked complete
								// and the screen rebuilt. Because the status is no longer in
								// progress, setTimer cancels this timer and does not start a new
								// one.
								if(job.getTimeToFinish() < 0){
									job.status = Job.STATE_COMPLETE;
									startCityAnim();
									setup();
								}else{
									refreshTime(getView());
								}
							}
						}
					});
				}
			}, 0, 1000);
		}
	}
	
	//eliminar del estado todo con lo que se haya quedado pillado (tales como las animaciones de las ciudades y el timer)
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled and nulled so no tick runs after the fragment is gone.
		if(tRemainingTime!=null){
			tRemainingTime.cancel();
			tRemainingTime = null;
		}
		if(background!=null && background.getAnimation() != null){
			background.getAnimation().reset();
			background.clearAnimation();
		}
		if(foreground!=null && foreground.getAnimation() != null){
			foreground.getAnimation().reset();
			foreground.clearAnimation();
		}
		if(plane!=null && plane.getAnimation() != null){
			plane.getAnimation().reset();
			plane.clearAnimation();
		}
		if(mapAnimation!=null)mapAnimation.end();
	}
	
	//COMUNICACION CON EL SERVIDOR
	private void doJob(){
		//runnable de la accion
		Runnable rDatos = new Runnable(){
			@Override
			public void run() {
				// If the error check passes the response, the fragment closes. Otherwise job is
				// rebuilt from the first entry of Jobs.jobs, or left null, which also closes the
				// fragment.
				if(ErrorManager.getInstance().check(receivedData)){
					miInterfaz.finishFragment();
				}else{
					job = null;
					if(receivedData.has("Jobs")){
						JSONObject jobsData = receivedData.optJSONObject("Jobs");
						//lista con los trabajos
						if(jobsData.has("jobs")){
							JSONArray jobList = jobsData.optJSONArray("jobs");
							
							//crear el Job con el primer trabajo de la lista
							job = new Job(jobList.optJSONObject(0));
						}
					}
					if(job == null){ //si no se ha creado el trabajo -> volver al menu principal
						miInterfaz.finishFragment();
					}else{
						// Only setup is rerun; the city chains keep running from
						// onActivityCreated, which started them because the job was not complete
						// then.
						setup();
					}
				}
			}
		};
		
		//comunicar con el servidor
		CommonFragment.ConnectToServerAsyncTask datosAT = new CommonFragment.ConnectToServerAsyncTask();
		// stretch is the hours shown on the label, one more than currentValue: an index of 2 sends
		// stretch=3.
		datosAT.execute(new Connect_Holder("Jobs/doJob", "type="+job.type+"&stretch="+(currentValue+1), 2, rError, rDatos));
	}
	
	private void endJob(){
		//runnable de la accion
		Runnable rDatos = new Runnable(){
			@Override
			public void run() {
				// On success the user's count of job requests is decreased, and this fragment is
				// replaced by JobsMain built from the response.
				if(!ErrorManager.getInstance().check(receivedData)){
					Usuario.getInstance().decNumSolicitudesTrabajos();
					miInterfaz.finishFragment();
					miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true,
							R.anim.entrada_horizontal_der,R.anim.salida_horizontal_izq,R.anim.salida_horizontal_der,R.anim.entrada_horizontal_izq);
				}
			}
		};
		
		//comunicar con el servidor
		CommonFragment.ConnectToServerAsyncTask datosAT = new CommonFragment.ConnectToServerAsyncTask();
		datosAT.execute(new Connect_Holder("Jobs/finishJob", "", 2, rError, rDatos));
	}
	
	private void alertJobCancel(){
		// Both buttons remove the alert layer first; only the confirm button then sends the cancel
		// request.
		View alert = Dialogs.createViewConfirm(miInterfaz, "", Lang.get(R.string.jobs_cancelar), 0, 2, Empleados.getFinanzasEmp().getNivel(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
				cancelJob();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			}
		});
		miInterfaz.setLayer(alert);
	}
	
	private void cancelJob(){
		//runnable de la accion
		Runnable rDatos = new Runnable(){
			@Override
			public void run() {
				// Same flow as endJob, but without decreasing the user's job request count.
				if(!ErrorManager.getInstance().check(receivedData)){
					miInterfaz.finishFragment();
					miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true,
							R.anim.entrada_horizontal_der,R.anim.salida_horizontal_izq,R.anim.salida_horizontal_der,R.anim.entrada_horizontal_izq);
				}
			}
		};
		
		//comunicar con el servidor
		CommonFragment.ConnectToServerAsyncTask datosAT = new CommonFragment.ConnectToServerAsyncTask();
		datosAT.execute(new Connect_Holder("Jobs/cancelJob", "", 2, rError, rDatos));
	}
	
	/**
	 * Each mark goes at its fraction of the map's size plus the map's current translation. With a
	 * width of 1000 and translationX of -200, mark 1's X is 0.251*1000-200 = 51; with a height of
	 * 500 and no Y translation, its Y is 0.308*500 = 154.
	 */
	private void positionMarks(){
		View vJob = getView();
		if(vJob != null){
			View background = vJob.findViewById(R.id.jobs_iv_background);
			int heigth = background.getHeight();
			int width = background.getWidth(); 
			float trasX = background.getTranslationX();
			float trasY = background.getTranslationY();

			// Runs on the first call only: it collects the ten mark views and tints each one once
			// with the team contrast colour.
			if(marks==null){ //si la lista de marks está sin carga hay que crear los objetos imagen
				marks = new ArrayList<View>();
				
				int color = Functions.getColorContrastePrincipalTeam();
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark1));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark2));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark3));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark4));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark5));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark6));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark7));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark8));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark9));
				marks.add(vJob.findViewById(R.id.inc_jobs_variable_mark10));
				

				for(int i=0;i<marks.size();i++){
					((ImageView)marks.get(i).findViewById(R.id.item_jobs_variable_mark_colorable)).setColorFilter(color);
				}
			}

			for(int i=0;i<markWidths.length;i++){
				marks.get(i).setTranslationX(markWidths[i]*width+trasX);
				marks.get(i).setTranslationY(markHeights[i]*heigth+trasY);
			}
		}
	}
	
	private void visibilizarMarks(){
		// Shows marks 0 through currentValue, so -1 hides all of them and 3 shows the first four.
		// It is always called after positionMarks, which fills marks.
		for(int i=0;i<markWidths.length;i++){
			marks.get(i).setVisibility((i<=currentValue)?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * Chains animations on one view: when an animation ends it starts next, and if makesChanges is
	 * set it first moves to the next of ten city images for the foreground (_1) or background (_2)
	 * layer.
	 */
	public class CityAnimationListener implements Animation.AnimationListener{
		
		public Animation next; //siguiente animacion a aplicar al terminar esta
		public ImageView view;
		public int makesChanges = NO_CHANGE; //determina si se cambia la imagen de la ciudad al terminar
											//0-> no cambia
											//1-> cambia el background
											//2-> cambia el foreground
	
		int currentCity = 1; //ciudad que se muestra (de 1 a 10)
		
		@Override
		public void onAnimationEnd(Animation anim) {
			// Once the fragment has no view, the chain stops here because no next animation is
			// started.
			if(getView() != null){
				if(makesChanges != NO_CHANGE){ //si hay que hacer un cambio se hace
					
					//pasar a la siguiente ciudad
					currentCity ++;
					// Wraps after ten cities: 10 becomes 11, which is reset to 1.
					currentCity = currentCity>10?1:currentCity;
					
					int id = getResources().getIdentifier("jobs_city_"+currentCity+"_"+(makesChanges==CHANGE_FOREGROUND?"1":"2"), "drawable", miInterfaz.getPackageName());
					view.setImageResource(id);
					// The next animation starts from the view's message queue, after the new image
					// is set and outside this end callback.
					view.post(new Runnable() {
						@Override
						public void run() {
							view.startAnimation(next);
						}
					});
					
				}else{
					view.startAnimation(next);
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation anim) {}

		@Override
		public void onAnimationStart(Animation anim) {}
	}
}
