/*
 * Shows one job's detail screen (name, time, assigned players and rewards) and lets the user
 * start, finish early or cancel that job. The view is populated in `setup`, which hands work to a
 * `JobsDetailsFragmentPresenter` and receives callbacks back through the `JobsDetailsFragmentView`
 * methods, which set the `job` field or refresh reward and opt-in texts. Server calls go through
 * `ConnectToServerAsyncTask` with `Connect_Holder` requests whose success runnables check
 * `receivedData` with `ErrorManager` before moving on. A once-a-second `Timer` refreshes the
 * remaining time while a job is not free and is cancelled when the fragment is destroyed. Starting
 * a job whose players are not free first offers a lineup swap, then sends the new lineup and
 * retries the start.
 */
package com.fennenex.core.Jobs.jobsdetails;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennenex.ads.mainads.MainAds;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Alignment;
import com.fennenex.core.Jobs.AlarmManagementJobs;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.Jobs.OptinViewHolder;
import com.fennenex.core.Jobs.jobsdetails.presenter.JobsDetailsFragmentPresenter;
import com.fennenex.core.Jobs.jobsdetails.presenter.JobsDetailsFragmentPresenterImpl;
import com.fennenex.core.Jobs.jobsdetails.presenter.JobsDetailsFragmentView;
import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Empleados;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Job;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.views.AutoScaleTextView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class JobsDetails
	extends CommonFragment
						implements JobsDetailsFragmentView
{
	/**
	 * Text colour for the "after" team value in the reward dialog when the value went down.
	 */
	public static final String ROJO = "#d83054";
	/**
	 * Text colour for a rise in team value or in the equipment counter in the reward dialog.
	 */
	public static final String VERDE = "#3dc1a6";
	/**
	 * Stays null until `setTimer` runs for a job that is not free; `setTimer` and `onDestroy`
	 * cancel it.
	 */
	private Timer tRemainingTime;
	/**
	 * Read by nearly every method here; the presenter can swap it through `setJob`, and
	 * `doJobsSuccess` treats a null value as a reason to close the screen.
	 */
	private Job job=null;
	private AlarmManagementJobs alarmJobs = new AlarmManagementJobs();

	private JobsDetailsFragmentPresenter presenter;
	private OptinViewHolder optinViewHolder;

	/**
	 * Filled by `alertCambioJugadores` and read later by `cambioJugadores` when the swap dialog is
	 * accepted, so that dialog must have been built before the lineup is sent.
	 */
	Job.PlantillaReplacement replacement = null;

	/**
	 * The job is passed into the constructor, so the fragment has no data to rebuild from if the
	 * system recreates it with the no-argument constructor.
	 */
	public JobsDetails( Job job ){
		this.job = job;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate( R.layout.inc_jobs_hacer, container,false );
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Setup waits until here because it needs both the inflated view from `getView()` and the
		// hosting activity, which is cast to `MainActivity` to reach its ads object.
		super.onActivityCreated(savedInstanceState);
		setup();
	}
	
	/**
	 * Builds the whole screen from the current `job`, and can run more than once: `doJobsSuccess`
	 * calls it again after a start. Each run creates a new opt-in holder and a new presenter, and
	 * `setTimer` cancels the previous timer first so two timers never tick together.
	 */
	private void setup(){
		MainAds mainAds = ((MainActivity) getActivity()).getMainAds();
		View v = getView();
		optinViewHolder = new OptinViewHolder((ConstraintLayout) v.findViewById(R.id.inc_jobs_hacer_cl_optin));
		loadTextos(v);
		loadBackground(v);
		// Views are filled before the presenter exists, so texts the presenter sets later through
		// the view callbacks overwrite these first values.
		setData(v);
		setListeners(v);
		setCabeceraLayout();
		setTimer();

		presenter =
			new JobsDetailsFragmentPresenterImpl( mainAds, this.job);
		presenter.setView( this );
		presenter.initialize();

		// Runs after `presenter` is assigned so the opt-in click goes to the presenter created in
		// this pass.
		hookListeners();
	}

	private void hookListeners() {
		optinViewHolder.getClOptin().setOnClickListener(v -> presenter.onOptinButtonClick());
	}

	/**
	 * Sets the fixed labels. The finish and start buttons get the team's main colour as background
	 * and its contrast colour as text. The finish button also shows the job's coin price.
	 */
	private void loadTextos(View v){
		((TextView) v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_rewards)).setText(Lang.get(R.string.common_reward));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cancel)).setText(Lang.get(R.string.common_btnCancel));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cash_label)).setText(Lang.get(R.string.common_cash));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_coins_label)).setText(Lang.get(R.string.common_coins));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_renewals_days_label)).setText(Lang.get("contracts", "days_left"));
		
		TextView tvTerminar = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_terminar);
		tvTerminar.setText(Lang.get(R.string.common_terminar));
		tvTerminar.setTextColor(Functions.getColorContrastePrincipalTeam());
		v.findViewById(R.id.inc_jobs_hacer_rl_terminar).setBackgroundColor( Functions.getColorPrincipalTeam() );
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_terminar_coins)).setText(Functions.formatNumber(job.coins));
		
		TextView tvHacer = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_hacer);
		tvHacer.setText(Lang.get(R.string.jobs_hacer));
		tvHacer.setTextColor(Functions.getColorContrastePrincipalTeam());
		v.findViewById(R.id.inc_jobs_hacer_rl_hacer).setBackgroundColor( Functions.getColorPrincipalTeam() );
	}
	
	/**
	 * The background image is picked by the job's image id from the Jobs section of the background
	 * downloader.
	 */
	private void loadBackground(View v){
		ImageView iv = (ImageView) v.findViewById(R.id.jobs_iv_background);
		ImageDownloader.getInstance().getDownloaderBg().setImage(iv, BackgroundDownloader.Section.Jobs, job.idImg);
	}
	
	/**
	 * Cancel always asks for confirmation. The start button finishes only a job in progress and
	 * otherwise tries to start it. The finish button does nothing unless the job is in progress.
	 */
	private void setListeners(View v){
		v.findViewById(R.id.inc_jobs_hacer_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertJobCancel();
			}
		});
		v.findViewById(R.id.inc_jobs_hacer_tv_hacer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( job.status==Job.STATE_IN_PROGRESS )alertJobFinish();
				else doJob();
			}
		});
		v.findViewById( R.id.inc_jobs_hacer_tv_terminar ).setOnClickListener(
				target -> {
					if( job.status==Job.STATE_IN_PROGRESS )alertJobFinish();
				}
		);
	}
	
	private void setData(View v){
		setNameTime(v);
		setPlayers(v);
		setRewards(v);
		setButtons(v);
	}
	
	/**
	 * Shows the job name, styles the time label in the team colours, then fills the time once so
	 * it is correct before the first timer tick.
	 */
	private void setNameTime(View v){
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_nombre)).setText(job.name);
		TextView tv = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_tiempo);
		tv.setTextColor(Functions.getColorContrastePrincipalTeam());
		tv.setBackgroundColor(Functions.getColorPrincipalTeam());
		refreshTime(v);
	}
	
	/**
	 * Called once from `setNameTime` and then every second by the timer; it reads the `job` field
	 * each time, so a job swapped through `setJob` shows up on the next tick.
	 */
	private void refreshTime(View v){
		TextView tv = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_tiempo);
		if(job.status==Job.STATE_IN_PROGRESS){ //DOING
			int time = job.getTimeToFinish();
			
			// A time left of -1 or less means the job is over, so this screen is closed and
			// replaced with the jobs list. For example, 125 seconds left shows as formatted text,
			// while -1 navigates away.
			if(time<=-1){
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(new JobsMain(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}else tv.setText( Functions.getFormattedTextFromSecs(job.getTimeToFinish()) );
		}else{
			// A job that is not in progress shows its full duration instead of a countdown.
			tv.setText( Functions.getFormattedTextFromSecs(job.duration));
		}
	}

	/**
	 * Each reward kind is shown only when it has a value: cash, coins and renewal days when above
	 * zero, equipment when not null. The number labels are filled even when hidden.
	 */
	private void setRewards(View v){
		boolean cash = job.bonus.cash>0;
		boolean coins = job.bonus.coins>0;
		boolean renewalsDays = job.bonus.renewalsDays>0;
		boolean equipamiento = job.bonus.equipamiento!=null;

		View ivCash = v.findViewById(R.id.inc_jobs_hacer_iv_cash);
		View llCash = v.findViewById(R.id.inc_jobs_hacer_ll_cash);
		TextView tvCash = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_cash);

		View ivCoins = v.findViewById(R.id.inc_jobs_hacer_iv_coins);
		View llCoins = v.findViewById(R.id.inc_jobs_hacer_ll_coins);
		TextView tvCoins = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_coins);

		View ivRenewalsDays = v.findViewById(R.id.inc_jobs_hacer_iv_renewals_days);
		LinearLayout llRenewalsDays = (LinearLayout) v.findViewById(R.id.inc_jobs_hacer_ll_renewals_days);
		TextView tvRenewalsDays = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_renewals_days);

		View ivEquipamiento = v.findViewById(R.id.inc_jobs_hacer_iv_equipamiento);
		View llEquipamiento = v.findViewById(R.id.inc_jobs_hacer_ll_equipamiento);

		ivCash.setVisibility(cash ? View.VISIBLE : View.GONE);
		llCash.setVisibility(cash ? View.VISIBLE : View.GONE);
		ivCoins.setVisibility(coins ? View.VISIBLE : View.GONE);
		llCoins.setVisibility(coins ? View.VISIBLE : View.GONE);
		ivRenewalsDays.setVisibility(renewalsDays ? View.VISIBLE : View.GONE);
		llRenewalsDays.setVisibility(renewalsDays ? View.VISIBLE : View.GONE);
		ivEquipamiento.setVisibility(equipamiento ? View.VISIBLE : View.GONE);
		llEquipamiento.setVisibility(equipamiento ? View.VISIBLE : View.GONE);
		
		tvCash.setText( Functions.formatNumber(job.bonus.cash) );
		tvCoins.setText( Functions.formatNumber(job.bonus.coins) );
		tvRenewalsDays.setText( Functions.formatNumber(job.bonus.renewalsDays) );
		if( equipamiento)setEquipamiento(v);

		// The first plus sign sits after cash, so it shows only when cash is paired with another
		// reward. For example, cash and coins show it, while cash alone hides it.
		v.findViewById(R.id.inc_jobs_hacer_rewards_plus1).setVisibility(
			cash &&
				(coins || equipamiento || renewalsDays)
				? View.VISIBLE
				: View.GONE
		);
		// The second plus sign shows only when equipment is paired with coins or renewal days.
		// Coins and equipment show it, while cash and equipment alone show only the first one.
		v.findViewById(R.id.inc_jobs_hacer_rewards_plus2).setVisibility(
			!(coins || renewalsDays) || !equipamiento
				? View.GONE
				: View.VISIBLE
		);
	}
	
	/**
	 * Shows the equipment reward as a before and after pair, where after is counter plus games. A
	 * counter of 4 and 3 games shows "+3", then 4 and 7.
	 */
	private void setEquipamiento(View v){
		String imagen =	job.bonus.equipamiento.getImagen();
		String nombre =	job.bonus.equipamiento.getNombre();
		int partidos =	job.bonus.equipamiento.getPartidos_valido();
		int valor_pre =	job.bonus.equipamiento.getContador();
		
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_nombre)).setText(nombre);
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_partidos)).setText("+"+ Functions.formatNumber(partidos) +Lang.get(R.string.common_games));
		((TextView) v.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_puntospre)).setText(Functions.formatNumber(valor_pre));
		TextView tv = (TextView) v.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_puntospost);
		tv.setText(Functions.formatNumber(valor_pre + partidos));
		tv.setTextColor(Functions.getColorPrincipalTeam());
		
		// The image URL is the CDN base, then the `img_cab` string resource, a dot and the
		// equipment's image name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+imagen, (ImageView) v.findViewById(R.id.inc_jobs_hacer_iv_equipamiento));
	}

	/**
	 * Only two states get buttons: in progress shows the finish and cancel row, free shows the
	 * start button, and any other status hides both.
	 */
	private void setButtons( View v ){
		View ll = v.findViewById(R.id.inc_jobs_hacer_ll_buttons_doing);
		View rl = v.findViewById(R.id.inc_jobs_hacer_rl_hacer);

		ll.setVisibility( job.status==Job.STATE_IN_PROGRESS?View.VISIBLE:View.GONE );
		rl.setVisibility( job.status==Job.STATE_FREE?View.VISIBLE:View.GONE );
	}
	
	/**
	 * At most three player slots exist. Each slot is filled only when the job's player list
	 * reaches it, so slots past the list end keep their layout defaults.
	 */
	private void setPlayers(View v){
		if(job.players.size()>0) setPlayer(0, (PlayerView) v.findViewById(R.id.item_jobs_jugador1), (TextView) v.findViewById(R.id.item_jobs_jugador1_tv_balloon), v.findViewById(R.id.item_jobs_jugador1_shadow), v.findViewById(R.id.item_jobs_jugador1_balloon));
		if(job.players.size()>1) setPlayer(1, (PlayerView) v.findViewById(R.id.item_jobs_jugador2), (TextView) v.findViewById(R.id.item_jobs_jugador2_tv_balloon), v.findViewById(R.id.item_jobs_jugador2_shadow), v.findViewById(R.id.item_jobs_jugador2_balloon));
		if(job.players.size()>2) setPlayer(2, (PlayerView) v.findViewById(R.id.item_jobs_jugador3), (TextView) v.findViewById(R.id.item_jobs_jugador3_tv_balloon), v.findViewById(R.id.item_jobs_jugador3_shadow), v.findViewById(R.id.item_jobs_jugador3_balloon));
	}
	
	/**
	 * Draws the player with the current shirt URLs and shows the shadow and name balloon. The
	 * short name comes from looking up the stored player id in the user's roster.
	 */
	private void setPlayer(int pos, PlayerView mPlayerView, TextView tv, View shadow, View balloon){
		mPlayerView.load( job.players.get(pos), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
		shadow.setVisibility(View.VISIBLE);
		balloon.setVisibility(View.VISIBLE);
		// Assumes the id is in the roster; `getJugadorPorId` returning null would throw here.
		tv.setText( Usuario.getInstance().getPlantilla().getJugadorPorId(job.players.get(pos)).getNombreReducido());
	}
	
	private void setTimer(){
		// An earlier timer is stopped first because `setup` can run again after a job starts.
		if(tRemainingTime!=null) tRemainingTime.cancel();
		// Free jobs show a fixed duration and need no ticking, so only jobs in other states get a
		// timer.
		if( job.status!=Job.STATE_FREE ){
			tRemainingTime = new Timer();
	        // Starts at once (delay 0) and repeats every 1000 ms on the timer's own thread.
	        tRemainingTime.scheduleAtFixedRate(new TimerTask() {
	            @Override
	            public void run() {
	            	// The fragment may already be detached when the tick fires, so the tick is
	            	// skipped rather than touching a null activity.
	            	if(getActivity()==null)return;
	            	getActivity().runOnUiThread(new Runnable() {
		                  public void run() {
		                	  // The view can be gone by the time the posted runnable reaches the
		                	  // UI thread, so this is checked again there.
		                	  if(getView()==null)return;
		                	  refreshTime(getView());
		                  }
	            	});
	            }
	        },0, 1000);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the background timer so it no longer posts refreshes for a destroyed fragment.
		cancelTimer();
	}
	
	private void cancelTimer(){
		if(tRemainingTime!=null) tRemainingTime.cancel();
	}
	
	/**
	 * Tries to start the job. If any assigned player is not free, it shows the swap or lineup
	 * prompt instead of calling the presenter.
	 */
	private void doJob(){
		if( !job.arePlayersFree(  ) ){
			alertCambioJugadores();
			return;
		}
		presenter.doJob();
	}
	
	@Override
	public void setJob(Job job) {
		this.job = job;
	}
	
	@Override
	public void closeFragment() {
		miInterfaz.finishFragment();
	} 

	@Override
	public void doJobsSuccess() {
		// The presenter may have cleared the job, and there is nothing left to display then.
		if(job==null){
			miInterfaz.finishFragment();
			return;
		}
		// The presenter is told first, then the screen is rebuilt so the new status switches the
		// buttons and starts the countdown.
		presenter.onJobStarted();
		setup();
	}
	
	@Override
	public void setAlarmmJob(Job job) {
		alarmJobs.setAlarma( job );
	}
	
	/**
	 * Asks for confirmation before cancelling. Both buttons remove the alert layer by its safe
	 * layout id, and only confirm goes on to `cancelJob`.
	 */
	private void alertJobCancel(){
		View vAlerta = Dialogs.createViewConfirm(
			miInterfaz, "",
			Lang.get(R.string.jobs_cancelar),
			0,
			2,
			Empleados.getFinanzasEmp().getNivel(),
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					cancelJob();
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
				}
			}
		);
		miInterfaz.setLayer(vAlerta);
	}
	
	/**
	 * Sends the cancel request. On success it replaces this screen with the jobs list built from
	 * the server reply, then cancels the job's pending alarm.
	 */
	private void cancelJob(){
		Runnable callbackSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				// Any error found in the reply stops the flow, so the screen and the alarm stay as
				// they were.
				if(ErrorManager.getInstance().check(receivedData)) return;
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment( new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				alarmJobs.cancelAlarm(job, Constant.PENDING_INTENT_JOBS);
			}
		};

		new ConnectToServerAsyncTask().execute
				(
						new Connect_Holder("Jobs/cancelJob", "", 2, rError, callbackSuccess)
				);
	}
	
	/**
	 * Same confirm flow as cancelling. The message has its "$$$" marker replaced by the job's
	 * formatted coin price.
	 */
	private void alertJobFinish(){
		View vAlerta = Dialogs.createViewConfirm(
			miInterfaz,
			"",
			Lang.get(R.string.jobs_finalizar).replace("$$$", Functions.formatNumber(job.coins)),
			0,
			2,
			Empleados.getFinanzasEmp().getNivel(),
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
					finishJob();
				}
			},
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
				}
			}
		);
		miInterfaz.setLayer(vAlerta);
	}
	
	/**
	 * Sends the finish-now request. On success it shows the reward dialog or returns to the list,
	 * then cancels the job's alarm.
	 */
	private void finishJob(){
		Runnable callbackSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				// Only a reply that passes the error check reaches the reward and alarm steps.
				if(ErrorManager.getInstance().check(receivedData)) return;
				showReward();
				alarmJobs.cancelAlarm(job, Constant.PENDING_INTENT_JOBS);
			}
		};

		new ConnectToServerAsyncTask().execute
		(
				new Connect_Holder("Jobs/buyJob", "", 2, rError, callbackSuccess)
		);
	}
	
	/**
	 * Builds a dialog proposing player swaps so the job's players are free to work. The swaps are
	 * stored in `replacement` for `cambioJugadores`.
	 */
	private void alertCambioJugadores(){
		replacement = job.findReplaces();
		// With no possible swaps, the user is sent toward the lineup screen instead.
		if(!replacement.hasReplacements()){
			loadLineUpPlayerAlert();
			return;
		}
		
		// The layer gets a stable id from `LayoutIds` so the close and accept buttons can remove
		// exactly this layer.
		View vAlerta = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_jobs_cambio_alineacion, null, false);
		vAlerta.setId( LayoutIds.getInstance().getSafeLayoutId( R.layout.inc_jobs_cambio_alineacion ) );
		vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_jobs_cambio_alineacion));
			}
		});
		((TextView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_tv_titulo)).setText(job.name);
		((TextView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_tv_descripcion)).setText(Lang.get(R.string.jobs_alineados));
		
		TextView tvHacer = (TextView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_tv_hacer);
		tvHacer.setText(Lang.get(R.string.common_btnAccept));
		tvHacer.setTextColor(Functions.getColorContrastePrincipalTeam());
		tvHacer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_jobs_cambio_alineacion));
				// The dialog is removed before the lineup request is sent, so it is gone even if
				// the request fails.
				cambioJugadores();
			}
		});

		View jug1 = vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug1);
		View jug2 = vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug2);
		View jug3 = vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug3);
		
		// The dialog has three rows. Each row shows the outgoing and incoming player at the same
		// index in the two parallel lists, and unused rows are hidden.
		if(replacement.toReplace.size()>0) showReplacement(replacement.toReplace.get(0), replacement.replacements.get(0), jug1);
		else jug1.setVisibility(View.GONE);
		if(replacement.toReplace.size()>1) showReplacement(replacement.toReplace.get(1), replacement.replacements.get(1), jug2);
		else jug2.setVisibility(View.GONE);
		if(replacement.toReplace.size()>2) showReplacement(replacement.toReplace.get(2), replacement.replacements.get(2), jug3);
		else jug3.setVisibility(View.GONE);
		
		int color = Functions.getColorPrincipalTeam();
		((ImageView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug1_tintarrow)).setColorFilter( color );
		((ImageView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug2_tintarrow)).setColorFilter( color );
		((ImageView) vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_jug3_tintarrow)).setColorFilter( color );

		vAlerta.findViewById(R.id.inc_jobs_cambio_alineacion_rl_hacer).setBackgroundColor( color );
		miInterfaz.setLayer(vAlerta);
	}

	/**
	 * Offered when no swap exists. Accept closes the alert and opens the `Alignment` screen, and
	 * cancel just closes it. The buttons are relabeled after creation as "go" and "cancel".
	 */
	private void loadLineUpPlayerAlert(){
		String title = Lang.get( R.string.alerts_busyPlayer );
		String message = Lang.get( "trabajos", "jugadores_alineados" );

		View.OnClickListener listener1 = target -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
			miInterfaz.cambiarDeFragment( new Alignment() );
		};

		View.OnClickListener listener2 = target -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId( R.layout.inc_alerta ));

		View vAlerta = Dialogs.createViewConfirm(
			miInterfaz, title, message, 0, 1,
			Empleados.getSegundoEntrenadorEmp().getNivel(),
			listener1, listener2
		);
		( (TextView) vAlerta.findViewById( R.id.inc_alerta_tv_aceptar ) ).setText( Lang.get( R.string.common_go ) );
		( (TextView) vAlerta.findViewById( R.id.inc_alerta_tv_cancelar ) ).setText( Lang.get( R.string.common_btnCancel ) );

		miInterfaz.setLayer( vAlerta );
	}
	
	/**
	 * Fills one swap row: the left side is the player leaving, the right side the player coming
	 * in.
	 */
	private void showReplacement(Jugador jRemove, Jugador jAdd, View vContent){
		View left = vContent.findViewById(R.id.inc_jobs_cambio_alineacion_jug_left);
		View right = vContent.findViewById(R.id.inc_jobs_cambio_alineacion_jug_right);
		loadPlayer(left, jRemove);
		loadPlayer(right, jAdd);
	}
	
	/**
	 * Fills a lineup-style player card with team acronym, upper-cased surname, position, season
	 * stats and fantasy total.
	 */
	private void loadPlayer(View view, Jugador j) {
		//Score
		TextView tvScoreLeft = (TextView) view.findViewById(R.id.item_player_lineup_tv_fantasy_text);
		TextView tvPoints = (TextView) view.findViewById(R.id.item_player_lineup_tv_points_text);
		tvPoints.setText(Lang.get("retos", "puntos"));

		//Position
		TextView position = (TextView) view.findViewById(R.id.item_player_lineup_tv_position);

		//Stats
		TextView tvTeam = (TextView) view.findViewById(R.id.item_player_lineup_tv_team);
		// The team label is derived from the player's real team id.
		tvTeam.setText(Functions.getTeamAcronymById(j.getId_equipo_real()));
		TextView tvName = (TextView) view.findViewById(R.id.item_player_lineup_tv_name);
		tvName.setText(j.getApellido().toUpperCase(Locale.getDefault()));
		TextView tvPlayerPoints = (TextView) view.findViewById(R.id.item_player_lineup_tv_points_player);
		TextView tvAst = (TextView) view.findViewById(R.id.item_player_lineup_tv_ast);
		TextView tvSlt = (TextView) view.findViewById(R.id.item_player_lineup_tv_slt);
		TextView tvReb = (TextView) view.findViewById(R.id.item_player_lineup_tv_reb);
		TextView tvTap = (TextView) view.findViewById(R.id.item_player_lineup_tv_tap);

		tvScoreLeft.setText(Lang.get("comun", "fantasy"));
		int colorPosition;
		// Guard, forward and center each get a label and their own colour. Any other value keeps
		// the layout's position text and uses white.
		switch(j.getPosicion()){
			case Jugador.GUARD:
				position.setText( Lang.get("comun", "guard") );
				colorPosition = ContextCompat.getColor(requireContext(), R.color.item_jugador_bienvenida_guard);
				break;

			case Jugador.FORWARD:
				position.setText( Lang.get("comun", "forward") );
				colorPosition = ContextCompat.getColor(requireContext(), R.color.item_jugador_bienvenida_forward);
				break;

			case Jugador.CENTER:
				position.setText( Lang.get("comun", "center") );
				colorPosition = ContextCompat.getColor(requireContext(), R.color.item_jugador_bienvenida_center);
				break;

			default:
				colorPosition = ContextCompat.getColor(requireContext(), com.fennenex.lib.R.color.white);
				break;
		}

		// The same position colour tints the fantasy label text and the position badge.
		tvScoreLeft.setTextColor(colorPosition);
		position.setBackgroundColor(colorPosition);

		// Each stat line is a localised label followed by the value, with two spaces between them
		// for the four counting stats.
		tvPlayerPoints.setText(String.format("%s %s", Lang.get("ficha_jugador", "puntos_completo"), Functions.formatNumber(j.getPtos_fantasy_original())));
		tvAst.setText(String.format("%s  %s", Lang.get("ficha_jugador", "asistencias"), j.getAsi()));
		tvSlt.setText(String.format("%s  %s", Lang.get("ficha_jugador", "robos"), j.getRob()));
		tvReb.setText(String.format("%s  %s", Lang.get("ficha_jugador", "rebotes"), j.getReb()));
		tvTap.setText(String.format("%s  %s", Lang.get("ficha_jugador", "tapones"), j.getTap()));

		// A bench player whose field position is not 6 shows half the fantasy total: a total of 30
		// is shown as 15, while any other player shows the full 30.
		if(j.isBanquillo() && j.getId_pos_campo() != 6){
			((TextView) view.findViewById(R.id.item_player_lineup_tv_points)).setText(Functions.formatNumber(j.getTotal_fantasy()/2f));
		}else{
			((TextView) view.findViewById(R.id.item_player_lineup_tv_points)).setText(Functions.formatNumber(j.getTotal_fantasy()));
		}
	}
	
	/**
	 * Sends a lineup with the proposed swaps applied. When the reply passes the error check and
	 * the view still exists, it calls `doJob` again, which re-checks that the players are free.
	 */
	private void cambioJugadores(){
		Runnable callbackSuccess = new Runnable()
		{
			@Override
			public void run()
			{
				if(ErrorManager.getInstance().check(receivedData)) return;
				if(getView()==null)return;
				doJob();
			}
		};


		// Collects the ids of starters and bench players in roster order to form the current
		// lineup.
		JSONArray alineacion = new JSONArray();
		for(Jugador j: Usuario.getInstance().getPlantilla()){
			if(j.isTitular() || j.isBanquillo()) alineacion.put( j.getId() );
		}
		// Each outgoing id is replaced at its first match by the incoming id with the same index.
		// For example, [10, 11, 12] with 11 out and 20 in becomes [10, 20, 12]; an outgoing id not
		// in the lineup changes nothing.
		for(int i=0;i<replacement.toReplace.size();i++){
			int out= replacement.toReplace.get(i).getId();
			int in = replacement.replacements.get(i).getId();
			for(int j=0;j<alineacion.length();j++){
				if(alineacion.optInt(j)==out){
					try { alineacion.put(j, in);} catch (JSONException e) {}
					break;
				}
			}
		}
		
		// The lineup is sent as one `alineacion` parameter holding the JSON array text, with a
		// null error runnable.
		new ConnectToServerAsyncTask().execute(
			new Connect_Holder(
				"Roster/setLineUp",
				"alineacion="+alineacion.toString(),
				2,
				null,
				callbackSuccess
			)
		);
	}

	/**
	 * With no equipment reward, it goes straight back to the jobs list built from the server
	 * reply. Otherwise it shows a dialog for the new equipment, and closing that dialog returns to
	 * the list.
	 */
	private void showReward(){
		if(job.bonus==null || job.bonus.equipamiento==null){
			miInterfaz.finishFragment();
			miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			return;
		}
		
		Equipamiento equipamiento = job.bonus.equipamiento;

		View vAlerta = Layer.inflar( getActivity(), R.layout.inc_alerta_compra_tienda_terminada, null, false );
		// If inflating fails, the method returns without navigating, so the user stays on this
		// screen.
		if(vAlerta==null)return;
		vAlerta.setId( LayoutIds.getInstance().getSafeLayoutId( R.layout.inc_alerta_compra_tienda_terminada ) );
		
		// The employee picture uses index 0 in the popup image style.
		ImageDownloader.getInstance().getDownloaderEmployee().setImage( (ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_entrenador), 0, EmployeeDownloader.ImageType.Popup);
		
		vAlerta.findViewById(R.id.inc_alerta_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
				
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		});
		
		
		((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_titulo)).setText( Lang.get("tienda", "tit_nuevo_equipamiento") );
		((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setText(equipamiento.getNombre());
		((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
		// Unlike the equipment row on the main screen, this image URL uses `Config.img_prefix`
		// between the CDN base and the image name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+ Config.img_prefix+"."+equipamiento.getImagen(), (ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_item));
		((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_desc)).setText(equipamiento.getDescripcion());

		int partidos = job.bonus.equipamiento.getPartidos_valido();
		int contador = job.bonus.equipamiento.getContador();
		
		
		// Both team values are read from the user singleton, so they must already reflect the
		// reward when this dialog is built.
		float ValorEquipo = Usuario.getInstance().getTeamValue();
		float oldTeamValue = Usuario.getInstance().getOldTeamValue();
		// A counter of 0 shows the team value before and after. Otherwise the counter, read before
		// the reward, is shown with the later value being counter plus games, for example 3 and 5
		// give 3 → 8.
		if(contador==0){
			// The team value row is only revealed in this branch; the counter row stays as the
			// layout defines it.
			vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_equipamiento).setVisibility(View.VISIBLE);
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_antes)).setText( Functions.formatNumber(oldTeamValue) );
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));

			// A higher new value gets green text and the positive arrow, an equal one white text
			// and the equal arrow, and a lower one red text and the negative arrow.
			if(oldTeamValue < ValorEquipo){
				((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(VERDE));
				((ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
			}else if(oldTeamValue == ValorEquipo){
				((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
				((ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
			}else if(oldTeamValue > ValorEquipo){
				((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(ROJO));
				((ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
			}
		}else{
			// The counter row always shows a rise in green, because games are only added to the
			// counter.
			vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun", "partidos"));
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatNumber(contador));
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatNumber(contador+partidos));
			((ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
			((TextView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setTextColor(Color.parseColor(VERDE));
		}

		miInterfaz.setLayer(vAlerta);
	}

	@Override
	public void hideOptin() {
		optinViewHolder.getClOptin().setVisibility(View.GONE);
	}

	@Override
	public void showOptin() {
		optinViewHolder.getClOptin().setVisibility(View.VISIBLE);
	}

	@Override
	public void setOptinTitleText(String text) {
		optinViewHolder.getTvOptinTitle().setText(text);
	}

	@Override
	public void setOptinVideoText(String text) {
		optinViewHolder.getTvOptinVideo().setText(text);
	}

	@Override
	public void loadOptinImage(int res) {
		optinViewHolder.getIvOptinImage().setImageResource(res);
	}

	@Override
	public void setOptinSubtitleText(String text) {
		optinViewHolder.getTvOptinSubtitle().setText(text);
	}

	@Override
	public void setCashRewardText(String reward) {
		if (getView() == null) return;
		TextView tvCash = (TextView) getView().findViewById(R.id.inc_jobs_hacer_tv_cash);
		tvCash.setText(reward);
	}

	@Override
	public void setRenewalsDaysRewardText( String reward ){
		if( getView()==null )return;
		( (TextView) getView().findViewById( R.id.inc_jobs_hacer_tv_renewals_days ) ).setText( reward );
	}

	@Override
	public void setEquipmentRewardText(String reward) {
		if (getView() == null) return;
		TextView tvPartidosEquipamiento = (TextView) getView().findViewById(R.id.inc_jobs_hacer_tv_equipamiento_partidos);
		tvPartidosEquipamiento.setText(reward);
	}

	@Override
	public void loadOptinImage(String coinsReward) {
		if (getView() == null) return;
		ImageLoader.getInstance().displayImage(coinsReward, optinViewHolder.getIvOptinImage());
	}

	@Override
	public void onDestroyView() {
		// The presenter is told before the view is torn down, while its views still exist.
		presenter.onDestroyView();
		super.onDestroyView();
	}

	@Override
	public void setEquipmentRewardTotalText(String total) {
		if (getView() == null) return;
		AutoScaleTextView tvPostPuntosEquipamiento = (AutoScaleTextView) getView().findViewById(R.id.inc_jobs_hacer_tv_equipamiento_puntospost);
		tvPostPuntosEquipamiento.setText(total);
	}

	@Override
	public void hideEndButton() {
		getView().findViewById(R.id.inc_jobs_hacer_rl_terminar).setVisibility(View.GONE);
	}

	@Override
	public void showDialogOnRewardedVideoFailedToLoad() {
		String title, message;
		View vAlerta;

		title = Lang.get( "shieldcash", "videos_no_disponibles" );
		message = "";
		vAlerta = Dialogs.createViewAlert( miInterfaz, title, message, 0, Lang.get("comun", "btn_aceptar"), null );

		miInterfaz.setLayer( vAlerta );
	}
}
