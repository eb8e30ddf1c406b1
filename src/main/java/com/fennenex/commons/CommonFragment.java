/*
 * Base fragment for the game's screens: it binds to its host activity, builds and refreshes the
 * top header, and shows overlay layers (milestones, level-up, missing-resource alerts, team value)
 * through that activity. onAttach must run first, because every later step calls the host through
 * miInterfaz. onActivityCreated then checks the session ticket, lays out one of two header
 * variants and enables buttons. Server calls go through the inner ConnectToServerAsyncTask, whose
 * onPostExecute writes the response into receivedData (sometimes saving the previous one in
 * lastReceivedData). It then refreshes Usuario, badges, header and buttons, runs error handling
 * and may open the level-up overlay. The response callbacks and the overlay builders all read that
 * shared receivedData field.
 */
package com.fennenex.commons;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.connect.ResponseStatus;
import com.fennenex.connect.Response_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.Equipo;
import com.fennenex.core.EscudosCash;
import com.fennenex.core.Finanzas;
import com.fennenex.core.Home;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Mas;
import com.fennenex.core.NotificationsController;
import com.fennenex.core.RetosEmpezar;
import com.fennenex.core.TabBarController;
import com.fennenex.core.Tienda;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.DailyTask;
import com.fennenex.data.Empleados;
import com.fennenex.data.GPSAchievements;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.IMisiones;
import com.fennenex.interfaces.InterfazDeRetorno;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.GPSController;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.saxrssreader.RssFeed;
import com.fennenex.tools.Functions;
import com.fennenex.view.MainButton;
import com.fennenex.view.PlayerView;
import com.gameanalytics.android.GameAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses are the concrete screens. Several methods compare getClass() exactly against Home,
 * Equipo, Finanzas and Mas, so a subclass of one of those takes the generic path.
 */
