/*
 * Shows and edits a lineup: a working copy of the user's roster is drawn as five field slots, five
 * bench slots and a folding, paged strip of unused players, and the user swaps players by dragging
 * one view onto another. initialize builds the copy and, once at least ten players remain, sets up
 * the field, listeners, texts, field views, unused strip and a recommended lineup, in that order.
 * Each player view carries a DragInfo tag that links it to its Jugador. The shared dragListener
 * reads the dragged tag (the drag's local state) and the target tag to decide dimming,
 * highlighting and swaps. A drop exchanges id_pos_campo and estado between the two Jugador copies,
 * re-sorts the copy, recomputes the recommendation and marks the field as edited, which installs a
 * back-press warning until guardarAlineacion posts the lineup to the server.
 */
package com.fennenex.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.ads.model.AdAction;
import com.fennenex.busevents.OnSoldPlayer;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.playerprofile.PlayerProfile;
import com.fennenex.data.Config;
import com.fennenex.data.DragInfo;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.ImageQuality;
import com.fennenex.imagedownloader.downloaders.BackgroundDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.touch.SimpleSwipeListener;
import com.fennenex.lib.views.FlowLayout;
import com.fennenex.lib.views.ResizableImageView;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.fennenex.view.planetview.PlanetView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;

public class Alineacion extends CommonFragment{
	/**
	 * Working copy: clones of the user's roster minus players for which isNoAlineadoOcupado is
	 * true. Every edit on this screen changes these clones, not the user's own list, until a save.
	 */
	private ArrayList<Jugador> plantilla;
	/**
	 * Players listed in the bottom strip, rebuilt by loadNoConvocados, which clears and refills
	 * the same list instead of replacing it.
	 */
	private ArrayList<Jugador> noConvocados;
	/**
	 * True while the unused-players strip is open. Show and hide set it before their animation
	 * starts, so a quick second toggle already sees the new state.
	 */
	private boolean isNoConvocadosUnfold;
	/**
	 * Fold and unfold animation length for the unused-players strip, in milliseconds.
	 */
	private static final int FOLD_DURATION = 400;
	/**
	 * loadAlineacion reads indices 0 to 9 of plantilla (five field slots and five bench slots), so
	 * a smaller copy would index out of range.
	 */
	private static final int MINIMUM_ROSTER_NUMBER = 10;
	
	/**
	 * Cloned lineup proposed by generarRecomendada; null until the first call, then cleared and
	 * refilled on each later call.
	 */
	ArrayList<Jugador> plantillaRecomendada;
	/**
	 * Field size in pixels, taken from the first layout pass of the field; 0 means not yet
	 * measured, and later reloads reuse the first values.
	 */
	int alturaCampo = 0;
	int anchoCampo = 0;
	
