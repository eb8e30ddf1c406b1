/*
 * Shows one player's detail sheet: biography, shirt image, a breakdown of player value, recent NBA
 * stat bars and, depending on `tipo`, either a sell option or an auction bid panel.
 * `onActivityCreated` reads the fragment arguments and fills each section. The sections are
 * appended into `inc_ficha_jugador_ll_more` in a fixed order. One-shot layout listeners measure
 * the open and closed heights of the collapsible panels, then collapse them at once with
 * zero-duration animations. For auctions, a `Timer` refreshes the countdown every second and
 * closes the sheet when time runs out. Successful bids and sales set `recargarAnterior`, so
 * `onDestroyView` passes `receivedData` to `idr.updateFichaEquipo`.
 */
package com.fennenex.core;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.NBAInfo;
import com.fennenex.data.Rival;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.listeners.DarkOnTouchListener;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;
import com.gameanalytics.sdk.GameAnalytics;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment holding the player sheet; which extra panel appears is decided once, from `tipo`, when
 * the fragment's activity is created.
 */
public class FichaJugador extends CommonFragment {
	/**
	 * Values for `tipo`. `onActivityCreated` and `setBasicInfoPlayer` branch on `MI_JUGADOR` and
	 * `SUBASTA`; any other value gets the default layout.
	 */
	public final static int DEFAULT = 0;
	public final static int MI_JUGADOR = 1; 
	public final static int SUBASTA = 2;
	/**
	 * Bundle keys shared by `newInstance` and `onActivityCreated`; they are static but not final,
	 * so the writer and the reader must use the same current values.
	 */
	public static String PARAM_PLAYER = "jugador";
	public static String PARAM_TEAM = "equipo";
	public static String PARAM_ID_LICENSE = "id_franquicia";
	public static String PARAM_TYPE = "tipo";
	/**
	 * Player shown by the sheet. It is only set in `onActivityCreated`, so every method and
	 * listener that reads it must run after that call.
	 */
	private Jugador j; 
	private Rival equipo;
	/**
	 * Franchise whose main color tints the value numbers, the titles and the selected stat bar. A
	 * stored value of -1 means "use `Config.id_franquicia`".
	 */
	private int id_franquicia;
	int tipo;
	/**
	 * Builds the fragment with its inputs in the arguments Bundle, so the platform can re-create
	 * it with the same values. `Jugador` and `Rival` go in through `putSerializable`, and `equipo`
	 * may be null; `setBasicInfoPlayer` then picks a different shirt source.
	 */
	public static FichaJugador newInstance(Jugador j, Rival equipo, int id_franquicia, int tipo){
		Bundle args = new Bundle();
		args.putSerializable(PARAM_PLAYER, j);
		args.putSerializable(PARAM_TEAM, equipo);
		args.putInt(PARAM_ID_LICENSE, id_franquicia);
		args.putInt(PARAM_TYPE, tipo);
		FichaJugador f = new FichaJugador();
		f.setArguments(args);
		return f;
	}
	/**
	 * Set to true after a successful bid or sale, or when the auction clock runs out.
	 * `onDestroyView` reads it to decide whether to push `receivedData` back to `idr`.
	 */
	boolean recargarAnterior = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates without attaching to `container`; all filling of the views is deferred to
		// `onActivityCreated`, where the arguments are read.
		return inflater.inflate(R.layout.inc_ficha_jugador, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every section writes into views found through `getView()`, so nothing is built when no
		// view exists.
		if(getView()!=null){
			j = (Jugador)getArguments().getSerializable(PARAM_PLAYER);
			equipo = (Rival)getArguments().getSerializable(PARAM_TEAM);
			// A missing or -1 franchise id falls back to the global config value. For example,
			// arguments holding 7 use 7; arguments without the key use `Config.id_franquicia`.
			id_franquicia = getArguments().getInt(PARAM_ID_LICENSE, -1);
			if(id_franquicia == -1) id_franquicia = Config.id_franquicia;
			tipo = getArguments().getInt(PARAM_TYPE, DEFAULT);
			setBasicInfoPlayer();
			// The sell panel and the auction panel are each appended to `ll_more` before
			// `loadStats`, so either one sits above the recent-games section.
			if(tipo == MI_JUGADOR) loadDespedir();
			if(tipo == SUBASTA) setSubasta();
			loadStats();
			// Panel heights are only known after a layout pass, so measuring and the first
			// collapse wait for a global layout callback on the value zone.
			ViewTreeObserver vto = getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override 
				public void onGlobalLayout() {
					// The open height is the whole value zone. The closed height is the height of
					// the `player_value` row alone, so collapsing leaves just that row visible.
					alturaCirculosAbiertos = getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getHeight();
					alturaCirculosCerrados = getView().findViewById(R.id.inc_ficha_jugador_ll_player_value).getHeight();
					// The value texts and the toggle listener are set inside this callback, and
					// `animCloseCirculos(0)` then snaps the zone to its closed height and leaves
					// `circulos_abiertos` true.
					setPlayerValueInfoPlayer();
					animCloseCirculos(0);
					ViewTreeObserver vto = getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getViewTreeObserver(); 
					// Removing the listener makes the measure-and-collapse run only once. Below
					// Jelly Bean only the older, deprecated removal method exists.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
						vto.removeOnGlobalLayoutListener(this); 
					} else { 
						vto.removeGlobalOnLayoutListener(this); 
					}
				} 
			});
		}
	}
	/**
	 * Starts the countdown only while an auction is live. A limited player needs a positive
	 * `getFecha_limited`, any other player a positive `getFin_subasta`. It ticks every 1000 ms
	 * from a 0 ms delay on a background thread and hops to the UI thread to touch views. For
	 * example, 125 remaining seconds shows the formatted chrono text, 45 shows "< 60", and 0 or
	 * less marks a reload and closes the sheet.
	 */
	private void setTimerSubasta(){
		if((j.getFecha_limited()>0 && j.isLimitado()) || (j.getFin_subasta()>0 && !j.isLimitado()))//solo si siguen las subastas entramos
		{
			tSubata = new Timer();
			tSubata.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// The fragment may already be detached when the timer thread fires; a null
					// activity makes that tick do nothing.
					final Activity activity = getActivity();
					if(activity != null){
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if(getView() != null){
									TextView tv = (TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tiempo_unidades);
									if(tv != null){
										int tiempo;
										// The remaining time is re-read through the `...Actual`
										// getters on every tick rather than counted down locally,
										// so each display reflects the player object's own clock.
										if(j.isLimitado()) tiempo = j.getFecha_limitedActual(); else tiempo = j.getFin_subastaActual();
										if(getView() != null){
											if(tiempo > 60)
												tv.setText(Functions.getFormattedTextFromSecsChrono(tiempo));
											else if(tiempo>0)
												tv.setText("< 60");
											else{
												recargarAnterior = true;
												cerrar();
											}
										}
									}
								}
							}
						});
					}
				}
			}, 0, 1000);
		}
	}
	/**
	 * Open and closed heights of the auction panel, measured in `setSubasta`'s layout callback and
	 * used by `animOpenPuja` and `animClosePuja`.
	 */
	int alturaPujaAbierta, alturaPujaCerrada;
	/**
	 * Created in `setTimerSubasta` only while an auction is live; `onDestroyView` cancels it so
	 * ticks stop after the view is gone.
	 */
	Timer tSubata;
	/**
	 * Builds the auction panel. It inflates it attached into `ll_more`, measures it, starts the
	 * countdown, fills the labels and wallet amounts, and wires the buttons. One button expands
	 * the panel; the other two confirm a bid paid from the bank or from cash.
	 */
	private void setSubasta(){
		LinearLayout cont;
		if(getView() != null){
			cont = (LinearLayout) getView().findViewById(R.id.inc_ficha_jugador_ll_more);
			View v = Layer.inflar(getActivity(), R.layout.inc_ficha_jugador_fichajes, cont, true);
			if(v != null){
				// After layout, `ll_fichar`'s full height becomes the open height and the
				// `rl_bloquecerrado` block becomes the closed height. The panel then snaps shut
				// with a zero-duration animation, and the listener removes itself so this happens
				// once.
				ViewTreeObserver vtoPuja = getView().findViewById(R.id.inc_ficha_jugador_subastas_ll_elige_metodo).getViewTreeObserver();
				vtoPuja.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override 
					public void onGlobalLayout() {
						alturaPujaAbierta = getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getHeight();
						alturaPujaCerrada = getView().findViewById(R.id.inc_ficha_jugador_fichajes_rl_bloquecerrado).getHeight();
						animClosePuja(0);
						ViewTreeObserver vto = getView().findViewById(R.id.inc_ficha_jugador_subastas_ll_elige_metodo).getViewTreeObserver(); 
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { 
							vto.removeOnGlobalLayoutListener(this); 
						} else { 
							vto.removeGlobalOnLayoutListener(this); 
						}
					} 
				});
				// The countdown text set below from `getFecha_limited` is only the starting value.
				// When the timer was started, its first tick is posted to the UI thread and
				// replaces that text after this method returns.
				setTimerSubasta();
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_tu_oferta)).setText(Lang.get("subasta", "tu_oferta"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_elige_metodo)).setText(Lang.get("subasta", "elige_metodo"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar)).setText(Lang.get("subasta", "pujar"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_banco)).setText(Lang.get("seccion", "banco"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_presupuesto)).setText(Lang.get("comun", "cash"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_banco_pujar)).setText(Lang.get("subasta", "pujar"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_presupuesto_pujar)).setText(Lang.get("subasta", "pujar"));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_tienes_banco)).setText(Lang.get("comun", "tienes").toUpperCase(Locale.getDefault()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_tienes_presupuesto)).setText(Lang.get("comun", "tienes").toUpperCase(Locale.getDefault()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tiempo_unidades)).setText(Functions.getFormattedTextFromSecsChrono(j.getFecha_limited()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tienes_banco)).setText(Functions.formatearNumero(Usuario.getInstance().getBanco()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_tienes_pres)).setText(Functions.formatearNumero(Usuario.getInstance().getPresupuesto()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_puja_banco)).setText(Config.config_coste_puja_subastas + "");
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_puja_pres)).setText(Config.config_coste_puja_subastas + "");
				((TextView)getView().findViewById(R.id.item_ficha_jugador_fichajes_tv_coste)).setText(Functions.formatearNumero(j.getPrecio_siguiente()));
				((TextView)getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_termina_en)).setText(Lang.get("subasta", "subasta_termina_en"));
				// Tapping "pujar" expands the bid panel. `animOpenPuja` also hides this label, so
				// the panel is not closed again from here.
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						animOpenPuja();
					}
				});

				// Bank-paid bid, checked in order. If the squad is at its slot limit, the sheet
				// closes first (only when that limit equals the global maximum) and the squad-full
				// dialog opens. If bank funds reach `getPrecio_siguiente`, a confirmation opens.
				// Otherwise the no-cash error is shown.
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_banco).setOnTouchListener(new DarkOnTouchListener());
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_banco).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View vConfirma;
						if(Usuario.getInstance().getPlantilla().size()==Usuario.getInstance().getMax_jugadores_plantilla())
						{
							if(Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla) cerrar();
							loadErrorJugadores();
						}
						else if(Usuario.getInstance().getBanco() >= j.getPrecio_siguiente()){
							// The confirmation view gets its layout id as its view id, so
							// `removeLayerById(R.layout.inc_alerta_img)` from either button can
							// find and remove it.
							vConfirma = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
							if(vConfirma != null){
								vConfirma.setId(R.layout.inc_alerta_img);

								vConfirma.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_msg)).setText(
										Functions.replaceText(
												Lang.get("subasta", "pujar_por"),
												Functions.formatearNumero(j.getPrecio_siguiente()),
												j.getNombre() + " " + j.getApellido()
										)
								);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
								((PlayerView)vConfirma.findViewById(R.id.inc_alerta_img_pv_player)).load(
										j.getId(),
										ImageDownloader.getInstance().getDownloaderShirt().getUrl(
												j.getId_equipo_real(),
												j
										),
										ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(
												j.getId_equipo_real(),
												j
										)
								);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(
										(j.getNombre() + " " + j.getApellido()).toUpperCase()
								);

								vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										miInterfaz.removeLayerById(R.layout.inc_alerta_img);
									}
								});
								vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										miInterfaz.removeLayerById(R.layout.inc_alerta_img);
										// Runnable handed to the bid request. It records an
										// analytics design event with the coin cost when analytics
										// is enabled, then marks a reload and closes the sheet.
										Runnable rPujar = new Runnable() {
											@Override
											public void run() {
												if(Config.config_gameanalytics_abierto)
													GameAnalytics.addDesignEventWithEventId("CoinsGastadas:Pujas", Config.config_coste_puja_subastas);
												recargarAnterior = true;
												cerrar();
											}
										};
										ConnectToServerAsyncTask pujarAT = new ConnectToServerAsyncTask();
										// Posts to "FreeAgents/bid" with tipo_pago=2 for the bank
										// button. For example, player 77 at a next price of 1500
										// sends "tipo_pago=2&id=77&cantidad=1500".
										pujarAT.execute(
												new Connect_Holder(
														"FreeAgents/bid",
														"tipo_pago=2&id="+
																j.getId()+
																"&cantidad="+
																j.getPrecio_siguiente(),
														2,
														null,
														rPujar
												)
										);
									}
								});

								// The layer is shown only after both of its buttons have
								// listeners, so no tap can reach an unwired button.
								miInterfaz.setLayer(vConfirma);
							}
						}
						else ErrorHandler.loadErrorNoCash(miInterfaz);
					}
				});

				// Cash-paid bid. It follows the same order of checks as the bank button but
				// compares `getPresupuesto()` against the next price, sends tipo_pago=1, and its
				// success runnable records no analytics event.
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_cash).setOnTouchListener(new DarkOnTouchListener());
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_aceptar_puja_cash).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View vConfirma;
						if(Usuario.getInstance().getPlantilla().size()==Usuario.getInstance().getMax_jugadores_plantilla())
						{
							if(Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla) cerrar();
							loadErrorJugadores();
						}
						else if(Usuario.getInstance().getPresupuesto() >= j.getPrecio_siguiente()){
							vConfirma = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
							if(vConfirma != null){
								vConfirma.setId(R.layout.inc_alerta_img);

								vConfirma.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_msg)).setText(
										Functions.replaceText(
												Lang.get("subasta", "pujar_por"),
												Functions.formatearNumero(j.getPrecio_siguiente()),
												j.getNombre() + " " + j.getApellido()
										)
								);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun", "si"));
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun", "no"));
								((PlayerView)vConfirma.findViewById(R.id.inc_alerta_img_pv_player)).load(
										j.getId(),
										ImageDownloader.getInstance().getDownloaderShirt().getUrl(
												j.getId_equipo_real(),
												j
										),
										ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(
												j.getId_equipo_real(),
												j
										)
								);
								((TextView)vConfirma.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(
										(j.getNombre() + " " + j.getApellido()).toUpperCase()
								);

								vConfirma.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										miInterfaz.removeLayerById(R.layout.inc_alerta_img);
									}
								});
								// This debug log runs when the confirmation is built, before the
								// user accepts or cancels, and its parameter names differ from
								// those the request sends.
								Functions.myLog("tester", "op=pujar" +
										"&tipo_pago=1" +
										"&id_jugador="+j.getId() +
										"&cantidad=" + j.getPrecio_siguiente()
								);
								vConfirma.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										miInterfaz.removeLayerById(R.layout.inc_alerta_img);
										Runnable rPujar = new Runnable() {
											@Override
											public void run() {
												recargarAnterior = true;
												cerrar();
											}
										};
										// Same endpoint and arguments as the bank bid except
										// tipo_pago=1; the price sent is read from `j` at the
										// moment of acceptance.
										ConnectToServerAsyncTask pujarAT = new ConnectToServerAsyncTask();
										pujarAT.execute(
												new Connect_Holder(
														"FreeAgents/bid",
														"tipo_pago=1&id="+
																j.getId()+
																"&cantidad=" +
																j.getPrecio_siguiente(),
														2,
														null,
														rPujar
												)
										);
									}
								});

								miInterfaz.setLayer(vConfirma);
							}
						}
						else ErrorHandler.loadErrorNoCash(miInterfaz);
					}
				});
			}
		}
	}

	/**
	 * Fills the static biography: name, position, birth date with age and pro years, height,
	 * weight, prior school, draft, the level badge, the team logo and the shirt image. It also
	 * wires the close icon.
	 */
	private void setBasicInfoPlayer(){
		if(getView() != null){
			int[] alturaPies;
			// Index 0 holds feet and index 1 inches, shown as for example "6' 8''" next to the
			// metre value from `Functions.parseAltura`.
			alturaPies = j.getAltura_pies();
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_nombre)).setText((j.getNombre() + " " +j.getApellido()).toUpperCase(Locale.getDefault()));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_posicion)).setText(Functions.getPosString(j.getPosicion()));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_date_born)).setText(
					j.getNacimientoString2() +
							" (" + Functions.calcularEdad(j.getNacimiento()) + ") / " +
							j.getAnyos_pro() +
							" " + Lang.get("ficha_jugador", "anyos_pro")
			);
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_height)).setText(alturaPies[0] + "' " + alturaPies[1] + "''" + " | " + Functions.parseAltura(alturaPies[0], alturaPies[1]) + "m");
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_peso)).setText((int)j.getPeso_lbs() + " lbs. | " + (int)j.getPeso_kg() + " kg.");
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_prior)).setText(j.getSchool().toUpperCase(Locale.getDefault()));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_draft)).setText(j.getDraft().length()>0?j.getDraft().toUpperCase(Locale.getDefault()):"");
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_born_years_pro)).setText(
					(Lang.get("ficha_jugador", "nacido") + "/" + Lang.get("ficha_jugador", "anyos_pro")).toUpperCase(Locale.getDefault())
			);
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_height)).setText(Lang.get("ficha_jugador", "altura"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_peso)).setText(Lang.get("ficha_jugador", "peso"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_prior)).setText(Lang.get("ficha_jugador", "antes_nba_pais"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_draft)).setText(j.getDraft().length()>0?"DRAFT":"");
			// Shirt source by mode. Auction players and players with no `Rival` use the real NBA
			// team id. The user's own player uses the player-only overload. A passed `Rival`
			// selects the player-plus-team overload.
			String shirt;
			String shirtBack;
			if (tipo == SUBASTA) {
				shirt = ImageDownloader.getInstance().getDownloaderShirt().getUrl(
						j.getId_equipo_real(),
						j
				);
				shirtBack = ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(
						j.getId_equipo_real(),
						j
				);
			}
			else if (tipo == MI_JUGADOR) {
				shirt = ImageDownloader.getInstance().getDownloaderShirt().getUrl(j);
				shirtBack = ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j);
			}
			else if (equipo != null) {
				shirt = ImageDownloader.getInstance().getDownloaderShirt().getUrl(j, equipo);
				shirtBack = ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(j, equipo);
			}
			else {
				shirt = ImageDownloader.getInstance().getDownloaderShirt().getUrl(
						j.getId_equipo_real(),
						j
				);
				shirtBack = ImageDownloader.getInstance().getDownloaderBackShirt().getUrl(
						j.getId_equipo_real(),
						j
				);
			}
			((PlayerView)getView().findViewById(R.id.inc_ficha_jugador_pv_jugador)).load(
					j.getId(),
					shirt,
					shirtBack
			);

			// The level badge is drawn only for levels above 1. Otherwise both the badge and its
			// shadow image are hidden, so no empty frame shows.
			if(j.getNivel()>1)
				ImageDownloader.getInstance().getDownloaderLevel().setImage(
						(ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_nivel),
						j.getNivel()
				);
			else {
				getView().findViewById(R.id.inc_ficha_jugador_iv_nivel).setVisibility(View.GONE);
				getView().findViewById(R.id.inc_ficha_jugador_iv_nivel_shadow).setVisibility(View.GONE);
			}
			ImageDownloader.getInstance().getDownloaderDecorator().setImage(
					(ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_logo),
					j.getId_equipo_real(),
					false
			);
			// The close icon plays the disappear animation through `cerrar`; it does not set
			// `recargarAnterior`, so closing this way triggers no reload.
			getView().findViewById(R.id.inc_ficha_jugador_iv_cerrar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cerrar();
				}
			});
		}
	}

	/**
	 * Open and closed heights of the value zone, measured in the `onActivityCreated` layout
	 * callback.
	 */
	int alturaCirculosCerrados, alturaCirculosAbiertos;

	/**
	 * Shows the total fantasy value and its three parts (fantasy points, level bonus and equipment
	 * bonus), each part prefixed with "+ ". The level label has "$$$" replaced by the player's
	 * level, for example level 3 in "bonus $$$" gives "bonus 3". The numbers and the circle
	 * graphic are tinted with the franchise color.
	 */
	private void setPlayerValueInfoPlayer(){
		if(getView() != null){
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_total_value)).setText("" + j.getTotal_fantasy());
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_fp)).setText("+ " + j.getPtos_fantasy());
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_level)).setText("+ " + j.getNivel_fantasy());
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_equipment)).setText("+ " + j.getVg_fantasy());
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_value)).setText(Lang.get("ficha_jugador", "player_value"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_fp)).setText(Lang.get("puntos", "ptos_fantasy"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_level)).setText(Lang.get("ficha_jugador", "bonus_nivel").replace("$$$", j.getNivel() + ""));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_texto_equipment)).setText(Lang.get("ficha_jugador", "bonus_equipamiento"));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_total_value)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
			((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_equema_circulos)).setColorFilter(Functions.getColorPrincipalTeam(id_franquicia));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_fp)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_level)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_equipment)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
			// `animCloseCirculos` sets `circulos_abiertos` to true and `animOpenCirculos` sets it
			// to false, so a true flag means the zone is collapsed and the tap expands it.
			getView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (circulos_abiertos) animOpenCirculos();
					else animCloseCirculos();
				}
			});
		}
	}

	/**
	 * The sell panel appears only when the user's squad holds this player. It is inflated with
	 * `ll_more` as parent so it gets the right layout params, but not attached; the `addView`
	 * below appends it.
	 */
	private void loadDespedir(){
		if(getView() != null && Usuario.getInstance().isJugadorFichado(j.getId())){
			View vDespedir = Layer.inflar(getActivity(), R.layout.inc_ficha_jugador_despedir, (LinearLayout)getView().findViewById(R.id.inc_ficha_jugador_ll_more), false);

			if(vDespedir != null){
				((TextView)vDespedir.findViewById(R.id.inc_ficha_jugador_despedir_tv_descripcion)).setText(
						Lang.get("ficha_equipo", "recupera_ficha").replace("$$$", j.getApodo())
				);
				((TextView)vDespedir.findViewById(R.id.inc_ficha_jugador_despedir_tv_despedir)).setText(
						Lang.get("ficha_equipo", "vender").toUpperCase(Locale.getDefault())
				);
				vDespedir.findViewById(R.id.inc_ficha_jugador_despedir_tv_despedir).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the sheet's own player; `venderJugador` takes it as a parameter so
						// it also works for any given `Jugador`.
						venderJugador(j);
					}
				});

				((LinearLayout)getView().findViewById(R.id.inc_ficha_jugador_ll_more)).addView(vDespedir);
			}
		}
	}
	
	/**
	 * Sells a player only when `isNoConvocadoDesocupado` holds, after a yes/no confirmation.
	 * Otherwise it shows one alert whose reason is picked in order: called up, improving, working,
	 * then a generic "busy" message.
	 */
	public void venderJugador(final Jugador j){
		View confirma;
		String title, msg;
		
		if(j.isNoConvocadoDesocupado()){
			title = "";
			msg = Lang.get("ficha_equipo", "vender_pregunta").replace("$$$", j.getNombre());

			confirma = Dialogs.createViewConfirm(
					miInterfaz,
					title,
					msg,
					0,
					0,
					0,
					new OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
					Runnable rVender = new Runnable() {
						@Override
						public void run() {
							// If `ErrorManager.check(receivedData)` returns true, `receivedData`
							// is set back to `lastReceivedData` and the sheet stays open.
							// Otherwise the player is dropped from the local squad list, a reload
							// is marked and the sheet closes.
							if(ErrorManager.getInstance().check(receivedData)) receivedData = lastReceivedData;
							else{
								Usuario.getInstance().getPlantilla().remove(j);
								recargarAnterior = true;
								cerrar();
							}
						}
					};
					ConnectToServerAsyncTask venderAT = new ConnectToServerAsyncTask();
					// Sends "op=vender&id_jugador=<id>" to ficha_equipo.php; the runnable above is
					// passed along with the request.
					venderAT.execute(new Connect_Holder("ficha_equipo.php",
							"op=vender&id_jugador="+j.getId(),
							2,
							null,
							rVender));
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta);
				}
			});

			// Both dialog buttons first remove the `R.layout.inc_alerta` layer, so the
			// confirmation never stays on screen after a choice.
			miInterfaz.setLayer(confirma);
		}
		else{
			title = "";
			if(j.isConvocado())
				msg = Lang.get("error", "no_vender_alineado");
			else if(j.getEstado_jugador() == Jugador.MEJORANDO)
				msg = Lang.get("error", "no_vender_mejorando");
			else if(j.getEstado_jugador() == Jugador.TRABAJANDO)
				msg = Lang.get("error", "no_vender_trabajando");
			else msg = Lang.get("alertas", "jugador_ocupado");

			// The refusal is a plain alert with a single accept button and no listener, so it only
			// informs the user.
			confirma = Dialogs.createViewAlert(
					miInterfaz,
					title,
					msg,
					0,
					Lang.get(R.string.common_btnAccept),
					null,
					0,
					0
			);

			miInterfaz.setLayer(confirma);
		}
	}

	/**
	 * Builds the recent NBA games section only when the player has an `nba_info` list. The adapter
	 * constructor sums every entry's total into `mediaValue` and tracks the largest total. That
	 * sum is then divided by the count, using integer division, to get the average. For example,
	 * totals 10, 20 and 35 give a sum of 65, a max of 35 and an average of 21.
	 */
	private void loadStats() {
		if (getView() != null && j.getNba_info()!=null) {
			LinearLayout vParent = (LinearLayout) getView().findViewById(R.id.inc_ficha_jugador_ll_more);
			View view = Layer.inflar(getActivity(), R.layout.inc_recent_games, vParent, true);
			if (view != null) {
				((TextView) view.findViewById(R.id.inc_ficha_jugador_tv_recent_titulo)).setText(Lang.get("ficha_jugador", "ultimos_partidos_nba"));
				final BarrasAdapter barrasAdapter = new BarrasAdapter();
				HListView hListView = (HListView) getView().findViewById(R.id.inc_ficha_jugador_hsv_barras);
				// The division is skipped for an empty list, which avoids dividing by zero; the
				// average then stays 0.
				if (j.getNba_info().size() > 0)
					barrasAdapter.setMediaValue(barrasAdapter.getMediaValue() / barrasAdapter.getCount());
				((TextView) getView().findViewById(R.id.inc_ficha_jugador_tv_media)).setText(Functions.formatearNumero(barrasAdapter.getMediaValue()));
				final View vGamesParent = getView().findViewById(R.id.inc_recent_games_parent);
				// Posting to the view queue runs this after layout. The open height is the whole
				// parent; the closed height is that minus the stats block. For example, a parent
				// of 400 px with 250 px of stats closes to 150 px, and the section then snaps shut
				// with a zero-duration animation.
				vGamesParent.post(new Runnable() {
					@Override
					public void run() {
						alturaStatsAbiertos = vGamesParent.getHeight();
						alturaStatsCerrados = alturaStatsAbiertos - getView().findViewById(R.id.inc_ficha_jugador_ll_stats).getHeight();
						animCloseStats(0);
					}
				});
				// The stats toggle uses the same inverted flag as the value circles:
				// `animCloseStats` leaves `stats_abierto` true, so the next tap expands.
				getView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (stats_abierto) animOpenStats();
						else animCloseStats();
					}
				});
				// With more than one entry the second-to-last entry is preselected. Only
				// `setPosSelected` is under this `if`; `notifyDataSetChanged` on the next line
				// runs in every case.
				if(barrasAdapter.getCount()>1)
					barrasAdapter.setPosSelected(barrasAdapter.getCount() - 2);
					barrasAdapter.notifyDataSetChanged();
				hListView.setAdapter(barrasAdapter);
				hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
						barrasAdapter.setPosSelected(i);
						barrasAdapter.notifyDataSetChanged();
					}
				});
				// Scrolls the horizontal list so the selected bar is in view.
				hListView.setSelection(barrasAdapter.getPosSelected());
				((ImageView) getView().findViewById(R.id.inc_recent_games_iv_media_nba_icon)).setColorFilter(getResources().getColor(android.R.color.black));
				LinearLayout llMedia = (LinearLayout) getView().findViewById(R.id.inc_ficha_jugador_ll_media);
				RelativeLayout.LayoutParams lpMedia = (RelativeLayout.LayoutParams) llMedia.getLayoutParams();
				// Places the average marker at the same scale as the bars: the max bar height
				// times average/max, all in integer math, with a floor at the minimum height. For
				// example, on mobile an average of 20 with a max of 35 gives 45*20/35 = 25 dp; a
				// result under 15 dp is raised to 15.
				float barHeight = 0;
				if (barrasAdapter.getMaxValue() > 0)
					barHeight = (Config.is_mobile ? BarrasAdapter.kMaxMobile : BarrasAdapter.kMaxTablet) * barrasAdapter.getMediaValue() / barrasAdapter.getMaxValue();
				if (barHeight < (Config.is_mobile ? BarrasAdapter.kMinMobile : BarrasAdapter.kMinTablet))
					barHeight = (Config.is_mobile ? BarrasAdapter.kMinMobile : BarrasAdapter.kMinTablet);
				lpMedia.bottomMargin = (int) Functions.convertDpToPixel(barHeight);
				llMedia.setLayoutParams(lpMedia);
				// Fills the detail panel for the preselected entry: the second-to-last when there
				// are several, otherwise entry 0.
				if (barrasAdapter.getCount() > 0)
					actualizarEstadistica(j.getNba_info().get(barrasAdapter.getPosSelected()));
				// After the details are filled, the selection moves to the last entry. When the
				// list later draws its rows, `getView` highlights that last bar and calls
				// `actualizarEstadistica` for it.
				if (barrasAdapter.getCount() > 1)
					barrasAdapter.setPosSelected(barrasAdapter.getCount() - 1);
			}
		}
	}

	/**
	 * Fills the detail panel for one entry. The title depends on `tipo` (1 is a season, anything
	 * else a set of games). Then each child row of `ll_bars` gets one stat, by index: points,
	 * rebounds, assists, steals, blocks. `nombres` holds five labels, so the layout is expected to
	 * have five rows.
	 */
	protected void actualizarEstadistica(NBAInfo est) {
		if(est.getTipo() == 1)//Es temporada
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setText(Lang.get("ficha_jugador", "temporada")+" "+est.getTitulo());
		else
			((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setText(Lang.get("ficha_jugador", "partidos")+" "+est.getTitulo());
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_titulo)).setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
		((TextView)getView().findViewById(R.id.inc_ficha_jugador_tv_subtitulo)).setText(est.getPartidos());

		String[] nombres = new String[] {
				Lang.get("ficha_jugador", "puntos"),
				Lang.get("ficha_jugador", "rebotes"),
				Lang.get("ficha_jugador", "asistencias"),
				Lang.get("ficha_jugador", "robos"),
				Lang.get("ficha_jugador", "tapones")
		};

		for (int i = 0; i < ((LinearLayout)getView().findViewById(R.id.inc_recent_games_ll_bars)).getChildCount(); i++) {
			ImageView iv_pts;
			RelativeLayout.LayoutParams lp_pts;
			int ancho;
			double antes;
			double despues;
			View vPerformance = ((LinearLayout)getView().findViewById(R.id.inc_recent_games_ll_bars)).getChildAt(i);

			// The bar width is scaled against a reference maximum per stat
			switch (i) {
				case 0:
					antes = est.getPts();
					despues = est.getNba_pts();
					// For example, with a 100 px base width, 20 points gives 20*100/40 = 50 px.
					// Values above the reference grow past the base width, so 50 points gives 125
					// px.
					ancho = (int) (est.getPts() * getResources().getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 40f);
					break;
				case 1:
					antes = est.getReb();
					despues = est.getNba_reb();
					ancho = (int) (est.getReb() * getResources().getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 15f);
					break;
				case 2:
					antes = est.getAst();
					despues = est.getNba_ast();
					ancho = (int) (est.getAst() * getResources().getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 15f);
					break;
				case 3:
					antes = est.getStl();
					despues = est.getNba_stl();
					ancho = (int) (est.getStl() * getResources().getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 5f);
					break;
				case 4:
					antes = est.getBlk();
					despues = est.getNba_blk();
					ancho = (int) (est.getBlk() * getResources().getDimensionPixelOffset(R.dimen.inc_ficha_jugador_ll_barrita_width) / 5f);
					break;
				default:
					ancho = 0;
					despues = 0;
					antes = 0;
					break;
			}

			// The computed width is applied to the row's bar image. "antes" shows the `get*` value
			// and "despues" the `getNba_*` value of the same stat.
			iv_pts = (ImageView) vPerformance.findViewById(R.id.inc_recent_games_iv_bar);
			lp_pts = (RelativeLayout.LayoutParams) iv_pts.getLayoutParams();
			lp_pts.width = ancho;
			iv_pts.setLayoutParams(lp_pts);

			((TextView) vPerformance.findViewById(R.id.inc_recent_games_tv_antes)).setText(Functions.formatearNumero(Double.valueOf(antes)));
			((TextView) vPerformance.findViewById(R.id.inc_recent_games_tv_despues)).setText(Functions.formatearNumero(Double.valueOf(despues)));
			((TextView) vPerformance.findViewById(R.id.inc_recent_games_tv_nombre)).setText(nombres[i]);
			((ImageView) vPerformance.findViewById(R.id.inc_recent_games_iv_arrow)).setColorFilter(getResources().getColor(R.color.inc_recent_games_arrow_color));
		}

		((TextView) getView().findViewById(R.id.inc_ficha_jugador_tv_est_total_texto)).setText(Lang.get("ficha_jugador", "rendimiento_total"));
		((TextView) getView().findViewById(R.id.inc_ficha_jugador_tv_est_total_num)).setText(Functions.formatearNumero(est.getTotal()));
	}

	/**
	 * Open and closed heights of the recent-games section, measured in the post run by
	 * `loadStats`.
	 */
	int alturaStatsAbiertos, alturaStatsCerrados;

	/**
	 * Each anim pair animates one view's height between the measured closed and open heights and
	 * calls `requestLayout` on every frame. A duration of -1 keeps the `ValueAnimator` default; 0
	 * snaps instantly, which is how the first collapse is done.
	 */
	private void animOpenPuja() { animOpenPuja(-1); }
	private void animOpenPuja(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaPujaCerrada, alturaPujaAbierta);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).requestLayout();
			}
		});
		// Opening the bid panel also hides the "pujar" label and re-centers the offer block. It
		// adds `CENTER_HORIZONTAL` and clears `ALIGN_PARENT_LEFT` by passing 0; `animClosePuja`
		// does not undo these changes.
		getView().findViewById(R.id.inc_ficha_jugador_fichajes_tv_texto_pujar).setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_tu_oferta).getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_tu_oferta).setLayoutParams(params);
		if(duration != -1) anim.setDuration(duration);
		anim.start();
	}

	private void animClosePuja() { animClosePuja(-1); }
	private void animClosePuja(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaPujaAbierta, alturaPujaCerrada);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_ficha_jugador_fichajes_ll_fichar).requestLayout();
			}
		});
		if(duration != -1) anim.setDuration(duration);
		anim.start();
	}

	private void animOpenStats() { animOpenStats(-1); }
	/**
	 * Expands the recent-games section, switches the icon to the close drawable, and sets
	 * `stats_abierto` to false so the next tap collapses it.
	 */
	private void animOpenStats(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaStatsCerrados, alturaStatsAbiertos);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_recent_games_parent).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_recent_games_parent).requestLayout();
			}
		});
		if(duration != -1) anim.setDuration(duration);
		anim.start();
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats)).setImageResource(R.drawable.player_info_close_btn);
		stats_abierto = false;
	}

	private void animCloseStats() { animCloseStats(-1); }
	/**
	 * Collapses the section to its measured closed height, shows the open icon, and sets
	 * `stats_abierto` to true so the next tap expands it.
	 */
	private void animCloseStats(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaStatsAbiertos, alturaStatsCerrados);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_recent_games_parent).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_recent_games_parent).requestLayout();
			}
		});
		if(duration != -1) anim.setDuration(duration);
		anim.start();
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_expand_stats)).setImageResource(R.drawable.player_info_open_btn);
		stats_abierto = true;
	}

	private void animOpenCirculos() { animOpenCirculos(-1); }
	/**
	 * Expands the value zone to its full measured height, shows the close icon, and clears
	 * `circulos_abiertos`.
	 */
	private void animOpenCirculos(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaCirculosCerrados, alturaCirculosAbiertos);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).requestLayout();
			}
		});
		if(duration != -1) anim.setDuration(duration);
		anim.start();
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value)).setImageResource(R.drawable.player_info_close_btn);
		circulos_abiertos = false;
	}

	private void animCloseCirculos() { animCloseCirculos(-1); }
	/**
	 * Shrinks the value zone down to the `player_value` row height, shows the open icon, and sets
	 * `circulos_abiertos`.
	 */
	private void animCloseCirculos(int duration) {
		ValueAnimator anim = ValueAnimator.ofInt(alturaCirculosAbiertos, alturaCirculosCerrados);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).getLayoutParams().height = value;
				getView().findViewById(R.id.inc_ficha_jugador_ll_zona_flekys).requestLayout();
			}
		});
		if(duration != -1) anim.setDuration(duration);
		anim.start();
		((ImageView)getView().findViewById(R.id.inc_ficha_jugador_iv_contraer_value)).setImageResource(R.drawable.player_info_open_btn);
		circulos_abiertos = true;
	}

	/**
	 * Both flags are inverted relative to their names: true means the panel is currently
	 * collapsed. Each starts false until the first zero-duration collapse sets it.
	 */
	private boolean circulos_abiertos = false, stats_abierto = false;

	/**
	 * Plays the disappear animation on the sheet and finishes the fragment when it ends. With no
	 * view or activity there is nothing to animate, so the fragment finishes at once.
	 */
	private void cerrar(){
		if(getView() != null && getActivity() != null){
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.disappear_from_center);
			getView().findViewById(R.id.inc_ficha_jugador_ll_ficha).startAnimation(anim);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					miInterfaz.finishFragment();
				}
			});
		}
		else miInterfaz.finishFragment();
	}
	
	/**
	 * Explains a full squad. If the user's slot limit equals the global maximum, the message gives
	 * that maximum and accepting opens the team sheet. Otherwise the message offers more slots and
	 * accepting opens the shop. "$$$" in either text is replaced by the current limit, and cancel
	 * only closes the dialog.
	 */
	public void loadErrorJugadores(){
		View confirma;
		String title, msg;

		title = Lang.get("alerta", "plantilla_completa");
		if(Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla)
			msg = Lang.get("alertas", "maximo_jugadores_permitidos").replace("$$$", Usuario.getInstance().getMax_jugadores_plantilla()+"");
		else
			msg = Lang.get("alertas", "comprar_slots").replace("$$$", Usuario.getInstance().getMax_jugadores_plantilla()+"");

		confirma = Dialogs.createViewConfirm(
				miInterfaz,
				title,
				msg,
				0,
				0,
				0,
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.inc_alerta);
				if(Usuario.getInstance().getMax_jugadores_plantilla() == Config.config_max_jugadores_plantilla)
					miInterfaz.cambiarDeFragment(new FichaEquipo());
				else
					miInterfaz.cambiarDeFragment(new Tienda());
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				miInterfaz.removeLayerById(R.layout.inc_alerta);
			}
		});

		miInterfaz.setLayer(confirma);
	}

	/**
	 * Adapter with one vertical bar per `nba_info` entry. The constants are the minimum and
	 * maximum bar heights in dp for tablets and phones. `maxValue` and `mediaValue` come from the
	 * constructor's single pass over the list, and `posSelected` marks the highlighted bar that
	 * drives the detail panel.
	 */
	private class BarrasAdapter extends BaseAdapter {
		static final int kMinTablet = 30;
		static final int kMaxTablet = 90;
		static final int kMinMobile = 15;
		static final int kMaxMobile = 45;
		private int maxValue = 0, mediaValue = 0;
		private int posSelected;

		/**
		 * Each step truncates the running sum to `int`, so fractional totals lose their fractions
		 * as they accumulate. For example, 10.5 then 20.5 sums to 10 and then to 30.
		 */
		public BarrasAdapter(){
			if(j!=null){
				for(NBAInfo b : j.getNba_info()){
					if(b.getTotal() > getMaxValue()){
						setMaxValue((int) b.getTotal());
					}
					setMediaValue((int) (getMediaValue() + b.getTotal()));
				}
			}
		}
		/**
		 * The count is read live from the player's list; `loadStats` only builds this adapter when
		 * that list is not null.
		 */
		@Override
		public int getCount() { return j.getNba_info().size(); }
		@Override
		public NBAInfo getItem(int i) { return  j.getNba_info().get(i); }
		/**
		 * Row ids are not used; every row reports -1.
		 */
		@Override
		public long getItemId(int i) { return -1; }
		@Override
		public View getView(final int i, View view, final ViewGroup viewGroup) {
			// Holder for one row's child views; it is stored with `setTag`, so a recycled row
			// skips the `findViewById` lookups.
			class ViewHolder{
				TextView inc_barra_rendimiento_tv_partidos;
				ImageView inc_barra_rendimiento_iv_icon;
				TextView inc_barra_rendimiento_tv_num_partidos;
				TextView inc_barra_rendimiento_tv_value;
				TextView inc_barra_rendimiento_tv_last_games;
				LinearLayout inc_barra_rendimiento_ll_barra, inc_barra_rendimiento_ll_partidos;
			}

			final ViewHolder holder;
			final NBAInfo b = getItem(i);
			if(view == null){
				holder = new ViewHolder();
				view = LayoutInflater.from(getActivity()).inflate(R.layout.inc_barra_rendimiento, viewGroup, false);
				holder.inc_barra_rendimiento_tv_value = (TextView)view.findViewById(R.id.inc_barra_rendimiento_tv_value);
				holder.inc_barra_rendimiento_tv_last_games = (TextView)view.findViewById(R.id.inc_barra_rendimiento_tv_last_games);
				holder.inc_barra_rendimiento_tv_num_partidos = (TextView)view.findViewById(R.id.inc_barra_rendimiento_tv_num_partidos);
				holder.inc_barra_rendimiento_tv_partidos = (TextView)view.findViewById(R.id.inc_barra_rendimiento_tv_partidos);
				holder.inc_barra_rendimiento_ll_barra = (LinearLayout)view.findViewById(R.id.inc_barra_rendimiento_ll_barra);
				holder.inc_barra_rendimiento_ll_partidos = (LinearLayout)view.findViewById(R.id.inc_barra_rendimiento_ll_partidos);
				holder.inc_barra_rendimiento_iv_icon = (ImageView)view.findViewById(R.id.inc_barra_rendimiento_iv_icon);
				view.setTag(holder);
			}
			else holder = (ViewHolder)view.getTag();
			if (b.getTipo() == 1) //Es temporada
				holder.inc_barra_rendimiento_tv_partidos.setText(Lang.get("ficha_jugador", "temporada"));
			else
				holder.inc_barra_rendimiento_tv_partidos.setText(Lang.get("ficha_jugador", "partidos"));
			holder.inc_barra_rendimiento_tv_num_partidos.setText(b.getTitulo());
			holder.inc_barra_rendimiento_tv_value.setText(Functions.formatearNumero(b.getTotal()));
			// Only the last row of a list with at least two entries shows the "last game" caption.
			// After layout, its left padding reaches the bar's right edge and its bottom padding
			// equals the games block height, so the caption sits beside the bar.
			if((i == getCount() - 1) && getCount()>1){//Es el ultimo
				final ViewHolder h = holder;
				holder.inc_barra_rendimiento_tv_last_games.setVisibility(View.VISIBLE);
				ViewTreeObserver vtoLastGame = holder.inc_barra_rendimiento_tv_last_games.getViewTreeObserver();
				vtoLastGame.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						h.inc_barra_rendimiento_tv_last_games.setPadding(
								h.inc_barra_rendimiento_ll_barra.getLeft() + h.inc_barra_rendimiento_ll_barra.getWidth(),
								0,
								0,
								h.inc_barra_rendimiento_ll_partidos.getHeight()
						);

						ViewTreeObserver vto = h.inc_barra_rendimiento_tv_last_games.getViewTreeObserver();
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
							vto.removeOnGlobalLayoutListener(this);
						} else {
							vto.removeGlobalOnLayoutListener(this);
						}
					}
				});
				holder.inc_barra_rendimiento_tv_last_games.setText(Lang.get("ficha_jugador", "ultimo_partido"));
				holder.inc_barra_rendimiento_tv_last_games.setTextColor(Functions.getColorPrincipalTeam(id_franquicia));
			}
			else holder.inc_barra_rendimiento_tv_last_games.setVisibility(View.GONE);
			//Si es el que está seleccionado
				if(i == getPosSelected()){
					holder.inc_barra_rendimiento_ll_barra.setBackgroundColor(Functions.getColorPrincipalTeam(id_franquicia));
					actualizarEstadistica(b);
				}
				else holder.inc_barra_rendimiento_ll_barra.setBackgroundColor(getResources().getColor(R.color.blanco_general));
			// After layout, the icon is placed 2 px to the right of the value text's right edge,
			// so its position follows however wide the number renders.
			ViewTreeObserver vtoIcon = holder.inc_barra_rendimiento_iv_icon.getViewTreeObserver();
			vtoIcon.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					RelativeLayout.LayoutParams lpIcon = (RelativeLayout.LayoutParams)holder.inc_barra_rendimiento_iv_icon.getLayoutParams();
					lpIcon.leftMargin = holder.inc_barra_rendimiento_tv_value.getLeft() + holder.inc_barra_rendimiento_tv_value.getWidth() + 2;
					holder.inc_barra_rendimiento_iv_icon.setLayoutParams(lpIcon);

					ViewTreeObserver vto = holder.inc_barra_rendimiento_iv_icon.getViewTreeObserver();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						vto.removeOnGlobalLayoutListener(this);
					} else {
						vto.removeGlobalOnLayoutListener(this);
					}
				}
			});

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.inc_barra_rendimiento_ll_barra.getLayoutParams();
			float alto = 0;

			// Bar height scales the entry's total against the largest total, with a floor at the
			// minimum. For example, on mobile with a max of 35, a total of 20 gives 45*20/35 ≈
			// 25.7 dp, and a total of 5 gives about 6.4 dp, raised to 15. A max of 0 leaves every
			// bar at the minimum.
			if(maxValue>0)
				alto = (Config.is_mobile?kMaxMobile:kMaxTablet)*b.getTotal()/maxValue;
			if (alto < (Config.is_mobile?kMinMobile:kMinTablet))
				alto = (Config.is_mobile?kMinMobile:kMinTablet);
			lp.height = (int)Functions.convertDpToPixel(alto);
			holder.inc_barra_rendimiento_ll_barra.setLayoutParams(lp);
			return view;
		}

		public int getMaxValue() {
			return maxValue;
		}

		public void setMaxValue(int maxValue) {
			this.maxValue = maxValue;
		}

		public int getMediaValue() {
			return mediaValue;
		}

		public void setMediaValue(int media_value) {
			this.mediaValue = media_value;
		}

		public int getPosSelected() {
			return posSelected;
		}

		public void setPosSelected(int posSelected) {
			this.posSelected = posSelected;
		}
	}

	/**
	 * Cancelling the timer here stops further ticks after the view is destroyed. When a bid, a
	 * sale or the end of the auction set `recargarAnterior`, the last server reply in
	 * `receivedData` is handed to `idr.updateFichaEquipo`.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(tSubata != null)
			tSubata.cancel();
		if(recargarAnterior)
			idr.updateFichaEquipo(receivedData);
	}
}