public class CommonFragment extends Fragment implements GPSController.GPSStateListener{
    /**
     * Host activity, set in onAttach. Overlays, fragment switching, back-button locking and the
     * loading transition all go through it, so it must be set before any other method runs.
     */
    public CommonActivity miInterfaz;
    /**
     * The same host activity viewed as InterfazDeRetorno; onDestroyView uses it to refresh the
     * home screen.
     */
    protected InterfazDeRetorno idr;
	/**
	 * Latest server response. The async task overwrites it when the request mode is 1 or 2, and
	 * loadHito, loadSubirNivel, loadOkConJugador and the request callbacks read it.
	 */
	public JSONObject receivedData;
	/**
	 * Copy of receivedData taken just before a mode-2 request replaces it, so a callback can roll
	 * back (procesarPartido does) when the new response is an error.
	 */
	protected JSONObject lastReceivedData;
  	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	miInterfaz = (CommonActivity) activity;
	    }catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString() + " must implement MiInterfaz");
	    }
	    
	    try {
	    	idr = (InterfazDeRetorno) activity;
	    }catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString() + " must implement InterfazDeRetorno");
	    }
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A null or empty Config.ticket means there is no session. The fragment sends the user
		// back to the launcher, closes itself and sets isNoContinue so subclasses can skip their
		// own setup. Otherwise the header is built.
		if(Config.ticket==null || Config.ticket.length()==0){
			isNoContinue = true;
			miInterfaz.reiniciarToLauncher();
			miInterfaz.finishFragment();
		}else{
			isNoContinue = false;
			setCabeceraLayout();
		}
		
		// Runs in both branches, after the header set-up has been requested.
		actualizarBotones();
		
		//para que no se pueda clickar al fondo
		if(getView()!=null)
			getView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		
		// Restores the flag stored by onSaveInstanceState under the same key, defaulting to false
		// when the bundle lacks it.
		if(savedInstanceState!=null){
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
		}
	}
	
	@Override
	public void updateGPS(){
		
	}
	/**
	 * Returns true only when the fragment has a view, that view is shown on screen (isShown also
	 * requires every ancestor to be visible) and GPSController reports the service available. It
	 * changes nothing itself.
	 */
	public boolean setGPS(){
		if(getView()!=null && getView().isShown() && GPSController.GetInstancia().GPSIsAvailable()){
			return true;		
		}
		return false;
	}
	
	/**
	 * Shared error callback for subclasses: it closes this fragment through the host.
	 */
	protected final Runnable rError = new Runnable() {
    	@Override
    	public void run() {
    		miInterfaz.finishFragment();
    	}
    };
	
	@Override
	public void onDestroyView() {
		LiberarMemoria.unbindDrawablesSingle(getView());
		miInterfaz.setBackEnabled(true);
		if(!((Object) this instanceof Home))
			idr.updateHome();
		
		super.onDestroyView();
	}
	
	/**
	 * Set in onActivityCreated: true when there was no session ticket and the fragment is being
	 * closed.
	 */
	protected boolean isNoContinue = false; 
	
	protected Runnable runFeeds;
	protected RssFeed feed = new RssFeed();
	
	/**
	 * Bundle key under which pendingPublishReauthorization survives recreation of the fragment.
	 */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private boolean pendingPublishReauthorization = false;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	}
	
	/**
	 * Lets a caller hand over a response, for example one already fetched, before the overlay
	 * builders read receivedData.
	 */
	public void setReceivedData(JSONObject rd){
		receivedData = rd;
	}
	
	@SuppressWarnings("rawtypes")
	protected void loadHito(){
		if(Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("hito").toJSONArray()!=null){
			JSONArray hitos = Data.getInstance(receivedData).getJSONObject("datos").getJSONArray("hito").toJSONArray();
			
			JSONObject h;
			for(int i=0;i<hitos.length();i++){
				h = Data.getInstance(hitos).getJSONObject(i).toJSONObject();
				
				View vHito = Layer.inflar(getActivity(), R.layout.inc_hito, null, false);
				// Skips an entry when inflation fails or the array element could not be read as an
				// object.
				if(vHito!=null && h!=null){
					vHito.setId(R.layout.inc_hito);
					
					// The milestone id picks the title colour for ids 1 to 4; every other id falls
					// to the default colour.
					switch(Data.getInstance(h).getInt("id").toInt()){
					case 1:
						((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setTextColor(Color.parseColor("#08ae3b"));
						break;
					case 2:
						((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setTextColor(Color.parseColor("#29b0e8"));
						break;
					case 3:
						((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setTextColor(Color.parseColor("#f46e44"));
						break;
					case 4:
						((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setTextColor(Color.parseColor("#f9b422"));
						break;
					default:
						((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setTextColor(Color.parseColor("#eaeaea"));
						break;
					}
					// The image URL is the CDN base, then the img_cab string resource, a dot and
					// the entry's imagen value.
					ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + getResources().getString(R.string.img_cab)+"."+
							Data.getInstance(h).getString("imagen").toString(), (ImageView)vHito.findViewById(R.id.inc_hito_iv_hito));
					
					((TextView)vHito.findViewById(R.id.inc_hito_tv_completado)).setText(Lang.get("comun","completado"));
					((TextView)vHito.findViewById(R.id.inc_hito_tv_titulo)).setText(Data.getInstance(h).getString("titulo").toString());
					((TextView)vHito.findViewById(R.id.inc_hito_tv_descripcion)).setText(Data.getInstance(h).getString("descripcion").toString());
					((TextView)vHito.findViewById(R.id.inc_hito_tv_recompensa_texto)).setText(Lang.get("comun","recompensa"));
					((TextView)vHito.findViewById(R.id.inc_hito_tv_recompensa)).setText(Functions.formatearNumero(Data.getInstance(h).getInt("cash").toInt()));
					((TextView)vHito.findViewById(R.id.inc_hito_tv_recoger)).setText(Lang.get("comun","recoger"));
					// Copied into a final local so the click listener can send it as the analytics
					// event value.
					final int cash = Data.getInstance(h).getInt("cash").toInt();
					vHito.findViewById(R.id.inc_hito_tv_recoger).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the topmost layer through removeLastLayer. The GameAnalytics
							// event is logged only when the config flag is on.
							miInterfaz.removeLastLayer();
							
							if(Config.config_gameanalytics_abierto){
								GameAnalytics.newDesignEvent("Cash:Hitos", cash);	
							}
						}
					});
					miInterfaz.setLayer(vHito);	
				}
			}
		}
	}
	
	
	@SuppressWarnings("rawtypes")
	protected void loadSubirNivel(){
		
		final JSONObject sube = Data.getInstance(receivedData).getJSONObject("usuario").getJSONObject("sube_nivel").toJSONObject();
		
		if(sube.length()!=0){
			final View v = Layer.inflar(getActivity(), R.layout.inc_subirnivel, null, false);
			if(v!=null){
				miInterfaz.setBackEnabled(false);
				v.setId(R.layout.inc_subirnivel);
				
				// Starts a three-step animation chain. The basket animation runs first. When it
				// ends, the level-up image scales in, and when that ends, the five flash images
				// fade in.
				final Animation animCanasta = AnimationUtils.loadAnimation(getActivity(), R.anim.entrada_canasta_subirnivel);
				v.findViewById(R.id.inc_subirnivel_iv_canasta).startAnimation(animCanasta);
				animCanasta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The basket is made visible only once its animation starts.
						v.findViewById(R.id.inc_subirnivel_iv_canasta).setVisibility(View.VISIBLE);
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(v!=null)
							if(v.findViewById(R.id.inc_subirnivel_iv_levelup)!=null)
								v.findViewById(R.id.inc_subirnivel_iv_levelup).post(new Runnable() {
									@Override
									public void run() {
										// Scales from 6x down to 1x around the image centre over
										// 800 ms with a bounce. For example, a 100 px wide image
										// starts drawn at 600 px.
										final ScaleAnimation sa = new ScaleAnimation(6f, 1f, 6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
										sa.setDuration(800);
										sa.setInterpolator(new BounceInterpolator());
										if(v!=null)
											if(v.findViewById(R.id.inc_subirnivel_iv_levelup)!=null){
												v.findViewById(R.id.inc_subirnivel_iv_levelup).setVisibility(View.VISIBLE);
												v.findViewById(R.id.inc_subirnivel_iv_levelup).startAnimation(sa);
												sa.setAnimationListener(new Animation.AnimationListener() {
													@Override
													public void onAnimationStart(Animation animation) {}
													@Override
													public void onAnimationRepeat(Animation animation) {}
													@Override
													public void onAnimationEnd(Animation animation) {
														int[] flash = new int[]{R.id.inc_subirnivel_iv_flash1,R.id.inc_subirnivel_iv_flash2,
																R.id.inc_subirnivel_iv_flash3,R.id.inc_subirnivel_iv_flash4,R.id.inc_subirnivel_iv_flash5};
																for(int i=0;i<flash.length;i++){
																	// The fragment may have been detached by the time
																	// the chain finishes, and loading an animation needs
																	// a context, so each flash is skipped then.
																	if(getActivity()!=null){
																		Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.tween);	
																		if(myFadeInAnimation!=null){
																			myFadeInAnimation.setDuration(500);
																			// Each flash gets its own random delay of 0 to 499
																			// ms, so they fade in out of step; offsets of 40 and
																			// 410 ms, for instance, start the fades 370 ms
																			// apart.
																			myFadeInAnimation.setStartOffset(new Random().nextInt(500));
																			v.findViewById(flash[i]).startAnimation(myFadeInAnimation);
																			v.findViewById(flash[i]).setVisibility(View.VISIBLE);
																		}
																	}
																}
													}
												});
											}
									}
								});
					}
				});
				
				// A non-empty desbloqueado object reveals the "unlocked" labels. Its referencia
				// picks the section name, and for trabajos the text is the franchise's apodo
				// followed by " CITY". An unknown referencia, or no desbloqueado, hides both
				// labels with INVISIBLE, which keeps their space in the layout.
				if(Data.getInstance(sube).getJSONObject("desbloqueado").toJSONObject().length()>0){
					v.findViewById(R.id.inc_subirnivel_tv_desbloqueado_texto).setVisibility(View.VISIBLE);
					v.findViewById(R.id.inc_subirnivel_tv_desbloqueado).setVisibility(View.VISIBLE);
					
					((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado_texto)).setText(Lang.get("levelup","has_desbloqueado"));
					if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("liga"))
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Lang.get("seccion","liga"));
					else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("socios"))
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Lang.get("seccion","socios"));
					else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("mejorar_jugador")) 
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Lang.get("seccion","mejorar_jugador"));
					else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("torneos")) 
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Lang.get("seccion","torneos"));
					else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("mejorar_empleado")) 
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Lang.get("seccion","contratar_empleado"));
					else if(Data.getInstance(sube).getJSONObject("desbloqueado").getString("referencia").toString().equals("trabajos")) 
						((TextView)v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setText(Config.equipos.get(Config.id_franquicia).getApodo() + " CITY");
					else{
						(v.findViewById(R.id.inc_subirnivel_tv_desbloqueado_texto)).setVisibility(View.INVISIBLE);
						(v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setVisibility(View.INVISIBLE);
					}
				} else {
					(v.findViewById(R.id.inc_subirnivel_tv_desbloqueado_texto)).setVisibility(View.INVISIBLE);
					(v.findViewById(R.id.inc_subirnivel_tv_desbloqueado)).setVisibility(View.INVISIBLE);
				}
				
				// Sends the AppsFlyer event only when tracking is enabled and the new level string
				// is exactly "7".
				if(Config.config_appflyer_abierto){
					if(Data.getInstance(receivedData).getJSONObject("usuario").getString("nivel").toString().equals("7")){
						AppsFlyerLib.sendTrackingWithEvent(getActivity(), Config.config_appsflyer_key, "loyal_user_level_7", "");
					}
				}
				((TextView)v.findViewById(R.id.inc_subirnivel_tv_nivel)).setText(Lang.get("levelup","has_alcanzado").replace("$$$", Data.getInstance(receivedData).getJSONObject("usuario").getString("nivel").toString()));
				((TextView)v.findViewById(R.id.inc_subirnivel_tv_conseguido_texto)).setText(Lang.get("levelup","has_conseguido"));
				((TextView)v.findViewById(R.id.inc_subirnivel_tv_continuar)).setText(Lang.get("comun","continuar"));
				// Continue stops the basket animation, re-enables back and deletes sube_nivel from
				// the usuario object in receivedData. Because of that deletion, a later
				// loadSubirNivel on the same data finds an empty object and shows nothing.
				v.findViewById(R.id.inc_subirnivel_tv_continuar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View vv) {
						animCanasta.cancel();
						miInterfaz.setBackEnabled(true);
						if(Data.getInstance(receivedData).getJSONObject("usuario").getJSONObject("sube_nivel").toJSONObject().length()>0)
							Data.getInstance(receivedData).getJSONObject("usuario").toJSONObject().remove("sube_nivel");
						miInterfaz.removeLayerById(R.layout.inc_subirnivel);
					}
				});
				
				
				//Tipo de premio.
				View premio;
				// bonus.tipo picks the reward view: 1 is shields, 2 is cash (both also logged to
				// GameAnalytics), 3 is an item with name, description and image, and 4 is
				// equipment with team value, match count and position icon. Any other type shows
				// no reward view.
				final JSONObject bonus = Data.getInstance(sube).getJSONObject("bonus").toJSONObject();
				switch(Data.getInstance(bonus).getInt("tipo").toInt()){
				case 1:
					if(Config.config_gameanalytics_abierto){
						GameAnalytics.newDesignEvent("Coins:LevelUp", Data.getInstance(bonus).getInt("cantidad").toInt());
					}
					// The container is passed only to obtain layout params; with attachToRoot
					// false the view is added later, in the premio check below.
					premio = Layer.inflar(getActivity(), R.layout.item_daily_escudos, (LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido), false);
					if(premio!=null){
						((TextView)premio.findViewById(R.id.item_daily_escudos_tv_cantidad)).setText("+"+Functions.formatearNumero(Data.getInstance(bonus).getInt("cantidad").toInt()));
						((TextView)premio.findViewById(R.id.item_daily_escudos_tv_shields)).setText(Lang.get("comun","escudos"));
						((TextView)premio.findViewById(R.id.item_daily_escudos_tv_cantidad)).setTextColor(Color.parseColor("#ffffff"));
						((TextView)premio.findViewById(R.id.item_daily_escudos_tv_shields)).setTextColor(Color.parseColor("#ffffff"));
					}
					break;	
				case 2:
					if(Config.config_gameanalytics_abierto){
						GameAnalytics.newDesignEvent("Cash:LevelUp", Data.getInstance(bonus).getInt("cantidad").toInt());
					}
					
					premio = Layer.inflar(getActivity(), R.layout.item_daily_presupuesto, (LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido), false);
					if(premio!=null){
						((TextView)premio.findViewById(R.id.item_daily_presupuesto_tv_cantidad)).setText("+"+Functions.formatearNumero(Data.getInstance(bonus).getInt("cantidad").toInt()));
						((TextView)premio.findViewById(R.id.item_daily_presupuesto_tv_cash)).setText(Lang.get("comun","cash"));
						((TextView)premio.findViewById(R.id.item_daily_presupuesto_tv_cantidad)).setTextColor(Color.parseColor("#ffffff"));
						((TextView)premio.findViewById(R.id.item_daily_presupuesto_tv_cash)).setTextColor(Color.parseColor("#ffffff"));
					}
					break;	
				case 3:
					premio = Layer.inflar(getActivity(), R.layout.item_daily_estimulos, (LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido), false);
					if(premio!=null){
						((TextView)premio.findViewById(R.id.item_daily_estimulos_tv_nombre)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("nombre").toString());
						((TextView)premio.findViewById(R.id.item_daily_estimulos_tv_desc)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("desc").toString());
						// For type 3 the image URL is the CDN base followed directly by imagen.
						// Type 4 below adds img_prefix and a dot in between.
						ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Data.getInstance(bonus).getJSONObject("datos").getString("imagen").toString(), 
								(ImageView)premio.findViewById(R.id.item_daily_estimulos_iv));						
						((TextView)premio.findViewById(R.id.item_daily_estimulos_tv_nombre)).setTextColor(Color.parseColor("#cccccc"));
						((TextView)premio.findViewById(R.id.item_daily_estimulos_tv_desc)).setTextColor(Color.parseColor("#cccccc"));
					}
					break;	
				case 4:
					premio = Layer.inflar(getActivity(), R.layout.item_daily_equipamientos, (LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido), false);
					if(premio!=null){
						((TextView)premio.findViewById(R.id.item_daily_equipamientos_tv_nombre)).setText(Data.getInstance(bonus).getJSONObject("datos").getString("nombre").toString());
						((TextView)premio.findViewById(R.id.item_daily_equipamientos_tv_team_value)).setText(Functions.formatearNumero(Data.getInstance(bonus).getJSONObject("datos").getInt("team_value").toInt()));
						((TextView)premio.findViewById(R.id.item_daily_equipamientos_tv_team_value)).setTextColor(Functions.getColorPrincipalTeam());
						((TextView)premio.findViewById(R.id.item_daily_equipamientos_tv_duracion)).setText("x"+Functions.formatearNumero(Data.getInstance(bonus).getJSONObject("datos").getInt("partidos_valido").toInt())+" "+Lang.get("comun","partidos"));
						((ImageView)premio.findViewById(R.id.item_daily_equipamientos_iv_pos)).setImageResource(Functions.getIdImgPosJugador(Data.getInstance(bonus).getJSONObject("datos").getInt("posicion").toInt()));
						ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url+Config.img_prefix+"."+Data.getInstance(bonus).getJSONObject("datos").getString("imagen").toString(),(ImageView)premio.findViewById(R.id.item_daily_equipamientos_iv));
					}				
					break;	
				default:
					premio = null;
					break;
				}
				// The reward view replaces whatever the container holds, so the container ends
				// with only this one view.
				if(premio!=null){
					((LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido)).removeAllViews();
					((LinearLayout)v.findViewById(R.id.inc_subirnivel_ll_conseguido)).addView(premio);
				}
				// The overlay is pushed before the level achievement check runs.
				miInterfaz.setLayer(v);	
				
				//Comprobamos el logro de nivel alcanzado.
				GPSAchievements.checkUserLevel();
			}
		}
	}
	
	/**
	 * Chooses the header variant. Home, Equipo, Finanzas and Mas (exact class match) get variant 1
	 * and all other screens get variant 2. The sizing work is posted so it runs after the header
	 * has been laid out and has real widths. Listeners are attached right away, because the
	 * visibility they test is set just above.
	 */
	public void setCabeceraLayout(){
		if(getView()!=null)if(getView().findViewById(R.id.cabecera_raiz)!=null){
			//Si somos la home, ponemos la versión 1 de la cabecera.
			if((Object) getClass()==Home.class || (Object) getClass()==Equipo.class || (Object) getClass()==Finanzas.class || (Object) getClass()==Mas.class){
				getView().findViewById(R.id.cabecera_cab01).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.cabecera_cab02).setVisibility(View.GONE);
				
				getView().findViewById(R.id.cabecera_cab01).post(new Runnable() {
					@Override
					public void run() {
						setCabecera01ImagenesPersonalizadas();
					}
				});
				
			}else{
				getView().findViewById(R.id.cabecera_cab02).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.cabecera_cab01).setVisibility(View.GONE);
				
				getView().findViewById(R.id.cabecera_cab02).post(new Runnable() {
					@Override
					public void run() {
						setCabecera02ImagenesPersonalizadas();
					}
				});
			}
			
			//Agregamos los listener adecuados, ahora ya disponemos de las vistas
			setCabeceraListeners();
		}
	}
	
	/**
	 * Sizes the variant-1 header. Each factor is a fraction of a view's measured width or height
	 * and has one value for "mobile" assets and one for the others. For example, a mobile tvCash
	 * 300 px wide and 60 px high gets left padding round(300*0.38)=114, right round(300*0.0488)=15
	 * and top round(60*0.21)=13.
	 */
	private void setCabecera01ImagenesPersonalizadas(){
		
		if(getView()!=null && getView().findViewById(R.id.cabecera_raiz)!=null){
			//FACTORES PARA LOS MARGENES
			final float factorPaddingAlturaFila2 = Config.img_prefix.contains("mobile") ? 0.21f : 0.3f;
			
			final float factorLevelPaddingLeft = Config.img_prefix.contains("mobile") ? 0.0421f : 0.0673f;
			final float factorLevelPaddingRight = Config.img_prefix.contains("mobile") ? 0.0301f : 0.25f;
			final float factorLevelPaddingTop = Config.img_prefix.contains("mobile") ? 0.02f : 0.028f;
			final float factorLevelPaddingBottom = Config.img_prefix.contains("mobile") ? 0.2353f : 0;
			
			final float factorCashPaddingLeft = Config.img_prefix.contains("mobile") ? 0.38f : 0.29f;
			final float factorCashPaddingRight = Config.img_prefix.contains("mobile") ? 0.0488f : 0.028f;
			
			final float factorCoinsPaddingLeft = Config.img_prefix.contains("mobile") ? 0.48f : 0.44f;
			final float factorCoinsPaddingRight = Config.img_prefix.contains("mobile") ? 0.08f : 0.05f;
			
			final float factorEnergyPaddingLeft = Config.img_prefix.contains("mobile") ? 0.35f : 0.31f;
			final float factorEnergyPaddingRight = Config.img_prefix.contains("mobile") ? 0.06f : 0.04f;
			
			final float factorTeamValuePaddingLeft = Config.img_prefix.contains("mobile") ? 0.37f : 0.35f;
			final float factorTeamValuePaddingRight = Config.img_prefix.contains("mobile") ? 0.06f : 0.05f;
			final float factorTeamValuePaddingTop = Config.img_prefix.contains("mobile") ? 0.30f : 0.26f;
			
			final float factorExpPaddingTop = Config.img_prefix.contains("mobile") ? 0.3647f : 0.4f;
			
			final float factorBarPaddingLeft = Config.img_prefix.contains("mobile") ? 0.015f : 0f;
			final float factorBarPaddingRight = Config.img_prefix.contains("mobile") ? 0.015f : 0f;
			
			
			if(getView().findViewById(R.id.cabecera_01_iv_shieldmaster) != null){
				ImageView ivLogo = (ImageView) getView().findViewById(R.id.cabecera_01_iv_shieldmaster);
				// Builds the drawable name with a two-digit franchise id: id 7 gives
				// home_header_team_07 and id 12 gives home_header_team_12.
				ivLogo.setImageResource(Functions.getResIdDrawable("home_header_team_"+ (Config.id_franquicia < 10? "0" : "") + Config.id_franquicia));
			}
			
			final TextView tvLevel = (TextView) getView().findViewById(R.id.cabecera_01_tv_level);
			final TextView tvExp = (TextView) getView().findViewById(R.id.cabecera_01_tv_exp);
			
			final TextView tvCash = (TextView) getView().findViewById(R.id.cabecera_01_tv_cash);
			final TextView tvCoins = (TextView) getView().findViewById(R.id.cabecera_01_tv_coins);
			
			final TextView tvTeamValue = (TextView) getView().findViewById(R.id.cabecera_01_tv_teamvalue);
			final TextView tvEnergy = (TextView) getView().findViewById(R.id.cabecera_01_tv_energy);
			
			final ImageView barExp = (ImageView) getView().findViewById(R.id.cabecera_01_iv_exp_bar);
			
			
			tvTeamValue.setTextColor(Functions.getColorPrincipalTeam());
			
			// A second post on the header root, so getWidth and getHeight return laid-out sizes.
			// It returns early if the fragment lost its view in the meantime.
			getView().findViewById(R.id.cabecera_raiz).post(new Runnable() {
				@Override
				public void run() {
					if(getView()==null) return;
					//CALCULAR PADDINGS PARA TODOS LOS TEXTOS
					if(tvCash != null){
						int width = tvCash.getWidth();
						int height = tvCash.getHeight();
						tvCash.setPadding(Math.round(width * factorCashPaddingLeft), Math.round(height * factorPaddingAlturaFila2),
								Math.round(width * factorCashPaddingRight), 0);
					}
					if(tvCoins != null){
						int width = tvCoins.getWidth();
						int height = tvCoins.getHeight();
						tvCoins.setPadding(Math.round(width * factorCoinsPaddingLeft), Math.round(height * factorPaddingAlturaFila2),
								Math.round(width * factorCoinsPaddingRight), 0);
					}
					if(tvEnergy != null){
						int width = tvEnergy.getWidth();
						int height = tvEnergy.getHeight();
						tvEnergy.setPadding(Math.round(width * factorEnergyPaddingLeft), Math.round(height * factorPaddingAlturaFila2),
								Math.round(width * factorEnergyPaddingRight), 0);
					}
					if(tvTeamValue != null){
						int width;
						// On non-mobile assets the team value label is placed at 77% of the frame
						// width and its width is taken as 23% of the frame instead of being
						// measured. With a 1000 px frame the margin is 770, the width 230 and the
						// left padding round(230*0.35)=81.
						if(!Config.img_prefix.contains("mobile")){
							RelativeLayout.LayoutParams lpTeamValue = (RelativeLayout.LayoutParams) tvTeamValue.getLayoutParams();
							lpTeamValue.setMargins(Math.round(MainActivity.getFrame_width()* 0.77f), 0, 0, 0);
							tvTeamValue.setLayoutParams(lpTeamValue);
							
							width = Math.round(MainActivity.getFrame_width()* 0.23f);
						}else{
							width = tvTeamValue.getWidth();
						}
						int height = tvTeamValue.getHeight();
						tvTeamValue.setPadding(Math.round(width * factorTeamValuePaddingLeft), Math.round(height * factorTeamValuePaddingTop),
								Math.round(width * factorTeamValuePaddingRight), 0);
					}
					
					RelativeLayout ll_level_exp;
					//CALCULAR LOS MARGENES DE EXPERIENCIA Y LEVEL. EN MOBILE SE ADAPTAN LOS 4 BORDES, EN TABLET SOLO LOS LATERALES.
					if(Config.img_prefix.contains("mobile")){
						ll_level_exp = (RelativeLayout) getView().findViewById(R.id.cabecera_01_ll_01);
						if(ll_level_exp!=null){
							int width = ll_level_exp.getWidth();
							int height = ll_level_exp.getHeight();
							
							RelativeLayout.LayoutParams lp_ll_level_exp = (RelativeLayout.LayoutParams) ll_level_exp.getLayoutParams();
							
							lp_ll_level_exp.setMargins(Math.round(width * factorLevelPaddingLeft), 
									Math.round(height * factorLevelPaddingTop) * -1, 
									Math.round(width * factorLevelPaddingRight), 
									Math.round(height * factorLevelPaddingBottom));
							ll_level_exp.setLayoutParams(lp_ll_level_exp);
						}
						
					}else{
						ll_level_exp = (RelativeLayout) getView().findViewById(R.id.cabecera_01_ll_01);
						if(ll_level_exp!=null){
							int width = ll_level_exp.getWidth();
							int height = ll_level_exp.getHeight();
							
							LinearLayout.LayoutParams lp_ll_level_exp = (LinearLayout.LayoutParams) ll_level_exp.getLayoutParams();
							
							lp_ll_level_exp.setMargins(Math.round(width * 0.05f), 
									Math.round(0), 
									Math.round(width * 0.05f), 
									Math.round(0));
							ll_level_exp.setLayoutParams(lp_ll_level_exp);
						}
					}
					
					
					//calcular los márgenes del textview donde sale el texto en la barra de exp
					if(tvExp != null){
						int height = tvExp.getHeight();
						int width = tvExp.getWidth();
						// The top padding pushes the experience text down inside the bar; the
						// right padding is 5% of the view's width.
						tvExp.setPadding(0, Math.round(height * factorExpPaddingTop), Math.round(width * 0.05f), 0);
					}
					
					//calcular los márgenes de la barra de experiencia
					if(barExp != null){
						int width = barExp.getWidth();
						RelativeLayout.LayoutParams lpIvExp = (RelativeLayout.LayoutParams)barExp.getLayoutParams();
						lpIvExp.setMargins(Math.round(width * factorBarPaddingLeft), 0, Math.round(width * factorBarPaddingRight), 0);
						barExp.setLayoutParams(lpIvExp);
					}
					
					
					// Values are filled only after the paddings are set, and without the change
					// animation.
					actualizarCabecera(false);
				}
			});
		}
	}
	
	/**
	 * Sizes the variant-2 header the same way, with one top factor shared by every label. It also
	 * widens the tap area of the cash and coin labels by 25 on each side, through a touch delegate
	 * posted on their parent.
	 */
	private void setCabecera02ImagenesPersonalizadas(){
		if(getView() != null) if(getView().findViewById(R.id.cabecera_raiz) != null){
			final float factorPaddingAltura = Config.img_prefix.contains("mobile") ? 0.28f : 0.1724f;
			
			final float factorLevelPaddingLeft = Config.img_prefix.contains("mobile") ? 0.0f : 0.45f;
			final float factorLevelPaddingRight = Config.img_prefix.contains("mobile") ? 0.0f : 0.0367f;
			
			final float factorCashPaddingLeft = Config.img_prefix.contains("mobile") ? 0.31f : 0.32f;
			final float factorCashPaddingRight = Config.img_prefix.contains("mobile") ? 0.07f : 0.028f;
			
			final float factorCoinsPaddingLeft = Config.img_prefix.contains("mobile") ? 0.44f : 0.467f;
			final float factorCoinsPaddingRight = Config.img_prefix.contains("mobile") ? 0.044f : 0.036f;
			
			final float factorEnergyPaddingLeft = Config.img_prefix.contains("mobile") ? 0.30f : 0.33211f;
			final float factorEnergyPaddingRight = Config.img_prefix.contains("mobile") ? 0.054f : 0.036f;
			
			final float factorTeamValuePaddingLeft = Config.img_prefix.contains("mobile") ? 0.35f : 0.43868f;
			final float factorTeamValuePaddingRight = Config.img_prefix.contains("mobile") ? 0.0737f : 0.028f;
			final float factorTeamValuePaddingTop = Config.img_prefix.contains("mobile") ? 0.0f : 0.0f;
			
			
			getView().findViewById(R.id.cabecera_raiz).post(new Runnable() {
				@Override
				public void run() {
					if(getView() != null){
						if(getView().findViewById(R.id.cabecera_02_tv_level) != null){
							TextView tvLevel = (TextView) getView().findViewById(R.id.cabecera_02_tv_level);
							int width = tvLevel.getWidth();
							int height = tvLevel.getHeight();
							tvLevel.setPadding(Math.round(width * factorLevelPaddingLeft), 
									Math.round(height * factorPaddingAltura), 
									Math.round(width * factorLevelPaddingRight), 0);
						}
						
						TextView tvCash = (TextView) getView().findViewById(R.id.cabecera_02_tv_cash);
						if(tvCash != null){
							View parentCash = (View)tvCash.getParent();
							// The touch delegate needs the parent's final bounds, so it is posted
							// rather than applied right away.
							parentCash.post( Functions.getTouchDelegateRun(parentCash, tvCash, 25, 25, 25, 25) );
							
							int width = tvCash.getWidth();
							int height = tvCash.getHeight();
							tvCash.setPadding(Math.round(width * factorCashPaddingLeft), Math.round(height * factorPaddingAltura),
									Math.round(width * factorCashPaddingRight), 0);
						}
						TextView tvCoins = (TextView) getView().findViewById(R.id.cabecera_02_tv_coins);
						if(tvCoins != null){
							View parentCoins = (View)tvCoins.getParent();
							parentCoins.post( Functions.getTouchDelegateRun(parentCoins, tvCoins, 25, 25, 25, 25) );
							
							int width = tvCoins.getWidth();
							int height = tvCoins.getHeight();
							tvCoins.setPadding(Math.round(width * factorCoinsPaddingLeft), Math.round(height * factorPaddingAltura),
									Math.round(width * factorCoinsPaddingRight), 0);
						}
						TextView tvEnergy = (TextView) getView().findViewById(R.id.cabecera_02_tv_energy);
						if(tvEnergy != null){
							int width = tvEnergy.getWidth();
							int height = tvEnergy.getHeight();
							tvEnergy.setPadding(Math.round(width * factorEnergyPaddingLeft), Math.round(height * factorPaddingAltura),
									Math.round(width * factorEnergyPaddingRight), 0);
						}
						TextView tvTeamValue = (TextView) getView().findViewById(R.id.cabecera_02_tv_value);
						if(tvTeamValue != null){
							int width = tvTeamValue.getWidth();
							int height = tvTeamValue.getHeight();
							tvTeamValue.setPadding(Math.round(width * factorTeamValuePaddingLeft), Math.round(height * factorTeamValuePaddingTop),
									Math.round(width * factorTeamValuePaddingRight), 0);
						}
						
						actualizarCabecera(false);
					}
				}
			});
			
			
		}
	}
	
	/**
	 * Attaches header click handlers for the visible variant: coins open EscudosCash(true), cash
	 * opens EscudosCash(false). Variant 1's shield rows open the team value overlay only when the
	 * img_cab resource contains "mobile"; variant 2's value label always does. It does not check
	 * getView() for null itself; its only caller here, setCabeceraLayout, checks first.
	 */
	private void setCabeceraListeners(){
		if(getView().findViewById(R.id.cabecera_raiz)!=null){
			if(getView().findViewById(R.id.cabecera_cab01).getVisibility()==View.VISIBLE){
				getView().findViewById(R.id.cabecera_01_tv_coins).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(true));
					}
				});
				getView().findViewById(R.id.cabecera_01_tv_cash).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(false));
					}
				});
				View.OnClickListener oclShield = new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadTeamValue();
					}
				};
				if(getResources().getString(R.string.img_cab).contains("mobile")){
					getView().findViewById(R.id.cabecera_01_v_shield_fila1).setOnClickListener(oclShield);
					getView().findViewById(R.id.cabecera_01_v_shield_fila2).setOnClickListener(oclShield);
				}
			}else if(getView().findViewById(R.id.cabecera_cab02).getVisibility()==View.VISIBLE){
				getView().findViewById(R.id.cabecera_02_tv_coins).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(true));
					}
				});
				getView().findViewById(R.id.cabecera_02_tv_cash).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(false));
					}
				});
				getView().findViewById(R.id.cabecera_02_tv_value).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadTeamValue();
					}
				});
			}
		}
	}
	
	/**
	 * Refreshes the header from Usuario. It needs both variant containers to be present and fills
	 * whichever is visible. With anim true it first plays the change animations. It also binds the
	 * coin and cash click handlers again on every call.
	 */
	public void actualizarCabecera(boolean anim){
		Functions.myLog("cabecera", "actualizarCabecera");
		if(getView()!=null)if(getView().findViewById(R.id.cabecera_cab01)!=null && getView().findViewById(R.id.cabecera_cab02)!=null){
			if(getView().findViewById(R.id.cabecera_cab01).getVisibility()==View.VISIBLE){
				if(anim) updateVisualHeader(true);
				
				SpannableString texto_nivel = new SpannableString("LVL "+Usuario.getInstance().getNivel());
				// The NORMAL style covers only "LVL" (characters 0 to 2), so the level number
				// keeps the TextView's own style: in "LVL 12" only the prefix is restyled.
				texto_nivel.setSpan(new StyleSpan(Typeface.NORMAL), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				
				((TextView)getView().findViewById(R.id.cabecera_01_tv_level)).setText(texto_nivel);
				
				SpannableString texto_exp = new SpannableString(Usuario.getInstance().getExperiencia()+"/"+Usuario.getInstance().getExpMaxNivel());
				// The team colour covers only the current-experience digits: 450 of 1000 gives
				// "450/1000" with characters 0 to 2 coloured.
				texto_exp.setSpan(new ForegroundColorSpan(Functions.getColorPrincipalTeam()), 0, ((""+Usuario.getInstance().getExperiencia()).length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView)getView().findViewById(R.id.cabecera_01_tv_exp)).setText(texto_exp);

				getView().findViewById(R.id.cabecera_01_iv_exp_bar).post(new Runnable() {

					@Override
					public void run() {
						if(getView()!=null){
							int widthBar = getView().findViewById(R.id.cabecera_01_iv_bar_effects).getWidth();
							ImageView iv = (ImageView)getView().findViewById(R.id.cabecera_01_iv_exp_bar);
						
							iv.setBackgroundColor(Functions.getColorPrincipalTeam());
							// The bar shows progress within the current level as a percentage of
							// the effects bar's width. With min 1000, max 2000 and experience 1450
							// the percentage is 100*450/1000=45, so a 300 px bar gives 135 px.
							// When max equals min the width is 0, which avoids a division by zero.
							float f = ((Usuario.getInstance().getExpMaxNivel()-Usuario.getInstance().getExpMinNivel())==0) ? 0 :
									(100*(Usuario.getInstance().getExperiencia()-Usuario.getInstance().getExpMinNivel()))/(Usuario.getInstance().getExpMaxNivel()-Usuario.getInstance().getExpMinNivel());
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
							lp.width = Math.round((widthBar*f)/100);
							iv.setLayoutParams(lp);
						}
					}
				});
				
				((TextView)getView().findViewById(R.id.cabecera_01_tv_energy)).setText(Usuario.getInstance().getEnergia()+"/"+Usuario.getInstance().getEnergiaMaxima());
				
				((TextView)getView().findViewById(R.id.cabecera_01_tv_cash)).setText((Functions.formatearNumero(Usuario.getInstance().getPresupuesto())));
				((TextView)getView().findViewById(R.id.cabecera_01_tv_coins)).setText(""+Usuario.getInstance().getEscudos());
				((TextView)getView().findViewById(R.id.cabecera_01_tv_teamvalue)).setText(""+Usuario.getInstance().getTeamValue());

				getView().findViewById(R.id.cabecera_01_tv_coins).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(true));
					}
				});
				getView().findViewById(R.id.cabecera_01_tv_cash).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.cambiarDeFragment(new EscudosCash(false));
					}
				});
			}else if(getView().findViewById(R.id.cabecera_cab02).getVisibility()==View.VISIBLE){ 
				if(anim) updateVisualHeader(false);
				
				((TextView)getView().findViewById(R.id.cabecera_02_tv_energy)).setText(Usuario.getInstance().getEnergia()+"/"+Usuario.getInstance().getEnergiaMaxima());
				((TextView)getView().findViewById(R.id.cabecera_02_tv_cash)).setText((Functions.formatearNumero(Usuario.getInstance().getPresupuesto())));
				((TextView)getView().findViewById(R.id.cabecera_02_tv_coins)).setText(""+Usuario.getInstance().getEscudos());
				
				((TextView)getView().findViewById(R.id.cabecera_02_tv_value)).setText(""+Usuario.getInstance().getTeamValue());
				((TextView)getView().findViewById(R.id.cabecera_02_tv_value)).setTextColor(Functions.getColorPrincipalTeam());
				if(getView().findViewById(R.id.cabecera_02_tv_level)!=null){
					SpannableString text_level = new SpannableString("LVL "+Usuario.getInstance().getNivel());
					text_level.setSpan(new StyleSpan(Typeface.NORMAL), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					((TextView)getView().findViewById(R.id.cabecera_02_tv_level)).setText(text_level);
				}
				getView().findViewById(R.id.cabecera_02_tv_coins).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EscudosCash ec = new EscudosCash(true);
						miInterfaz.cambiarDeFragment(ec);
					}
				});
				getView().findViewById(R.id.cabecera_02_tv_cash).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EscudosCash ec = new EscudosCash(false);
						miInterfaz.cambiarDeFragment(ec);
					}
				});

			}
		}
	}
	
	/**
	 * Plays a change animation for each header value that differs from the snapshot kept in
	 * Usuario, then resets that snapshot so the same change is not shown twice. The floating
	 * labels come from the activity's animation header, not the fragment's view, and the label ids
	 * depend on the header variant. Cash and team value differences are cast to int.
	 */
	protected void updateVisualHeader(boolean primeraCabecera){
		RelativeLayout rl = (RelativeLayout) miInterfaz.getAnimHeader();
		if(getView()!=null && rl!=null){
			if(primeraCabecera){
				int diffEscudos = Usuario.getInstance().getEscudos()-Usuario.getInstance().getOldEscudos();
				if(diffEscudos!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_01_tv_escudos);
					setAnimHeader(tv, diffEscudos);
					Usuario.getInstance().setOldEscudos();
				}
				
				int diffPresupuesto = (int) (Usuario.getInstance().getPresupuesto()-Usuario.getInstance().getOldPresupuesto());
				if(diffPresupuesto!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_01_tv_presupuesto);
					setAnimHeader(tv, diffPresupuesto);
					Usuario.getInstance().setOldPresupuesto();
				}
				
				int diffTV = (int) (Usuario.getInstance().getTeamValue()-Usuario.getInstance().getOldTeamValue());

				if(diffTV!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_01_tv_teamvalue);
					
					setAnimHeader(tv, diffTV);
					Usuario.getInstance().setOldTeamValue();
				}
				
				int diffEnergia = Usuario.getInstance().getEnergia()-Usuario.getInstance().getOldEnergia();
				if(diffEnergia!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_01_tv_energia_1);
					setAnimHeader(tv, diffEnergia);
					Usuario.getInstance().setOldEnergia();
				}
			}else{
				int diffEscudos = Usuario.getInstance().getEscudos()-Usuario.getInstance().getOldEscudos();
				if(diffEscudos!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_02_tv_escudos);
					setAnimHeader(tv, diffEscudos);
					Usuario.getInstance().setOldEscudos();
				}
				
				int diffPresupuesto = (int) (Usuario.getInstance().getPresupuesto()-Usuario.getInstance().getOldPresupuesto());
				if(diffPresupuesto!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_02_tv_presupuesto);
					setAnimHeader(tv, diffPresupuesto);
					Usuario.getInstance().setOldPresupuesto();
				}
				
				int diffTV = (int) (Usuario.getInstance().getTeamValue()-Usuario.getInstance().getOldTeamValue());
				if(diffTV!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_02_tv_teamvalue);
					setAnimHeader(tv, diffTV);
					Usuario.getInstance().setOldTeamValue();
				}
				
				int diffEnergia = Usuario.getInstance().getEnergia()-Usuario.getInstance().getOldEnergia();
				if(diffEnergia!=0){
					TextView tv = (TextView)rl.findViewById(R.id.cabecera_02_tv_energia_1);
					setAnimHeader(tv, diffEnergia);
					Usuario.getInstance().setOldEnergia();
				}
			}
		}
	}
	
	/**
	 * Changes of zero or more get one colour, a "+" prefix, and a slide from two label heights
	 * below up to the resting place with deceleration. Negative changes get another colour and
	 * slide from the resting place down two heights with acceleration. Each slide lasts 2000 ms,
	 * and the text is cleared when it ends.
	 */
	private void setAnimHeader(final TextView tv, final int diff){
		if(tv!=null){
			tv.setTextColor(Color.parseColor(((diff>=0)?"#3cbb47":"#cc3333")));
			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, (diff>=0)?2:0, Animation.RELATIVE_TO_SELF, (diff>=0)?0:2);
			ta.setDuration(2000);
			ta.setInterpolator((diff>=0)?new DecelerateInterpolator():new AccelerateInterpolator());
			ta.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if(tv!=null)
						tv.setText(((diff>=0)?"+":"")+Functions.formatearNumero(diff));
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(tv!=null)
						tv.setText("");
				}
			});
			tv.startAnimation(ta);
		}
	}

	/**
	 * Returns the host typed as MiInterfaz; this compiles only because CommonActivity is a
	 * MiInterfaz.
	 */
	public MiInterfaz getMiInterfaz(){
		return miInterfaz;
	}
	
	public void loadTienda(){
		miInterfaz.cambiarDeFragment(new Tienda());
	}
	
	/**
	 * Opens the shop on a given tab by passing the id under Tienda.CURRENT_VIEW in the fragment
	 * arguments.
	 */
	public void loadTienda(int id){
		Tienda tienda = new Tienda();
		Bundle bundle = new Bundle();
		bundle.putInt(Tienda.CURRENT_VIEW, id);
		tienda.setArguments(bundle);
		miInterfaz.cambiarDeFragment(tienda);
	}
	
