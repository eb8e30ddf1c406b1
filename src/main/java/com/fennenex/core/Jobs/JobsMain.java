/*
 * Shows up to three jobs for the user's team, built either from JSON passed to the constructor or
 * from a Jobs/getData request, and sends the user on to follow-up screens. onActivityCreated sets
 * texts, background, listeners, data and ad in that order. The data step fills the shared jobs
 * list, then runs setCabeceraLayout, updateJobs and checkTransitions. updateJobs binds each slot
 * through JobsMainViews and toggles the promote section. When exactly one complete job remains,
 * tapping promote calls Jobs/finishJob, rebuilds jobs from the response and may show an equipment
 * reward overlay whose close button resumes checkTransitions.
 */
package com.fennenex.core.Jobs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fennenex.ads.model.AdLocation;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.Jobs.jobsdetails.JobsDetails;
import com.fennenex.core.Jobs.jobsvariable.JobsVariable;
import com.fennenex.data.Config;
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
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.FMBanner;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsMain extends CommonFragment 
{	
	/**
	 * Hex colors passed to Color.parseColor in showReward: VERDE marks a rising team value or
	 * counter, ROJO a falling team value.
	 */
	public static final String ROJO = "#d83054";
	public static final String VERDE = "#3dc1a6";
	
	/**
	 * Stays null until loadData or finishJob fills it, so the promote listener and finishJob test
	 * for null before using it.
	 */
	ArrayList<Job> jobs = null;
	
	//Datos precargados; null si hay que pedirlos al servidor.
	JSONObject previousData = null;
	
	/**
	 * Leaves previousData null, so loadData requests the jobs from the server.
	 */
	public JobsMain(){}
	
	/**
	 * With data given, loadData builds jobs with Job.processJobs directly and skips the
	 * Jobs/getData request.
	 */
	public JobsMain(JSONObject data){
		previousData = data;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to root
		// itself.
		return inflater.inflate(R.layout.jobs, root, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Texts, background and listeners come before loadData, because with previousData loadData
		// redraws the slots and may finish this fragment through checkTransitions within the same
		// call.
		loadTextos();
		loadBackground();
		loadListeners();
		loadData();
		loadAd();
	}
	
	private void loadTextos(){
		View v = getView();
		
		((TextView)v.findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_trabajos));
		((TextView)v.findViewById(R.id.jobs_tv_eleccion)).setText(Lang.get(R.string.jobs_eligeuno));
		((TextView)v.findViewById(R.id.jobs_tv_promocionar)).setText(Lang.get(R.string.jobs_promocionar));
		
		//Color principal por defecto para promocionar
		v.findViewById(R.id.jobs_rl_promocionar).setBackgroundColor(Functions.getColorPrincipalTeam());
		
		//Color de contraste por defecto para promocionar
		((TextView)v.findViewById(R.id.jobs_tv_promocionar)).setTextColor(Functions.getColorContrastePrincipalTeam());
	}
	
	private void loadData(){


		// Both branches run the same sequence: parse jobs, refresh the header, bind the slots,
		// then check whether a single job forces a screen change.
		if (previousData != null){
			jobs = Job.processJobs(previousData);
			setCabeceraLayout();
			updateJobs();
			checkTransitions();
		}

		else {

			// Callback for the Jobs/getData request; it reads receivedData and closes this
			// fragment when ErrorManager reports an error in it.
			Runnable first = new Runnable() {
				@Override
				public void run() {
					//Comprobar errores
					if (ErrorManager.getInstance().check(receivedData)) {
						miInterfaz.finishFragment();
						return;
					}

					jobs = Job.processJobs(receivedData);
					setCabeceraLayout();
					updateJobs();
					checkTransitions();
				}
			};

			// The holder pairs the endpoint with rError and the first callback before the task is
			// executed.
			Connect_Holder h = new Connect_Holder("Jobs/getData", "", 2, rError, first);
			new ConnectToServerAsyncTask().execute(h);
		}
	}
	
	private void loadBackground(){
    	ImageDownloader.getInstance().getDownloaderBg().setImage((ImageView)getView().findViewById(R.id.jobs_iv_background), BackgroundDownloader.Section.FriendsFans);
    	
    	ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)getView().findViewById(R.id.jobs_iv_empleado), 2);
	}
	
	private void loadListeners(){
		//Promocionar
		getView().findViewById(R.id.jobs_tv_promocionar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the promote section is visible: exactly one job, in
				// STATE_COMPLETE, the same test setPromocionar uses.
				if (jobs != null && jobs.size() == 1 && jobs.get(0).status == Job.STATE_COMPLETE)
					finishJob();
			}
		});
	}
	
	private void loadAd(){
		FMBanner fmBanner = (FMBanner) getView().findViewById(R.id.adview);
		// The layout may lack an adview, in which case no ad is loaded.
		if(fmBanner == null) return;

		fmBanner.loadAd(AdLocation.JOBS);
	}
	
	private void updateJobs(){
		//Si estamos saliendo, no se actualiza la vista.
		View v = getView();
		if (v == null)
			return;
		
		// jobs must be non-null here. Slots past jobs.size() are hidden; for example, with two
		// jobs, job03 is set GONE. Jobs beyond the third are never shown.
		updateJob(v.findViewById(R.id.jobs_job01), (jobs.size() > 0)?jobs.get(0):null);
		updateJob(v.findViewById(R.id.jobs_job02), (jobs.size() > 1)?jobs.get(1):null);
		updateJob(v.findViewById(R.id.jobs_job03), (jobs.size() > 2)?jobs.get(2):null);
		
		//Actualizar la sección de "promocionar" junto con los trabajos.
		setPromocionar();
	}
	
	/**
	 * A null job hides the slot. Otherwise a fresh JobsMainViews fills it and a new click listener
	 * replaces any earlier one.
	 */
	private void updateJob(View v, final Job job){
		if (job == null){
			v.setVisibility(View.GONE);
			return;
		}
		
		v.setVisibility(View.VISIBLE);
		JobsMainViews views = new JobsMainViews(v);
		views.setupJob(job);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Only free or in-progress jobs open a detail screen; taps in other states do
				// nothing. This fragment is finished before the next one is pushed.
				if (job.status == Job.STATE_FREE || job.status == Job.STATE_IN_PROGRESS){
					miInterfaz.finishFragment();

					// Variable jobs open JobsVariable; long, short and fixed jobs open
					// JobsDetails.
					if (job.type == Job.TYPE_VARIABLE) {
						miInterfaz.cambiarDeFragment(JobsVariable.newInstance(job), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
					}
					else miInterfaz.cambiarDeFragment(new JobsDetails(job), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
				}
			}
		});
	}
	
	//Revisa si alguno de los trabajos puede hacer alguna transición como por ejemplo ir a
	//detalles del trabajo recién activado, o a la pantalla de promoción.
	private void checkTransitions(){
		// Transitions happen only when exactly one job is present; with two or three jobs the list
		// stays on screen.
		if (jobs.size() == 1) {
			Job job = jobs.get(0);
			int status = job.status;
			int type = job.type;

			// Type is tested before status, so a single variable job always opens JobsVariable
			// whatever its status. A single STATE_COMPLETE job matches no branch and keeps this
			// screen showing the promote section.
			if (type == Job.TYPE_VARIABLE) {
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(JobsVariable.newInstance(job), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
			else if (status == Job.STATE_IN_PROGRESS) {
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(new JobsDetails(job), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
			else if (status == Job.STATE_RECOGIDO_SIN_PROMOCIONAR) {
				miInterfaz.finishFragment();
				miInterfaz.cambiarDeFragment(new JobsPromocionar(job), true, R.anim.entrada_horizontal_der, R.anim.salida_horizontal_izq, R.anim.salida_horizontal_der, R.anim.entrada_horizontal_izq);
			}
		}
	}
	
	private void setPromocionar(){
		// getView is not null-checked here; it is reached only through updateJobs, which returns
		// early when the view is gone.
		View v = getView();
		
		// Exactly one complete job shows jobs_rl_promocionar and hides jobs_ll_eleccion; any other
		// list does the reverse.
		boolean promocionar = jobs.size() == 1 && jobs.get(0).status == Job.STATE_COMPLETE;

		v.findViewById(R.id.jobs_rl_promocionar).setVisibility(promocionar ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.jobs_ll_eleccion).setVisibility(promocionar ? View.GONE : View.VISIBLE);
	}
	
	private void finishJob(){
		// Callback for Jobs/finishJob. It rebuilds jobs by hand from the Jobs object and its jobs
		// array in the response.
		Runnable first = new Runnable() {
			@Override
			public void run() {
				//Comprobar errores
				if (ErrorManager.getInstance().check(receivedData)) {
					miInterfaz.finishFragment();
					return;
				}
				
				//Borrar todos los trabajos si los hubiera
				if (jobs != null)
					jobs.clear();
				else
					jobs = new ArrayList<Job>();
				
				//Obtener bloque JSON
				if (!receivedData.has("Jobs"))
					return;
				// Reached only when the response has Jobs; otherwise the callback has already
				// returned with jobs emptied and the slots not redrawn.
				JSONObject json = receivedData.optJSONObject("Jobs");
				
				//Obtener trabajos
				if (json.has("jobs")){
					// Each array element becomes one Job. A missing jobs key leaves the list
					// empty, which leads to finishFragment below.
					JSONArray arr = json.optJSONArray("jobs");
				
					//Poner los trabajos que devuelve el servidor
					for (int i = 0; i < arr.length(); i++)
						jobs.add(new Job(arr.optJSONObject(i)));
				}
				
				//Habrá que mostrar el trabajo desbloqueado
				if (jobs.size() == 1)
				{
					// With exactly one job, the header and jobs are refreshed and the reward shown.
					// That path ends in checkTransitions.
					setCabeceraLayout();
					updateJobs();
					// showReward either shows the equipment overlay, deferring checkTransitions to
					// its close button, or calls checkTransitions at once.
					showReward(jobs.get(0));
				}
				//No habrá un único trabajo que mostrar
				else
				{
					// Zero or several jobs after finishing close this screen instead of redrawing
					// it.
					miInterfaz.finishFragment();
					return;
				}
			}
		};
		
		// Same request pattern as loadData, against the Jobs/finishJob endpoint.
		Connect_Holder h = new Connect_Holder("Jobs/finishJob", "", 2, rError, first);
		new ConnectToServerAsyncTask().execute(h);
	}
	
	private void showReward(Job job){
		//Esta pantalla se muestra única y exclusivamente para trabajos
		//completados que devuelvan un equipamiento.
		if (job.bonus == null || job.bonus.equipamiento == null)
		{
			// Without equipment there is no overlay, so the pending screen change is checked
			// straight away.
			checkTransitions();
			return;
		}
		
		Equipamiento e = job.bonus.equipamiento;
		
		//Inflar layout
		final View vAlerta = Layer.inflar(getActivity(), R.layout.inc_alerta_compra_tienda_terminada, null, false);
		
		// If the layout cannot be inflated, the reward is skipped and checkTransitions is not run.
		if (vAlerta == null)
			return;
		
		// The id comes from LayoutIds so the close button can remove this same layer with
		// removeLayerById through the same lookup.
		vAlerta.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada));
		
		//Entrenador
		ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView) vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_entrenador), 0, EmployeeDownloader.ImageType.Popup);
		
		//Botón de cerrar
		vAlerta.findViewById(R.id.inc_alerta_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_compra_tienda_terminada);
				miInterfaz.removeLayerById(id);
				
				//Estamos mostrando una recompensa en vez de un trabajo. Tenemos
				//una transición pendiente.
				checkTransitions();
			}
		});
		
		//Título de nuevo equipamiento
		((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_titulo)).setText(Lang.get("tienda", "tit_nuevo_equipamiento"));
		
		//Nombre del equipamiento
		((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setText(e.getNombre());
		((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
		
		//Imagen del equipamiento
		ImageDownloader.getInstance().setImageCache(
				Config.config_cdn_base_url + Config.img_prefix + "." + e.getImagen(), 
				(ImageView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_item));
		
		//Desc. del equipamiento
		((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_desc)).setText(e.getDescripcion());
		
		//Rellenar valor de partidos y contador.
		final int partidos = e.getPartidos_valido();
		// contador decides the panel: zero shows team value before and after, any other value
		// shows games before and after.
		final int contador = e.getContador();
		
		//Rellenar valor de equipamiento con valores antes/despues
		final float teamValue = Usuario.getInstance().getTeamValue();
		// Both values are read once for the comparison; the "after" text below calls getTeamValue
		// again.
		final float oldTeamValue = Usuario.getInstance().getOldTeamValue();
		
		//Si el equipamiento no tiene contador, mostrar valor de equipamiento.
		if (contador == 0)
		{
			// The arrow and color follow the comparison: up is green, equal is white, down is red.
			vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_equipamiento).setVisibility(View.VISIBLE);
			
			//Equipamiento antes
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_antes)).setText(Functions.formatNumber(oldTeamValue));
			
			//Equipamiento despues
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
			
			//Si el valor ha subido...
			if ( oldTeamValue < teamValue)
			{
				((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(VERDE));
				((ImageView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
			}
			else if ( oldTeamValue == teamValue )
			{
				((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
				((ImageView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
			}
			else if ( oldTeamValue > teamValue )
			{
				((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_equipamiento_despues)).setTextColor(Color.parseColor(ROJO));
				((ImageView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
			}
		}
		//Si el equipamiento tiene contador, mostrar estímulos.
		else
		{
			// Before is contador - partidos and after is contador; for example, contador 5 and
			// partidos 3 show 2 then 5. This branch always uses the positive arrow in green.
			vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_ll_estimulo).setVisibility(View.VISIBLE);
			final int antes = contador - partidos;
			final int despues = contador;
			//Partidos despues
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_partidos)).setText(Lang.get("comun", "partidos"));
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_antes)).setText(Functions.formatNumber(antes));
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setText(Functions.formatNumber(despues));
			((ImageView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_iv_flecha_estimulos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
			((TextView)vAlerta.findViewById(R.id.inc_alerta_compra_tienda_terminada_tv_estimulos_despues)).setTextColor(Color.parseColor(VERDE));
		}
				 
		//Añadir layer
		miInterfaz.setLayer(vAlerta);
	}
	
	//Representa la zona de cada dibujo del trabajo
	private class JobsMainViews
	{
		/**
		 * Holds the views of one job slot; updateJob builds a new instance from that slot's root
		 * view on every bind.
		 */
		public View icon_cash;
		View icon_coins;
		ImageView icon_equipamiento;
		ImageView ivRenewalsDays;
		
		TextView tv_cash;
		TextView tv_coins;
		TextView tv_equipamiento;
		TextView tvRenewalsDays;

		TextView tv_variable;
		TextView tv_tiempovariable;
		TextView tv_tiempo;
		TextView tv_nombre;

		ImageView arrowLock;

		ImageView item_jobs_iv_back;
		ImageView item_jobs_mark;
		ImageView item_jobs_mark_dark;


		/**
		 * One entry per player position, filled in the constructor in the order jugador1, 2, 3;
		 * setupRegularJob indexes it 0 to 2.
		 */
		JobsMainPlayers[] players = new JobsMainPlayers[3];
		
		/**
		 * Groups the three views of one player position so setupVariableJob can hide them
		 * together.
		 */
		public class JobsMainPlayers
		{
			public View no_player_shadow;
			public PlayerView player;
			public View player_shadow;
			
			public void setVisibility(int visibility)
			{
				no_player_shadow.setVisibility(visibility);
				player.setVisibility(visibility);
				player_shadow.setVisibility(visibility);
			}
		}
		
		/**
		 * Every lookup runs inside the given slot view, so the shared item ids resolve separately
		 * within jobs_job01, 02 and 03.
		 */
		public JobsMainViews(View v)
		{
			icon_cash = v.findViewById(R.id.item_jobs_iv_cash);
			icon_coins = v.findViewById(R.id.item_jobs_iv_coins);
			icon_equipamiento = (ImageView) v.findViewById(R.id.item_jobs_iv_equipamiento);
			tv_cash = (TextView) v.findViewById(R.id.item_jobs_tv_cash);
			tv_coins = (TextView) v.findViewById(R.id.item_jobs_tv_coins);
			tv_equipamiento = (TextView) v.findViewById(R.id.item_jobs_tv_equipamiento);
			tv_variable = (TextView) v.findViewById(R.id.item_jobs_tv_variable);
			tv_tiempo = (TextView) v.findViewById(R.id.item_jobs_tv_tiempo);

			arrowLock = (ImageView) v.findViewById(R.id.item_jobs_lock);
			tv_tiempovariable = (TextView) v.findViewById(R.id.item_jobs_tv_tiempo);
			item_jobs_iv_back = (ImageView) v.findViewById(R.id.item_jobs_iv_back);
			item_jobs_mark = (ImageView) v.findViewById(R.id.item_jobs_mark);
			item_jobs_mark_dark = (ImageView) v.findViewById(R.id.item_jobs_mark_dark);

			tv_nombre = (TextView)v.findViewById(R.id.item_jobs_tv_nombre);
			
			JobsMainPlayers j1 = new JobsMainPlayers();
			j1.no_player_shadow = v.findViewById(R.id.item_jobs_no_jugador1);
			j1.player = (PlayerView)v.findViewById(R.id.item_jobs_jugador1);
			j1.player_shadow = v.findViewById(R.id.item_jobs_jugador1_shadow);
			players[0] = j1;
			
			JobsMainPlayers j2 = new JobsMainPlayers();
			j2.no_player_shadow = v.findViewById(R.id.item_jobs_no_jugador2);
			j2.player = (PlayerView)v.findViewById(R.id.item_jobs_jugador2);
			j2.player_shadow = v.findViewById(R.id.item_jobs_jugador2_shadow);
			players[1] = j2;
			
			JobsMainPlayers j3 = new JobsMainPlayers();
			j3.no_player_shadow = v.findViewById(R.id.item_jobs_no_jugador3);
			j3.player = (PlayerView)v.findViewById(R.id.item_jobs_jugador3);
			j3.player_shadow = v.findViewById(R.id.item_jobs_jugador3_shadow);
			players[2] = j3;

			ivRenewalsDays = (ImageView) v.findViewById(R.id.item_jobs_iv_renewals_days);
			tvRenewalsDays = (TextView) v.findViewById(R.id.item_jobs_tv_renewals_days);
		}
		
		/**
		 * Time, its team color and the name are set for every job. LONG, SHORT and FIXED go to
		 * setupRegularJob; any other type goes to setupVariableJob.
		 */
		public void setupJob(Job job){
			//Tiempo
			tv_tiempo.setText(Functions.getFormattedTextFromSecs(job.duration));
			
			//Color principal tiempo
			tv_tiempo.setBackgroundColor(Functions.getColorPrincipalTeam());
			
			//Nombre
			tv_nombre.setText(job.name);
			
			//Versión de trabajo...
			if (job.type == Job.TYPE_LONG ||
				job.type == Job.TYPE_SHORT ||
				job.type == Job.TYPE_FIXED) {
				//...regulares.
				setupRegularJob(job);
			}
			else{
				//...variables.
				setupVariableJob(job);
			}
		}
		
		/**
		 * Assumes job.bonus is non-null. Each reward icon and its text show only for a positive
		 * amount or present equipment; for example, cash 0 and coins 50 hide the cash pair and
		 * show coins.
		 */
		private void setupRegularJob(Job job){
			//Visibilidad de iconos
			icon_cash.setVisibility(job.bonus.cash > 0 ? View.VISIBLE : View.GONE);
			icon_coins.setVisibility(job.bonus.coins > 0 ? View.VISIBLE : View.GONE);
			icon_equipamiento.setVisibility(job.bonus.equipamiento != null ? View.VISIBLE : View.GONE);
			int numRenewals = job.bonus.renewalsDays;
			ivRenewalsDays.setVisibility(numRenewals > 0? View.VISIBLE : View.GONE );

			tv_cash.setVisibility(job.bonus.cash > 0 ? View.VISIBLE : View.GONE);
			tv_coins.setVisibility(job.bonus.coins > 0 ? View.VISIBLE : View.GONE);
			tv_equipamiento.setVisibility(job.bonus.equipamiento != null ? View.VISIBLE : View.GONE);
			tvRenewalsDays.setVisibility(numRenewals > 0? View.VISIBLE : View.GONE);
			tv_variable.setVisibility(View.GONE);
			
			//Icono de equipamiento
			if (job.bonus.equipamiento != null){
				//Imagen
				String img = job.bonus.equipamiento.getImagen();
				
				//partidos equipamiento
				int partidos = job.bonus.equipamiento.getPartidos_valido();
				
				// The image URL is the CDN base, the img_cab string, a dot, then the image name.
				// The label reads "+", the game count, then the common games text.
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+getResources().getString(R.string.img_cab)+"."+img, icon_equipamiento);
				tv_equipamiento.setText("+"+Functions.formatNumber(partidos)+Lang.get(R.string.common_games));
			}
			
			//Monedas y cash
			tv_cash.setText(Functions.formatNumber(job.bonus.cash));
			tv_coins.setText(Functions.formatNumber(job.bonus.coins));

			int renewalsDays = job.bonus.renewalsDays;
			// %,d groups thousands by the default locale; for example, 1200 prints as 1,200 in an
			// English locale, followed by the days_left text.
			tvRenewalsDays.setText(String.format(Locale.getDefault(), "%,d %s", renewalsDays, Lang.get("contracts", "days_left")));
			
			//Empleados
			boolean allok = true;
			
			// Position i is filled only when job.players has more than i entries; for example, two
			// ids fill positions 0 and 1 and show the no-player shadow on position 2.
			for (int i = 0; i < 3; i++){
				//Jugador existe
				boolean valid = job.players.size() > i;
				players[i].no_player_shadow.setVisibility(valid ? View.GONE : View.VISIBLE);
				players[i].player_shadow.setVisibility(valid ? View.VISIBLE : View.GONE);
				
				if (valid){
					// Any assigned player whose state is not Jugador.LIBRE clears allok, which
					// swaps the arrow for the lock icon.
					int id = job.players.get(i);
					players[i].player.load(id, ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
					
					//Comprobar el estado del jugador para saber si está lesionado o no.
					if (Usuario.getInstance().getPlantilla().getJugadorPorId(id).getEstado_jugador() != Jugador.LIBRE)
						allok = false;
				}
			}
			
			//Si todos están bien, sirve la flecha (derecha) normal (estado verde de jobs).
			//Si no, sirve un icono de "candado" (jobs rojos).
			arrowLock.setImageResource(allok ? R.drawable.arrow_right_dark : R.drawable.jobs_icon_lock);
		}
		
		/**
		 * Variable jobs show no fixed rewards, renewals, arrow or players, so all those views are
		 * hidden; a tap still reaches JobsVariable through updateJob's listener.
		 */
		private void setupVariableJob(Job job){
			//Visibilidad de iconos
			icon_cash.setVisibility(View.GONE);
			icon_coins.setVisibility(View.GONE);
			icon_equipamiento.setVisibility(View.GONE);
			ivRenewalsDays.setVisibility(View.GONE);
			tv_cash.setVisibility(View.GONE);
			tv_coins.setVisibility(View.GONE);
			tv_equipamiento.setVisibility(View.GONE);
			tvRenewalsDays.setVisibility(View.GONE);
			tv_variable.setVisibility(View.VISIBLE);
			arrowLock.setVisibility(View.GONE);

			for (JobsMainPlayers p: players)
				p.setVisibility(View.GONE);
			
			//Texto de recompensa
			tv_variable.setText(Lang.get(R.string.jobs_recompensa_variable));
			
			//Texto de tiempo
			tv_tiempovariable.setText(Lang.get(R.string.jobs_tiempo_variable));
			
			//Imagen de fondo
			item_jobs_iv_back.setImageDrawable(ResourcesCompat.getDrawable(item_jobs_iv_back.getResources(), R.drawable.jobs_grid_map, null));
			
			//Color del marcador
			item_jobs_mark.setColorFilter(Functions.getColorPrincipalTeam());
			item_jobs_mark.setVisibility(View.VISIBLE);
			item_jobs_mark_dark.setVisibility(View.VISIBLE);
		}
	}
}
