/*
 * Shows a two-team intro screen before a challenge match, then swaps itself for a RetosPartido
 * fragment built from the same received data. The constructors pull the local and visiting team
 * objects and their rosters out of the JSON. onActivityCreated fills the texts, the team art and
 * five starter rows, then a 300 ms delayed entrance runs as a chain of view animations, each
 * started from the previous one's end callback. The last step starts an 11-second countdown, and
 * either the countdown ending or a tap on the continue text runs a mirrored exit chain that
 * finishes this fragment and opens the match screen.
 */
package com.fennenex.core;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.commons.CommonFragment;
import com.fennenex.commons.Layer;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Relies on CommonFragment for the shared receivedData and miInterfaz fields; miInterfaz must also
 * be a MainActivity, because the tab bar is reached through that cast.
 */
public class RetosEmpezar extends CommonFragment{
	/**
	 * Team objects for the left (local) and right (visiting) side; each is read for "plantilla",
	 * "id_franquicia", "nombre" and "team_value".
	 */
	private JSONObject JSONlocal, JSONvisitante;
	/**
	 * Countdown length in milliseconds: 11 * 1000 = 11000, so the continue text starts near "10s"
	 * and counts down to 0.
	 */
	private final long startTime = 11 * 1000;
    /**
     * Tick period of the countdown: one tick, and one text refresh, per second.
     */
    private final long interval = 1 * 1000;
    /**
     * Filled by the MyCountDownTimer constructor, so it is null until the timer exists; onTick
     * writes the remaining seconds into it.
     */
    public TextView tv_empezar;
	/**
	 * Created in onActivityCreated and started only once, at the end of the entrance chain;
	 * cancelled on a continue tap and in onDestroyView.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Rosters in display order after sorting; index i of each list fills row i, so only the first
	 * five of each team appear.
	 */
	List<Jugador> plantillaLocal = new ArrayList<Jugador>();
	List<Jugador> plantillaVisitante = new ArrayList<Jugador>();
	/**
	 * Keeps the countdown from being started twice if the final entrance callback runs again.
	 */
	private boolean timerHasStarted = false;
	/**
	 * Holds the delayed entrance start so onDestroyView can drop it if the view goes away within
	 * the 300 ms.
	 */
	private Handler hAnim;
	
	/**
	 * Accepts three payload shapes under "datos": a "mi_partido" object, a "resultado" object with
	 * its own "datos", or "local" and "visitante" directly under "datos". receivedData must
	 * contain a "datos" object, because every branch calls methods on it without a null check. The
	 * tipo_pantalla argument is not read here.
	 */
	public RetosEmpezar(boolean tipo_pantalla, JSONObject receivedData){
		this.receivedData = receivedData;
		// "mi_partido" wins when present, even if "resultado" is also present.
		if(this.receivedData.optJSONObject("datos").optJSONObject("mi_partido") != null){
			JSONlocal = this.receivedData.optJSONObject("datos").optJSONObject("mi_partido").optJSONObject("local");
			JSONvisitante = this.receivedData.optJSONObject("datos").optJSONObject("mi_partido").optJSONObject("visitante");
		} else if(this.receivedData.optJSONObject("datos").optJSONObject("resultado") != null && this.receivedData.optJSONObject("datos").optJSONObject("resultado").optJSONObject("datos") != null){
			JSONlocal = this.receivedData.optJSONObject("datos").optJSONObject("resultado").optJSONObject("datos").optJSONObject("local");
			JSONvisitante = this.receivedData.optJSONObject("datos").optJSONObject("resultado").optJSONObject("datos").optJSONObject("visitante");
		} else {
			JSONlocal = this.receivedData.optJSONObject("datos").optJSONObject("local");
			JSONvisitante = this.receivedData.optJSONObject("datos").optJSONObject("visitante");
		}
		
	    // Both teams must have a "plantilla" object, or neither roster is filled; a half-filled
	    // pair never reaches the screen.
	    if(JSONlocal != null && JSONvisitante != null && JSONlocal.optJSONObject("plantilla") != null && JSONvisitante.optJSONObject("plantilla") != null){
	    	// Each key of "plantilla" maps to one player object; the keys themselves are discarded
	    	// and only the values become Jugador entries.
	    	for(Iterator<?> iter  = JSONlocal.optJSONObject("plantilla").keys(); iter.hasNext();){
		    	String key = (String) iter.next();
	    		Jugador jugador = new Jugador(JSONlocal.optJSONObject("plantilla").optJSONObject(key));
	    		plantillaLocal.add(jugador);
	    	}
	    	
	    	for(Iterator<?> iter  = JSONvisitante.optJSONObject("plantilla").keys(); iter.hasNext();){
		    	String key = (String) iter.next();
	    		Jugador jugador = new Jugador(JSONvisitante.optJSONObject("plantilla").optJSONObject(key));
	    		plantillaVisitante.add(jugador);
	    	}
	    	
	    	// JSONObject key order is not defined, so sorting with ComparadorIdPosCampo is what
	    	// fixes which five players land in the starter rows and in which order.
	    	Collections.sort(plantillaLocal, new Jugador.ComparadorIdPosCampo());
	    	Collections.sort(plantillaVisitante, new Jugador.ComparadorIdPosCampo());
	    }
	}
	
