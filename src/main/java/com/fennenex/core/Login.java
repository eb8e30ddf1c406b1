/*
 * Runs the app's launch screen. It plays legal-terms and logo animations while it asks the server
 * for the game config with FTBConfig/getData, and it moves to the cover only once both have
 * finished. A LoginStatus worked out from the response then decides whether the cover ends with
 * sign-in buttons, a franchise picker, an update notice or a jump straight to MainActivity. Every
 * server response goes through parseData, which reads config, home data, user data and ads config
 * in that order. Each successful sign-in or team choice ends in launchHome. Boolean fields guard
 * the asynchronous animation and request callbacks.
 */
package com.fennenex.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.animations.LoginAnimations;
import com.fennenex.appsflyer.AppsFlyerImp;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.login.ConfirmTeam;
import com.fennenex.core.login.TeamPickerAdapter;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Equipo;
import com.fennenex.data.GestorAlarmas;
import com.fennenex.data.Lang;
import com.fennenex.data.Pais;
import com.fennenex.data.Reputacion.ReputacionRecompensa;
import com.fennenex.data.Usuario;
import com.fennenex.db.Database;
import com.fennenex.error.ErrorHandler;
import com.fennenex.lib.animations.SimpleAnimation;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.services.UpdateCacheService;
import com.fennenex.lib.utils.ServiceHelper;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.tools.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends CommonActivity
{
	/**
	 * Tag passed to Functions.myLog when AppsFlyer setup fails.
	 */
	private static final String LOG_TAG = Login.class.getSimpleName();
	
	/**
	 * Created on first use in showConfirmTeam and reused after that; each call replaces its
	 * confirm listener with one bound to the newly picked team.
	 */
	private ConfirmTeam confirm;
	/**
	 * Holds the animation objects, so stopPortadaAnimations can stop the ones animatePortada
	 * started.
	 */
	private final LoginAnimations loginAnimations = new LoginAnimations();

    /**
     * PIDIENDO is the starting value while the config request is pending. updateStatus, or the
     * "later" button on the update notice, sets one of the others, and both cover callbacks branch
     * on it.
     */
    private enum LoginStatus {
        PIDIENDO,
        OBSOLETA,
        CON_CUENTA,
        SIN_CUENTA,
        CON_CUENTA_SIN_EQUIPO
    }
	/**
	 * Set by whichever cover callback acts first, so portadaFinishCallback does not repeat what
	 * portadaMidCallback already did; the "later" handler resets it to false to let the finish
	 * callback run again.
	 */
	boolean portadaEnded = false;
	
	/**
	 * Users object kept by parseHomeData; launchHome puts it back into receivedData under "Users"
	 * before handing the data to MainActivity.
	 */
	JSONObject loginData = null;
	
	/**
	 * Becomes true right after a tap on the container has launched home; launchHome returns at
	 * once while it is true, so the cover callbacks cannot start MainActivity a second time.
	 */
	boolean skippingPortada = false;
	/**
	 * Sign-in layer; null until loadMenuBotones or loadSelectorFranquicia inflates it, and cleared
	 * in onDestroy, so the methods that use it check for null first.
	 */
	private View vSignIn;
	
	/**
	 * This flag and loadApnsRequestFinished form a rendezvous: whichever of the animation chain or
	 * the config request completes second calls jumpFromLicenseTermsToCover.
	 */
	private boolean legalTermsAnimationFinished;
	private boolean loadApnsRequestFinished;
	/**
	 * Set when the config response carries a server error; it stops the pending logo animation and
	 * the cover transition.
	 */
	private boolean error;
	/**
	 * Bundle taken from the launching intent and forwarded unchanged to MainActivity.
	 */
	private Bundle notificacion = null;

	private LoginStatus loginStatus = LoginStatus.PIDIENDO;

	@Override
    protected void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        error = false;
	    // Read from the manifest flag; when set, a warning toast is shown further down.
	    Compatibility.debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

	    Bundle b = getIntent().getExtras();
        // Country of the current configuration locale, stored before any server data is parsed.
        Config.config_country = getResources().getConfiguration().locale.getCountry();

        boolean logout = false;
        if(b != null){
        	logout = b.getBoolean("logout");
            notificacion = b.getBundle("notificacion");
        }
        // isPreviousError returns true when the "received_data" extra is missing or unparseable,
        // so without a logout flag that case also goes to ErrorHandler instead of the normal
        // start.
        if(logout || !isPreviousError()){
        	// Config fields are process-wide statics, filled here before the config request so
        	// that later parsing and layouts can read them.
        	Database.initialize(this);
    	    Config.setCacheDir(getApplicationContext());
    	    Config.displayMetrics = getResources().getDisplayMetrics();
		    Config.scale = getResources().getDisplayMetrics().density;
		    Config.img_prefix = getResources().getString(R.string.image_header);
		    Config.img_subprefix = getResources().getString(R.string.image_subheader);
		    // The tablet_design resource must parse as an integer; "0" marks the phone layout, and
		    // any other number marks the tablet layout.
		    Config.is_mobile = Integer.parseInt(getResources().getString(R.string.tablet_design)) == 0;
		    
		    if(Compatibility.debuggable){
		    	Toast.makeText(this.getApplicationContext(), "WARNING: DEBUG ON", Toast.LENGTH_LONG).show();
		    }
		    // The animation chain and the config request run at the same time; neither waits for
		    // the other to start.
		    animateInLegalTerms();
		    loadApns();
		    // Tapping the screen skips the cover, but only for an account that already has a
		    // franchise (CON_CUENTA).
		    findViewById(R.id.login_container).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(loginStatus == LoginStatus.CON_CUENTA && !skippingPortada){
						launchHome(receivedData, false);
						skippingPortada = true;
					}
				}
			});
        }
        else
        {
        	// Not reached on a logout; in that case the activity restarts cleanly even if the
        	// passed data held an error.
        	ErrorHandler.handler(receivedData, this);
        }
    }

    /**
     * Enabling rebuilds every sign-in listener through setMenuButtonsListeners; disabling clears
     * the listener of each child of login_ll_menu_botones, so taps during the exit animation do
     * nothing.
     */
    private void setEnabledSignInButtons(boolean enabled)
	{
		if(vSignIn != null)
		{
			if(enabled)
			{
				setMenuButtonsListeners();
			}
			else
			{
				LinearLayout ll_buttons = (LinearLayout) vSignIn.findViewById(R.id.login_ll_menu_botones);
				for(int i=0; i<ll_buttons.getChildCount(); i++){
					ll_buttons.getChildAt(i).setOnClickListener(null);
				}
			}

		}
	}
    
    @Override
	public void onBackPressed() {
    	// Status -7 closes the activity directly. Otherwise the first open layer found is closed,
    	// in this order: alert, web view (which also brings the sign-in buttons back), help,
    	// selected team, anonymous form; only then does the default back action run.
    	if(receivedData != null && Data.getInstance(receivedData).getInt("status").toInt() == -7){
    		finish();
    	}else if(getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)) != null){
			removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
		}else if(getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview)) != null){
			removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));
            showAnimationEnterSignInButtons();
		}else if(getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda)) != null){
			removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda));
		}else if(getLayerById(R.layout.inc_login_selected_team) != null){
			removeLayerById(R.layout.inc_login_selected_team);
		}else if(findViewById(R.id.sign_in_ll_anonima) != null && findViewById(R.id.sign_in_ll_anonima).getVisibility() == View.VISIBLE){
			quitarMenuAnonimo();
		}else{
			super.onBackPressed();
		}
	}

    /**
     * Success path for FTB and Facebook login. Without a franchise the buttons slide out and the
     * picker opens in non-anonymous mode; with a null receivedData and no franchise nothing
     * happens at all.
     */
    protected void onSignUp() {		
		parseData(receivedData);
		if(Config.id_franquicia == 0){
			if(receivedData != null){
				showAnimationExitSignInButtons(new Runnable() {
                    @Override
                    public void run() {
                        loadSelectorFranquicia(false);
                    }
                });
			}
		} else {
            launchHome(receivedData, false);
		}
	}
	
	@Override
	protected void onDestroy() {
		this.vSignIn = null;
		// Unbinds drawables of the whole login tree before the activity goes.
		LiberarMemoria.unbindDrawablesSingle(findViewById(R.id.login_container));
		super.onDestroy();
	}

	/**
	 * Parses the "received_data" extra into receivedData and lastReceivedData and returns the
	 * ErrorManager verdict; any exception, a null extra included, keeps the default of true.
	 */
	private boolean isPreviousError(){
    	String r = getIntent().getStringExtra("received_data");
        boolean previousError = true;
    	try {
			receivedData = lastReceivedData = new JSONObject(r);
            previousError = ErrorManager.getInstance().check(receivedData);
		} catch (Exception e) { }
    	
    	return previousError;
	}

	/** Inicializa AppsFlyer. */
	private void loadAppflyer(){
		// A failure is only logged; startup carries on without tracking.
		try{
			AppsFlyerImp.getInstance().init(this.getApplication());
		}catch (Exception e) {
            Functions.myLog(LOG_TAG, "Appsflyer Failure");
            Functions.myLog(LOG_TAG, e.getMessage());
		}
	}

	/**
	 * Chains the legal terms into the logos. Each step is skipped if error has been set meanwhile,
	 * and on completion the cover starts only if the config request is already done.
	 */
	private void animateInLegalTerms(){
		if(!error) {
			final Login login = this;
			loginAnimations.animateInLegalTerms(this, new Runnable() {
				@Override
				public void run() {
					if (!error) {
						loginAnimations.animateLogos(login, new Runnable() {
							@Override
							public void run() {
								legalTermsAnimationFinished = true;
								if(loadApnsRequestFinished){
									jumpFromLicenseTermsToCover();
								}
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Loads FTBConfig.datos into Config, starts the initial image download from its
	 * listado_imagenes, and builds the texts used later by every Lang.get call.
	 */
	private void parseConfig(JSONObject data) {
		if(data.has("FTBConfig")){
	        JSONObject config = data.optJSONObject("FTBConfig");
	        if(config.has("datos")){
	            JSONObject datos = config.optJSONObject("datos");
			    Config.add(datos);
				//lanzar la descarga de las imagenes iniciales
			    JSONObject initialImageList = Data.getInstance(config).getJSONObject("datos").getJSONObject("listado_imagenes").toJSONObject();

				loadDownloadManager(initialImageList);


				if(datos.has("textos")){
					// Only the constructor's effect matters here; the instance is not kept.
					new Lang(datos.optJSONObject("textos"), getResources());
				}
	        }
		}
	}

	/**
	 * Does nothing for an empty object. Otherwise it passes listado, prioridad and fecha, together
	 * with cache path, CDN and service URLs, to UpdateCacheService. If a service with that class
	 * name is already running, it only logs, and this initial list is not delivered.
	 */
	private void loadDownloadManager(JSONObject imagesToDownload) {
		if(Data.getInstance(imagesToDownload).toJSONObject().length() != 0) {
			String initialImageList = Data.getInstance(imagesToDownload).getString("listado").toString();
			String priority = Data.getInstance(imagesToDownload).getString("prioridad").toString();
			String timestamp = Data.getInstance(imagesToDownload).getString("fecha").toString();


			if (!ServiceHelper.isServiceRunning(getApplicationContext(), "com.fennenex.lib.services.UpdateCacheService")) {
				Intent intent = new Intent(this, UpdateCacheService.class);
				intent.putExtra("cachePathExtra", Config.ruta_images_cache);
				intent.putExtra("cdnUrlExtra", Config.config_cdn_base_url);
				intent.putExtra("gameUrlExtra", Config.url_services);
				intent.putExtra("imagePreExtra", getString(R.string.img_cab));
				intent.putExtra("nameGeneratorExtra", 1);

				intent.putExtra("initialList", initialImageList);
				intent.putExtra("initialTimestamp", timestamp);
				intent.putExtra("initialPriority", priority);

				startService(intent);
			} else {
				Functions.myLog("UpdateCacheService", "The service already exists. We are not launching it again.");
			}

		}
	}

	/**
	 * Ads setup runs last in parseData, after the user data has been loaded.
	 */
	private void parseConfigPostUser(JSONObject data){
		if(data.has("FTBConfig")){
	        JSONObject config = data.optJSONObject("FTBConfig");
			if(config.has("publicidad")){
                AdsManagerSingleton.initializeAds(config.optJSONObject("publicidad"));
			}
		}
	}
	
	/**
	 * For a non-empty Users object: stores a non-zero franchise id (zero leaves the stored one),
	 * sets the ticket, loads employees, and keeps the object for launchHome.
	 */
	private void parseHomeData(JSONObject data){
		if(data.has("Users")){
			JSONObject users = data.optJSONObject("Users");
			if(users != null && users.length() > 0){
				int idfranquicia = users.optInt("id_franquicia",0);
				if(idfranquicia != 0) setIdFranquicia(idfranquicia);

				Config.ticket = users.optString("ticket");
				//cargar empleados a memoria
				if(users.has("empleados")){
	                Empleados.loadEmpleados(users.optJSONObject("empleados"));
				}
				if(users.length() > 0){
					this.loginData = users;  
				}
			}
		}
	}
	
	/**
	 * Updates the Usuario singleton. Its franchise id is applied only when none is known yet, so a
	 * value already set from Users wins; for example, Users 5 and usuario 7 leaves 5.
	 */
	private void parseUserData(JSONObject data) {
		if(data.has("usuario")){
			JSONObject usuario = data.optJSONObject("usuario");
		    if(usuario.length() > 0){
                Usuario.getInstance().updateUsuario(usuario, getApplicationContext());
		    }
            int idfranquicia = usuario.optInt("id_franquicia",0);
			if(Config.id_franquicia == 0 && idfranquicia != 0){
                setIdFranquicia(idfranquicia);
            }
		}
	}
	
	/**
	 * The order matters: home data is parsed before user data, so the Users franchise id takes
	 * precedence over the one in usuario.
	 */
	private void parseData(JSONObject data){
		parseConfig(data);
		parseHomeData(data);
		parseUserData(data);
		parseConfigPostUser(data);
	}

	/**
	 * Writes the id both to the static Config field, for immediate reads, and to default
	 * preferences; apply() saves asynchronously.
	 */
	private void setIdFranquicia(int id_franquicia) {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor edit = p.edit();
		edit.putInt("id_franquicia", id_franquicia);
		Config.id_franquicia = id_franquicia;
		edit.apply();
	}
	
	/**
	 * On success an error response hides the legal terms and sets error, which ends the startup
	 * chain. Otherwise it parses data, starts AppsFlyer, computes the status, and starts the cover
	 * if the animations are already done. A failed connection shows the closed-game error.
	 */
	private void loadApns(){
		ConnectToServerAsyncTask apnsAT = new ConnectToServerAsyncTask(true);
		Runnable r_apns = new Runnable(){
			@Override
			public void run() {
				if(ErrorManager.getInstance().check(receivedData)){
					hideLegalTerms();
					error = true;
				}else{
					parseData(receivedData);
					loadAppflyer();
					updateStatus();
					loadApnsRequestFinished = true;

					if (legalTermsAnimationFinished) {
						jumpFromLicenseTermsToCover();
					}
				}
			}
		};
		Runnable r_error_apns = new Runnable(){
			@Override
			public void run() {
				ErrorHandler.loadErrorJuegoCerrado(null, Login.this);
			}
		};
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The stored updatesImagenes value is sent, or "-1" when none is stored, along with the
		// default locale.
		String post = Functions.getPost(this,"updatesTextos=\"\"&updatesImagenes="+p.getString("updatesImagenes", "-1")+"&devicelang="+Locale.getDefault());
		apnsAT.execute(new Connect_Holder("FTBConfig/getData",post,2,r_error_apns,r_apns));
	}

	private void hideLegalTerms() {
		findViewById(R.id.inc_aviso_legal_ll_aviso).setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing after a config error; otherwise the cover animation runs and then the cover
	 * layer is loaded.
	 */
	private void jumpFromLicenseTermsToCover(){
		if(!error) {
			loginAnimations.animateCoverIn(Login.this, new Runnable() {
				@Override
				public void run() {
					loadPortada();
				}
			});
		}
	}
	
	/**
	 * If the cover layout cannot be inflated, both callbacks run at once, mid then finish, so the
	 * login flow goes on without the cover.
	 */
	private void loadPortada() {
		View vPortada = Layer.inflar(getApplicationContext(), R.layout.portada, null, false);

		if(vPortada == null)
		{
			portadaMidCallback();
			portadaFinishCallback();
		}
		else
		{
			animarPortada(vPortada);
			setLayer(vPortada);
		}
	}
	
	private void stopPortadaAnimations()
	{
		loginAnimations.stopPortadaAnimations();
	}


	
	/**
	 * The first callback fires partway through the cover animation and the second at its end; the
	 * status decides which one actually acts.
	 */
	private void animarPortada(View vPortada) {
		loginAnimations.animatePortada(vPortada, this, new Runnable() {
			@Override
			public void run()
			{
				portadaMidCallback();
			}
		}, new Runnable() {
			@Override
			public void run()
			{
				portadaFinishCallback();
			}
		});
	}
	
	/**
	 * Builds the sign-in layer with localized button texts. The buttons get listeners only when
	 * the entry animation ends, through setEnabledSignInButtons(true).
	 */
	private void loadMenuBotones() {		
		vSignIn = Layer.inflar(getApplicationContext(), R.layout.sign_in, null, false);
		if(vSignIn != null){
			vSignIn.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.sign_in));
			((TextView)vSignIn.findViewById(R.id.login_tv_ftb)).setText(Lang.get("comun","btn_login_ftb"));
			((TextView)vSignIn.findViewById(R.id.login_tv_facebook)).setText(Lang.get("comun","btn_login_facebook"));
			((TextView)vSignIn.findViewById(R.id.login_tv_anonima)).setText(Lang.get("comun","btn_login_anonimo"));

            setLayer(vSignIn);
            showAnimationEnterSignInButtons();
		}
	}

	/**
	 * Each button first slides the buttons out. The FTB and Facebook connects receive a runnable
	 * that brings the buttons back, the matching success callback and the AppsFlyer conversion
	 * data.
	 */
	private void setMenuButtonsListeners(){
		if(vSignIn != null){
			vSignIn.findViewById(R.id.login_tv_anonima).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAnimationExitSignInButtons(new Runnable() {
						@Override
						public void run() {
							loadMenuAltaAnonimo();
						}
					});
				}
			});

			vSignIn.findViewById(R.id.login_tv_ftb).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showAnimationExitSignInButtons(new Runnable() {
						@Override
						public void run() {
							Usuario.getInstance().getAccounts().connectWithFTB(Login.this, new Runnable() {
								@Override
								public void run() {
									showAnimationEnterSignInButtons();
								}
							}, callbackLoginSuccessFTB, AppsFlyerImp.onConversionData);
						}
					});
				}
			});

			vSignIn.findViewById(R.id.login_tv_facebook).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAnimationExitSignInButtons(new Runnable() {
						@Override
						public void run() {
							Usuario.getInstance().getAccounts().connectWithFacebook(Login.this, new Runnable() {
								@Override
								public void run() {
									showAnimationEnterSignInButtons();
								}
							}, callbackLoginSuccessFacebook, AppsFlyerImp.onConversionData);
						}
					});
				}
			});
		}
	}

	/**
	 * Also used as the error runnable of the registration request, so it must be safe to run again
	 * on a form that is already set up.
	 */
	private void loadMenuAltaAnonimo(){
		if(vSignIn != null){
			vSignIn.findViewById(R.id.sign_in_ll_anonima).setVisibility(View.VISIBLE);
			// Measured explicitly because the form has only just become visible and has no
			// laid-out height yet; that height is the start offset of the slide-up.
			vSignIn.findViewById(R.id.sign_in_ll_anonima).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

			new SimpleAnimation()
					.newAnimation(findViewById(R.id.sign_in_ll_anonima),
							"translationY", vSignIn.findViewById(R.id.sign_in_ll_anonima).
							getMeasuredHeight(), 0)
					.start();

			((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_login)).setText(Lang.get(R.string.common_btnAccept));
			((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));
			((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_titulo_bases)).setText(Lang.get("comun", "acepto_terms_cond").toUpperCase(Locale.getDefault()));
			((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_aviso)).setText("1. "+Lang.get("comun", "aviso_legal").toUpperCase(Locale.getDefault()));
			((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_politica)).setText("2. "+Lang.get("comun", "politica_privacidad").toUpperCase(Locale.getDefault()));
			((TextView) vSignIn.findViewById(R.id.login_ll_login_anonimo_et_nombre)).setHint("*"+Lang.get("login", "entrenador"));

			vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_cancelar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					quitarMenuAnonimo();
				}
			});

			// A valid form opens the franchise picker in anonymous mode; an invalid one shows an
			// alert from checkForErrors.
			vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_login).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(!checkForErrors()) {
						loadSelectorFranquicia(true);
					}
				}
			});

			vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_aviso).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cargarAyuda(Ayuda.AVISO);
				}
			});

			vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_politica).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					cargarAyuda(Ayuda.POLITICA);
				}
			});

			// Paises
			List<Pais> lPaises = new ArrayList<Pais>();
			// The list follows the iteration order of Config.paises; confirmTeamAnonimo rebuilds
			// it the same way and indexes it with the spinner position, so both must see the same
			// order.
			for(Map.Entry<String, Pais> entry : Config.paises.entrySet()) lPaises.add(entry.getValue());
			ArrayAdapter<Pais> dataAdapter = new ArrayAdapter<Pais>(getApplicationContext(), R.layout.item_textview_spinner, lPaises);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) vSignIn.findViewById(R.id.login_ll_login_anonimo_sp_pais)).setAdapter(dataAdapter);
			// Preselects the device's country, or the first entry when none matches.
			int sel = getLocaleSelection(lPaises);
			((Spinner) vSignIn.findViewById(R.id.login_ll_login_anonimo_sp_pais)).setSelection(sel);
		}
	}
	
	/**
	 * Shows a help layer with a close button; tipo picks only the title, while the page URL stays
	 * the same for every tipo. An unknown tipo leaves the title as the layout sets it.
	 */
	private void cargarAyuda(int tipo){
		View v = Layer.inflar(getApplicationContext(), R.layout.ayuda, null, false);
		if(v != null){
			v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda));

			v.findViewById(R.id.ayuda_iv_cerrar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda));
				}
			});
			
			WebView w = (WebView) v.findViewById(R.id.ayuda_wv);
			// A plain WebViewClient makes links load inside this WebView instead of handing them
			// to a browser.
			w.setWebViewClient(new WebViewClient());
			if(tipo == Ayuda.AYUDA){
				((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("seccion", "ayuda"));
			}else if(tipo == Ayuda.BASES){
				((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "bases_premios"));
			}else if(tipo == Ayuda.POLITICA){
				((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "politica_privacidad"));
			}else if(tipo == Ayuda.AVISO){
				((TextView)v.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "aviso_legal"));
			}
			w.loadUrl(Config.gameURL+"ayuda.php?lic=NBA30");
			w.setBackgroundColor(Color.TRANSPARENT);
			setLayer(v);
		}		
	}
	
	/**
	 * Returns true and shows an alert for the first rule that fails: terms checkbox ticked, name
	 * of at least 3 characters, a country selected. For example, "Al" fails with manager_vacio.
	 * Returns false when vSignIn is null.
	 */
	private boolean checkForErrors(){
		boolean haHabidoError = false;
		
		if (vSignIn != null)
		{
			String error = "";
			if(!((CheckBox) vSignIn.findViewById(R.id.login_ll_login_anonimo_cb)).isChecked())
			{
				error = Lang.get("error", "politica_ko");
				haHabidoError = true;
			}
			else if(((EditText) findViewById(R.id.login_ll_login_anonimo_et_nombre)).getEditableText().toString().length() < 3)
			{
				error = Lang.get("alertas", "manager_vacio");
				haHabidoError = true;
			}
			else if(((Spinner) findViewById(R.id.login_ll_login_anonimo_sp_pais)).getSelectedItemPosition() < 0)
			{
				error = Lang.get("error", "pais_incorrecto");
				haHabidoError = true;
			}
			
			if(haHabidoError){
				// The alert's button removes the inc_alerta layer; the back key removes the same
				// layer.
				View alert = Dialogs.createViewAlert(this, "", error, 
		    			0, 
		    			Lang.get(R.string.common_btnAccept), new OnClickListener() {
							@Override
							public void onClick(View v) {
								removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
							}
						});
				setLayer(alert);
			}
		}


		
		return haHabidoError;
	}
	
	/**
	 * Lowercases the default locale's country, e.g. "ES" to "es", and returns the index of the
	 * first Pais whose abbreviation equals it, or 0 if none does.
	 */
	private int getLocaleSelection(List<Pais> l){
		String locale = Locale.getDefault().getCountry().split("-")[0].toLowerCase(Locale.getDefault());
		int sel = 0;
		Pais p;
		for(int i=0; i<l.size(); i++){
			p = l.get(i);
			if(p.getAbreviatura().equals(locale)){
				sel = i;
				break;
			}
		}
		return sel;
	}
	
	private void confirmTeamAnonimo(final Equipo eq) {
		// Runs after the registration request. Without an error it parses the data, opens home
		// with the welcome flag and records an anonymous registration.
		Runnable r_alta = new Runnable() {
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)){
					parseData(receivedData);
					launchHome(receivedData, true);
					AppsFlyerImp.getInstance().trackEvent(getApplicationContext(),"registration", "Anonymous");
				}
			}
		};

		ConnectToServerAsyncTask alta_at = new ConnectToServerAsyncTask(true);

		// The registration is sent as a form-encoded string with the device id, login type,
		// Facebook token, language and store flag, then name, country and franchise.
		String post = "deviceuid="+ Compatibility.getUniqueUserID(getApplicationContext());
		post += "&tipo_login=1";
		post += "&access_token="+Config.facebook_accesstoken;
		post += "&idioma="+Functions.getDefaultLanguage();
		post += "&store=0";

		List<Pais> lPaises = new ArrayList<Pais>();
		for(Map.Entry<String, Pais> entry : Config.paises.entrySet()) lPaises.add(entry.getValue());
		String nombre = ((EditText) findViewById(R.id.login_ll_login_anonimo_et_nombre)).getEditableText().toString();
		// An "&" would start a new form field in the post, so it is removed; for example, "A&B" is
		// sent as "AB".
		if(nombre.contains("&")) nombre = nombre.replaceAll("&", "");
		// The spinner position indexes a list built in the same order as in loadMenuAltaAnonimo.
		String pais = lPaises.get(((Spinner) findViewById(R.id.login_ll_login_anonimo_sp_pais)).getSelectedItemPosition()).getAbreviatura();
		post += "&nombre="+nombre;
		post += "&pais="+pais;

		post += "&alta_usuario=1";
		post += "&id_franchise="+eq.getId();
		if(AppsFlyerImp.onConversionData != null && AppsFlyerImp.onConversionData.length() > 0)
			post += "&appsflyer_data=" + AppsFlyerImp.onConversionData;
		Runnable rErrorAlta = new Runnable()
		{
			@Override
			public void run()
			{
				// After a failed request the anonymous form is shown again so the user can retry.
				loadMenuAltaAnonimo();
			}
		};
        alta_at.execute(new Connect_Holder("Users/register", post, 2, rErrorAlta, r_alta));
	}


	/**
	 * Inflates the sign-in layer if needed, clears every layer and re-adds it with the anonymous
	 * form hidden, then puts the franchise grid on top.
	 */
	private void loadSelectorFranquicia(boolean anonimo){
		if(vSignIn == null) vSignIn = Layer.inflar(getApplicationContext(), R.layout.sign_in, null, false);
		
		if(vSignIn != null)
		{
			vSignIn.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.sign_in));
			removeAllViews();
			setLayer(vSignIn);

			vSignIn.findViewById(R.id.sign_in_ll_anonima).setVisibility(View.GONE);
			
			View vSelectorFranquicia = Layer.inflar(getApplicationContext(), R.layout.inc_login_sel_franquicia, null, false);
			
			if(vSelectorFranquicia != null)
			{
				vSelectorFranquicia.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_sel_franquicia));
				GridView gv = (GridView) vSelectorFranquicia.findViewById(R.id.inc_login_sel_franquicia_gv_equipos);
				((TextView) vSelectorFranquicia.findViewById(R.id.inc_login_sel_franquicia_tv_titulo)).setText(Lang.get("login","sel_equipo"));
				((TextView) vSelectorFranquicia.findViewById(R.id.inc_login_sel_franquicia_tv_sub_titulo)).setText(Lang.get("login","sel_franquicia"));
	
	
				// The anonimo flag is boxed as the adapter's extra and comes back in pickTeam,
				// where it chooses between registration and a plain franchise selection.
				TeamPickerAdapter teamAdapter = new TeamPickerAdapter(new Boolean(anonimo), this, new TeamPickerAdapter.TeamPickerCallback(){
	
					@Override
					public void pickTeam(Equipo eq, Object extra) {
						boolean isAnonimo = (Boolean) extra;
						showConfirmTeam(eq, isAnonimo);
					}
					
				});
				gv.setAdapter(teamAdapter);
				
				setLayer(vSelectorFranquicia);
			}
		}
	}
	

	
	private void showConfirmTeam(final Equipo eq, final boolean isAnonimo)
	{
		if(confirm == null)
		{
			confirm = new ConfirmTeam(this, getApplicationContext());
		}

		confirm.setOnConfirmTeam(new ConfirmTeam.OnConfirmTeam()
		{
			@Override
			public void OnConfirm()
			{
				if(isAnonimo)
				{
					confirmTeamAnonimo(eq);
				}
				else
				{
					confirmTeam(eq);
				}
			}
		});
		// Confirming runs the listener set just above, bound to this team and mode.
		confirm.show(this, eq);
	}
	
	/**
	 * Does nothing when datosAlta is null or home was already started by a tap. Otherwise it saves
	 * the user id, loads alarms, puts the stored Users back into receivedData, passes home data,
	 * reputation and notification to MainActivity, and finishes this activity.
	 */
	private void launchHome(JSONObject datosAlta, boolean firstLoad)
	{
		if(datosAlta != null && !skippingPortada){
	    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	SharedPreferences.Editor edit = p.edit();
    		edit.putInt("last_user_id", Usuario.getInstance().getUserId()).apply();

			GestorAlarmas.getInstance().loadSharedPref(p);
			GestorAlarmas.getInstance().loadJson();

    		//Si en el login nos llega users, lo añadimos a receivedData
    		if(loginData != null){
    			try {
					receivedData.remove("Users");
					receivedData.put("Users", loginData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}

	    	Intent intent = new Intent(this,MainActivity.class);
	    	if(firstLoad) intent.putExtra("loadBienvenida", true);
			// The home data stored is datosAlta, while the reputation and Users merge use
			// receivedData.
			Usuario.getInstance().setDatosHome(Data.getInstance(datosAlta).toJSONObject().toString());


			// A reward is attached only when the response carries a non-empty "reputacion" object.
			if(Data.getInstance(receivedData).getJSONObject("reputacion").toJSONObject().length() > 0) {
				ReputacionRecompensa reputacionRecompensa = new ReputacionRecompensa(Data.getInstance(receivedData).getJSONObject("reputacion").toJSONObject());
				intent.putExtra("reputacion", reputacionRecompensa);
			}

            if(notificacion != null){
                intent.putExtra("notificacion", notificacion);
            }

	    	startActivity(intent);
	    	finish();
	    	// The fade transition applies to the switch between this activity and MainActivity.
	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	}
	}

	/**
	 * Type 1 shows the blocking notice with the server's message and a store button. Type 2 shows
	 * an optional update with a "later" choice. Each store button opens the market: URI, falling
	 * back to the Play Store web page when no app handles it.
	 */
	private void loadErrorJuegoObsoleto(int tipo){
		Config.config_version_obsoleta = tipo;
		View v = Layer.inflar(getApplicationContext(), R.layout.inc_juego_obsoleto, null, false);
		if(v != null){
			v.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));

			if(tipo == 1){
				v.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.VISIBLE);
				v.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.GONE);

				((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_obsoleto)).setText(receivedData.optString("mensaje"));

				((ImageView) v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto)).setImageResource(R.drawable.btn_googleplay);
				v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try{
							String store = "market://details?id=";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store+getApplicationContext().getPackageName()));
							startActivity(intent);
						} catch(ActivityNotFoundException e){
							String store = "http://play.google.com/store/apps/details?id=";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store+getApplicationContext().getPackageName()));
							startActivity(intent);
						}
					}
				});
			}else if(tipo == 2){
				v.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.GONE);
				v.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.VISIBLE);

				((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_actualizable)).setText(Lang.get(R.string.error_outdatedVersion));
				((TextView)v.findViewById(R.id.inc_juego_obsoleto_tv_mastarde)).setText(Lang.get("alertas","actualizar_mas_tarde"));

				((ImageView) v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update)).setImageResource(R.drawable.btn_googleplay);
				v.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try{
							String store = "market://details?id=";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store+getApplicationContext().getPackageName()));
							startActivity(intent);
						} catch(ActivityNotFoundException e){
							String store = "http://play.google.com/store/apps/details?id=";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(store+getApplicationContext().getPackageName()));
							startActivity(intent);
						}
					}
				});

				v.findViewById(R.id.inc_juego_obsoleto_tv_mastarde).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));

						// Recomputes the status as updateStatus does but skips the obsolete check,
						// then clears portadaEnded so portadaFinishCallback runs its normal
						// branch.
						loginStatus = Usuario.getInstance().getUserId() == 0 ? LoginStatus.SIN_CUENTA : (Config.id_franquicia == 0 ? LoginStatus.CON_CUENTA_SIN_EQUIPO : LoginStatus.CON_CUENTA);
						portadaEnded = false;
						portadaFinishCallback();
					}
				});
			}
			setLayer(v);
		}
	}
	
	
	/**
	 * Slides the anonymous form down by its own height; only when that ends is it hidden and the
	 * sign-in buttons animated back in.
	 */
	private void quitarMenuAnonimo(){
		if(vSignIn != null)
		{
			new SimpleAnimation().newAnimation(findViewById(R.id.sign_in_ll_anonima), "translationY", 0, vSignIn.findViewById(R.id.sign_in_ll_anonima).getHeight())
			.addListener(new Runnable() {
				@Override
				public void run()
				{
					vSignIn.findViewById(R.id.sign_in_ll_anonima).setVisibility(View.GONE);
					showAnimationEnterSignInButtons();
				}
			}, false)
			.start();
		}
	}

	/*CALLBACKS*/
    Runnable callbackLoginSuccessFacebook = new Runnable() {
        // Success callback for the Facebook connect: finishes the sign-up, then records a Facebook
        // registration.
        @Override
        public void run() {
            onSignUp();
            AppsFlyerImp.getInstance().trackEvent(getApplicationContext(),"registration", "Facebook");
        }
    };

    /**
     * Success callback for the FTB account connect, handled like the Facebook one but tagged
     * FTBAccount.
     */
    Runnable callbackLoginSuccessFTB = new Runnable() {
        @Override
        public void run() {
            onSignUp();
            AppsFlyerImp.getInstance().trackEvent(getApplicationContext(),"registration", "FTBAccount");
        }
    };
	/*FIN CALLBACKS*/

	/*ANIMACIONES*/
	private void showAnimationEnterSignInButtons()
	{
		// Slides the anonymous, FTB and Facebook buttons up 250dp one after another, 300 ms each,
		// about 900 ms in all, each starting invisible; the listeners come back only once all
		// three have landed.
		if(vSignIn != null)
		{
			int animationTranslationDistance = (int) getResources().getDimension(R.dimen._250dp);
			Interpolator interpolator = SimpleAnimation.INTERPOLATOR_ACCCELERATE;
			SimpleAnimation simpleAnimation = new SimpleAnimation();

			simpleAnimation
					.newAnimation(vSignIn.findViewById(R.id.login_tv_anonima), "translationY", animationTranslationDistance, 0)
					.setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300)
					.newAnimation(vSignIn.findViewById(R.id.login_tv_ftb), "translationY", animationTranslationDistance, 0)
					.setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300).playAfterLast()
					.newAnimation(vSignIn.findViewById(R.id.login_tv_facebook), "translationY", animationTranslationDistance, 0)
					.setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300).playAfterLast()
					.addListenerGeneral(new Runnable() {
						@Override
						public void run()
						{
							setEnabledSignInButtons(true);
						}
					}, false).start();
		}
	}

	/**
	 * Slides the buttons out in reverse order, 200 ms each, removing their listeners at the first
	 * animation. The callback runs after the last one; when vSignIn is null, the callback never
	 * runs.
	 */
	private void showAnimationExitSignInButtons(Runnable callback)
	{
		if(vSignIn != null)
		{
			int animationTranslationDistance = (int) getResources().getDimension(R.dimen._250dp);
			Interpolator interpolator = SimpleAnimation.INTERPOLATOR_ACCCELERATE;
			SimpleAnimation simpleAnimation = new SimpleAnimation();

			simpleAnimation
					.newAnimation(vSignIn.findViewById(R.id.login_tv_facebook), "translationY", 0, animationTranslationDistance)
					.setInterpolator(interpolator).setDuration(200)
					.addListener(new Runnable()
					{
						@Override
						public void run() {
							setEnabledSignInButtons(false);
						}
					}, true)
					.newAnimation(vSignIn.findViewById(R.id.login_tv_ftb), "translationY", 0, animationTranslationDistance)
					.setInterpolator(interpolator).setDuration(200).playAfterLast()
					.newAnimation(vSignIn.findViewById(R.id.login_tv_anonima), "translationY", 0, animationTranslationDistance)
					.setInterpolator(interpolator).setDuration(200).playAfterLast()
					.addListenerGeneral(callback, false)
					.start();
		}
	}
	/*FIN ANIMACIONES*/


	private void confirmTeam(final Equipo equipo){
		// Sends the chosen franchise for an existing account; on success it parses the data and
		// opens home with the welcome flag. No error runnable is passed to this request.
		Runnable rSelFran = new Runnable(){
			@Override
			public void run() {
				if(!ErrorManager.getInstance().check(receivedData)) {
					parseData(receivedData);
                    launchHome(receivedData, true);
				}
			}
		};
        ConnectToServerAsyncTask selFranquiciaAT = new ConnectToServerAsyncTask(true);
        String post = "id_franchise="+equipo.getId();
        selFranquiciaAT.execute(new Connect_Holder("Users/SelectFranchise", post, 2, null, rSelFran));
	}

	/**
	 * OBSOLETA shows the optional update notice; SIN_CUENTA waits for the end of the cover to show
	 * the buttons. Any other status, PIDIENDO included, acts now: picker for
	 * CON_CUENTA_SIN_EQUIPO, otherwise home, with the cover animations stopped.
	 */
	private void portadaMidCallback()
	{
		if(loginStatus == LoginStatus.OBSOLETA)
		{
			loadErrorJuegoObsoleto(2);
			portadaEnded = true;
		}
		else if (loginStatus == LoginStatus.SIN_CUENTA)
		{
			//Nothing
		}
		else
		{
			portadaEnded = true;
			if (loginStatus == LoginStatus.CON_CUENTA_SIN_EQUIPO)
			{
				loadSelectorFranquicia(false);
			}
			else
			{
				launchHome(receivedData, false);
				stopPortadaAnimations();
			}
		}
	}

	/**
	 * Acts only when the mid callback did not, which in practice means SIN_CUENTA, or a reset from
	 * the "later" button: it shows the sign-in buttons, the picker or home.
	 */
	public void portadaFinishCallback()
	{
		if (portadaEnded)
		{
			//Nothing
		}
		else
		{
			portadaEnded = true;
			if (loginStatus == LoginStatus.SIN_CUENTA)
			{
				loadMenuBotones();
			}
			else
			{
				portadaEnded = true;
				if (loginStatus == LoginStatus.CON_CUENTA_SIN_EQUIPO)
				{
					loadSelectorFranquicia(false);
				}
				else
				{
					launchHome(receivedData, false);
				}
			}
		}
	}

	/**
	 * Checks run in order: obsolete version 2, then user id 0, then franchise id 0. For example,
	 * user 42 with franchise 0 gives CON_CUENTA_SIN_EQUIPO.
	 */
	private void updateStatus(){
		if(Config.config_version_obsoleta == 2){
			loginStatus = LoginStatus.OBSOLETA;
		}else{
			if(Usuario.getInstance().getUserId() == 0){
				loginStatus = LoginStatus.SIN_CUENTA;
			}else{
				if(Config.id_franquicia == 0) {
					loginStatus = LoginStatus.CON_CUENTA_SIN_EQUIPO;
				}else{
					loginStatus = LoginStatus.CON_CUENTA;
				}
			}
		}
	}
}