	/**
	 * Colors for the proposed team value in the recommendation alert: gain, loss and no change.
	 */
	private static final int VERDE = Color.parseColor("#33CC00");
	private static final int ROJO = Color.parseColor("#CB3332");
	private static final int BLANCO = Color.parseColor("#ffffff");
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alineacion, container, false);
	}
	
	/**
	 * The screen is built only when the view exists, because every loader reads its views through
	 * getView().
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(getView() == null)
			return;
		
		initialize();
	}

	/**
	 * EventBus main-thread handler (the method name follows the library's convention). A sold
	 * player changes the user's roster, so the whole screen is rebuilt from it.
	 */
	@SuppressWarnings("unused")
    public void onEventMainThread(OnSoldPlayer e) {
		initialize();
	}
	
	/**
	 * Rebuilds the working copy and, if it is large enough, the whole screen; otherwise it shows
	 * an error alert and closes the fragment. It can run more than once, so the field and strip
	 * loaders clear their containers before adding views.
	 */
	private void initialize(){
		this.plantilla = new ArrayList<Jugador>();
		
		// Cloning lets drags and the recommendation change positions freely until a save. Players
		// flagged by isNoAlineadoOcupado never enter the copy, so they can't be dragged or
		// recommended.
		for(Jugador jugador : Usuario.getInstance().getPlantilla()) {
            if (!jugador.isNoAlineadoOcupado())
                plantilla.add(jugador.clone());
        }
		
		if(hasValidRooster()){
			// The subheader button is shown only when Config.is_mobile is false; the
			// recommended-lineup button is shown in both cases.
			if(!Config.is_mobile)
				getView().findViewById(R.id.cabecera_02_rl_subheader_button).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada).setVisibility (View.VISIBLE);
			
			configTerreno();
			setListeners();
			loadTextos();
			loadAlineacion();
			loadNoConvocados();
			
			// Runs last so the header tint is computed against a fresh recommendation.
			generarRecomendada();
		}
		else {
			// The alert gets no click listener; the layer is set and the fragment is finished
			// right after.
			View v = Dialogs.createViewAlert(miInterfaz
				, ""
				, Lang.get("error","mi_planti_ko")
				, 0
				, Lang.get("comun","btn_aceptar")
				, null
			);
			
			miInterfaz.setLayer(v);
			miInterfaz.finishFragment();
		}
	}

	/**
	 * Ten is the number of field plus bench slots that loadAlineacion indexes.
	 */
	public boolean hasValidRooster() {
		return plantilla.size() >= MINIMUM_ROSTER_NUMBER;
	}

	/**
	 * Redraws all ten field and bench views from the working copy. The drawing is posted, so it
	 * runs only after the field has a measured size.
	 */
	private void loadAlineacion(){
		if(getView() == null)
			return;
		
		final RelativeLayout rlCampo = (RelativeLayout) getView().findViewById(R.id.alineacion_rl_campo);
		rlCampo.removeAllViews();
		
		// Posted so the field has been laid out and its width and height are real; every margin
		// below is a percentage of them.
		rlCampo.post(new Runnable() {
			@Override
			public void run() {
				//Guardar el alto y el ancho del campo
				if(alturaCampo == 0) alturaCampo = rlCampo.getHeight();
				// The cached size is filled only while it is 0, so later reloads place views on
				// the first measured grid.
				if(anchoCampo == 0) anchoCampo = rlCampo.getWidth();
				
				//Ordenar alineacion por id pos campo
				Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());
				
				//Añadir todos los jugadores
				for(int i=0; i<4; ++i) {
					// Each case draws one row. Case 0 is the top pair (list indices 3 and 4), case
					// 1 the middle pair (2 and 1), case 2 the centered single slot (0) and case 3
					// the five bench slots (5 to 9).
					switch(i) {
						case 0: {
							for(int j=0; j<2; ++j) {
								RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
										getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width),
										getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height)
								);
								
								View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);
								// measure(0, 0) gives an unconstrained size before layout, so the
								// pivot can be set to the view's bottom and scaling shrinks the
								// view toward its base.
								vPlayer.measure(0, 0);
								vPlayer.setPivotY(vPlayer.getMeasuredHeight());
								vPlayer.setScaleX(0.9f);
								vPlayer.setScaleY(0.9f);
						
								if(j==0){
									loadPlayer(vPlayer, plantilla.get(3));
									// 18% of the field width from each side; a 1000 px field gives
									// a 180 px margin.
									rLP.leftMargin = Math.round(anchoCampo * 0.18f);
								}
								else{
									loadPlayer(vPlayer, plantilla.get(4));
									rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									rLP.rightMargin = Math.round(anchoCampo * 0.18f);
								}
								
								vPlayer.setLayoutParams(rLP);
								rlCampo.addView(vPlayer);
							}
							
							break;
						}
						case 1: {
							for(int j=0; j<2; ++j) {
								RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
										getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width),
										getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height)
								);
								
								View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);
								vPlayer.measure(0, 0);
								// Pivot at the bottom-left and only Y is scaled, so the view keeps
								// its left edge and its base line.
								vPlayer.setPivotX(0);
								vPlayer.setPivotY(vPlayer.getMeasuredHeight());
								vPlayer.setScaleY(0.95f);
								
								Functions.myLog("devuser", rlCampo.getHeight()+"");
								
								// 15% of the field height; a 600 px field puts this pair 90 px
								// below the top row.
								rLP.topMargin = Math.round(alturaCampo * 0.15f);
								
								if(j==0){
									loadPlayer(vPlayer, plantilla.get(2));
									rLP.leftMargin = Math.round(anchoCampo * 0.03f);
								}
								else{
									loadPlayer(vPlayer, plantilla.get(1));
									rLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									rLP.rightMargin = Math.round(anchoCampo * 0.03f);
								}
								
								vPlayer.setLayoutParams(rLP);
								rlCampo.addView(vPlayer);
							}
							
							break;
						}
						case 2: {
							RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(
									getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_width),
									getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height)
							);
							
							View ll_jugador = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, rlCampo, false);

							// 25% of the field height, centered horizontally: the lowest of the
							// five field slots.
							rLP.topMargin = Math.round(alturaCampo * 0.25f);
							rLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
							ll_jugador.setLayoutParams(rLP);

							loadPlayer(ll_jugador, plantilla.get(0));
							rlCampo.addView(ll_jugador);
							
							break;
						}
						case 3: {
							for(int j=0; j<5; ++j) {
								//Suplentes
								float scale = j == 0? 0.75f : 0.6f;
								View vBench = Layer.inflar(getActivity(), R.layout.item_jugador_bench, rlCampo, false);
								vBench.measure(0, 0);
								
								if(j == 0) ((ImageView) vBench.findViewById(R.id.item_jugador_bench_iv_bench)).setImageResource(R.drawable.lineup_bench_6th_man_100);
								else ((ImageView) vBench.findViewById(R.id.item_jugador_bench_iv_bench)).setImageResource(R.drawable.lineup_bench_rest_man_100);
								
								vBench.setPivotY(vBench.getMeasuredHeight());
								vBench.setScaleX(scale);
								vBench.setScaleY(scale);

								float x = 0;
								switch(j) {
									// Left offsets as fractions of the field width; with 1000 px
									// they are 20, 220, 380, 550 and 700 px.
									case 0: x = anchoCampo * 0.02f; break;
									case 1: x = anchoCampo * 0.22f; break;
									case 2: x = anchoCampo * 0.38f; break;
									case 3: x = anchoCampo * 0.55f; break;
									case 4: x = anchoCampo * 0.7f; break;
								}

								// The cast assumes the inflated bench view already carries
								// RelativeLayout params, which are then edited in place.
								RelativeLayout.LayoutParams rLP = (RelativeLayout.LayoutParams) vBench.getLayoutParams();
								rLP.leftMargin = Math.round(x);
								rLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								rLP.topMargin = Math.round(alturaCampo * 0.42f);
								vBench.setLayoutParams(rLP);
								vBench.requestLayout();

								// Only the inner frame gets the DragInfo tag and the drag
								// listeners, so the frame, not the whole bench item, is what gets
								// dragged and dropped on.
								loadPlayer(vBench.findViewById(R.id.item_jugador_bench_frame_jugador), plantilla.get(5+j));
								rlCampo.addView(vBench);
							}
							
							break;
						}
						default: {
							
						}
					}
				}
			}
		});
	}
		
	/**
	 * Binds a Jugador to a player view and makes it draggable. An existing DragInfo tag is reused
	 * and repointed to the new player, so after swapPlayers the same view keeps its tag but refers
	 * to the other Jugador.
	 */
	private void loadPlayer(View ll_jugador, Jugador j){
		DragInfo d;
		if(ll_jugador.getTag() != null && ll_jugador.getTag() instanceof DragInfo)
			d = (DragInfo) ll_jugador.getTag();
		else d = new DragInfo(j, ll_jugador);
		
		d.setJ(j);
		d.setView(ll_jugador);
		ll_jugador.setTag(d);
		
		((TextView)ll_jugador.findViewById(R.id.item_jugador_lineup_tv_nombre)).setText(
				j.getApellido().toUpperCase(Locale.getDefault()
		));
		
		PlayerView pv = ((PlayerView)ll_jugador.findViewById(R.id.item_jugador_lineup_pv_player));
		pv.load(
				j.getId()
				, ImageDownloader.getInstance().getDownloaderShirt().getUrl(j)
				, ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j)
				, ImageQuality.Low
		);
		
		((PlanetView) ll_jugador.findViewById(R.id.item_jugador_lineup_planetview)).loadPlanetImage(j.getPlanetId());
		
		((TextView)ll_jugador.findViewById(R.id.item_jugador_lineup_tv_player_value)).setTextColor(Functions.getColorPrincipalTeam());
		
		ImageView ivInfo = (ImageView)ll_jugador.findViewById(R.id.item_jugador_lineup_iv_info);
		// A position outside the three constants leaves whatever image the view already had.
		switch (j.getPosicion()) {
			case Jugador.GUARD: ivInfo.setImageResource(R.drawable.lineup_guard_player); break;
			case Jugador.FORWARD: ivInfo.setImageResource(R.drawable.lineup_forward_player); break;
			case Jugador.CENTER: ivInfo.setImageResource(R.drawable.lineup_center_player); break;
		}
		
		//En el banquillo, salvo el sexto hombre (6), el jugador cuenta la mitad
		if(j.isBanquillo() && j.getId_pos_campo() != 6){
			// Example: a bench player outside slot 6 with 15 fantasy points shows Math.round(7.5f)
			// = 8 plus the 50% badge. Slot 6, field players and unused players show the full
			// value.
			ll_jugador.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.VISIBLE);
			((TextView) ll_jugador.findViewById(R.id.item_jugador_lineup_tv_player_value))
			.setText((Math.round(j.getTotal_fantasy()/2f))+"");
		}
		else {
			ll_jugador.findViewById(R.id.item_jugador_lineup_iv_50_value).setVisibility(View.GONE);
			((TextView) ll_jugador.findViewById(R.id.item_jugador_lineup_tv_player_value))
				.setText(j.getTotal_fantasy()+"");
		}
		
		// Every player view shares the same two listeners; the DragInfo tag is what tells the
		// views apart.
		ll_jugador.setOnDragListener(dragListener);
		ll_jugador.setOnTouchListener(dragTouchListener);
	}
		
	/**
	 * Collapses the unused-players strip from its full height (dimension plus title height) to the
	 * title height alone, so the title stays visible as a handle. The work is posted so the title
	 * has a measured height, and a duration of 0, as used by loadNoConvocados, snaps it shut.
	 */
	private void hideNoConvocados(int duration){
		if(getView() == null) return;
		
		isNoConvocadosUnfold = false;
		
		final LinearLayout rl_inactive_players = (LinearLayout)getView().findViewById(R.id.alineacion_rl_inactive_players);
		rl_inactive_players.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator va = ValueAnimator.ofFloat(
						getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height)+getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight()
						, getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight()
				);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
				        // Each animation frame writes the animated value into the layout height
				        // and requests a new layout.
				        rl_inactive_players.getLayoutParams().height = (int)value;
				        rl_inactive_players.requestLayout();
					}
				});
				va.setDuration(duration);
				va.setInterpolator(new DecelerateInterpolator());
				va.start();
			}
		});
	}
	
	/**
	 * Mirror of hideNoConvocados: animates the strip from the title height up to the dimension
	 * plus the title height.
	 */
	private void showNoConvocados(int duration){
		if(getView() == null) 
			return;
		
		isNoConvocadosUnfold = true;
		
		final LinearLayout rl_inactive_players = (LinearLayout) 
				getView().findViewById(R.id.alineacion_rl_inactive_players);
		
		rl_inactive_players.post(new Runnable() {
			@Override
			public void run() {
				final int height = getResources().getDimensionPixelOffset(R.dimen.alineacion_ll_no_convocados_height)
								 + getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight();
				
				ValueAnimator va = ValueAnimator.ofFloat(
						getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).getHeight()
						, height
				);
				
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float value = (Float) animation.getAnimatedValue();
				        rl_inactive_players.getLayoutParams().height = (int)value;
				        rl_inactive_players.requestLayout();
					}
				});
				va.setDuration(duration);
				va.setInterpolator(new DecelerateInterpolator());
				va.start();
			}
		});
	}
		
	/**
	 * Wires the strip toggle, the profile drop target, the two scroll edges, the save button and
	 * the recommended-lineup button. It is called again on each initialize and replaces the
	 * previous listeners.
	 */
	private void setListeners(){
		if(getView() == null) return;
		
		getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Toggles on finger release only; returning false leaves the touch for other
				// handlers.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(isNoConvocadosUnfold) hideNoConvocados(FOLD_DURATION);
					else showNoConvocados(FOLD_DURATION);
				}
				return false;
			}
		});
		
		getView().findViewById(R.id.alineacion_ll_inactive_player_tittle).setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch(event.getAction()) {
					// Returning true for DRAG_STARTED is what lets the title receive ENTERED later
					// in the same drag, so holding a dragged player over the title toggles the
					// strip.
					case DragEvent.ACTION_DRAG_STARTED: 
						return true;
						
					case DragEvent.ACTION_DRAG_ENTERED:
						if(isNoConvocadosUnfold) hideNoConvocados(FOLD_DURATION);
						else showNoConvocados(FOLD_DURATION);
						return true;
	
					default:
						Functions.myLog("DragDrop","Unknown action type received by OnDragListener.");
						break;
				}
				
				return false;
			}
		});
		
		final View info = getView().findViewById(R.id.alineacion_iv_info_player);

        // Drop target that opens the dragged player's profile. The four animators are rebuilt on
        // every drag event: the icon grows to 1.4 times its size over 200 ms on enter and shrinks
        // back on exit or drop.
        info.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View view, DragEvent dragEvent) {
                ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(info, "scaleX", 1.0f, 1.4f);
                long duration = 200;
                scaleXOut.setDuration(duration);
                ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(info, "scaleY", 1.0f, 1.4f);
                scaleYOut.setDuration(duration);

                ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(info, "scaleX", 1.4f, 1.0f);
                scaleXIn.setDuration(duration);
                ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(info, "scaleY", 1.4f, 1.0f);
                scaleYIn.setDuration(duration);
				switch(dragEvent.getAction()) {
                    case DragEvent.ACTION_DRAG_ENTERED:
                        scaleXOut.start();
                        scaleYOut.start();
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        scaleXIn.start();
                        scaleYIn.start();
                        break;
                    case DragEvent.ACTION_DROP:
                        // The local state is the DragInfo tag passed to startDrag by
                        // dragTouchListener.
                        final Jugador j = ((DragInfo) dragEvent.getLocalState()).getJ();
                        miInterfaz.cambiarDeFragment(PlayerProfile.newInstance(j, null, Config.id_franquicia, 1));
                        scaleXIn.start();
                        scaleYIn.start();
                        break;
                }
                // Returning true for every action keeps this target in the drag for all later
                // events.
                return true;
			}
		});

		// Edge zones that scroll the unused-players strip by 10 px per ENTERED or LOCATION event,
		// so moving a dragged player over the right edge keeps scrolling right.
		getView().findViewById(R.id.alineacion_v_scroll_to_right).setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch(event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED: break;

				case DragEvent.ACTION_DRAG_ENTERED:
				case DragEvent.ACTION_DRAG_LOCATION:
					getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(10, 0);
					break;

				default:
                    break;
				}

				return true;
			}
		});

		getView().findViewById(R.id.alineacion_v_scroll_to_left).setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				switch(event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED: break;

				case DragEvent.ACTION_DRAG_ENTERED:
				case DragEvent.ACTION_DRAG_LOCATION:
					getView().findViewById(R.id.alineacion_hsv_no_convocados).scrollBy(-10, 0);
					break;

				default:
                    break;
				}

				return true;
			}
		});
		
		// Saving posts the lineup and only changes the screen once the server reply passes the
		// error check.
		getView().findViewById(R.id.alineacion_tv_guardar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardarAlineacion();
			}
		});
		
		// Recomputes the recommendation and compares the starters' values. A strictly higher
		// recommended value opens the proposal alert; an equal or lower one shows a notice whose
		// button only removes the alert layer.
		getView().findViewById(R.id.cabecera_02_rl_alineacion_recomendada).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				generarRecomendada();
				if(Functions.getTeamValueTitulares(plantillaRecomendada)>Functions.getTeamValueTitulares(plantilla))
					showAlertaAlineacionRecomendada();
				else{
					View vAlerta = Dialogs.createViewAlert(miInterfaz, "",  Lang.get(R.string.lineup_alreadyRecommended), 0, Lang.get(R.string.common_btnAccept), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					}, 1, Empleados.getSegundoEntrenadorEmp().getNivel());
					miInterfaz.setLayer(vAlerta);
				}
			}
		});
	}
	
		
	/*
	 * Metodo para generar una alineacion optima y situar a los mejores jugadores en las mejores posiciones
	 */
	private void generarRecomendada(){
		// Each call starts from fresh clones of the current working copy, so totals zeroed during
		// an earlier search never carry over.
		if(plantillaRecomendada != null)
			plantillaRecomendada.clear();
		else plantillaRecomendada = new ArrayList<Jugador>();
		for(Jugador j : plantilla)
			plantillaRecomendada.add(j.clone());
		
		// Greedy pass over list indices 0 to 4 only. For each index it scans all later entries for
		// the highest-scoring eligible bench or unused player and swaps id_pos_campo and estado
		// with it; the list order itself changes only in the final sort.
		for(int i=0; i<plantillaRecomendada.size() && i < 5; ++i) {

			Jugador jConvocado = plantillaRecomendada.get(i);
			int posMejor = i;
			
			for(int j=i+1; j<plantillaRecomendada.size(); ++j) {
				Jugador jCandidato = plantillaRecomendada.get(j);
				
				//No aceptar a los jugadores lesionados y a los que estan jugando otro partido
				if(jCandidato.isNoAlineadoOcupado())
					continue;
				
				//Solo candidatos del banquillo o no convocados
				if(jCandidato.getId_pos_campo() >= 6 || jCandidato.getId_pos_campo() <= 0){
					//Puestos 3 y 4: solo candidatos de posicion 2
					if((jConvocado.getId_pos_campo() == 3 || jConvocado.getId_pos_campo() == 4) && jCandidato.getPosicion() != Jugador.FORWARD){
						// When a candidate of the wrong type is seen and the slot's holder is also
						// of the wrong type, the holder's cloned total is set to 0, so any
						// eligible candidate with positive points beats it. The zero stays on that
						// clone.
						if(jConvocado.getPosicion() != Jugador.FORWARD)
							jConvocado.setTotal_fantasy(0);
						continue;
					}

					//Puestos 1 y 2: solo candidatos de posicion 1
					if((jConvocado.getId_pos_campo() == 1 || jConvocado.getId_pos_campo() == 2) && jCandidato.getPosicion() != Jugador.GUARD){
						if(jConvocado.getPosicion() != Jugador.GUARD)
							jConvocado.setTotal_fantasy(0);
						continue;
					}
					
					//Puesto 5: solo candidatos de posicion 3
					if(jConvocado.getId_pos_campo() == 5 && jCandidato.getPosicion() != Jugador.CENTER) {
						if(jConvocado.getPosicion() != Jugador.CENTER)
							jConvocado.setTotal_fantasy(0);
						
						continue;
					}
					
					// Compared against the best so far, which starts as the holder. Example: slot
					// 5 is held by a center with 10 points and bench centers with 14 and then 12
					// follow. 14 beats 10, 12 loses to 14, and the 14-point center takes slot 5.
					if(plantillaRecomendada.get(posMejor).getTotal_fantasy() < jCandidato.getTotal_fantasy())
						posMejor = j;
				}
			}
			// Only the field id and estado are exchanged, so the displaced holder takes over the
			// candidate's former bench or unused slot.
			if(posMejor != i){
				int id_pos_campo_I = plantillaRecomendada.get(i).getId_pos_campo();
				int id_pos_campo_J = plantillaRecomendada.get(posMejor).getId_pos_campo();
				int estadoI = plantillaRecomendada.get(i).getEstado_jugador();
				int estadoMejor = plantillaRecomendada.get(posMejor).getEstado_jugador();
				
				plantillaRecomendada.get(i).setId_pos_campo(id_pos_campo_J);
				plantillaRecomendada.get(posMejor).setId_pos_campo(id_pos_campo_I);
				plantillaRecomendada.get(i).setEstado_jugador(estadoMejor);
				plantillaRecomendada.get(posMejor).setEstado_jugador(estadoI);
			}
		}
			
		// Sorting restores the order in which list index follows field slot, which
		// cargarJugadoresRecomendados relies on.
		Collections.sort(plantillaRecomendada, new Jugador.ComparadorIdPosCampo());
		
		// The header is tinted as best when the current lineup's value is at least the recommended
		// one.
		setMejorAlineacionCabecera(Functions.getTeamValuePlantilla(plantilla)>=Functions.getTeamValuePlantilla(plantillaRecomendada));
	}
	
	/**
	 * Builds the recommendation overlay: coach image, the five recommended field players, current
	 * and proposed team values with a colored arrow, and an accept button that copies the proposal
	 * into the working copy. It returns quietly if inflation yields null.
	 */
	private void showAlertaAlineacionRecomendada(){
		final View viewInc_alerta_alineacion_recomendada = Layer.inflar(getActivity(), R.layout.inc_alerta_alineacion_recomendada, null, false);
		
		if(viewInc_alerta_alineacion_recomendada == null) 
			return;
		
		// A fixed layer id lets the close and accept buttons remove this overlay by id.
		viewInc_alerta_alineacion_recomendada.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada));
		ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_recomendada_iv_entrenador), Empleados.TYPE_TRAINER, EmployeeDownloader.ImageType.Popup);
		viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alineacion_recomendada_iv_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada));				
			}
		});
		
		((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_titulo)).setText(Lang.get(R.string.lineup_recommendedBestFive));
		((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_texto)).setText(Lang.get(R.string.lineup_useBestFive));
		((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar)).setText(Lang.get(R.string.common_btnAccept));
		
		
		cargarJugadoresRecomendados(viewInc_alerta_alineacion_recomendada);
		((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_iniciales)).setText(Functions.formatearNumero(Usuario.getInstance().getTeamValue()));
		((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_finales)).setText(Functions.formatearNumero(Functions.getTeamValuePlantilla(plantillaRecomendada)));
		// The int cast truncates toward zero, so with fractional values a gap smaller than 1 in
		// either direction shows the neutral arrow and white text.
		int value = (int) (Functions.getTeamValuePlantilla(plantillaRecomendada) - Usuario.getInstance().getTeamValue());
		//Funcionalidad de los puntos de Team Value
		if(value>0){
			((ImageView)viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
			((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_finales)).setTextColor(VERDE);

		}else if(value<0){
			((ImageView)viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
			((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_finales)).setTextColor(ROJO);

		}else{
			((ImageView)viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_iv_puntos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
			((TextView) viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_remoendada_tv_puntos_finales)).setTextColor(BLANCO);

		}
		
		viewInc_alerta_alineacion_recomendada.findViewById(R.id.inc_alerta_alineacion_recomendada_tv_guardar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Matches proposal and working copy by player id with a nested loop and copies
				// only the field id and estado; point totals on the working copy are left as they
				// were.
				for(Jugador j : plantillaRecomendada) {
					for(Jugador j2 : plantilla) {
						if(j.getId() == j2.getId()) {
							j2.setId_pos_campo(j.getId_pos_campo());
							j2.setEstado_jugador(j.getEstado_jugador());
						}				
					}
				}
				// Marks the field as edited, which installs the back-press warning, but does not
				// save; the user still has to press save.
				setEditedTerrain(true);
				loadAlineacion();
				loadNoConvocados();
				setMejorAlineacionCabecera(Functions.getTeamValueTitulares(plantilla)>=Functions.getTeamValueTitulares(plantillaRecomendada));
				getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.VISIBLE);
                ((TextView)getView().findViewById(R.id.alineacion_tv_alineacion_recomendada)).setTextColor(Functions.getColorPrincipalTeam());
				// For 1800 ms the recommended-lineup label replaces the save button. Afterwards,
				// if the view still exists, the header value is refreshed and the save button
				// returns.
				getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(getView()!= null && getView().findViewById(R.id.alineacion_rl_info_top)!=null) {
							if(getView() != null)
								((TextView) getView().findViewById(R.id.cabecera_02_tv_value)).setText(Functions.getTeamValuePlantilla(plantilla)+"");
							getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
							getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
							getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.VISIBLE);
						}
						
					}
				},  1800);

				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_alineacion_recomendada));
			}
		});
		
		miInterfaz.setLayer(viewInc_alerta_alineacion_recomendada);
	}
	
	/**
	 * Tints the header's recommendation button with the team color when isMejor is true and with
	 * the neutral resource color otherwise.
	 */
	public void setMejorAlineacionCabecera(boolean isMejor) {
		if(getView()==null)
			return;
		
		if(isMejor){
			((ImageView)getView().findViewById(R.id.cabecera_02_iv_alineacion_recomendada)).setColorFilter(Functions.getColorPrincipalTeam());
			((TextView) getView().findViewById(R.id.cabecera_02_tv_alineacion_recomendada)).setTextColor(Functions.getColorPrincipalTeam());
		}
		else{
			((ImageView)getView().findViewById(R.id.cabecera_02_iv_alineacion_recomendada)).setColorFilter(getResources().getColor(R.color.cabecera_alineacion_recomendada));
			((TextView) getView().findViewById(R.id.cabecera_02_tv_alineacion_recomendada)).setTextColor(getResources().getColor(R.color.cabecera_alineacion_recomendada));
		}
	}
	
	/**
	 * Fills the alert's five slots in the same order loadAlineacion draws the field: indices 3 and
	 * 4, then 2 and 1, then 0. plantillaRecomendada must be sorted and hold at least five entries.
	 */
	public void cargarJugadoresRecomendados(View v){
		cargarDatosJugadorRecomendado(v.findViewById(R.id.inc_alerta_alineacion_recomendada_jug1), plantillaRecomendada.get(3));
		cargarDatosJugadorRecomendado(v.findViewById(R.id.inc_alerta_alineacion_recomendada_jug2), plantillaRecomendada.get(4));
		cargarDatosJugadorRecomendado(v.findViewById(R.id.inc_alerta_alineacion_recomendada_jug3), plantillaRecomendada.get(2));
		cargarDatosJugadorRecomendado(v.findViewById(R.id.inc_alerta_alineacion_recomendada_jug4), plantillaRecomendada.get(1));
		cargarDatosJugadorRecomendado(v.findViewById(R.id.inc_alerta_alineacion_recomendada_jug5), plantillaRecomendada.get(0));

	}
	
	/**
	 * Inflates a summary item into the given container, which must be a LinearLayout. The label
	 * comes from the player's field id: 1 and 2 guard, 3 and 4 forward, 5 center, 6 sixth man, and
	 * any other id bench.
	 */
	private void cargarDatosJugadorRecomendado(View v, Jugador j){
		LinearLayout llContenedor = (LinearLayout) v;
		v = Layer.inflar(getActivity(), R.layout.item_jugador_alineacion_recomendado, llContenedor, false);
		((TextView) v.findViewById(R.id.item_jugador_tv_nombre)).setText(j.getNickname());

		switch (j.getId_pos_campo()) {
			case 1:
			case 2:
				((TextView) v.findViewById(R.id.item_jugador_tv_pos)).setText(Lang.get(R.string.common_guard));
				break;
			case 3:
			case 4:
				((TextView) v.findViewById(R.id.item_jugador_tv_pos)).setText(Lang.get(R.string.common_forward));
				break;
			case 5:
				((TextView) v.findViewById(R.id.item_jugador_tv_pos)).setText(Lang.get(R.string.common_center));
				break;
			case 6:
				((TextView) v.findViewById(R.id.item_jugador_tv_pos)).setText(Lang.get(R.string.common_sixthHombre));
				break;
			default:
				((TextView) v.findViewById(R.id.item_jugador_tv_pos)).setText(Lang.get(R.string.common_bench));
				break;
		}
		
		PlayerView pv = ((PlayerView) v.findViewById(R.id.item_jugador_pv_jugador));
		pv.load(
				j.getId()
				, ImageDownloader.getInstance().getDownloaderShirt().getUrl(j)
				, ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j)
				, ImageQuality.Low
		);
		
		llContenedor.addView(v);
	}
	
	/**
	 * Sends the current lineup to the server. When the reply passes the error check, it resets the
	 * footer, clears the edited flag, shows a success alert and posts an ad event.
	 */
	private void guardarAlineacion(){
		//Alerta al guardar
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// On a failed reply the callback stops here, so the edited flag and the back-press
				// warning stay in place.
				if(ErrorManager.getInstance().check(receivedData))
					return;
				
				//Configuración cara visualización
				if(getView() == null)
					return;
				
				getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
				// Clearing the flag also removes the back-press hook through setEditedTerrain.
				setEditedTerrain(false);
				
				String sAlertText = Lang.get(R.string.alerts_lineupSavedOk);
				String sTitulo = Lang.get(R.string.alerts_goodJob);
				
				View v = Dialogs.createViewAlert(
					miInterfaz, 
					sTitulo, 
					sAlertText, 
					10, 
					Lang.get(R.string.common_btnAccept),
					new View.OnClickListener() {
                        @Override
						public void onClick(View v) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					},
					1,
					Empleados.getSegundoEntrenadorEmp().getNivel()
				);
				
				miInterfaz.setLayer(v);

                // Notifies EventBus subscribers that a lineup change was saved.
                EventBus.getDefault().post(new OnAdAction(AdAction.CHANGE_LINEUP));
			}
		};
		//Realizar llamada
		JSONArray alineacion = new JSONArray();
		for(Jugador j : plantilla)
			if(j.isTitular() || j.isBanquillo())
				alineacion.put(j.getId());
		// The holder carries the endpoint, the form body and r, which runs after the call.
		new ConnectToServerAsyncTask().execute(new Connect_Holder(
				"Roster/setLineUp"
				, "alineacion="+alineacion.toString()
				,2
				, null
				, r
		));
	}
	
	/**
	 * Swap rule: if either player is a starter, both must share a position constant, while two
	 * non-starters can always swap. Example: a starting guard onto a bench forward is refused; a
	 * bench forward onto an unused guard is allowed.
	 */
	private boolean isChangePossible(Jugador jStart, Jugador jFinal){
		if(jStart.isTitular()) return jStart.getPosicion() == jFinal.getPosicion();
		else if(jFinal.isTitular()) return jStart.getPosicion() == jFinal.getPosicion();
		return true;
	}
	
	/**
	 * Runs for every view carrying dragListener when a drag begins. The dragged view hides itself,
	 * the save button hides, the profile icon slides in and an open strip folds. Every other view
	 * dims to half opacity when the swap is not allowed, or starts wobbling when it is.
	 */
	private void onDragStarted(View v, DragEvent event){
		if(v == null)
			return;
		
		DragInfo dragInfoDelegate = (DragInfo) event.getLocalState();
		DragInfo dragInfoTarget = (DragInfo) v.getTag();
		// Views without a DragInfo tag, and drags started without local state, are ignored.
		if(dragInfoDelegate == null || dragInfoTarget == null)
			return;
		
		Jugador jStart = dragInfoDelegate.getJ();
		Jugador jCurrent = dragInfoTarget.getJ();
		Functions.myLog("drag", "jStart: " + jStart.getApellido() + ", jCurrent: " + jCurrent.getApellido());
		if(jStart.getId() == jCurrent.getId()){
			if(jStart.isBanquillo()){
				v.findViewById(R.id.item_jugador_bench_frame_jugador).setVisibility(View.INVISIBLE);
			}
			else{
				Functions.myLog("drag", "encontrado");
				v.setVisibility(View.GONE);
			}
		}
		
		getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
		
		setIconFichaJugador(true);
		
		if(isNoConvocadosUnfold) hideNoConvocados(FOLD_DURATION);
		
		if(jStart.getId() != jCurrent.getId()){
			if(!isChangePossible(jStart,jCurrent)){
				//Baja la opacidad el icono -.-
				if(isNoConvocadosUnfold || jCurrent.isNoConvocado()){
					ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v, "alpha",  v.getAlpha(), 0.5f);
					fadeOut.setDuration(300);
					fadeOut.start();					
				}else{
					v.setAlpha(0.5f);
				}
			}
			else
				setAnimacionBaile(v, true);
		}
	}
	
	/**
	 * Called for both ENTERED and LOCATION events. An unused player under the finger gets the team
	 * color at alpha 153 of 255 (60%) when the swap would be allowed; field and bench targets get
	 * no highlight.
	 */
	private void onDragEntered(View v, DragEvent event){
		if(v == null)
			return;
		
		DragInfo dragInfoDelegate = (DragInfo) event.getLocalState();
		DragInfo dragInfoTarget = (DragInfo) v.getTag();
		if(dragInfoDelegate == null || dragInfoTarget == null)
			return;
		
		Jugador jStart = dragInfoDelegate.getJ();
		Jugador jTarget = dragInfoTarget.getJ();
		
		if(jStart.getId() != jTarget.getId() && jTarget.isNoConvocado() && isChangePossible(jStart,jTarget)){
			ColorDrawable dB = new ColorDrawable(Functions.getColorPrincipalTeam());
            dB.setAlpha(153);
			// setBackground exists from API 16; older versions use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) v.setBackground(dB);
			else v.setBackgroundDrawable(dB);
		}
	}
	
	/**
	 * Removes the highlight that onDragEntered set on unused targets; the same id and not-called
	 * checks leave field and bench views alone.
	 */
	private void onDragExited(View v, DragEvent event){
		if(v == null)
			return;
		
		DragInfo dragInfoDelegate = (DragInfo) event.getLocalState();
		DragInfo dragInfoTarget = (DragInfo) v.getTag();
		if(dragInfoDelegate == null || dragInfoTarget == null)
			return;
		
		Jugador jStart = dragInfoDelegate.getJ();
		Jugador jTarget = dragInfoTarget.getJ();
		
		if(jStart.getId() != jTarget.getId() && jTarget.isNoConvocado()){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                v.setBackground(null);
            else
                v.setBackgroundDrawable(null);
		}		
	}
	
	/**
	 * Runs for every listening view when the drag finishes, dropped or not, and undoes
	 * onDragStarted. It restores visibility, opacity, background and wobble, slides the profile
	 * icon out, and shows the save button if edited or the drag hint if not.
	 */
	private void onDragEnded(View v, DragEvent event){
		if(v == null)
			return;

		DragInfo dragInfoDelegate = (DragInfo) event.getLocalState();
		DragInfo dragInfoTarget = (DragInfo) v.getTag();
		if(dragInfoDelegate == null || dragInfoTarget == null)
			return;
		
		Jugador jStart = dragInfoDelegate.getJ();
		Jugador jFinal = dragInfoTarget.getJ();
		
		setIconFichaJugador(false);
		
		// For the dragged view, a bench frame is made visible again; other dragged views come back
		// through the setVisibility call below.
		if(jStart.getId() == jFinal.getId()){
			if(dragInfoDelegate.getView().findViewById(R.id.item_jugador_bench_frame_jugador) != null) 
				dragInfoDelegate.getView().findViewById(R.id.item_jugador_bench_frame_jugador).setVisibility(View.VISIBLE);
		}
		else{
			v.setAlpha(1);
			v.setBackgroundDrawable(null);
			setAnimacionBaile(v, false);
		}
		
		v.setVisibility(View.VISIBLE);
		
		if(getView() != null){
			if(isEditedTerrain()){
				getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.GONE);
			}
			else{
				getView().findViewById(R.id.alineacion_tv_alineacion_recomendada).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_guardar).setVisibility(View.GONE);
				getView().findViewById(R.id.alineacion_tv_info_drag_drop).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Handles a drop onto a player view. If isChangePossible allows it, the players swap data, the
	 * copy is re-sorted, the screen is marked edited, the recommendation is recomputed and the
	 * header value is refreshed. A drop on itself or on a forbidden target changes nothing here,
	 * and onDragEnded restores the views.
	 */
	private void onDragDrop(View v, DragEvent event){
		if(v == null)
			return;

		DragInfo dragInfoDelegate = (DragInfo) event.getLocalState();
		DragInfo dragInfoTarget = (DragInfo) v.getTag();
		if(dragInfoDelegate == null || dragInfoTarget == null)
			return;
		
		Jugador jStart = dragInfoDelegate.getJ();
		Jugador jFinal = dragInfoTarget.getJ();
		
		if(jStart.getId() != jFinal.getId() && isChangePossible(jStart,jFinal)){
			//Alineamos por posicion no por id
			dragInfoDelegate.getView().setVisibility(View.VISIBLE);
			
			if(isNoConvocadosUnfold) hideNoConvocados(FOLD_DURATION);
			
			swapPlayers(jStart, jFinal, dragInfoDelegate.getView(), v);
			// Sorting right after the swap keeps list indices in field-slot order for
			// generarRecomendada and later redraws.
			Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());
			
			setEditedTerrain(true);
			
			generarRecomendada();
			
			if(getView() != null)
				((TextView) getView().findViewById(R.id.cabecera_02_tv_value)).setText(Functions.getTeamValuePlantilla(plantilla)+"");
		}
	}
	
	/**
	 * Exchanges field id and estado between two players and rebinds each view to the other player,
	 * so the views stay in place and the data moves. Example: players with ids 7 and 2 end with 2
	 * and 7.
	 */
	private void swapPlayers(Jugador jStart, Jugador jFinal, View vStart, View vFinish){
		int id_pos_campo_I = jStart.getId_pos_campo();
		int id_pos_campo_J = jFinal.getId_pos_campo();
		
		int estadoI = jStart.getEstado_jugador();
		int estadoMejor = jFinal.getEstado_jugador();
		
		jFinal.setId_pos_campo(id_pos_campo_I);
		jStart.setId_pos_campo(id_pos_campo_J);
		
		jFinal.setEstado_jugador(estadoI);
		jStart.setEstado_jugador(estadoMejor);
		
		loadPlayer(vFinish,jStart);
		loadPlayer(vStart,jFinal);
	}
	
	/*
	 * Añade una pequeña animacion de baile
	 */
	private void setAnimacionBaile(View view, boolean anim){
		// Starts an endless back-and-forth rotation of 3 degrees around the view's center, 100 ms
		// each way, with a random start delay under 20 ms so neighboring views are out of step;
		// false clears it.
		if(anim){
			RotateAnimation anim2 = new RotateAnimation(0, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			anim2.setStartOffset((long)(Math.random()*20));
			anim2.setDuration(100);
			anim2.setRepeatCount(Animation.INFINITE);
			anim2.setRepeatMode(Animation.REVERSE);
			anim2.setInterpolator(new LinearInterpolator());
			
			view.startAnimation(anim2);
		}
		else {
			view.clearAnimation();
		}
	}
	
	/**
	 * Moves the profile-drop icon's translation between an offset of its own width and negative
	 * height and zero: toward zero when activar is true, away from it when false. It uses the
	 * icon's current size, so the icon must already be laid out.
	 */
	private void setIconFichaJugador(boolean activar){
		if(getView() == null) return;
		final View iv = getView().findViewById(R.id.alineacion_iv_info_player);
		
		SimpleAnimation sA;
		if(activar)
			sA = new SimpleAnimation().newAnimation(iv, "translationXY", iv.getWidth(), 0, -iv.getHeight(), 0);
		else sA = new SimpleAnimation().newAnimation(iv, "translationXY", 0, iv.getWidth(), 0, -iv.getHeight());
		
		sA.start();
	}
	
	/**
	 * Any touch event starts a platform drag with the view's DragInfo tag as local state, which
	 * every drag handler reads back through getLocalState. Returning false lets the touch go on to
	 * other handlers.
	 */
	private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			view.requestLayout();
						
			view.startDrag(null, new View.DragShadowBuilder(view), view.getTag(), 0);
			return false;
		}
	};
	
	/**
	 * Attached to the screen root by loadNoConvocados: a down swipe folds an open strip and an up
	 * swipe opens a closed one.
	 */
	public SimpleSwipeListener swipeListener = new SimpleSwipeListener() {
		@Override
		public void onDownSwipe() {
			if(isNoConvocadosUnfold) hideNoConvocados(FOLD_DURATION);
			super.onDownSwipe();
		}

		@Override
		public void onUpSwipe() {
			if(!isNoConvocadosUnfold) showNoConvocados(FOLD_DURATION);
			super.onUpSwipe();
		}
		
	};
	
	/**
	 * True after a swap or an accepted recommendation, until a successful save or the view is
	 * destroyed.
	 */
	private boolean editedTerrain = false;
	public boolean isEditedTerrain() {
		return editedTerrain;
	}

	/**
	 * Keeps the flag and the host's back-press hook in step: rAlerta is passed to the host while
	 * the field is edited, and null otherwise.
	 */
	public void setEditedTerrain(boolean editedTerrain) {
		this.editedTerrain = editedTerrain;
		miInterfaz.checkBackRunnable(editedTerrain, editedTerrain ? rAlerta : null);
	}
	
	/**
	 * Back-press warning. The save button saves the lineup and closes the alert; the exit button
	 * closes the alert and the fragment without saving.
	 */
	public Runnable rAlerta = new Runnable() {
		@Override
		public void run() {
			String sAlertaText = Lang.get(R.string.alerts_exitWithoutSaving);
			String sTitulo = Lang.get(R.string.alerts_wait);
			
			final View v = Dialogs.createViewConfirm(
					miInterfaz, 
					sTitulo, 
					sAlertaText, 
					0, 
					1, 
					Empleados.getSegundoEntrenadorEmp().getNivel(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							guardarAlineacion();
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
							miInterfaz.finishFragment();
						}
					}
			);
			((TextView)v.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_exit));
			((TextView)v.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.lineup_saveLineup));
			
			miInterfaz.setLayer(v);
		}
	};
	
	/**
	 * Single listener shared by every player view. Returning true for every action, DRAG_STARTED
	 * included, keeps each view subscribed to the rest of the drag.
	 */
	private View.OnDragListener dragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch(event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					onDragStarted(v, event);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
				case DragEvent.ACTION_DRAG_ENTERED:
					onDragEntered(v, event);
					break;
				case DragEvent.ACTION_DROP:
					onDragDrop(v, event);
					break;
				case DragEvent.ACTION_DRAG_ENDED:
					onDragEnded(v, event);
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					onDragExited(v, event);
					break;
				default:
					break;
			}
			return true;
		}
	};
	
	/**
	 * Rebuilds the horizontal strip of unused players in pages of six. Each page is a FlowLayout
	 * as wide as the frame, with items a third of that width. It first snaps the strip shut and
	 * hooks the swipe listener on the root.
	 */
	private void loadNoConvocados() {
		if(getView()== null)
			return;
		
		hideNoConvocados(0);
		getView().findViewById(R.id.alineacion_rl_parent).setOnTouchListener(swipeListener);

        final LinearLayout llBanquillo = ((LinearLayout)getView().findViewById(R.id.alineacion_scrollview_ll_banquillo));
		llBanquillo.removeAllViews();
		
		if(noConvocados != null)
			noConvocados.clear();
		else
			noConvocados = new ArrayList<Jugador>();
		
		//Añadir los no convocados, en paginas de 6
		FlowLayout layout = null;
		int n = 0;
		for(Jugador j : plantilla){
			// Only players for which isNoConvocadoDesocupado is true are listed.
			if(!j.isNoConvocadoDesocupado()) continue;
			
			if((n%6)==0)
				layout = new FlowLayout(getActivity());
			View vPlayer = Layer.inflar(getActivity(), R.layout.item_jugador_lineup, null, false);
			RelativeLayout rlContenido = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.alineacion_rl_player_container_width), 
					getResources().getDimensionPixelOffset(R.dimen.item_jugador_lineup_height)
			);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlContenido.addView(vPlayer,params);
			
			// Three items fit across one frame width.
			int itemWidth = MainActivity.getFrame_width() / 3;

			if(layout != null)
				layout.addView(rlContenido, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				
			loadPlayer(vPlayer, j);

			noConvocados.add(j);
			// A page is added when its sixth player is placed, and a partial page is added after
			// the loop. Example: 8 players give a full page after the sixth and a page of two at
			// the end, while exactly 6 give a single page because n is back to 0.
			if(n==5){
				n=0;
				if(layout != null)
					llBanquillo.addView(layout, new LinearLayout.LayoutParams(MainActivity.getFrame_width(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			else n++;
				
		}
		if(n > 0){
			if(layout != null)
				llBanquillo.addView(layout,new LinearLayout.LayoutParams(MainActivity.getFrame_width(), ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Sets the localized labels of the header, footer and strip title.
	 */
	private void loadTextos(){
		if(getView() == null) return;
		
		((TextView)getView().findViewById(R.id.alineacion_tv_alineacion_recomendada)).setText(Lang.get(R.string.lineup_recommendedLineup));
		((TextView)getView().findViewById(R.id.cabecera_02_tv_titulo)).setText(Lang.get(R.string.section_lineup));	
		((TextView)getView().findViewById(R.id.alineacion_tv_inactive_players)).setText(Lang.get(R.string.lineup_inactivePlayers));
		((TextView)getView().findViewById(R.id.alineacion_tv_info_drag_drop)).setText(Lang.get(R.string.lineup_dragDropPlayers));
		((TextView)getView().findViewById(R.id.alineacion_tv_guardar)).setText(Lang.get(R.string.lineup_saveLineup));
	}

	/**
	 * Loads the lineup background and, after layout, fits the field inside it with margins of 10%
	 * of the root height on top, 15% below and 3% of the background width on each side. A 1000 px
	 * root gives margins of 100 and 150 px.
	 */
	private void configTerreno(){
		if(getView() == null) return;
		
		final ResizableImageView rivBackground = (ResizableImageView) 
				getView().findViewById(R.id.alineacion_iv_background); 
		
		ImageDownloader.getInstance().getDownloaderBg().setImage(rivBackground, BackgroundDownloader.Section.Lineup);
		
		// Posted because the root and background sizes are zero before layout.
		rivBackground.post(() -> {
			// Corregir margenes para ajustar el campo a todos los dispositivos
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) 
				getView().findViewById(R.id.alineacion_rl_campo).getLayoutParams();

			if(params == null) return;

			params.topMargin = Math.round(
				(float) (getView().findViewById(R.id.alineacion_rl_parent).getHeight() * 0.10)
			);
			params.bottomMargin = Math.round(
				(float) (getView().findViewById(R.id.alineacion_rl_parent).getHeight() * 0.15)
			);

			params.rightMargin = params.leftMargin = Math.round(
				rivBackground.getWidth() * 0.03f
			);

			getView().findViewById(R.id.alineacion_rl_campo).setLayoutParams(params);
		});
		
		// Posted so the icon has a size before it is moved out of view; it starts hidden and
		// slides in when a drag starts.
		getView().findViewById(R.id.alineacion_iv_info_player).post(new Runnable() {
			@Override
			public void run() {
				setIconFichaJugador(false);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// Removing the back hook on view destruction means it can no longer show the dialog on a
		// dead view.
		if(editedTerrain) setEditedTerrain(false);
		super.onDestroyView();
	}
}