	/**
	 * Builds the same rosters from team objects handed in directly, with the same rule that both
	 * "plantilla" objects must exist. receivedData is not set here, so the RetosPartido opened at
	 * the end gets whatever receivedData already holds.
	 */
	public RetosEmpezar(JSONObject local, JSONObject visitante){
		JSONlocal = local;
		JSONvisitante = visitante;
		// Same fill-and-sort steps as the other constructor; if either roster object is missing,
		// both lists stay empty.
		if(JSONlocal != null && JSONvisitante != null && JSONlocal.optJSONObject("plantilla") != null && JSONvisitante.optJSONObject("plantilla") != null){
	    	for(Iterator<?> iter  = JSONlocal.optJSONObject("plantilla").keys(); iter.hasNext();){
		    	String key = (String) iter.next();
	    		Jugador jugador = new Jugador(JSONlocal.optJSONObject("plantilla").optJSONObject(key));
	    		plantillaLocal.add(jugador);
	    	}
	    	
	    	for(Iterator<?> iter  = JSONvisitante.optJSONObject("plantilla").keys(); iter.hasNext();){
		    	String key = (String) iter.next();
	    		Jugador jugador = new Jugador(JSONvisitante.optJSONObject("plantilla").optJSONObject(key));
	    		plantillaVisitante.add(jugador);
	    	}
	    	
	    	Collections.sort(plantillaLocal, new Jugador.ComparadorIdPosCampo());
	    	Collections.sort(plantillaVisitante, new Jugador.ComparadorIdPosCampo());
	    }
	}
	
	/**
	 * Inflates without attaching to the container; the fragment manager adds the returned view
	 * itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){	
		return inflater.inflate(R.layout.retos_empezar, container, false);
	}
	
	/**
	 * Locks the back action and hides the tab bar while the intro plays; onDestroyView undoes
	 * both.
	 */
	@Override
	public void onResume(){
		super.onResume();
		
		miInterfaz.setBackEnabled(false);
		((MainActivity) miInterfaz).getTabBar().hide();
	}
	
	/**
	 * Runs once the view exists, since every helper here calls getView().
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// The timer must exist before setListeners, because the click handler cancels it, and its
		// constructor reads the view to cache tv_empezar.
		countDownTimer = new MyCountDownTimer(startTime, interval);
		
		// Texts and team art go first so they are already set when the entrance chain reveals
		// their views.
		loadTextos();		
		loadResources();
		setListeners();
		// Last step, because it may abandon the screen at once and open the match fragment when
		// rosters are short or a row fails to inflate.
		cargarQuintetos();
	}
	
	/**
	 * Used when the intro cannot be shown: rows are cleared, this fragment is finished, then the
	 * match screen opens with the same data.
	 */
	private void saltarAnimacion(){
		// Clearing rows first releases their drawables before the fragment is torn down.
		removeviews();
		miInterfaz.finishFragment();
		miInterfaz.cambiarDeFragment(new RetosPartido(receivedData));
	}
	