// ----------------------------- ECONOMIA -----------------------------------------------------
	
	public void loadOkConJugador(Jugador j){
		// An information alert showing a player's name and shirt, with the message taken from
		// receivedData.mensaje. The cancel button is hidden, and accept only closes the alert.
		View v = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
		if(v!=null){
			v.setId(R.layout.inc_alerta_img);
			v.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(j.getNombre()+" "+j.getApellido());
			((PlayerView)v.findViewById(R.id.inc_alerta_img_pv_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
			
			v.findViewById(R.id.inc_alerta_img_tv_cancelar).setVisibility(View.GONE);
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun","btn_aceptar"));
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_img);
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Data.getInstance(receivedData).getString("mensaje").toString());
			miInterfaz.setLayer(v);
		}
	}
	
	/**
	 * Alert for missing shields. Buy closes the alert and then opens EscudosCash(true), the same
	 * screen the header's coin label opens; cancel only closes.
	 */
	public void loadErrorNoEscudos(){
		View v = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
		if(v!=null){
			v.setId(R.layout.inc_alerta_img);
			v.findViewById(R.id.inc_alerta_img_iv).setVisibility(View.VISIBLE);
			v.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_img);
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun","btn_cancelar"));
			v.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_img);
					miInterfaz.cambiarDeFragment(new EscudosCash(true));
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun","comprar"));
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("error","msg_ko_escudos"));
			((ImageView)v.findViewById(R.id.inc_alerta_img_iv_equip)).setImageResource(R.drawable.escudos_inicio);
			
			miInterfaz.setLayer(v);
		}
	}

	/**
	 * Same alert shape for missing cash, leading to EscudosCash(false).
	 */
	protected void loadErrorNoCash(){
		View v = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
		if(v!=null){
			v.setId(R.layout.inc_alerta_img);
			((ImageView)v.findViewById(R.id.inc_alerta_img_iv)).setImageResource(R.drawable.cash_inicio);
			v.findViewById(R.id.inc_alerta_img_iv).setVisibility(View.VISIBLE);
			v.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_img);
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get("comun","btn_cancelar"));
			v.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_img);
					miInterfaz.cambiarDeFragment(new EscudosCash(false));
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get("comun","comprar"));
			((TextView)v.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Lang.get("error","msg_ko_dinero"));
			miInterfaz.setLayer(v);
		}
	}
	
	/**
	 * Shows the equipment-ran-out alert and does nothing when mensaje is null. The view id equals
	 * the layout id, which every close path passes to removeLayerById.
	 */
	public void loadNoEquipamientos(final JSONObject mensaje){
		if(mensaje!=null){
			View v = Layer.inflar(getActivity(), R.layout.inc_alerta_pedir_equipamiento, null, false);
			if(v!=null){
				v.setId(R.layout.inc_alerta_pedir_equipamiento);
				v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_pedir_amigos).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an account of type 2 linked, it sends a friend request of type 4
						// carrying the equipment id and closes the alert. Otherwise it starts the
						// Facebook connection and leaves the alert open.
						if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
							ConnectWithFacebook.getInstance().requestFriends(null, 4, Data.getInstance(mensaje).getInt("id_equipamiento").toInt());
							miInterfaz.removeLayerById(R.layout.inc_alerta_pedir_equipamiento);
						}
						else
							Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, null, null);
					}
				});
				v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_comprar).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(R.layout.inc_alerta_pedir_equipamiento);
						miInterfaz.cambiarDeFragment(new Tienda());
					}
				});			
				v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						miInterfaz.removeLayerById(R.layout.inc_alerta_pedir_equipamiento);
					}
				});
				
				
				((ImageView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_entrenador)).setImageResource(Empleados.getSegundoEntrenadorEmp().getIdImagen());
				
				
				
				// Compares the team value before the equipment ran out with the current one:
				// current higher shows the positive arrow and colour, equal shows the neutral
				// ones, lower the negative ones. For example, before 1200 and now 1350 is
				// positive.
				if(Data.getInstance(mensaje).getInt("antes_team_value").toInt()<Usuario.getInstance().getTeamValue()){
					((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#3cbb47"));	
					((ImageView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
				}else if(Data.getInstance(mensaje).getInt("antes_team_value").toInt()==Usuario.getInstance().getTeamValue()){
					((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
					((ImageView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
				}else if(Data.getInstance(mensaje).getInt("antes_team_value").toInt()>Usuario.getInstance().getTeamValue()){
					((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#cc3333"));
					((ImageView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
				}
				ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url +Config.img_prefix+"."+Data.getInstance(mensaje).getString("imagen").toString(), 
						(ImageView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_item));	
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_antes)).setText(Functions.formatearNumero(Data.getInstance(mensaje).getInt("antes_team_value").toInt()));
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setText(Functions.formatearNumero(Usuario.getInstance().getTeamValue()));
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_titulo)).setText(Lang.get("social","equipamiento_agotado"));
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_item)).setText(Data.getInstance(mensaje).getString("nombre").toString());
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_pedir_amigos)).setText(Lang.get("social","pedir_a_amigos"));
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_comprar)).setText(Lang.get("comun","comprar_mas"));
				((TextView)v.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_desc)).setText(Lang.get("social","equipamiento_agotado_desc"));
				
				
				miInterfaz.setLayer(v);
			}
		}
	}
	
	/**
	 * No-energy alert. Ask friends behaves like the equipment alert but with request type 6 and id
	 * 0; accept closes the alert and opens the shop.
	 */
	public void loadErrorNoEnergia(){
		View v = Layer.inflar(getActivity(), R.layout.inc_alerta_energia, null, false);
		if(v!=null){
			v.setId(R.layout.inc_alerta_energia);
			v.findViewById(R.id.inc_alerta_energia_tv_pedir).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
						ConnectWithFacebook.getInstance().requestFriends(null, 6, 0);
						miInterfaz.removeLayerById(R.layout.inc_alerta_energia);
					}
					else
						Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, null, null);
				}
			});
			v.findViewById(R.id.inc_alerta_energia_tv_aceptar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_energia);
					miInterfaz.cambiarDeFragment(new Tienda());
				}
			});
			v.findViewById(R.id.inc_alerta_energia_iv_cerrar).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.inc_alerta_energia);
				}
			});
			((TextView)v.findViewById(R.id.inc_alerta_energia_tv_pedir)).setText(Lang.get("social","pedir_a_amigos"));
			((TextView)v.findViewById(R.id.inc_alerta_energia_tv_aceptar)).setText(Lang.get("comun","si"));

			((TextView)v.findViewById(R.id.inc_alerta_energia_tv_msg)).setText(Lang.get("error","msg_ko_energia"));
			
			miInterfaz.setLayer(v);
		}
	}
	
	/************ Notificaciones ***********/
	
	public synchronized void actualizarBotones(){
		if(getView()!=null){
			if((Object) getClass()==Home.class){
				if(Usuario.getInstance().isTorneos_activos()){
					((MainButton)getView().findViewById(R.id.home_tournaments)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.home_tournaments)).setActivo(false);
				}
				if(Usuario.getInstance().isRoadRoundOpen()){
					((MainButton)getView().findViewById(R.id.home_road_ring)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.home_road_ring)).setActivo(false);
				}
				if(Usuario.getInstance().isSummer_league_activas()){
					((MainButton)getView().findViewById(R.id.home_league)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.home_league)).setActivo(false);
				}
				if(Usuario.getInstance().isMercado_activo()){
					((MainButton)getView().findViewById(R.id.home_signings)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.home_signings)).setActivo(false);
				}							
			}else if((Object) getClass()==Finanzas.class){
				if(Usuario.getInstance().isSocios_activo()){
					((MainButton)getView().findViewById(R.id.franchise_fans)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.franchise_fans)).setActivo(false);
				}
				if(Usuario.getInstance().isTrabajos_activos()){
					((MainButton)getView().findViewById(R.id.franchise_city)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.franchise_city)).setActivo(false);
				}
				if(Usuario.getInstance().isMejorar_empleado_finanzas_activo()){
					((MainButton)getView().findViewById(R.id.franchise_director)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.franchise_director)).setActivo(false);
				}

			}else if((Object) getClass()==Equipo.class){
				if(Usuario.getInstance().isMejorar_empleado_equipo_activo()){
					((MainButton)getView().findViewById(R.id.team_trainner)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.team_trainner)).setActivo(false);
				}
				if(Usuario.getInstance().isMejorar_jugador_activo()){
					((MainButton)getView().findViewById(R.id.team_improve_player)).setActivo(true);
				}else{
					((MainButton)getView().findViewById(R.id.team_improve_player)).setActivo(false);
				}
			}
			
			
		}
	}
	
	@SuppressWarnings("rawtypes")
	private void loadTeamValue(){
		int[] circulos = new int[]{R.drawable.circle01, R.drawable.circle02, R.drawable.circle03, R.drawable.circle04, R.drawable.circle05,
				R.drawable.circle06, R.drawable.circle07, R.drawable.circle08, R.drawable.circle09, R.drawable.circle10, R.drawable.circle11,
				R.drawable.circle12, R.drawable.circle13, R.drawable.circle14, R.drawable.circle15, R.drawable.circle16, R.drawable.circle17,
				R.drawable.circle18, R.drawable.circle19, R.drawable.circle20, R.drawable.circle21, R.drawable.circle22, R.drawable.circle23,
				R.drawable.circle24, R.drawable.circle25, R.drawable.circle26, R.drawable.circle27, R.drawable.circle28, R.drawable.circle29,
				R.drawable.circle30};
		
		final int[] idsTitulares = new int[]{R.id.team_value_ll_titulares_fila1_jugadores, R.id.team_value_ll_titulares_fila2_jugadores};
		final int[] idsBanquillo = new int[]{R.id.team_value_ll_banquillo_fila1_jugadores, R.id.team_value_ll_banquillo_fila2_jugadores,
				R.id.team_value_ll_banquillo_fila3_jugadores};

		int contPlantilla = 0;
		int sumaTeamValue = 0;
		LinearLayout ll_jugadores;
		float maxTV = 0;
		int idOnFire = -1;

		List<Jugador> plantilla = new ArrayList<Jugador>();

		final View vTeamValue = Layer.inflar(getActivity(), R.layout.team_value, null, false);
		if (vTeamValue != null) {
			vTeamValue.setId(R.layout.team_value);
			
			View vCirculo = vTeamValue.findViewById(R.id.team_value_v_circulos);
			vCirculo.setBackgroundResource(circulos[Config.id_franquicia - 1]);
			if(Config.img_prefix.contains("mobile")){
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vCirculo.getLayoutParams();
				int margin_left;
				// On mobile assets the circle's left margin depends on screen width: above 750 px
				// it is -68, from 701 to 750 px it is -35, otherwise -110, each multiplied by
				// density. A 720 px screen at density 2.0 gets -70 px.
				if(Config.displayMetrics.widthPixels>750){
					margin_left = (int)(-68 * Config.displayMetrics.density);
				}else if(Config.displayMetrics.widthPixels>700){
					margin_left = (int)(-35 * Config.displayMetrics.density);
				}else {
					margin_left = (int)(-110 * Config.displayMetrics.density);
				}
				lp.leftMargin = margin_left;
				vCirculo.setLayoutParams(lp);
			}
			vTeamValue.findViewById(R.id.team_value_v_circulos).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand_circle));
			
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_teamvalue)).setText("" + Usuario.getInstance().getTeamValue());

			((TextView) vTeamValue.findViewById(R.id.team_value_tv_texto_teamvalue)).setText(Lang.get("comun", "team_value"));

			// Picks the on-fire player. Field positions 1 to 6 count their full fantasy total and
			// 7 to 10 count half; a strictly larger value replaces the current best, so on a tie
			// the earlier player keeps the mark. A starter with 40 loses to a bench player with
			// 90, who counts as 45.
			for (Jugador j : Usuario.getInstance().getPlantilla())
			{
				if(j.getId_pos_campo()>0 && j.getId_pos_campo()<7 && j.getTotal_fantasy()>maxTV){
					idOnFire = j.getId();
					maxTV = j.getTotal_fantasy();
				}else{
					if(j.getId_pos_campo()>6 && j.getId_pos_campo()<11 && (j.getTotal_fantasy()/2)>maxTV){
						idOnFire = j.getId();
						maxTV = j.getTotal_fantasy()/2;
					}
				}
				plantilla.add(j);
			}
			// Slots are filled in this sorted order, with contPlantilla walking through the list.
			// plantilla.get throws if the squad has fewer players than there are slots.
			Collections.sort(plantilla, new Jugador.ComparadorIdPosCampo());
			
			for (int i = 0; i < idsTitulares.length; i++) {
				ll_jugadores = (LinearLayout) vTeamValue.findViewById(idsTitulares[i]);
				// Every child of the starter rows receives the next player except child 2 of the
				// second row. Their full totals add up to the starters' figure.
				for (int j1 = 0; j1 < ll_jugadores.getChildCount(); j1++)
					if (!(i==1 && j1==2)){
						cargarJugadorTeamValue((LinearLayout) ll_jugadores.getChildAt(j1), plantilla.get(contPlantilla), (idOnFire==plantilla.get(contPlantilla).getId()));
						sumaTeamValue += plantilla.get(contPlantilla).getTotal_fantasy();
						contPlantilla++;
					}
			}
			
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_ptos_fantasy_titulares)).setText(Functions.formatearNumero(sumaTeamValue));

			sumaTeamValue = 0;
			for (int i = 0; i < idsBanquillo.length; i++) {
				ll_jugadores = (LinearLayout) vTeamValue.findViewById(idsBanquillo[i]);
				for (int j1 = 0; j1 < ll_jugadores.getChildCount(); j1++)
					if (!((i == 0 && j1 == 1) || (i == 2 && j1 == 2))) {
						cargarJugadorTeamValue((LinearLayout) ll_jugadores.getChildAt(j1), plantilla.get(contPlantilla), (idOnFire==plantilla.get(contPlantilla).getId()));
						if(contPlantilla == 5)
							((TextView) vTeamValue.findViewById(R.id.team_value_tv_flecky_sexto)).setText(Functions.formatearNumero(plantilla.get(contPlantilla).getTotal_fantasy()));
						else
							sumaTeamValue += plantilla.get(contPlantilla).getTotal_fantasy() / 2;
						contPlantilla++;
					}
			}
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_flecky_banquillo)).setText(Functions.formatearNumero(sumaTeamValue));		
			
			// Tapping anywhere on the overlay closes it.
			vTeamValue.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					miInterfaz.removeLayerById(R.layout.team_value);
				}
			});
			
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_flecha1)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_mas1)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_mas2)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_circulo_titulares)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_circulo_sexto)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			((ImageView)vTeamValue.findViewById(R.id.team_value_iv_circulo_banquillo)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
			
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_texto_teamvalue)).setText(Lang.get("comun","team_value"));
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_titulares)).setText(Lang.get("retos","quinteto_titular"));
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_banquillo)).setText(Lang.get("alineacion","banquillo"));
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_5_man_unit)).setText(Lang.get("puntos","quinteto_titular")+" (100%)");
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_sixth_man)).setText(Lang.get("puntos","sexto_hombre")+" (100%)");
			((TextView) vTeamValue.findViewById(R.id.team_value_tv_bench)).setText(Lang.get("comun","bench")+" (50%)");
			
			((TextView)vTeamValue.findViewById(R.id.team_value_tv_teamvalue)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));

			miInterfaz.setLayer(vTeamValue);
		}
	}
	
	/**
	 * Fills one player cell: name, on-fire icon and shirt. Positions 7 to 10 also reveal the
	 * half-value block; others get their full total in the value_100 field.
	 */
	private void cargarJugadorTeamValue(LinearLayout ll, Jugador j, boolean onfire) {
		((TextView) ll.findViewById(R.id.item_jugador_tv_nombre)).setText(j.getApodo());
		((TextView) ll.findViewById(R.id.item_jugador_team_value_tv_value_50)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((TextView) ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
		ll.findViewById(R.id.item_jugador_iv_onfire).setVisibility((onfire)?View.VISIBLE:View.GONE);
		if(j.getId_pos_campo()>6 && j.getId_pos_campo()<11){
			ll.findViewById(R.id.item_jugador_team_value_rl_value_50).setVisibility(View.VISIBLE);
			((TextView) ll.findViewById(R.id.item_jugador_team_value_tv_value_50)).setText(j.getTotal_fantasy()+"");
			((TextView) ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setText(j.getTotal_fantasy()/2+"");
		}else{
			((TextView) ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setText(j.getTotal_fantasy()+"");
		}
		((PlayerView) ll.findViewById(R.id.item_jugador_team_value_pv_player)).load(j.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
	}
	

// ----------- RETOS ---------------------------------------------------------

	public void procesarPartido(final int id, final int servidor){
		// Checks energy before any request. Below the challenge cost it shows the energy alert and
		// sends nothing.
		if(Usuario.getInstance().getEnergia()<Config.config_coste_reto_energia)
			loadErrorNoEnergia();
		else{
			// Runs after the response is stored. On an error response it restores the data saved
			// before the request. Otherwise it logs analytics and opens RetosEmpezar with the new
			// response.
			final Runnable rReto = new Runnable() {
				@SuppressWarnings("rawtypes")
				@Override
				public void run() {
					if(ErrorManager.getInstance().check(receivedData)){
						receivedData = lastReceivedData;
					}else{
						if(Config.config_gameanalytics_abierto){
							GameAnalytics.newDesignEvent("EnergiaGastada:Retos", Config.config_coste_reto_energia);
							// The user wins when they are team 1 and points1 is greater than
							// points2, or team 2 and points2 is greater than points1. A tie is
							// logged as a defeat.
							if((Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("id_equipo1").toInt()==Usuario.getInstance().getUserId() && 
									Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("puntos1").toInt()>Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("puntos2").toInt()	) 
									|| (Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("id_equipo2").toInt()==Usuario.getInstance().getUserId() && 
											Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("puntos2").toInt()>Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getInt("puntos1").toInt())){
								
								GameAnalytics.newDesignEvent("Retos:Victoria", 1f);
								
								if(Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getJSONObject("recomensa").getInt("experiencia").toInt()>0)
									GameAnalytics.newDesignEvent("Exp:Retos", Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getJSONObject("recomensa").getInt("experiencia").toInt());
								
							}else{
								GameAnalytics.newDesignEvent("Retos:Derrota", 1f);
								// On a defeat the cash spent is read from recomensa.presupuesto,
								// with 0 as the fallback.
								GameAnalytics.newDesignEvent("CashGastado:Retos", Data.getInstance(receivedData).getJSONObject("datos").getJSONObject("resumen").getJSONObject("recomensa").getInt("presupuesto", 0).toInt());
							}
						}
						
						
						miInterfaz.cambiarDeFragment(new RetosEmpezar(true, receivedData));
					}
				}
			};
			
			ConnectToServerAsyncTask retoAT = new ConnectToServerAsyncTask();
			// Mode 2 makes the task save the current receivedData into lastReceivedData before
			// replacing it, which the error branch above relies on.
			retoAT.execute(new Connect_Holder[]{ 
					new Connect_Holder("retos.php", "op=lanzar_reto&rival="+id+"&servidor="+servidor, 2, null, rReto, 22)
				});
		}
	}

	/**
	 * These badge helpers cast the host to MainActivity, so hosting this fragment in another
	 * activity would throw ClassCastException; they do nothing while detached.
	 */
	protected void updateNumSolicitudesFinanzas(){
		if(getActivity() != null)
			((MainActivity) getActivity()).getTabBar().updateBadge(TabBarController.BadgeType.FinanzesRequests);
	}
	
	protected void updateNumMensajesNoLeidos(){
		if(getActivity() != null)
			((MainActivity) getActivity()).getTabBar().updateBadge(TabBarController.BadgeType.UnreadMessages);
	}
	
	protected void updateNumMisionesPendientes(){
		if(getActivity() != null)
			((MainActivity) getActivity()).getTabBar().updateBadge(TabBarController.BadgeType.UndoneMissions);
	}
	
	/**
	 * Refreshes the user with an empty-body request and no callback. The task's onPostExecute
	 * still updates Usuario, the header, badges and the level-up check.
	 */
	public void updateUser(){
		// update user
		ConnectToServerAsyncTask updateAT = new ConnectToServerAsyncTask();
		updateAT.execute(new Connect_Holder[]{
				new Connect_Holder("usuario_refresh.php", "", 2, null, null)
			});
	}
	
	/**
	 * Mission actions. onPostExecute hands this object to MissionController, and each action sends
	 * its own request through ConnectToServerAsyncTask.
	 */
	public IMisiones iMisiones = new IMisiones() {
		
		@Override
		public void recoger(final Mision m) {
			final Runnable rRecoger = new Runnable() {
				public void run() {
					miInterfaz.setBackEnabled(true);
					// An error response leaves the mission untouched. Success resets its state,
					// logs rewards of type 1, 2 and 5, counts the task toward achievements and
					// refreshes the badge; on Home it also refreshes notifications.
					if(ErrorManager.getInstance().check(receivedData)){
						
					}else{
						
						m.setEstado(Mision.k_MISSION_STATE_NONE);
						
						if(Config.config_gameanalytics_abierto){
							GameAnalytics.newDesignEvent("Mision:Terminada", 0f, ""+m.getId_mision(), 0f, 0f, 0f);
							JSONArray jRecompensa = m.getRecompensa();
							
							for(int i=0;i<jRecompensa.length();i++){
								if(Data.getInstance(jRecompensa).getJSONObject(i).getInt("tipo").toInt()==1){
									GameAnalytics.newDesignEvent("Shields:Misiones", Data.getInstance(jRecompensa).getJSONObject(i).getInt("cantidad").toInt());	
								}else if(Data.getInstance(jRecompensa).getJSONObject(i).getInt("tipo").toInt()==2){
									GameAnalytics.newDesignEvent("Cash:Misiones", Data.getInstance(jRecompensa).getJSONObject(i).getInt("cantidad").toInt());	
								}else if(Data.getInstance(jRecompensa).getJSONObject(i).getInt("tipo").toInt()==5){
									GameAnalytics.newDesignEvent("Exp:Misiones", Data.getInstance(jRecompensa).getJSONObject(i).getInt("cantidad").toInt());	
								}
							}
						}
						
						GPSAchievements.increaseTask();
						
						updateNumMisionesPendientes();
						if((Object) CommonFragment.this instanceof Home)
							NotificationsController.getInstance().updateNotifications();
					}
				}
			};
			
			ConnectToServerAsyncTask recogerAT = new ConnectToServerAsyncTask();
			recogerAT.execute(new Connect_Holder[]{
					new Connect_Holder("misiones.php", "op=recompensa&id_mision="+m.getId_mision(), 2, null, rRecoger, Constant.NO_LOAD_MISIONES_RECOGER)
				});
		}
		
		@Override
		public void recoger(DailyTask task) {
			sendDailyTask("Tasks/collectUserDailyTaskReward", "id=" + task.getDaily_task_id(), null);
		}
		
		@Override
		public void actualizar(Runnable callback) {
			sendDailyTask("Tasks/postUserDailyTasks", "", callback);
		}
		
		@Override
		public void borrar(DailyTask task, Runnable callback) {
			sendDailyTask("Tasks/dismissUserDailyTask", "id=" + task.getDaily_task_id(), callback);
		}
		
		// Daily-task requests: on success the missions badge is refreshed and the callback run.
		private void sendDailyTask(String url, String post, final Runnable callback) {
			final Runnable rTask = new Runnable() {
				public void run() {
					miInterfaz.setBackEnabled(true);
					// Back is re-enabled before the error check, so it is restored on both
					// outcomes.
					if(ErrorManager.getInstance().check(receivedData))
						return;
					updateNumMisionesPendientes();
					if(callback != null)
						callback.run();
				}
			};
			new ConnectToServerAsyncTask().execute(new Connect_Holder[]{
					new Connect_Holder(url, post, 2, null, rTask, Constant.NO_LOAD_MISIONES_RECOGER)
				});
		}
		
		@Override
		public void abrirTienda(int id) {
			// Ids 111 and 112 open the coins tab; every other id opens the equipment tab.
			if(id==111 || id==112){
				loadTienda(Tienda.K_COINS);
			}else{
				loadTienda(Tienda.K_EQUIP);
			}
			
		}
	};
	
	/**
	 * Inner, non-static class, so each task writes the enclosing fragment's receivedData and
	 * lastReceivedData and reaches its header and badge methods.
	 */
	public class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster {
		public ConnectToServerAsyncTask() {
			super();
		}
		
		public ConnectToServerAsyncTask(boolean hide_loading) {
			super(hide_loading);
		}

		@Override
		protected void onPreExecute() {
			// Shows the loading transition unless hide_loading is set, and blocks back until the
			// response arrives.
			miInterfaz.setTransition(!hide_loading);
			miInterfaz.setBackEnabled(false);
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			// Undoes what onPreExecute set, if the host is still there.
			super.onCancelled();
			if(miInterfaz != null){
				miInterfaz.setTransition(false);
				miInterfaz.setBackEnabled(true);
			}
		}
		
		@Override
		@SuppressWarnings("rawtypes")
		protected void onPostExecute(Response_Holder rh){
			if(miInterfaz != null) miInterfaz.setBackEnabled(true);

			// Holder mode decides what happens to the response. Mode 0 leaves receivedData as it
			// was, mode 1 replaces it, and mode 2 saves it first. With A stored and response B,
			// mode 2 leaves lastReceivedData as A and receivedData as B.
			if (holder.getMode()!=0){
				if (holder.getMode()==1)
					receivedData = rh.getResponse();
				else if (holder.getMode()==2){
					lastReceivedData = receivedData;
					receivedData = rh.getResponse();
				}
			}
			
			// With a non-null response, the user is updated from its usuario object. Pending
			// mission collection runs unless the flag bit is set, and the three badges are
			// refreshed.
			if(rh.getResponse()!=null){
				Usuario.getInstance()
					   .updateUsuario(Data.getInstance(rh.getResponse()).getJSONObject("usuario").toJSONObject(), getActivity());
				
				if((holder.getFlag()&Constant.NO_LOAD_MISIONES_RECOGER)!=Constant.NO_LOAD_MISIONES_RECOGER)
					MissionController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity());
			
				updateNumMensajesNoLeidos();
				updateNumMisionesPendientes();
				updateNumSolicitudesFinanzas();
			}
			
			// actualizar cabecera
			actualizarCabecera((holder.getFlag()&Constant.NO_LOAD_ANIM_HEADER)==Constant.NO_LOAD_ANIM_HEADER?false:true);
			
			actualizarBotones();
			
			// Turns the transition off only when onPreExecute turned it on.
			if(!hide_loading)
				if(miInterfaz != null) miInterfaz.setTransition(false);
			
			// Unless CONEXION_NO_ERROR_MANAGER is set, ErrorHandler inspects receivedData, and a
			// general-error status also opens the timeout dialog.
			if((holder.getFlag()&Constant.CONEXION_NO_ERROR_MANAGER)!=Constant.CONEXION_NO_ERROR_MANAGER){
				ErrorHandler.handler(receivedData, miInterfaz);
				if(rh.getStatus() == ResponseStatus.ERROR_GENERAL){
					ErrorHandler.loadErrorConnectionTimeout(receivedData, miInterfaz);
				}
			}
			
			
			// The level-up check reads receivedData, so it sees this response only when the mode
			// replaced that field.
			if((holder.getFlag()&Constant.NO_LOAD_SUBE_NIVEL)!=Constant.NO_LOAD_SUBE_NIVEL)
				loadSubirNivel();
			
			// The parent's handling runs last, after receivedData, user state, header and buttons
			// have been updated.
			super.onPostExecute(rh);
		}
	}
}
