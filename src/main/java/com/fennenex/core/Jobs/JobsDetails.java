/*
 * Shows one job's details and lets the user start it, cancel it or finish it early for coins.
 * onActivityCreated calls setup, which fills the texts, background, players, rewards and buttons,
 * then starts a once-per-second timer that refreshes the countdown while the job is not free.
 * Button taps open confirm dialogs whose accept handlers call the server (Jobs/doJob,
 * Jobs/cancelJob, Jobs/buyJob, or Roster/setLineUp before a retried start). Each response runnable
 * checks for errors and then rebuilds this view, opens JobsMain with the reply, or shows a reward
 * popup. The fields job and replacement are shared state: doJob rebuilds job from the reply, and
 * cambioJugadores reads the swap pairs that alertCambioJugadores stored.
 */
package com.fennenex.core.Jobs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Equipamiento;
import com.fennenex.data.Job;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Plantilla;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsDetails extends CommonFragment
{ 
	/**
	 * Hex colours parsed with Color.parseColor in showReward: ROJO marks a team value that
	 * dropped, VERDE one that rose or a games counter that grew.
	 */
	public static final String ROJO = "#d83054";
	public static final String VERDE = "#3dc1a6";

	/**
	 * The job on screen, read by nearly every method; doJob sets it to null and rebuilds it from
	 * the server reply before running setup again.
	 */
	private Job job = null;
	/**
	 * Swap plan from job.findReplaces(), kept between the alert and the accept tap so
	 * cambioJugadores reads the same toReplace and replacements lists, paired by index.
	 */
	Job.PlantillaReplacement replacement = null;

	/**
	 * Countdown timer; setTimer cancels any previous one before creating another, and onDestroy
	 * cancels and clears it so no tick outlives the fragment.
	 */
	private Timer tRemainingTime;
	
	//region Constructor
	public JobsDetails(Job job)
	{
		this.job = job;
	}
	//endregion Constructor

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inc_jobs_hacer, container, false);
	}

	/**
	 * Setup runs here rather than in onCreateView because every setup step looks its views up
	 * through getView(), which only returns the layout once onCreateView has finished.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		setup();
	}

	//region Setup de la vista
	private void setup()
	{
		final View vJob = getView();
		
		loadTextos(vJob);
		loadBackground(vJob);
		setData(vJob);
		setListeners(vJob);
		setCabeceraLayout();
		// The timer starts last, after the data is on screen; its first tick has no delay, so
		// refreshTime runs again at once.
		setTimer();
	}
	
	private void loadTextos(final View vJob) 
	{
		((TextView)vJob.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_rewards)).setText(Lang.get(R.string.common_reward));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cancel)).setText(Lang.get(R.string.common_btnCancel));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cash_label)).setText(Lang.get(R.string.common_cash));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_coins_label)).setText(Lang.get(R.string.common_coins));

		// The finish button uses the team's contrast colour on the team's main colour, and its
		// coin label shows job.coins, the same price alertJobFinish puts into its message.
		TextView tvTerminar = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_terminar));
		tvTerminar.setText(Lang.get(R.string.common_terminar));
		tvTerminar.setTextColor(Functions.getColorContrastePrincipalTeam());
		vJob.findViewById(R.id.inc_jobs_hacer_rl_terminar).setBackgroundColor(Functions.getColorPrincipalTeam());
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_terminar_coins)).setText(job.coins + "");
		
		TextView tvHacer = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_hacer));
		tvHacer.setText(Lang.get(R.string.jobs_hacer));
		tvHacer.setTextColor(Functions.getColorContrastePrincipalTeam());
		vJob.findViewById(R.id.inc_jobs_hacer_rl_hacer).setBackgroundColor(Functions.getColorPrincipalTeam());
	}
	
	private void loadBackground(final View vJob)
	{
		// The background image is picked by job.idImg within the Jobs section.
		ImageDownloader.getInstance().getDownloaderBg().setImage(((ImageView)vJob.findViewById(R.id.jobs_iv_background)), BackgroundDownloader.Section.Jobs, job.idImg);
	}

	private void setListeners(final View vJob)
	{
		// Cancel only opens a confirmation; the server call happens after the user accepts.
		vJob.findViewById(R.id.inc_jobs_hacer_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertJobCancel();
			}
		});
		// The status is read at tap time: a running job asks to finish early, any other status
		// tries to start the job.
		vJob.findViewById(R.id.inc_jobs_hacer_tv_hacer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(job.status == Job.STATE_IN_PROGRESS)
				{
					alertJobFinish();
				}
				else
				{
					doJob();
				}
			}
		});
		vJob.findViewById(R.id.inc_jobs_hacer_tv_terminar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Taps here do nothing unless the job is in progress.
				if(job.status == Job.STATE_IN_PROGRESS)
				{
					alertJobFinish();
				}
			}
		});
	}

	private void setData(final View vJob)
	{
		setNameTime(vJob);
		setPlayers(vJob);
		setRewards(vJob);
		setButtons(vJob);
	}

	private void setNameTime(final View vJob)
	{
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_nombre)).setText(job.name);
		TextView tv_tiempo = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_tiempo));
		tv_tiempo.setTextColor(Functions.getColorContrastePrincipalTeam());
		tv_tiempo.setBackgroundColor(Functions.getColorPrincipalTeam());

		// Fills the label right away so it is not blank before the timer's first tick.
		refreshTime(vJob);

	}
	/**
	 * A running job shows the seconds left from getTimeToFinish, any other status shows the full
	 * duration. Once the time left reaches -1 or less, the fragment is closed and JobsMain opened
	 * instead of showing a negative time.
	 */
	private void refreshTime(final View vJob)
	{
		TextView tv_tiempo = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_tiempo));
		if(job.status == Job.STATE_IN_PROGRESS)
		{
			if(job.getTimeToFinish() <= -1)
			{
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(new JobsMain(), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
			else {
				tv_tiempo.setText(Functions.getFormattedTextFromSecs(job.getTimeToFinish()));
			}
		}
		else
		{
			tv_tiempo.setText(Functions.getFormattedTextFromSecs(job.duration));
		}
	}

	/**
	 * Each reward shows only when present: cash and coins when above zero, equipment when
	 * non-null. The amounts are written even when their row is hidden.
	 */
	private void setRewards(final View vJob)
	{
		boolean hasCash = job.bonus.cash > 0;
		boolean hasCoins = job.bonus.coins > 0;
		boolean hasEquipamiento = job.bonus.equipamiento != null;

		View inc_jobs_hacer_iv_cash = vJob.findViewById(R.id.inc_jobs_hacer_iv_cash);
		View inc_jobs_hacer_ll_cash = vJob.findViewById(R.id.inc_jobs_hacer_ll_cash);
		TextView inc_jobs_hacer_tv_cash = (TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_cash);
		View inc_jobs_hacer_iv_coins = vJob.findViewById(R.id.inc_jobs_hacer_iv_coins);
		View inc_jobs_hacer_ll_coins = vJob.findViewById(R.id.inc_jobs_hacer_ll_coins);
		TextView inc_jobs_hacer_tv_coins = (TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_coins);
		View inc_jobs_hacer_iv_equipamiento = vJob.findViewById(R.id.inc_jobs_hacer_iv_equipamiento);
		View inc_jobs_hacer_ll_equipamiento = vJob.findViewById(R.id.inc_jobs_hacer_ll_equipamiento);

		inc_jobs_hacer_iv_cash.setVisibility(hasCash? View.VISIBLE : View.GONE);
		inc_jobs_hacer_ll_cash.setVisibility(hasCash? View.VISIBLE : View.GONE);
		inc_jobs_hacer_iv_coins.setVisibility(hasCoins? View.VISIBLE : View.GONE);
		inc_jobs_hacer_ll_coins.setVisibility(hasCoins? View.VISIBLE : View.GONE);
		inc_jobs_hacer_iv_equipamiento.setVisibility(hasEquipamiento? View.VISIBLE : View.GONE);
		inc_jobs_hacer_ll_equipamiento.setVisibility(hasEquipamiento? View.VISIBLE : View.GONE);

		inc_jobs_hacer_tv_cash.setText(Functions.formatearNumero(job.bonus.cash));
		inc_jobs_hacer_tv_coins.setText(Functions.formatearNumero(job.bonus.coins));
		if(hasEquipamiento)
		{
			setEquipamiento(vJob);
		}

		// plus1 sits after cash and shows only if something follows it; plus2 sits between coins
		// and equipment. Example: cash and equipment only gives plus1 visible, plus2 gone; coins
		// and equipment only gives plus1 gone, plus2 visible.
		vJob.findViewById(R.id.inc_jobs_hacer_rewards_plus1).setVisibility(hasCash && (hasCoins || hasEquipamiento) ? View.VISIBLE : View.GONE);
		vJob.findViewById(R.id.inc_jobs_hacer_rewards_plus2).setVisibility(hasCoins && hasEquipamiento ? View.VISIBLE : View.GONE);

	}
	/**
	 * Preview of the equipment reward: the games label shows "+" and the valid games, then the
	 * counter before and after. Example: counter 2 with 4 valid games shows "+4", "2" and "6".
	 */
	private void setEquipamiento(final View vJob)
	{
		String imgName = job.bonus.equipamiento.getImagen();
		String name = job.bonus.equipamiento.getNombre();
		int partidosValido = job.bonus.equipamiento.getPartidos_valido();
		int partidosActuales = job.bonus.equipamiento.getContador();

		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_nombre)).setText(name);
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_partidos)).setText("+"+Functions.formatearNumero(partidosValido)+Lang.get(R.string.common_games));
		((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_puntospre)).setText(Functions.formatearNumero(partidosActuales));
		TextView inc_jobs_hacer_tv_equipamiento_puntospost = ((TextView)vJob.findViewById(R.id.inc_jobs_hacer_tv_equipamiento_puntospost));
		inc_jobs_hacer_tv_equipamiento_puntospost.setText(Functions.formatearNumero(partidosActuales+partidosValido));
		inc_jobs_hacer_tv_equipamiento_puntospost.setTextColor(Functions.getColorPrincipalTeam());

		// The image URL is the CDN base, the img_cab string resource, a dot and the equipment's
		// image name.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab)+"."+imgName, ((ImageView)vJob.findViewById(R.id.inc_jobs_hacer_iv_equipamiento)));
	}
	/**
	 * Two button groups chosen by status: the in-progress group or the start button; a status that
	 * is neither hides both.
	 */
	private void setButtons(final View vJob)
	{
		final View doing = vJob.findViewById(R.id.inc_jobs_hacer_ll_buttons_doing);
		final View ready = vJob.findViewById(R.id.inc_jobs_hacer_rl_hacer);

		doing.setVisibility(job.status == Job.STATE_IN_PROGRESS ? View.VISIBLE : View.GONE);
		ready.setVisibility(job.status == Job.STATE_FREE ? View.VISIBLE : View.GONE);
	}
	/**
	 * Fills up to three slots by list position; slots past players.size() keep their layout state,
	 * and players past the third are not shown.
	 */
	private void setPlayers(final View vJob)
	{
		if(job.players.size() > 0)
		{
			setPlayer(0,
					((PlayerView)vJob.findViewById(R.id.item_jobs_jugador1)),
					((TextView)vJob.findViewById(R.id.item_jobs_jugador1_tv_balloon)),
					vJob.findViewById(R.id.item_jobs_jugador1_shadow),
					vJob.findViewById(R.id.item_jobs_jugador1_balloon));
		}
		if(job.players.size() > 1)
		{
			setPlayer(1,
					((PlayerView)vJob.findViewById(R.id.item_jobs_jugador2)),
					((TextView)vJob.findViewById(R.id.item_jobs_jugador2_tv_balloon)),
					vJob.findViewById(R.id.item_jobs_jugador2_shadow),
					vJob.findViewById(R.id.item_jobs_jugador2_balloon));
		}
		if(job.players.size() > 2)
		{
			setPlayer(2,
					((PlayerView)vJob.findViewById(R.id.item_jobs_jugador3)),
					((TextView)vJob.findViewById(R.id.item_jobs_jugador3_tv_balloon)),
					vJob.findViewById(R.id.item_jobs_jugador3_shadow),
					vJob.findViewById(R.id.item_jobs_jugador3_balloon));
		}
	}
	/**
	 * id is an index into job.players, not a player id; the element at that index is the player
	 * id, passed to PlayerView and looked up in the user's roster for the short name. Shadow and
	 * balloon are shown only for filled slots.
	 */
	private void setPlayer(int id, PlayerView player, TextView playerName, View playerShadow, View playerBalloon){

		player.load(job.players.get(id),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());

		playerShadow.setVisibility(View.VISIBLE);
		playerBalloon.setVisibility(View.VISIBLE);
		playerName.setText(Usuario.getInstance().getPlantilla().getJugadorPorId(job.players.get(id)).getNombreReducido());
	}

	/**
	 * Runs only for jobs that are not free, ticking every 1000 ms with no initial delay. TimerTask
	 * runs on a background thread, so the refresh is posted to the UI thread, and the activity and
	 * view are checked because the fragment may be detached between ticks.
	 */
	private void setTimer()
	{
		if(tRemainingTime != null)
		{
			tRemainingTime.cancel();
		}
		if(job.status != Job.STATE_FREE)
		{
			tRemainingTime = new Timer();
			tRemainingTime.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if(getActivity() != null)
					{
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(getView() != null)
								{
									refreshTime(getView());
								}
							}
						});
					}
				}
			}, 0, 1000);
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(tRemainingTime != null)
		{
			tRemainingTime.cancel();
			tRemainingTime = null;
		}
	}
	//endregion Setup de la vista

	//region Conexion
	private void doJob()
	{
		// If any assigned player is busy, the lineup swap is offered first; a successful swap
		// calls doJob again.
		if(!job.arePlayersFree())
		{
			alertCambioJugadores();
		}
		else
		{
			// On error the fragment closes. Otherwise the first entry of Jobs.jobs becomes the new
			// job and setup reruns, showing the running state and starting the timer. A reply
			// without Jobs, or without jobs inside it, leaves job null and closes the fragment.
			final Runnable rDatos = new Runnable() {
				public void run() {
					if(ErrorManager.getInstance().check(receivedData))
					{
						miInterfaz.finishFragment();
					}
					else
					{
						job = null;
						if(receivedData.has("Jobs"))
						{
							JSONObject jobsData = receivedData.optJSONObject("Jobs");
							if(jobsData.has("jobs"))
							{
								JSONArray jobList = jobsData.optJSONArray("jobs");
								job = new Job(jobList.optJSONObject(0));
							}

							if(job == null)
							{
								miInterfaz.finishFragment();
							}
							else
							{
								setup();
								// The back stack is popped only after setup has rebuilt this view
								// from the new job.
								miInterfaz.getFragmentManager().popBackStackImmediate();
							}
						}
						else
						{
							miInterfaz.finishFragment();
						}
					}
				}
			};

			ConnectToServerAsyncTask datosAT = new ConnectToServerAsyncTask();
			// The request names the job by its type.
			datosAT.execute(new Connect_Holder("Jobs/doJob","type="+job.type,2,rError,rDatos));
		}
	}

	/**
	 * Both buttons first remove the alert layer by the inc_alerta id; only accept goes on to
	 * cancelJob.
	 */
	private void alertJobCancel()
	{
		final View alert = Dialogs.createViewConfirm(miInterfaz, "", Lang.get(R.string.jobs_cancelar), 0, 2, Empleados.getFinanzasEmp().getNivel(),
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
													});
		miInterfaz.setLayer(alert);
	}
	/**
	 * On success this fragment is replaced by JobsMain built from the cancel reply; on error
	 * nothing further happens here.
	 */
	private void cancelJob()
	{
		final Runnable rDatos = new Runnable() {
			public void run() {

				if(!ErrorManager.getInstance().check(receivedData))
				{
					miInterfaz.finishFragment();
					miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			}
		};

		ConnectToServerAsyncTask datosAT = new ConnectToServerAsyncTask();
		datosAT.execute(new Connect_Holder("Jobs/cancelJob","",2,rError,rDatos));
	}


	private void alertJobFinish()
	{
		// The "$$$" placeholder in the message becomes the formatted finish price, job.coins.
		final View alert = Dialogs.createViewConfirm(miInterfaz, "", Lang.get(R.string.jobs_finalizar).replace("$$$", Functions.formatearNumero(job.coins)), 0, 2, Empleados.getFinanzasEmp().getNivel(),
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
				});
		miInterfaz.setLayer(alert);
	}
	/**
	 * On success the reward is shown; the reply is kept in receivedData for the JobsMain opened
	 * afterwards.
	 */
	private void finishJob()
	{
		final Runnable rDatos = new Runnable() {
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData))
				{
					showReward();
				}
			}
		};

		ConnectToServerAsyncTask datosAT = new ConnectToServerAsyncTask();
		datosAT.execute(new Connect_Holder("Jobs/buyJob","",2,rError,rDatos));
	}

	/**
	 * With no replacement available, only the first busy player is reported; otherwise a dialog
	 * lists up to three outgoing and incoming pairs for the user to accept.
	 */
	private void alertCambioJugadores()
	{
		replacement = job.findReplaces();
		if(!replacement.hasReplacements())
		{
			loadAlertaJugadorOcupado(replacement.toReplace.get(0));
		}
		else
		{
			final View alert = Layer.inflar(miInterfaz.getMApplicationContext(), R.layout.inc_jobs_cambio_alineacion, null, false);
			// The id is set so the close and accept handlers can remove this layer by the same id.
			alert.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_jobs_cambio_alineacion));

			alert.findViewById(R.id.inc_jobs_cambio_alineacion_iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_jobs_cambio_alineacion));
				}
			});
			((TextView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_tv_titulo)).setText(job.name);
			((TextView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_tv_descripcion)).setText(Lang.get(R.string.jobs_alineados));


			TextView button = (TextView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_tv_hacer);

			button.setText(Lang.get(R.string.common_btnAccept));
			button.setTextColor(Functions.getColorContrastePrincipalTeam());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_jobs_cambio_alineacion));
					cambioJugadores();
				}
			});
			View line1 = alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug1);
			View line2 = alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug2);
			View line3 = alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug3);
			// Row i shows toReplace[i] on the left and replacements[i] on the right; rows past the
			// list size are hidden.
			if(replacement.toReplace.size() > 0)
			{
				showReplacement(replacement.toReplace.get(0),replacement.replacements.get(0),line1);
			}
			else
			{
				line1.setVisibility(View.GONE);
			}
			if(replacement.toReplace.size() > 1)
			{
				showReplacement(replacement.toReplace.get(1),replacement.replacements.get(1),line2);
			}
			else
			{
				line2.setVisibility(View.GONE);
			}
			if(replacement.toReplace.size() > 2)
			{
				showReplacement(replacement.toReplace.get(2), replacement.replacements.get(2), line3);
			}
			else
			{
				line3.setVisibility(View.GONE);
			}

			// The arrows and the accept button are tinted with the team's main colour.
			int color = Functions.getColorPrincipalTeam();

			((ImageView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug1_tintarrow)).setColorFilter(color);
			((ImageView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug2_tintarrow)).setColorFilter(color);
			((ImageView)alert.findViewById(R.id.inc_jobs_cambio_alineacion_jug3_tintarrow)).setColorFilter(color);
			alert.findViewById(R.id.inc_jobs_cambio_alineacion_rl_hacer).setBackgroundColor(color);

			miInterfaz.setLayer(alert);
		}
	}

	private void showReplacement(Jugador jleft, Jugador jRight, View line)
	{
		View left = line.findViewById(R.id.inc_jobs_cambio_alineacion_jug_left);
		View right = line.findViewById(R.id.inc_jobs_cambio_alineacion_jug_right);

		loadPlayer(left, jleft);
		loadPlayer(right, jRight);
	}
	/**
	 * Fills one lineup card: surname in upper case, shirt images, planet, position icon and value.
	 */
	private void loadPlayer(View view, Jugador j)
	{
		((TextView)view.findViewById(R.id.item_jugador_lineup_tv_nombre)).setText(j.getApellido().toUpperCase(Locale.getDefault()));
		((PlayerView)view.findViewById(R.id.item_jugador_lineup_pv_player)).load(
				j.getId(),
				ImageDownloader.getInstance().getDownloaderShirt().getUrl(j),
				ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j),
				ImageQuality.Low);
		((PlanetView)view.findViewById(R.id.item_jugador_lineup_planetview)).loadPlanetImage(j.getPlanetId());

		((TextView)view.findViewById(R.id.item_jugador_lineup_tv_player_value)).setTextColor(Functions.getColorPrincipalTeam());

		final ImageView iv_info = (ImageView) view.findViewById(R.id.item_jugador_lineup_iv_info);
		// Positions other than these three leave the icon as it is.
		switch (j.getPosicion()) {
			case Jugador.GUARD:
				iv_info.setImageResource(R.drawable.lineup_guard_player);
				break;
			case Jugador.FORWARD:
				iv_info.setImageResource(R.drawable.lineup_forward_player);
				break;
			case Jugador.CENTER:
				iv_info.setImageResource(R.drawable.lineup_center_player);
				break;
		}

		// A bench player not in field position 6 shows half the fantasy total with the 50 badge.
		// Example: total 25 gives 25 / 2.0 = 12.5, and Math.round gives 13.
		if(j.isBanquillo() && j.getId_pos_campo() != 6)
		{
			view.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.item_jugador_lineup_tv_player_value)).setText(Math.round(j.getTotal_fantasy() / 2.0F)+"");
		}
		else
		{
			view.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.item_jugador_lineup_tv_player_value)).setText(j.getTotal_fantasy() + "");
		}



	}

	/**
	 * Builds the lineup with the swaps applied and sends it to Roster/setLineUp; on success, and
	 * only while the view still exists, doJob runs again with the new lineup.
	 */
	private void cambioJugadores()
	{
		final Runnable rGuardar = new Runnable() {
			public void run() {

				if(!ErrorManager.getInstance().check(receivedData) && getView() != null)
				{
					doJob();
				}
			}
		};


		//region Armo el JSON del lineup actual
		JSONArray alineadosj = new JSONArray();
		Plantilla plantilla = Usuario.getInstance().getPlantilla();

		// Starters and bench players are collected in roster order.
		for(Jugador j : plantilla)
		{
			if(j.isTitular() || j.isBanquillo())
			{
				alineadosj.put(j.getId());
			}
		}

		// For each pair, the first slot holding the outgoing id takes the incoming id, so
		// positions keep their order. Example: [12, 7, 30] with 7 swapped for 41 gives [12, 41,
		// 30].
		for(int i=0; i<replacement.toReplace.size(); i++)
		{
			int toReplace = replacement.toReplace.get(i).getId();
			int replace = replacement.replacements.get(i).getId();

			final int al_length = alineadosj.length();

			for (int a=0; a<al_length; a++)
			{
				if (alineadosj.optInt(a) == toReplace)
				{
					// put at an existing index overwrites that slot.
					try { alineadosj.put(a, replace); } catch(JSONException e) { }
					break;
				}
			}
		}

		//endregion Armo el JSON del lineup actual

		ConnectToServerAsyncTask guardarAT = new ConnectToServerAsyncTask();
		// The lineup goes as a JSON array string in the alineacion parameter.
		guardarAT.execute(new Connect_Holder("Roster/setLineUp","alineacion="+alineadosj.toString(),2,null,rGuardar));
	}

	/**
	 * An equipment reward shows a popup whose close button opens JobsMain with the reply; without
	 * equipment, JobsMain opens at once.
	 */
	private void showReward()
	{
		if(job.bonus != null && job.bonus.equipamiento != null)
		{
			Equipamiento equipamiento = job.bonus.equipamiento;

			View v = Layer.inflar(getActivity(), R.layout.inc_alerta_compra_tienda_terminada, null, false);

			// If inflation returns null, neither the popup nor JobsMain is shown.
			if (v != null) {
				v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));

				// Employee image 0 in popup form.
				ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_entrenador), 0, EmployeeDownloader.ImageType.Popup);

				v.findViewById(R.id.inc_alerta_iv_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
						miInterfaz.finishFragment();
						miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
					}
				});

				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_titulo)).setText(Lang.get("tienda", "tit_nuevo_equipamiento"));

				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setText(equipamiento.getNombre());
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
				// The item image URL is the CDN base, Config.img_prefix, a dot and the image name.
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix + "." + equipamiento.getImagen(), ((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_item)));
				((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_desc)).setText(equipamiento.getDescripcion());

				int partidosValido = job.bonus.equipamiento.getPartidos_valido();
				int partidosActuales = job.bonus.equipamiento.getContador();


				// Team values are cast to int for the comparison, so fractional parts are dropped.
				int currentTV = (int) Usuario.getInstance().getTeamValue();
				int previusTV = (int) Usuario.getInstance().getOldTeamValue();


				// A counter of 0 shows the team value before and after; any other counter shows
				// the games section. Example: old value 1000 and new 1200 gives green with the
				// positive arrow; equal gives white with the equal arrow; lower gives red with the
				// negative arrow.
				if (partidosActuales == 0) {

					v.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_equipamiento).setVisibility(View.VISIBLE);

					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_antes)).setText(Functions.formatearNumero(previusTV));
					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setText(Functions.formatearNumero(Usuario.getInstance().getTeamValue()));
					if (previusTV < currentTV) {
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(VERDE));
						((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
					} else if (previusTV == currentTV) {
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
						((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
					} else if (previusTV > currentTV) {
						((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(ROJO));
						((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
					}
				} else {
					// The counter is the value before the reward, so the later value is
					// derived. Example: counter 3 and 5 valid games shows 3 going to 8.
					v.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);

					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun", "partidos"));
					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatearNumero(partidosActuales));
					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatearNumero(partidosActuales + partidosValido));
					((ImageView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
					((TextView) v.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setTextColor(Color.parseColor(VERDE));
				}

				// The popup is added as a layer; leaving it goes through its close button.
				miInterfaz.setLayer(v);
			}
		}
		else
		{
			miInterfaz.finishFragment();
			miInterfaz.cambiarDeFragment(new JobsMain(receivedData), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
		}
	}
	//endregion Conexion
}