	/**
	 * Releases drawables held by the row container, then detaches every row; safe to call more
	 * than once, since a second call finds no rows.
	 */
	private void removeviews(){
		LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.retos_empezar_contenedor_titulares));
		((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).removeAllViews();
	}
	
	/**
	 * Builds exactly five rows, pairing local player i on the left with visiting player i on the
	 * right, then schedules the entrance. Fewer than five players on either side, or null lists
	 * after onDestroyView, skip straight to the match screen.
	 */
	private void cargarQuintetos(){
		// Example: 5 local and 4 visiting players fail the check, so no rows are built and
		// saltarAnimacion runs.
		if(plantillaLocal != null && plantillaLocal.size()>=5 && plantillaVisitante != null && plantillaVisitante.size() >= 5){
			for(int i=0; i<5; i++){
				// Inflated against the container with attachToRoot false, so the row gets
				// LinearLayout.LayoutParams, which the first-row margin cast below depends on, and
				// is added by hand at the end of the loop.
				View filaTitulares = Layer.inflar(getActivity(), R.layout.inc_fila_retos_empezar, (LinearLayout)getView().findViewById(R.id.retos_empezar_contenedor_titulares), false);

				// A row that fails to inflate aborts the whole screen; rows already added are
				// removed by saltarAnimacion through removeviews.
				if (filaTitulares == null) { //saltar pantalla porque falta algo
					saltarAnimacion();
					return;
				}
				
				// The first row loses its inflated margins so the list starts flush with the top
				// of the container.
				if(i == 0){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) filaTitulares.getLayoutParams();
					lp.setMargins(0, 0, 0, 0);
					filaTitulares.setLayoutParams(lp);
				}
				
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_pos)).setText(Functions.getPosString(plantillaLocal.get(i).getPosicion()));
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_nombre_jug_iz)).setText(plantillaLocal.get(i).getNombre());
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_apellido_jug_iz)).setText(plantillaLocal.get(i).getApellido());
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_apellido_jug_iz)).setTextColor(Functions.getColorPrincipalTeam(JSONlocal.optInt("id_franquicia", 0)));
				((PlayerView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_pv_jugador_iz)).load(plantillaLocal.get(i).getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(JSONlocal.optInt("id_franquicia"), plantillaLocal.get(i)), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(JSONlocal.optInt("id_franquicia"), plantillaLocal.get(i)));
				
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_nombre_jug_der)).setText(plantillaVisitante.get(i).getNombre());
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_apellido_jug_der)).setText(plantillaVisitante.get(i).getApellido());
				((TextView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_tv_apellido_jug_der)).setTextColor(Functions.getColorPrincipalTeam(JSONvisitante.optInt("id_franquicia", 0)));
				((PlayerView) filaTitulares.findViewById(R.id.inc_fila_retos_empezar_pv_jugador_der)).load(plantillaVisitante.get(i).getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(JSONvisitante.optInt("id_franquicia"), plantillaVisitante.get(i)), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(JSONvisitante.optInt("id_franquicia"), plantillaVisitante.get(i)));
				
				((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).addView(filaTitulares);
			}

			//ANIMACION ENTRADA A PARTIR DE AQUI
			hAnim = new Handler();
			// The 300 ms delay gives the freshly added rows a chance to lay out before anything
			// slides in; the callback is dropped in onDestroyView.
			hAnim.postDelayed(new Runnable() {
				@Override
				public void run() {
					setAnimationEntrada();
				}
			}, 300);
		} else {		
			//saltar pantalla porque falta algo
			saltarAnimacion();
			// Nothing else follows on this path; the fragment has already been replaced.
			return;
		}
	}
	
	/**
	 * Passes the request straight to the parent and returns its result unchanged.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	
	/**
	 * The entrance runs as nested callbacks in this order: side spotlights, top boxes and team
	 * labels, user names with the versus badge and the logo, the starters title, rows 0 to 4 one
	 * after another, then the points panel and the countdown. Each stage waits only on the end of
	 * one named animation, so changing a resource duration changes where the next stage begins.
	 */
	private void setAnimationEntrada(){
		// The left and right resources are loaded separately so each side has its own Animation
		// object and listener.
		Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
		Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
		
		// setAnimation only attaches the animation; it plays when the view next draws, which the
		// visibility change below triggers.
		getView().findViewById(R.id.retos_empezar_iv_foco_izq).setAnimation(animIzq);
		getView().findViewById(R.id.retos_empezar_iv_foco_der).setAnimation(animDer);
		
		// Setting the views visible here means they appear already moving rather than at their
		// final spot first.
		getView().findViewById(R.id.retos_empezar_iv_foco_izq).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.retos_empezar_iv_foco_der).setVisibility(View.VISIBLE);
		
		// Only the right spotlight's end moves the chain forward; the left one has no listener.
		animDer.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {			
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {			
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// New instances are loaded because the finished spotlight animations cannot be
				// reused for the next stage.
				Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
				Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
				
				// 800 ms overrides whatever duration the resource sets, so both top boxes and
				// labels move at the same pace.
				animIzq.setDuration(800);
				animDer.setDuration(800);
				
				// Each side's single Animation object is shared by its box and its team label, so
				// they slide together.
				getView().findViewById(R.id.retos_empezar_cuadro_top_izq).setAnimation(animIzq);
				getView().findViewById(R.id.retos_empezar_cuadro_top_der).setAnimation(animDer);
				
				getView().findViewById(R.id.retos_empezar_tv_equipo_izq).setAnimation(animIzq);
				getView().findViewById(R.id.retos_empezar_tv_equipo_der).setAnimation(animDer);
				
				getView().findViewById(R.id.retos_empezar_cuadro_top_izq).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.retos_empezar_cuadro_top_der).setVisibility(View.VISIBLE);
				
				getView().findViewById(R.id.retos_empezar_tv_equipo_izq).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.retos_empezar_tv_equipo_der).setVisibility(View.VISIBLE);
				
				// The next stage waits for the right-hand box animation to end.
				animDer.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {			
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {			
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {						
						// User names rise from the bottom while the versus badge and logo animate
						// at the same time.
						Animation animUsuarios = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_vertical_bottom);
						getView().findViewById(R.id.retos_empezar_ll_nombres_usuarios).setAnimation(animUsuarios);
						getView().findViewById(R.id.retos_empezar_ll_nombres_usuarios).setVisibility(View.VISIBLE);
						
						
						// Starts the badge at 6x its size and shrinks it to 1x around its own
						// centre (pivot 0.5, 0.5); the bounce interpolator makes it overshoot and
						// settle within 500 ms.
						ScaleAnimation sa = new ScaleAnimation(6, 1, 6, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						sa.setDuration(500);
						sa.setInterpolator(new BounceInterpolator());
						
						// Attached, then made visible, so the scale plays on the next draw.
						getView().findViewById(R.id.retos_empezar_iv_vs).setAnimation(sa);
						getView().findViewById(R.id.retos_empezar_iv_vs).setVisibility(View.VISIBLE);
						
						// The logo dropping from the top is the animation whose end starts the
						// rows.
						Animation animNBA = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_vertical_top);
						getView().findViewById(R.id.retos_empezar_iv_logo_nba).setAnimation(animNBA);
						getView().findViewById(R.id.retos_empezar_iv_logo_nba).setVisibility(View.VISIBLE);
						
						// Row reveals begin only after the logo has landed.
						animNBA.setAnimationListener(new AnimationListener() {
						
							@Override
							public void onAnimationStart(Animation animation) {			
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {			
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// The starters title fades in with the platform fade_in resource
								// as row 0 begins.
								Animation animStarter = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
								getView().findViewById(R.id.retos_empezar_tv_starters).setAnimation(animStarter);
								getView().findViewById(R.id.retos_empezar_tv_starters).setVisibility(View.VISIBLE);
								
								// Rows are fetched by index from the container, which must still
								// hold the five rows added in cargarQuintetos.
								final View filaTitulares0 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(0);
								// startAnimation plays immediately, unlike setAnimation above,
								// because these row parts are animated while still hidden.
								Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_from_center);
								filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
								
								// The background turns visible when its expand starts, and the
								// position label appears only once the band has fully opened.
								animFondo.setAnimationListener(new AnimationListener() {									
									@Override
									public void onAnimationStart(Animation animation) {			
										// Made visible at start so the hidden band is drawn during
										// its own expand.
										filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.VISIBLE);
									}									
									@Override
									public void onAnimationRepeat(Animation animation) {			
									}									
									@Override
									public void onAnimationEnd(Animation animation) {
										// The position label appears only once the background band
										// has finished expanding.
										filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.VISIBLE);
									}
								});
								
								// Each row reloads both slide-ins, so rows never share Animation
								// objects.
								Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
								Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
								
								// Both player halves slide in together, left from the left
								// resource and right from the right one.
								filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
								filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
								
								// The right player's end drives the chain: row 0 finishing starts
								// row 1, and so on through row 4.
								animDer.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
										// Both halves become visible only when the slide starts,
										// so they never flash at their final place first.
										filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.VISIBLE);
										filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.VISIBLE);
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										// Row 1 repeats the row-0 pattern: band, position label,
										// then both players.
										final View filaTitulares1 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(1);
										Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_from_center);
										filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
										
										animFondo.setAnimationListener(new AnimationListener() {									
											@Override
											public void onAnimationStart(Animation animation) {			
												filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.VISIBLE);
											}									
											@Override
											public void onAnimationRepeat(Animation animation) {			
											}									
											@Override
											public void onAnimationEnd(Animation animation) {
												filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.VISIBLE);
											}
										});
										
										Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
										Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
										
										filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
										filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
										
										animDer.setAnimationListener(new AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation arg0) {
												filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.VISIBLE);
												filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.VISIBLE);
											}												
											@Override
											public void onAnimationRepeat(
													Animation arg0) {											
											}											
											@Override
											public void onAnimationEnd(
													Animation arg0) {
												
												// Row 2, started when row 1's right player lands.
												final View filaTitulares2 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(2);
												Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_from_center);
												filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
												
												animFondo.setAnimationListener(new AnimationListener() {									
													@Override
													public void onAnimationStart(Animation animation) {			
														filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.VISIBLE);
													}									
													@Override
													public void onAnimationRepeat(Animation animation) {			
													}									
													@Override
													public void onAnimationEnd(Animation animation) {
														filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.VISIBLE);
													}
												});
												
												Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
												Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
												
												filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
												filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
												
												animDer.setAnimationListener(new AnimationListener() {
													@Override
													public void onAnimationStart(
															Animation arg0) {	
														filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.VISIBLE);
														filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.VISIBLE);
													}												
													@Override
													public void onAnimationRepeat(
															Animation arg0) {											
													}											
													@Override
													public void onAnimationEnd(
															Animation arg0) {
														
														// Row 3, started when row 2's right player lands.
														final View filaTitulares3 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(3);
														Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_from_center);
														filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
														
														animFondo.setAnimationListener(new AnimationListener() {									
															@Override
															public void onAnimationStart(Animation animation) {			
																filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.VISIBLE);
															}									
															@Override
															public void onAnimationRepeat(Animation animation) {			
															}									
															@Override
															public void onAnimationEnd(Animation animation) {
																filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.VISIBLE);
															}
														});
														
														Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
														Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
														
														filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
														filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
														
														animDer.setAnimationListener(new AnimationListener() {
															@Override
															public void onAnimationStart(
																	Animation arg0) {
																filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.VISIBLE);
																filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.VISIBLE);
															}												
															@Override
															public void onAnimationRepeat(
																	Animation arg0) {											
															}											
															@Override
															public void onAnimationEnd(
																	Animation arg0) {
																
																// Row 4 is the last row; its right player landing
																// brings in the points panel.
																final View filaTitulares4 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(4);
																Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_from_center);
																filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
																
																animFondo.setAnimationListener(new AnimationListener() {									
																	@Override
																	public void onAnimationStart(Animation animation) {			
																		filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.VISIBLE);
																	}									
																	@Override
																	public void onAnimationRepeat(Animation animation) {			
																	}									
																	@Override
																	public void onAnimationEnd(Animation animation) {
																		filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.VISIBLE);
																	}
																});
																
																Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_izq);
																Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_horizontal_der);
																
																filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
																filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
																
																animDer.setAnimationListener(new AnimationListener() {
																	@Override
																	public void onAnimationStart(
																			Animation arg0) {
																		filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.VISIBLE);
																		filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.VISIBLE);
																	}												
																	@Override
																	public void onAnimationRepeat(
																			Animation arg0) {											
																	}											
																	@Override
																	public void onAnimationEnd(
																			Animation arg0) {
																		// The points panel drops from the top after all five
																		// rows are shown.
																		Animation animPuntos = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_vertical_top);
																		
																		getView().findViewById(R.id.retos_empezar_ll_puntos).setAnimation(animPuntos);
																		getView().findViewById(R.id.retos_empezar_ll_puntos).setVisibility(View.VISIBLE);
																		
																		animPuntos.setAnimationListener(new AnimationListener() {
																			
																			@Override
																			public void onAnimationStart(Animation animation) {			
																			}
																			
																			@Override
																			public void onAnimationRepeat(Animation animation) {			
																			}
																			
																			@Override
																			public void onAnimationEnd(Animation animation) {
																				// The continue control appears only after the whole
																				// entrance has finished.
																				getView().findViewById(R.id.retos_empezar_ll_continuar).setVisibility(View.VISIBLE);
																				// Starts the 11-second countdown once; a second end
																				// callback finds the flag set and does nothing.
																				if(!timerHasStarted){
																					countDownTimer.start();
																					timerHasStarted = true;
																				}
																			}
																		});
																		
																	}													
																});
																
															}											
														});
														
													}											
												});
												
											}											
										});
									}									
								});
							}						
						});
					}
				});
			}
		});	
	}

	/**
	 * Mirrors the entrance in reverse: rows 0 to 4 contract and slide out one after another, then
	 * the logo and top boxes leave together, the remaining panels are hidden, and the match screen
	 * replaces this fragment. Both the continue tap and the countdown end call it, and the tap
	 * cancels the timer first so the timer cannot call it a second time.
	 */
	private void loadAnimationSalida(){
		//ANIMACION DE SALIDA A PARTIR DE AQUI
		getView().findViewById(R.id.retos_empezar_tv_continuar).setVisibility(View.INVISIBLE);
		
		// Row 0 uses the slide-out resources and the contracting background, the inverse of the
		// entrance resources.
		Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
		Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);
		
		// Expects all five rows in the container; the chain below reads children 0 to 4 by index.
		final View filaTitulares0 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(0);
		// The band contracts toward its centre, the reverse of expand_from_center.
		Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.contra_from_center);
		filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
		
		// The position label is hidden as soon as the contraction starts, and the band itself once
		// it has closed.
		animFondo.setAnimationListener(new AnimationListener() {									
			@Override
			public void onAnimationStart(Animation animation) {			
				// Hidden at start so the label does not float over a shrinking band.
				filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.INVISIBLE);
			}									
			@Override
			public void onAnimationRepeat(Animation animation) {			
			}									
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding the band after the animation keeps it gone, whatever state the animation
				// resource leaves the view in.
				filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.INVISIBLE);
			}
		});
		
		// Row 0's players leave at the same time as its band contracts.
		filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
		filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
	
		// As with the entrance, only the right player's animation moves the chain to the next row.
		animDer.setAnimationListener(new AnimationListener() {	
			@Override
			public void onAnimationStart(Animation arg0) {
				// The starters title goes away with the first row.
				getView().findViewById(R.id.retos_empezar_tv_starters).setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				// Hidden once the slide ends, so the players stay off screen rather than returning
				// to their layout spot.
				filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.INVISIBLE);
				filaTitulares0.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.INVISIBLE);
				
				Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
				Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);
				
				// Row 1 repeats the same contract-and-slide steps; each later row starts from the
				// previous row's right player ending.
				final View filaTitulares1 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(1);
				Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.contra_from_center);
				filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);
				
				animFondo.setAnimationListener(new AnimationListener() {									
					@Override
					public void onAnimationStart(Animation animation) {			
						filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.INVISIBLE);
					}									
					@Override
					public void onAnimationRepeat(Animation animation) {			
					}									
					@Override
					public void onAnimationEnd(Animation animation) {
						filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.INVISIBLE);
					}
				});
				
				filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
				filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
				
				animDer.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {	
					}												
					@Override
					public void onAnimationRepeat(
							Animation arg0) {											
					}											
					@Override
					public void onAnimationEnd(
							Animation arg0) {
						// After row 1's players leave, row 2 begins, and rows 3 and 4 follow the
						// same way.
						filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.INVISIBLE);
						filaTitulares1.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.INVISIBLE);
						
						Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
						Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);

						final View filaTitulares2 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(2);
						Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.contra_from_center);
						filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);

						animFondo.setAnimationListener(new AnimationListener() {									
							@Override
							public void onAnimationStart(Animation animation) {			
								filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.INVISIBLE);
							}									
							@Override
							public void onAnimationRepeat(Animation animation) {			
							}									
							@Override
							public void onAnimationEnd(Animation animation) {
								filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.INVISIBLE);
							}
						});

						filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
						filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);

						animDer.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation arg0) {	
							}												
							@Override
							public void onAnimationRepeat(
									Animation arg0) {											
							}											
							@Override
							public void onAnimationEnd(
									Animation arg0) {
								filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.INVISIBLE);
								filaTitulares2.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.INVISIBLE);
								
								Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
								Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);

								final View filaTitulares3 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(3);
								Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.contra_from_center);
								filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);

								animFondo.setAnimationListener(new AnimationListener() {									
									@Override
									public void onAnimationStart(Animation animation) {			
										filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.INVISIBLE);
									}									
									@Override
									public void onAnimationRepeat(Animation animation) {			
									}									
									@Override
									public void onAnimationEnd(Animation animation) {
										filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.INVISIBLE);
									}
								});

								filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
								filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);
								animDer.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationStart(Animation arg0) {	
									}												
									@Override
									public void onAnimationRepeat(
											Animation arg0) {											
									}											
									@Override
									public void onAnimationEnd(
											Animation arg0) {
										filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.INVISIBLE);
										filaTitulares3.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.INVISIBLE);
										
										Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
										Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);

										final View filaTitulares4 = ((LinearLayout) getView().findViewById(R.id.retos_empezar_contenedor_titulares)).getChildAt(4);
										Animation animFondo = AnimationUtils.loadAnimation(getActivity(), R.anim.contra_from_center);
										filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_bg).startAnimation(animFondo);

										animFondo.setAnimationListener(new AnimationListener() {									
											@Override
											public void onAnimationStart(Animation animation) {			
												filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_tv_pos).setVisibility(View.INVISIBLE);
											}									
											@Override
											public void onAnimationRepeat(Animation animation) {			
											}									
											@Override
											public void onAnimationEnd(Animation animation) {
												filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_bg).setVisibility(View.INVISIBLE);
											}
										});

										filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).startAnimation(animIzq);
										filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_der).startAnimation(animDer);

										animDer.setAnimationListener(new AnimationListener() {
											@Override
											public void onAnimationStart(Animation arg0) {	
											}												
											@Override
											public void onAnimationRepeat(
													Animation arg0) {											
											}											
											@Override
											public void onAnimationEnd(
													Animation arg0) {
												filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_iz).setVisibility(View.INVISIBLE);
												filaTitulares4.findViewById(R.id.inc_fila_retos_empezar_jugador_der).setVisibility(View.INVISIBLE);
												
												// Once row 4 is gone, the logo leaves upward while
												// the top boxes slide out in parallel.
												Animation animNBA = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_vertical_top);
												getView().findViewById(R.id.retos_empezar_iv_logo_nba).startAnimation(animNBA);

												animNBA.setAnimationListener(new AnimationListener() {

													@Override
													public void onAnimationStart(Animation animation) {			
													}

													@Override
													public void onAnimationRepeat(Animation animation) {			
													}

													@Override
													public void onAnimationEnd(Animation animation) {
														getView().findViewById(R.id.retos_empezar_iv_logo_nba).setVisibility(View.INVISIBLE);
													}
												});

												// Fresh slide-out instances, set to 800 ms to match
												// the entrance speed of the top boxes.
												Animation animIzq = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_izq);
												Animation animDer = AnimationUtils.loadAnimation(getActivity(), R.anim.salida_horizontal_der);
												
												// Overrides the resource duration so box and label
												// leave at the same pace on both sides.
												animIzq.setDuration(800);
												animDer.setDuration(800);
												
												getView().findViewById(R.id.retos_empezar_cuadro_top_izq).startAnimation(animIzq);
												getView().findViewById(R.id.retos_empezar_cuadro_top_der).startAnimation(animDer);
												
												getView().findViewById(R.id.retos_empezar_tv_equipo_izq).startAnimation(animIzq);
												getView().findViewById(R.id.retos_empezar_tv_equipo_der).startAnimation(animDer);
												// Here the left animation's listener ends the
												// screen; each left Animation object is shared by
												// the left box and the left label.
												animIzq.setAnimationListener(new AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {
														// Everything still on screen below the top boxes is
														// hidden as they start leaving.
														getView().findViewById(R.id.retos_empezar_tv_starters).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_ll_puntos).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_ll_nombres_usuarios).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_ll_equipos).setVisibility(View.INVISIBLE);
													}
													
													@Override
													public void onAnimationRepeat(
															Animation animation) {
														
													}
													
													@Override
													public void onAnimationEnd(
															Animation animation) {
														// Top views and the logo are hidden at the end so
														// none is left showing before the fragment changes.
														getView().findViewById(R.id.retos_empezar_cuadro_top_izq).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_cuadro_top_der).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_tv_equipo_izq).setVisibility(View.INVISIBLE);
														getView().findViewById(R.id.retos_empezar_tv_equipo_der).setVisibility(View.INVISIBLE);
														
														getView().findViewById(R.id.retos_empezar_iv_logo_nba).setVisibility(View.INVISIBLE);
														
														// Rows are cleared before the fragment is finished,
														// the same order saltarAnimacion uses.
														removeviews();
														
														// Finishes this fragment first, then opens the match
														// screen with the same receivedData.
														miInterfaz.finishFragment();
														miInterfaz.cambiarDeFragment(new RetosPartido(receivedData));
													}
												});
											}											
										});

									}									
								});
							}						
						});
					}									
				});
			}					
		});
	}
	
	/**
	 * Attaches the touch feedback and the continue action to the same text view.
	 */
	private void setListeners(){
		// DarkOnTouchListener is attached alongside the click listener, which handles the action.
		getView().findViewById(R.id.retos_empezar_tv_continuar).setOnTouchListener(new DarkOnTouchListener());
		
		// The click can fire before the entrance ends, as the exit chain does not check whether
		// the countdown has started.
		getView().findViewById(R.id.retos_empezar_tv_continuar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling first stops onFinish from running the exit a second time; the exit
				// hides this text view, so a second tap cannot land on it.
				countDownTimer.cancel();
				loadAnimationSalida();
			}
		});
	}
	
	/**
	 * Fills each side only when its team object exists; a missing team leaves that side's views
	 * with their layout defaults.
	 */
	private void loadResources(){
	    // The left decoration drawable is picked by name, for example id_franquicia 7 gives
	    // "decorate_left_7"; the acronym is empty when Config.equipos has no entry for that id.
	    if(JSONlocal != null){
    		((ImageView) getView().findViewById(R.id.retos_empezar_iv_equipo_izq)).setImageResource(Functions.getResIdDrawable("decorate_left_"+JSONlocal.optInt("id_franquicia", 0)));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_equipo_izq)).setText(Config.equipos.get(JSONlocal.optInt("id_franquicia")) != null ? Config.equipos.get(JSONlocal.optInt("id_franquicia")).getAcronimo() : "");
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_usuario_izq)).setText(JSONlocal.optString("nombre"));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_teamvalue_izq)).setText(Functions.formatearNumero(JSONlocal.optInt("team_value")));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_teamvalue_izq)).setTextColor(Functions.getColorPrincipalTeam(JSONlocal.optInt("id_franquicia", 0)));
		}
	    
	    // Same steps for the right side, using the "decorate_right_" prefix.
	    if(JSONvisitante != null){
	    	((TextView) getView().findViewById(R.id.retos_empezar_tv_equipo_der)).setText(Config.equipos.get(JSONvisitante.optInt("id_franquicia")) != null ? Config.equipos.get(JSONvisitante.optInt("id_franquicia")).getAcronimo() : "");
	    	((ImageView) getView().findViewById(R.id.retos_empezar_iv_equipo_der)).setImageResource(Functions.getResIdDrawable("decorate_right_"+JSONvisitante.optInt("id_franquicia", 0)));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_usuario_der)).setText(JSONvisitante.optString("nombre"));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_teamvalue_der)).setText(Functions.formatearNumero(JSONvisitante.optInt("team_value")));
    		((TextView) getView().findViewById(R.id.retos_empezar_tv_teamvalue_der)).setTextColor(Functions.getColorPrincipalTeam(JSONvisitante.optInt("id_franquicia", 0)));
		}
	}
	
	/**
	 * Both labels come from the "retos" section of Lang; the countdown later rewrites the continue
	 * text with seconds in front.
	 */
	private void loadTextos(){
		//textos
	    ((TextView) getView().findViewById(R.id.retos_empezar_tv_starters)).setText(Lang.get("retos", "quinteto_titular"));
	    ((TextView) getView().findViewById(R.id.retos_empezar_tv_continuar)).setText(Lang.get("retos", "empezar"));
	}

	/**
	 * Runs for every teardown path, including after the exit chain or saltarAnimacion has already
	 * finished the fragment.
	 */
	@Override
	public void onDestroyView() {
		// Restores the back action and the tab bar hidden in onResume.
		miInterfaz.setBackEnabled(true);
		((MainActivity) miInterfaz).getTabBar().show();
		
		// Drops the delayed entrance start if the view goes away within 300 ms.
		if(hAnim != null){
			hAnim.removeCallbacksAndMessages(null);
		}
		// Cancelling stops onFinish from starting the exit animation on a view that no longer
		// exists.
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Lists are emptied and then nulled, so if this fragment's view is created again,
		// cargarQuintetos finds null rosters and skips the screen.
		if(plantillaLocal != null){
			plantillaLocal.clear();
		}
		if(plantillaVisitante != null){
			plantillaVisitante.clear();
		}
		
		// Nulling after clearing is what the null checks in cargarQuintetos rely on.
		plantillaLocal = null;
		plantillaVisitante = null;
		
		// Removes the rows here as well, since the fragment can be torn down without passing
		// through the exit chain.
		removeviews();
		
		// tv_empezar is the continue text cached by the timer; the root container is unbound last,
		// before the parent teardown.
		LiberarMemoria.unbindDrawablesSingle(tv_empezar);
		LiberarMemoria.unbindDrawablesSingle(getView().findViewById(R.id.retos_empezar_rl_contenedor));
		super.onDestroyView();
	}
	
	/**
	 * An inner class so its callbacks can reach the fragment's view and loadAnimationSalida; it
	 * must be built after the view exists.
	 */
	public class MyCountDownTimer extends CountDownTimer {

      /**
       * Passes the total length and tick period through, then caches the continue text view the
       * ticks update.
       */
      public MyCountDownTimer(long startTime, long interval) {
          super(startTime, interval);
          // getView() must be non-null here, which holds because it is only built in
          // onActivityCreated.
          tv_empezar = (TextView)getView().findViewById(R.id.retos_empezar_tv_continuar);
      }

      /**
       * Reached only if the 11 seconds run out without a tap, since a tap cancels the timer.
       */
      @Override
      public void onFinish() {
          // Same exit path a continue tap takes.
          loadAnimationSalida(); 
      }

      /**
       * Receives the remaining milliseconds on each one-second tick.
       */
      @Override
      public void onTick(long millisUntilFinished) {
    	  // Integer division truncates: 9400 ms left shows "9s · " followed by the localized start
    	  // text.
    	  tv_empezar.setText(millisUntilFinished / 1000 +  "s · "+Lang.get("retos", "empezar"));
      }
	}
}
