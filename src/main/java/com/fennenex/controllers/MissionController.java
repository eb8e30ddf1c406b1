package com.fennenex.controllers;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.core.Alignment;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.Retos;
import com.fennenex.core.Socios;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.hireemployee.HireEmployee;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.data.Config;
import com.fennenex.data.DailyTask;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.interfaces.IMisiones;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MissionController
{
	private Timer t = new Timer();
	private Timer tDesc = new Timer();
	private List<Mision> lista_misiones = new ArrayList<Mision>();
	private static MissionController instance;
	
	private MissionController ()
	{

	}
	
	static public MissionController getInstance() 
	{
		if (instance == null) instance = new MissionController();
		
		return instance;
	}
	
	/**
	 * Replaces the whole list with the missions in jObject, in the order its keys are iterated.
	 * That order decides which mission is index 0, and index 0 alone drives the tutorial checks. A
	 * null jObject returns early and keeps the previous list.
	 */
	public void loadMisiones (JSONObject jObject)
	{
		if(jObject == null) return;
		
		//limpiamos las misiones sin estado de la ejecucion anterior
		deleteUnusedMisions();
		
		// Missions from the previous load are dropped here, not merged. Pruning the old list first
		// has no lasting effect on the new one.
		lista_misiones = new ArrayList<Mision>();
		
		for (Iterator iter = jObject.keys(); iter.hasNext();) 
	    {
	        String key = (String) iter.next();
	        Mision mision = new Mision (Data.getInstance(jObject).getJSONObject(key).toJSONObject());
	        
	        lista_misiones.add(mision);
	        
	    }
	}
	
	/**
	 * 
	 * @return numero de misiones
	 */
	public int getMisionesCount () 
	{ 
		// This read also prunes missions with state NONE from the list.
		deleteUnusedMisions();
		return lista_misiones.size();
	}
	
	/**
	 * 
	 * @return lista de misiones
	 */
	public List<Mision> getListaMisiones () { return lista_misiones; }
	
	
	
	
	
	/*** ----------------------------------------- ***/
	/***  Funciones para manejar el interface Misiones
	/*** ----------------------------------------- ***/
	
	
	/**
	 * Lanza la primera misión de la lista. Independientemente del estado
	 */
	public void launchMision (final MiInterfaz miInterfaz, final IMisiones iMisiones, Context context)
	{
		// Throws IndexOutOfBoundsException on an empty list, so callers must check the size first,
		// as ShowNextTutorial does.
		Mision mision = getListaMisiones().get(0);
		
		launchTutorialMision (mision, miInterfaz, iMisiones, context);
	}
	
	
	private void launchTutorialMision (Mision mision, MiInterfaz miInterfaz, IMisiones iMisiones, Context context)
	{
		// NEW and IN_PROGRESS open the detail layer and COMPLETE opens the collect layer. Any
		// other state shows nothing.
		if (mision.getEstado() == Mision.k_MISSION_STATE_NEW || mision.getEstado() == Mision.k_MISSION_STATE_IN_PROGRESS) 
			loadMisionNueva (miInterfaz, iMisiones, context, mision);
		else if (mision.getEstado() == Mision.k_MISSION_STATE_COMPLETE) 
			loadMisionRecoger (miInterfaz, iMisiones, context, mision);
	}
	
	
	/***
	 * Carga el layer Misión Nueva, el más común, que muestra todos los datos de la misión
	 * @param miInterfaz
	 * @param iMisiones
	 * @param context
	 * @param m
	 */
	private void loadMisionNueva (final MiInterfaz miInterfaz, final IMisiones iMisiones, Context context, final Mision m)
	{
		final View v = Layer.inflar(context, R.layout.inc_mision, null, false);
		if(v == null) return;
		v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
		
		//Set textos
		((TextView)v.findViewById(R.id.inc_mision_tv_titulo)).setText(m.getTitulo());
		((TextView)v.findViewById(R.id.inc_mision_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam());
		
		((TextView)v.findViewById(R.id.inc_mision_tv_desc)).setText(m.getTexto());
		((TextView)v.findViewById(R.id.inc_mision_tv_texto_recompensa)).setText(Lang.get(R.string.tournament_reward));
		
		//Options
		final LinearLayout ll_options = (LinearLayout)v.findViewById(R.id.inc_mision_ll_recompensa);
		// Hides every reward slot first so that only the reward types present in this mission
		// become visible.
		for (int i = 0; i < ll_options.getChildCount(); i++) ((LinearLayout)ll_options.getChildAt(i)).setVisibility(View.GONE);
		
		JSONArray array_recompensa = m.getRecompensa();
		for (int i = 0; i < array_recompensa.length(); i++)
		{
			JSONObject obj = array_recompensa.optJSONObject(i);
			// Slot positions are fixed: child 0 is tipo 5, child 1 is tipo 1 and child 2 is tipo
			// 2. Other tipo values are ignored. If a tipo repeats, the last entry's cantidad is
			// the one shown.
			if (obj.optInt("tipo") == 1) 
			{
				((LinearLayout)ll_options.getChildAt(1)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_tv_coins)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
			else if (obj.optInt("tipo") == 2) 
			{
				((LinearLayout)ll_options.getChildAt(2)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_tv_cash)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
			else if (obj.optInt("tipo") == 5) 
			{
				((LinearLayout)ll_options.getChildAt(0)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_tv_exp)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
		}
		
		//Progreso
		if(m.isTutorial())
		{
			v.findViewById(R.id.inc_mision_rl_progreso).setVisibility(View.GONE);
			v.findViewById(R.id.inc_mision_iv_frame_progress).setVisibility(View.GONE);
		}
		else
		{
			v.findViewById(R.id.inc_mision_rl_progreso).setVisibility(View.VISIBLE);
			v.findViewById(R.id.inc_mision_iv_frame_progress).setVisibility(View.VISIBLE);
			
			final TextView tv_progreso = ((TextView)v.findViewById(R.id.inc_mision_tv_progreso));
			tv_progreso.setText(m.getProgreso() + "/" + m.getTotal());
			tv_progreso.setTextColor(Functions.getColorPrincipalTeam());
			
			//Barra: tiene el tamaño del progreso, el fondo ya lo tengo el frame
			final float progreso = ((float)m.getProgreso() / (float)m.getTotal()) * 1.0f;
			// These must match the width of the frame's inner ImageView in each layout, or the bar
			// will not line up with the frame.
			final float tam_total_max = (Config.is_mobile) ? 200f : 400f;	//Tamaños del ImageView que hay debajo en el frame
			float width_progreso = Functions.convertDpToPixel(tam_total_max) * progreso;
			
			final ImageView iv_barra = (ImageView)v.findViewById(R.id.inc_mision_iv_barra);
			iv_barra.setBackgroundColor(Functions.getColorPrincipalTeam());
			
			RelativeLayout.LayoutParams params_barra = (RelativeLayout.LayoutParams) iv_barra.getLayoutParams();
			params_barra.width = (int)width_progreso;
			iv_barra.setLayoutParams(params_barra);
		}
		
		
		//Buttons
		v.findViewById(R.id.inc_mision_tv_cancelar).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				//Cancelamos el timer de las descripciones
				tDesc.cancel();
				
				// The layer is removed only from the callback that runs when the close animation
				// ends, so the fade-out stays visible.
				closeMissionAnimation(v, new Runnable() 
				{
					@Override
					public void run() 
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
					}
				});
			}
		});
		
		//Ocultamos el botón de cancel si la mision es obligatoria
		if (m.isRequired()) v.findViewById(R.id.inc_mision_tv_cancelar).setVisibility(View.INVISIBLE);
		else v.findViewById(R.id.inc_mision_tv_cancelar).setVisibility(View.VISIBLE);
		
		((TextView)v.findViewById(R.id.inc_mision_tv_cancelar)).setText(Lang.get(R.string.mission_later));
		
		
		v.findViewById(R.id.inc_mision_tv_aceptar).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				//Cancelamos el timer de las descripciones
				tDesc.cancel();
				// A cancelled java.util.Timer cannot schedule new tasks, and neither field is
				// reassigned in this class.
				t.cancel();
				
				//Cierro todas las vistas posibles, van de la mano y tienen el mismo efecto llevar al usuario a otra seccion
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
				
				//Obtengo el fragment al que ir dependiendo del id de la misión
				CommonFragment fragmentToGo = getFragmentToGo(m);
				if (fragmentToGo != null)
				{
					// Clears the fragment stack before switching, and uses the class name as the
					// tag.
					miInterfaz.finishAllFragments();
					miInterfaz.cambiarDeFragment(fragmentToGo, false, fragmentToGo.getClass().getName());
				}
				else
				{
					// Missions with no section fragment but one of these ids go to the shop, which
					// receives the mission id.
					if (m.getId_mision() == 10 || m.getId_mision() == 112 || m.getId_mision() == 111 || m.getId_mision() == 109) 
					{
						miInterfaz.finishAllFragments();
						iMisiones.abrirTienda(m.getId_mision());
					}
					else if (m.getId_mision() == 104)
					{
						// Id 104 only repeats the closing already done above, so the user stays
						// where they are. Ids not covered anywhere only get the layers closed.
						tDesc.cancel();
						t.cancel();
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_dailytasks_lista));
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision));
					}
				}
			}
		});
		
		((TextView)v.findViewById(R.id.inc_mision_tv_aceptar)).setText(Lang.get(R.string.mission_goNow));
		
		//Add layer
		miInterfaz.setLayer(v);
		
		// Posted so that it runs after setLayer has attached the view, once the target views exist
		// on screen.
		v.post(new Runnable() {
			public void run() 
			{
				openMissionAnimation (v);
			}
		});
	}
	
	
	/**
	 * Abre la capa de nueva mision.
	 * @param view
	 */
	private void openMissionAnimation (View view)
	{
		View view_anim = view.findViewById(R.id.inc_mision_rl_top);
		if(view_anim == null) return;
		
		// Each part fades in 100ms after the previous one, except the second, which waits 200ms.
		// Every view starts INVISIBLE, so nothing flashes before its turn. The whole sequence
		// takes 900ms.
		new SimpleAnimation()
		.newAnimation(view_anim			, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200)
		.newAnimation(view.findViewById(R.id.inc_mision_tv_titulo)		, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(200)
		.newAnimation(view.findViewById(R.id.inc_mision_tv_desc)			, "alpha", 0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(300)
		.newAnimation(view.findViewById(R.id.inc_mision_ll_texto_recompensa)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(400)
		.newAnimation(view.findViewById(R.id.inc_mision_ll_recompensa)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(500)
		.newAnimation(view.findViewById(R.id.inc_mision_iv_down_splitter)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(600)
		.newAnimation(view.findViewById(R.id.inc_mision_ll_buttons)		, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(700)
		.start();
	}
	
	/***
	 * Cierra la capa de nueva misión.
	 * @param view
	 * @param r, cuando termina la animacion de cierre, es donde se tiene que borrar el layer
	 */
	private void closeMissionAnimation (View view, Runnable r)
	{
		// This is the reverse of the opening order and takes 900ms in total. r runs when the
		// sequence ends.
		new SimpleAnimation()
		.newAnimation(view.findViewById(R.id.inc_mision_ll_buttons)		, "alpha",  1f, 0f)		.setDuration(200)
		.newAnimation(view.findViewById(R.id.inc_mision_iv_down_splitter)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(200)
		.newAnimation(view.findViewById(R.id.inc_mision_ll_recompensa)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(300)
		.newAnimation(view.findViewById(R.id.inc_mision_ll_texto_recompensa)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(400)
		.newAnimation(view.findViewById(R.id.inc_mision_tv_desc)			, "alpha", 1f, 0f)		.setDuration(200).setStartDelay(500)
		.newAnimation(view.findViewById(R.id.inc_mision_tv_titulo)		, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(600)
		.newAnimation(view.findViewById(R.id.inc_mision_rl_top)			, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(700)
		.addListenerGeneral(r, false)
		.start();
	}
	
	
	
	/***
	 * Carga el layer Misión Recoger, para recoger una misión ya completada
	 * @param miInterfaz
	 * @param iMisiones
	 * @param context
	 * @param m
	 */
	private void loadMisionRecoger (final MiInterfaz miInterfaz, final IMisiones iMisiones, Context context, final Mision m)
	{
		// Same reward-slot rules as the detail layer: child 0 is tipo 5, child 1 is tipo 1 and
		// child 2 is tipo 2.
		final View v = Layer.inflar(context, R.layout.inc_mision_completada, null, false);
		if(v == null) return;
		v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision_completada));
		
		//Set textos
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_titulo)).setText(m.getTitulo());
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam());
		
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_desc)).setText(m.getTexto());
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_texto_recompensa)).setText(Lang.get(R.string.tournament_reward));
		
		//Options
		final LinearLayout ll_options = (LinearLayout)v.findViewById(R.id.inc_mision_completada_ll_recompensas);
		for (int i = 0; i < ll_options.getChildCount(); i++) ((LinearLayout)ll_options.getChildAt(i)).setVisibility(View.GONE);
		
		JSONArray array_recompensa = m.getRecompensa();
		for (int i = 0; i < array_recompensa.length(); i++)
		{
			JSONObject obj = array_recompensa.optJSONObject(i);
			if (obj.optInt("tipo") == 1) 
			{
				((LinearLayout)ll_options.getChildAt(1)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_completada_tv_coins)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
			else if (obj.optInt("tipo") == 2) 
			{
				((LinearLayout)ll_options.getChildAt(2)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_completada_tv_cash)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
			else if (obj.optInt("tipo") == 5) 
			{
				((LinearLayout)ll_options.getChildAt(0)).setVisibility(View.VISIBLE);
				((TextView)v.findViewById(R.id.inc_mision_completada_tv_exp)).setText(Functions.formatNumber(obj.optInt("cantidad")));
			}
		}
		
		v.findViewById(R.id.inc_mision_completada_tv_aceptar).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				arg0.setEnabled(false);
				closeMissionCompletedAnimation (v, new Runnable() 
				{
					@Override
					public void run() 
					{
						miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_mision_completada));
					}
				});
				
				// The reward is collected right away, while the close animation is still running.
				// It does not wait for the layer to be removed.
				iMisiones.recoger(m);
			}
		});
		
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_aceptar)).setText(Lang.get(R.string.mission_collectNow));
		((TextView)v.findViewById(R.id.inc_mision_completada_tv_aceptar)).setTextColor(Functions.getColorContrastePrincipalTeam());
		
		((View)v.findViewById(R.id.inc_mision_completada_tv_aceptar).getParent()).setBackgroundColor(Functions.getColorPrincipalTeam());
		
		//Desabilitamos el botón back
		miInterfaz.setBackEnabled(false);
		
		//Add layer
		miInterfaz.setLayer(v);
		
		v.post(new Runnable() {
			public void run() 
			{
				openMissionCompletedAnimation (v);
			}
		});
	}
	
	
	/**
	 * Abre la capa de misión completada.
	 * @param view
	 */
	private void openMissionCompletedAnimation (final View view)
	{
		if(view == null) return;
		// Alpha is set to 0 up front because the badge is not part of the staggered fade and would
		// otherwise show at full opacity before it animates.
		view.findViewById(R.id.inc_mision_completada_iv_badge).setAlpha(0);
		
		new SimpleAnimation()
		.newAnimation(view.findViewById(R.id.inc_mision_completada_rl_top)			, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_tv_titulo)		, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(200)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_tv_desc)			, "alpha", 0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(300)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_texto_recompensa)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(400)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_recompensas)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(500)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_iv_down_splitter)	, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(600)
		.addListener(new Runnable() {
			public void run() 
			{
				if (view != null && view.findViewById(R.id.inc_mision_completada_iv_badge) != null)
					badgeAnimation (view.findViewById(R.id.inc_mision_completada_iv_badge));
			}
		}, false)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_buttons)		, "alpha",  0f, 1f)		.setVisibilityInitial(View.INVISIBLE)	.setDuration(200).setStartDelay(1300)
		.start();
	}
	
	
	/***
	 * Muestra el badge: aparece con alpha mientras se escala de 2 a 0.8 con overshoot
	 * @param v
	 */
	private void badgeAnimation (final View v)
	{
		// Starts at twice the size so the badge shrinks into place. The overshoot goes slightly
		// past 0.8 before settling.
		v.setScaleX(2);
		v.setScaleY(2);
		v.animate()
		.alpha(1).scaleX(0.8f).scaleY(0.8f)
		.setInterpolator(new OvershootInterpolator())
		.setDuration(400)
		.setListener( new Animator.AnimatorListener() 
		{
			@Override
			public void onAnimationStart(Animator arg0) 
			{

			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) 
			{

			}
			
			@Override
			public void onAnimationEnd(Animator arg0) 
			{
				
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) 
			{

			}
		});
	}
	
	
	
	/***
	 * Cierra la capa de misión completada.
	 * @param view
	 * @param r, cuando termina la animacion de cierre, es donde se tiene que borrar el layer
	 */
	private void closeMissionCompletedAnimation (View view, Runnable r)
	{
		new SimpleAnimation()
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_buttons)		, "alpha",  1f, 0f)		.setDuration(200)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_iv_down_splitter)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(200)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_recompensas)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(300)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_ll_texto_recompensa)	, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(400)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_tv_desc)			, "alpha", 1f, 0f)		.setDuration(200).setStartDelay(500)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_tv_titulo)		, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(600)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_rl_top)			, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(700)
		.newAnimation(view.findViewById(R.id.inc_mision_completada_iv_badge)			, "alpha",  1f, 0f)		.setDuration(200).setStartDelay(700)
		
		.addListenerGeneral(r, false)
		.start();
	}
	
	
	
	
	
	/*** ----------------------------------------- ***/
	/***  Funciones miscelaneas
	/*** ----------------------------------------- ***/

	
	/**
	 * @retorna true si la primera misión no es ya de tutorial, o si no hay misiones
	 */
	public boolean isTutorialFinished()
	{
		// Calling getMisionesCount() prunes state-NONE missions first. Only the first mission is
		// checked, and an empty list counts as tutorial finished.
		return  	getMisionesCount() <= 0 || 
				(getListaMisiones() != null && 
				!getListaMisiones().get(0).isTutorial());
	}

	
	/**
	 * Recorre la lista de misiones y lanza el layer de completa de la primera que esté completada
	 * @retorna true si había alguna misión completada
	 */
	public boolean launchRecogerLastMision(MiInterfaz miInterfaz, IMisiones misiones, Context context)
	{
		// Shows the first COMPLETE mission in list order, and only that one per call.
		for (int j = 0; j < lista_misiones.size(); j++) 
		{
			Mision mision = lista_misiones.get(j);
			if (mision.getEstado() == Mision.k_MISSION_STATE_COMPLETE)
			{
				loadMisionRecoger (miInterfaz, misiones, context, mision);
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Devuelve el fragment al que ir dependiendo del id de la misión
	 */
	private CommonFragment getFragmentToGo (Mision m)
	{
		// Maps mission ids to a section. Null means there is no section fragment, and the accept
		// handler falls back to its own id checks.
		switch (m.getId_mision()) 
		{
		case 12:
		case 110:
			return FreeAgents.newInstance(true, Lang.get("seccion", "compra_directa"));
			
		case 103:
		case 6:
		case 107:
			return new Torneos();
			
		case 9:
			new HireEmployee();
			return HireEmployee.newInstance (1);
			
		case 1:
			return new Alignment();
			
		case 4:
		case 100:
		case 108:
		case 200:
		case 201:
			return new Retos();
			
		case 105:
		case 3:
			return new Socios();
			
		case 7:
		case 101:
			return new ImprovePlayer();
		}
		
		return null;
	}
	
	
	/**
	 * Devuelve el fragment al que ir dependiendo del sectiontype
	 * @param t, tarea
	 */
	private CommonFragment getFragmentToGo (DailyTask t)
	{
		switch (t.getSection_type()) 
		{
			case 16: return new ImprovePlayer();
			case 13: return new JobsMain();
			case 14: return new Torneos();
			case 5: return new Retos();
		}
		
		return null;
	}
	
	
	/**
	 * Elimina las misiones que no tienen estado. Este estado es el valor por defecto del objeto:
	 * si a una misión del cliente no llega un valor de estado para ella, es que ha sido borrada. 
	 */
	public synchronized void deleteUnusedMisions ()
	{
		// Removals are gathered in a separate buffer, then applied with removeAll. Removing inside
		// the for-each would throw ConcurrentModificationException.
		List<Mision> lista = new ArrayList<Mision>();
		
		//añadimos las que hay que borrar a una lista buffer
		for (Mision m : lista_misiones) {if(m.getEstado() == Mision.k_MISSION_STATE_NONE) lista.add(m);}
		//y borramos todos los items de la lista buffer a la original
		lista_misiones.removeAll(lista);
	}
	
	
	/**
	 * Muestra el siguiente tutorial si hay otro
	 */
	public void ShowNextTutorial(MiInterfaz miInterfaz, IMisiones misiones, Context context) 
	{
		// Only launches when the first mission is a tutorial, which also protects launchMision
		// from an empty list.
		if(lista_misiones != null && 
			lista_misiones.size() > 0 && 
			lista_misiones.get(0).isTutorial()
			)
			launchMision(miInterfaz, misiones, context);
	}
	
	
	/***
	 * Dado un id, retorna el objeto Mision
	 * @param id
	 */
	private Mision getMission(int id) 
	{
		// Compares getId(), not getId_mision(). Returns null when nothing matches.
		for(Mision m : getListaMisiones())
			if(m.getId() == id) return m;
		
		return null;
	}
	
	
	/***
	 * Indica si una mision está en proceso. 
	 * @param id, id de la misión
	 * @return 		Misión nueva o misión en proceso, => true + si la misión no existe, o no está corriendo, false
	 */
	public boolean isMissionRunning(int id) 
	{
		Mision m = getMission(id);
		// Returns false both for an unknown id and for any state other than NEW or IN_PROGRESS.
		return (m != null && 
						(	m.getEstado() == Mision.k_MISSION_STATE_NEW ||
							m.getEstado() == Mision.k_MISSION_STATE_IN_PROGRESS
						));
	}
	
}
