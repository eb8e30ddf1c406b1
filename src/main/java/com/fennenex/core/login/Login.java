/*
 * Runs the app's startup and sign-in screen. It reads the launch extras and sets global display
 * and device values in Config. It then either passes a pending error to ErrorHandler, or requests
 * the game configuration while the legal-notice and logo animations play. Two flags make the cover
 * animation start only after both the request (with its location-permission check and parsing) and
 * those animations have finished. updateStatus then picks a LoginStatus, and the cover's mid and
 * finish callbacks use it to show the update notice, the sign-in buttons or the franchise picker,
 * or to go home. Every sign-in and team-confirmation path ends in parseData and
 * launchHomeUpdatingSubscriptions, which hands the reply to the presenter; launchHome then starts
 * MainActivity and finishes this activity.
 */
package com.fennenex.core.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.animations.LoginAnimations;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.busevents.connect.OnCancelFacebookEvent;
import com.fennenex.busevents.connect.OnErrorFacebookEvent;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.core.MainActivity;
import com.fennenex.core.login.presenter.LoginPresenter;
import com.fennenex.core.login.presenter.LoginPresenterImpl;
import com.fennenex.core.login.presenter.LoginView;
import com.fennenex.data.AlarmController;
import com.fennenex.data.Config;
import com.fennenex.data.Empleados;
import com.fennenex.data.Equipo;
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
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginView so the presenter built in onCreate can call back into launchHome and the
 * two billing lookups. Most of the state the flow reads and writes sits in the static Config and
 * in the Usuario and AlarmController singletons, not in fields of this class.
 */
public class Login extends CommonActivity implements LoginView {

    private final static String LOG_TAG = "Login";
    /**
     * Created on the first showConfirmTeam call and reused for later choices; its confirm action
     * is set again on every call so it captures the newest team and mode.
     */
    private ConfirmTeam confirm;

    //VIEW
    boolean portadaEnded = false;
    /**
     * Sign-in layer holding the three buttons and the anonymous form. onDestroy nulls it, and most
     * UI methods return early when it is null, so animation callbacks that fire late do nothing.
     */
    private View vSignIn;
    /**
     * The "Users" object of the last parsed reply; launchHome writes it back into the JSON it
     * forwards, replacing any "Users" already there.
     */
    JSONObject loginData = null;
    /**
     * Set after a screen tap has launched home; from then on launchHomeUpdatingSubscriptions
     * ignores every call, so the cover callbacks cannot start a second launch.
     */
    boolean skippingPortada = false;
    // VARIABLES DE NOTIFICACIONES
    private Bundle notificacion = null;
    //Presenter
    private LoginPresenter presenter;
    //Animations
    private LoginAnimations loginAnimations;

    /**
     * Stays PIDIENDO until updateStatus runs after the config reply is parsed; the tap listener
     * and both cover callbacks branch on it.
     */
    private LoginStatus loginStatus = LoginStatus.PIDIENDO;
    /**
     * Set when the config reply carries an error; it stops the legal-notice and logo callbacks and
     * blocks the jump to the cover.
     */
    private boolean error = false;
    /**
     * Once a team is confirmed, this keeps onBackPressed in the team-picker branch even after that
     * layer is gone, so the default back action is never reached.
     */
    private boolean isSelectedTeam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        loginAnimations = new LoginAnimations();

        // Inicializar la presentación
        presenter = new LoginPresenterImpl();
        // The view is attached to the presenter before initialize is called.
        presenter.setView(this);
        presenter.initialize();

        // antes de continuar, preguntamos si estamos ejecutando la aplicación en modo debug o no.
        Compatibility.debuggable = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Without extras, logout stays false and notificacion stays null, so launchHome adds no
        // notification bundle.
        Bundle extras = getIntent().getExtras();
        boolean asked_for_logout = false;
        // Country code of the resource locale, e.g. "ES" for a Spanish-Spain configuration.
        Config.config_country = this.getResources().getConfiguration().locale.getCountry();
        if (extras != null) {
            asked_for_logout = extras.getBoolean("logout");
            notificacion = extras.getBundle("notificacion");
        }

        // inicializamos la base de datos
        Database.initialize(this);

        // inicializamos la configuración en caché
        Config.setCacheDir(getApplicationContext());

        // guardamos la información de las métricas de la pantalla
        Config.displayMetrics =
                getResources().getDisplayMetrics();

        // guardamos la escala de los pixels independientemente del dispositivo
        Config.scale = getResources().getDisplayMetrics().density;

        // ahora guardamos también las imágenes (prefijos según versión)
        Config.img_prefix = (getResources().getString(R.string.image_header));
        Config.img_subprefix = (getResources().getString(R.string.image_subheader));

        // definimos si es tablet o móvil
        Config.is_mobile = (Integer.parseInt(getResources().getString(R.string.tablet_design)) == 0 ? true : false);

        // si estamos ejecutando el juego en modo desarrollador, avisamos al usuario mediante un Toast

        if (Compatibility.debuggable)
            Toast.makeText(getApplicationContext(), "WARNING: DEBUG ON", Toast.LENGTH_LONG).show();


        // si venimos de un error previo lo gestionamos; si no, seguimos con la carga
        if (!asked_for_logout && isPreviousError()) {
            // Only reached without a logout request, after isPreviousError has loaded receivedData
            // from the intent. On an error the legal notice is hidden and ErrorHandler takes over,
            // and no config request is made.
            findViewById(R.id.inc_aviso_legal_rl_parent)
                    .setVisibility(View.GONE);
            ErrorHandler.handler(receivedData, this);
        } else {
            // When logout was requested the && short-circuits: isPreviousError never runs,
            // receivedData is not read from the intent, and loading goes on even if the extra held
            // an error.
            loadAfterErrors();
        }
    }

    /**
     * Starts two tasks side by side, the legal-notice animation and the config request, and
     * installs the tap-to-skip listener. jumpFromLicenseTermsToCover joins the two tasks.
     */
    public void loadAfterErrors() {
        findViewById(R.id.inc_aviso_legal_rl_parent)
                .setVisibility(View.GONE);

        animateInLegalTerms();

        // Pedimos la configuración al servidor
        loadApns();

        // Al tocar la pantalla con cuenta y equipo, saltamos la portada
        findViewById(R.id.login_container).setOnClickListener(v -> {
            // Only an account that already has a team can skip the cover. The launch comes before
            // the flag is set because launchHomeUpdatingSubscriptions itself refuses once
            // skippingPortada is true.
            if (loginStatus == LoginStatus.CON_CUENTA
                    && !skippingPortada) {
                launchHomeUpdatingSubscriptions(receivedData, false);
                skippingPortada = true;
            }
        });
    }

    /**
     * With false, the click listener of every child of login_ll_menu_botones is cleared. With
     * true, the three button listeners are reinstalled through setMenuButtonsListeners. The exit
     * animation turns them off, and the enter animation turns them back on at its end.
     */
    private void setEnabledSignInButtons(boolean clickable) {
        if (vSignIn == null) {
            return;
        }

        if (clickable) {
            setMenuButtonsListeners();
        } else {
            LinearLayout menuButtons = vSignIn.findViewById(R.id.login_ll_menu_botones);
            for (int i = 0; i < menuButtons.getChildCount(); i++) {
                View boton = menuButtons.getChildAt(i);
                boton.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unless the reply status is -7, in which case the activity finishes, the back key closes
        // the first layer found in this order: alert, web view, help, team picker, anonymous form.
        // Only when none applies does default back handling run.
        if (receivedData == null || Data.getInstance(receivedData).getInt("status").toInt() != -7) {
            // si esta cargada la alerta
            if (getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta)) != null) {
                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
            // si esta cargado el webView
            else if (getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview)) != null) {
                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview));

                // Closing the web view also slides the sign-in buttons back in.
                showAnimationEnterSignInButtons();
            }
            // si esta cargada la ayuda
            else if (getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda)) != null) {
                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda));
            }
            // Si se está eligiendo equipo
            else if (getLayerById(R.layout.inc_login_selected_team) != null || isSelectedTeam) {
                removeLayerById(R.layout.inc_login_selected_team);
            } else { // Tratar las otras opciones de vuelta atrás sólo tras mostrar la portada y los menús de botones
                //Quitar el menú de ALTA ANONIMO
                if (findViewById(R.id.sign_in_ll_anonima) != null &&
                        findViewById(R.id.sign_in_ll_anonima).getVisibility() == View.VISIBLE) {
                    quitarMenuAnonimo();
                }// Evitar borrar la portada
                else if ((getLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_selected_team)) == null)
                        && portadaEnded) {
                    // Default back runs only after the cover has ended and while no team-picker
                    // layer exists.
                    super.onBackPressed();
                }
            }
        } else {
            finish();
        }
    }

    //Cuando un usuario realiza un registro en la app o carga de datos salvados
    protected void onSignUp() {
        // Called by both success Runnables at the end of the class, with the sign-in reply already
        // in receivedData. With no franchise yet, the buttons slide out and the picker opens in
        // account mode; otherwise home is launched. With franchise 0 and null data nothing
        // happens.
        parseData(receivedData);

        if (Config.id_franquicia == 0) {
            if(receivedData != null){
                //mostrar el menu de seleccion de franquicia
                showAnimationExitSignInButtons(() -> loadSelectorFranquicia(false));
            }
        } else {
            launchHomeUpdatingSubscriptions(receivedData, false);
        }

    }

    @Override
    protected void onDestroy() {
        // vSignIn is nulled first so pending callbacks that check it return early; the cover
        // animations stop and the container's drawables are unbound before super.onDestroy.
        vSignIn = null;
        loginAnimations.stopPortadaAnimations();
        LiberarMemoria.unbindDrawablesSingle(findViewById(R.id.login_container));
        super.onDestroy();
    }

    private boolean isPreviousError() {
        // Parses the "received_data" extra into receivedData and lastReceivedData and returns
        // ErrorManager's verdict. Any exception while parsing or checking counts as a previous
        // error, which sends onCreate to ErrorHandler.
        Intent intent = getIntent();
        String auxData = intent.getStringExtra("received_data");
        try {
            lastReceivedData = receivedData = new JSONObject(auxData);
            return ErrorManager.getInstance().check(receivedData);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Lanza la animación del aviso legal y después la de los logotipos. Al terminar, si ya se han recibido los datos, pasa a la portada.
     */
    private void animateInLegalTerms() {
        // Both this check and the one inside the callback are needed, since the config reply can
        // arrive with an error while the first animation is still playing.
        if (error) return;

        Login self = this;
        loginAnimations.animateInLegalTerms(this, () -> {
            if (error) return;

            loginAnimations.animateLogos(self, () -> {
                // Handshake with loadApnsRequestFinished: whichever of the logo animation or the
                // request path finishes second calls jumpFromLicenseTermsToCover. E.g. request
                // done at 1 s and logos at 3 s: the 1 s call returns early, and this callback
                // jumps at 3 s.
                legalTermsAnimationFinished = true;
                if (loadApnsRequestFinished) jumpFromLicenseTermsToCover();
            });
        });
    }

    /**
     * Set only at the end of the logo animation.
     */
    private boolean legalTermsAnimationFinished;
    /**
     * Set on entry to jumpFromLicenseTermsToCover, after permissions and parsing, not when the
     * network reply arrives.
     */
    private boolean loadApnsRequestFinished;

    /**
     * Returns silently when FTBConfig or its datos is missing. Otherwise it stores datos in
     * Config, starts the image-cache download and rebuilds the texts.
     */
    private void parseConfig(JSONObject jsonObject) {
        if (!jsonObject.has("FTBConfig")) return;

        JSONObject conf = jsonObject.optJSONObject("FTBConfig");
        if (!conf.has("datos")) return;

        JSONObject datos = conf.optJSONObject("datos");
        // salvamos la configuración
        Config.add(datos);

        JSONObject lista_imagenes = Data.getInstance(conf).getJSONObject("datos").getJSONObject("listado_imagenes").toJSONObject();
        // the session ticket of this same reply goes with the image list (parseHomeData stores it later)
        loadDownloadManager(lista_imagenes, Data.getInstance(jsonObject).getJSONObject("Users").getString("ticket").toString());

        // salvamos los literales
        if (datos.has("textos")) {
            // Texts are replaced only when the reply includes textos; otherwise the earlier ones
            // stay.
            new Lang(datos.optJSONObject("textos"), getResources());
        }
    }

    /**
     * An empty image-list object skips the download. Otherwise listado, prioridad and fecha are
     * read as strings and passed to the service as its initial list, priority list and timestamp.
     */
    private void loadDownloadManager(JSONObject jsonObject, String ticket) {
        if (Data.getInstance(jsonObject).toJSONObject().length() == 0) {
            return;
        }


        String lista_imagenes = Data.getInstance(jsonObject).getString("listado").toString();
        String lista_imagenes_prioridad1 = Data.getInstance(jsonObject).getString("prioridad").toString();
        String version = Data.getInstance(jsonObject).getString("fecha").toString();

        // llamamos al servicio que descargará las imágenes en segundo plano,
        // sólo si no está ya en marcha
        if (!ServiceHelper.isServiceRunning(getApplicationContext(), "com.fennenex.lib.services.UpdateCacheService")) {
            // The service is found by its class-name string. The extras carry the cache path, the
            // CDN and service URLs, the session ticket and the initial lists.
            Intent intent_download = new Intent(this, UpdateCacheService.class);
            intent_download.putExtra("cachePathExtra", Config.ruta_images_cache);
            intent_download.putExtra("cdnUrlExtra", Config.config_cdn_base_url);
            intent_download.putExtra(UpdateCacheService.EXTRA_TICKET, ticket);
            intent_download.putExtra("gameUrlExtra", Config.url_services);
            intent_download.putExtra("imagePreExtra", getString(R.string.img_cab));
            intent_download.putExtra("nameGeneratorExtra", 1);
            intent_download.putExtra("initialList", lista_imagenes);
            intent_download.putExtra("initialTimestamp", version);
            intent_download.putExtra("initialPriority", lista_imagenes_prioridad1);
            UpdateCacheService.enqueueWork(this, intent_download);
        } else {
            // When the service is already running, this reply's image list is not handed over,
            // only logged.
            Functions.myLog("UpdateCacheService", "The service already exists. We are not launching it again.");
        }
    }

    // CONFIGURACIÓN DE PUBLICIDAD
    private void parseConfigPostUser(JSONObject jsonObject) {
        // Ads are set up from Users.publicidad; an empty object leaves the ad setup untouched.
        JSONObject publicidad = Data.getInstance(jsonObject).getJSONObject("Users").getJSONObject("publicidad").toJSONObject();
        if (publicidad.length() == 0) {
            return;
        }
        AdsManagerSingleton.initializeAds(publicidad);
    }

    private void parseHomeData(JSONObject jsonObject) {
        // Returns early when Users is absent or empty, so loginData and the ticket keep their
        // earlier values.
        if (!jsonObject.has("Users")) return;

        JSONObject users = jsonObject.optJSONObject("Users");
        if (users == null || users.length() <= 0) return;

        // A nonzero Users.id_franquicia overwrites Config and the preferences; 0 or a missing key
        // leaves the stored value.
        int id_franquicia = users.optInt("id_franquicia", 0);
        if (id_franquicia != 0) {
            setIdFranquicia(id_franquicia);
        }

        // The ticket is overwritten on every call, with the optString default "" when the key is
        // absent.
        Config.ticket = users.optString("ticket");
        if (users.has("empleados")) {
            Empleados.loadEmpleados(users.optJSONObject("empleados"));
        }

        // Always true here, since an empty Users returned above; loginData then holds this reply's
        // Users for launchHome.
        if (users.length() > 0) { // siempre

            loginData = users;

        }
    }

    private void parseUserData(JSONObject jsonObject) {
        // Updates the Usuario singleton from "usuario", then fills the franchise only if none is
        // known yet.
        if (!jsonObject.has("usuario")) return;

        JSONObject usuario = jsonObject.optJSONObject("usuario");
        //Cargar la información del usuario
        if (usuario.length() > 0) { //Siempre
            Usuario.getInstance().updateUsuario(usuario, getApplicationContext());
        }
        //Cargar las ID de la franquicia del jugador
        int id_franquicia = usuario.optInt("id_franquicia", 0);
        // Because Config is checked first, Users.id_franquicia wins: with 12 in Users and 7 in
        // usuario, Config ends as 12.
        if (Config.id_franquicia == 0 && id_franquicia != 0) {
            setIdFranquicia(id_franquicia);
        }
    }

    /**
     * The order matters. Config and texts come first, then Users before usuario so the franchise
     * precedence holds, then ads, and finally the SKU details from the billing manager. Callers
     * are onPermissionsChecked, onSignUp and both team-confirmation callbacks.
     */
    private void parseData(JSONObject jsonObject) {
        // PARSEAMOS LA CONFIGURACIÓN Y LOS TEXTOS
        parseConfig(jsonObject);
        parseHomeData(jsonObject);
        parseUserData(jsonObject);
        parseConfigPostUser(jsonObject);
        getBillingManager().loadSkuDetails();
    }

    /**
     * Stored under "id_franquicia" in the default preferences and mirrored in Config. apply writes
     * in the background, but Config changes at once, so later reads in the same flow see the new
     * value.
     */
    private void setIdFranquicia(int id_franquicia) {
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("id_franquicia", id_franquicia);
        Config.id_franquicia = id_franquicia;
        edit.apply();
    }

    /**
     * Pide al servidor la configuración del juego, los textos y el listado de imágenes. Si no hay error, comprueba los permisos de localización.
     */
    private void loadApns() {
        // instanciamos el objeto para conectar
        CommonActivity.ConnectToServerAsyncTask conn = new ConnectToServerAsyncTask(true);

        // al recibir la respuesta, comprobamos errores y pedimos permisos
        Runnable conn_success = () -> {
            // An error reply hides the legal text and sets error, so the pending animation
            // callbacks and the cover jump stop; no permissions are requested.
            if (ErrorManager.getInstance().check(receivedData)) {
                hideLegalTerms();
                error = true;
                return;
            }

            // Without an error, the location permissions are asked for next; the flow continues
            // from onPermissionsChecked whatever the user answers.
            checkPermissions();
        };

        // A failed request shows the closed-game error with null data. The post below carries the
        // saved updatesImagenes value ("-1" when none was saved) and the device locale.
        Runnable fail = () -> ErrorHandler.loadErrorJuegoCerrado(null, this);

        // llamamos al método post para generar el post que enviará al servicio obtener datos
        String post = Functions.getPost(this,
                "updatesTextos=\"\"" +
                        "&updatesImagenes=" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("updatesImagenes", "-1") +
                        "&devicelang=" + Locale.getDefault());

        // ejecutamos el servicio
        conn.execute(new Connect_Holder("FTBConfig/getData", post, 2, fail, conn_success));
    }

    private void checkPermissions() {
        Dexter.withActivity(this)
                .withPermissions(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION")
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // Login.this is needed because the anonymous listener has its own
                        // onPermissionsChecked; a plain call would resolve to the listener's
                        // method.
                        super.onPermissionsChecked(multiplePermissionsReport);
                        Login.this.onPermissionsChecked();
                    }
                }).check();
    }

    /**
     * Loads the alarms from the preferences, then parses the reply, then sets the status, then
     * tries the jump. parseData must come before updateStatus because updateStatus reads the user
     * id and franchise that parsing sets.
     */
    private void onPermissionsChecked() {
        // obtenemos las Preferences para cargar las alarmas
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        AlarmController.getInstance().loadSharedPref(prefs);

        parseData(receivedData);
        updateStatus();

        jumpFromLicenseTermsToCover();
    }

    private void hideLegalTerms() {
        // INVISIBLE hides the text but keeps its layout space.
        findViewById(R.id.inc_aviso_legal_ll_aviso).setVisibility(View.INVISIBLE);
    }

    private void jumpFromLicenseTermsToCover() {
        loadApnsRequestFinished = true;
        if (!legalTermsAnimationFinished) return; // Todavía no ha terminado la animación del aviso legal
        if (error) return;

        // The cover's entry animation runs first; loadPortada is called when it ends.
        loginAnimations.animateCoverIn(this, this::loadPortada);
    }

    private void loadPortada() {

        // If the cover layout cannot be inflated, both callbacks run at once in mid-then-finish
        // order, so routing by status still happens without the cover.
        View vPortada = Layer.inflar(getApplicationContext(), R.layout.portada, null, false);
        if (vPortada == null) {
            portadaMidCallback();
            portadaFinishCallback();
            return;
        }

        animarPortada(vPortada);
        setLayer(vPortada);
    }


    private void stopPortadaAnimations() { loginAnimations.stopPortadaAnimations(); }
    private void animarPortada(View vPortada) {
        // The mid callback fires during the cover animation and the finish callback at its end;
        // portadaEnded decides which one routes.
        loginAnimations.animatePortada(vPortada, this, this::portadaMidCallback, this::portadaFinishCallback);
    }

    private void loadMenuBotones() {
        // The id is set to the safe layout id so layer lookups can find this layer later.
        vSignIn = Layer.inflar(getApplicationContext(), R.layout.sign_in, null, false);
        if (vSignIn == null) return;

        vSignIn.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.sign_in));
        ((TextView)vSignIn.findViewById(R.id.login_tv_ftb)).setText(Lang.get("comun", "btn_login_ftb"));
        ((TextView)vSignIn.findViewById(R.id.login_tv_facebook)).setText(Lang.get("comun", "btn_login_facebook"));
        ((TextView)vSignIn.findViewById(R.id.login_tv_anonima)).setText(Lang.get("comun", "btn_login_anonimo"));

        setLayer(vSignIn);

        // The buttons enter animated; their click listeners are installed only when that animation
        // ends.
        showAnimationEnterSignInButtons();
    }

    private void setMenuButtonsListeners() {
        if (vSignIn == null) {
            return;
        }

        // Each button first slides the buttons out, then starts its own flow. For the two connect
        // calls, the second argument slides the buttons back in, the third is the matching success
        // Runnable field, and the conversion-data string is passed on.
        vSignIn.findViewById(R.id.login_tv_anonima).setOnClickListener(v -> showAnimationExitSignInButtons(this::loadMenuAltaAnonimo));
        vSignIn.findViewById(R.id.login_tv_ftb).setOnClickListener(v -> showAnimationExitSignInButtons(() -> Usuario.getInstance()
                .getAccounts()
                .connectWithFTB(this, () -> showAnimationEnterSignInButtons(), callbackLoginSuccessFTB, AppsFlyerManager.getInstance().getConversionDataAsString())));
        vSignIn.findViewById(R.id.login_tv_facebook).setOnClickListener(v -> showAnimationExitSignInButtons(() -> Usuario.getInstance()
                .getAccounts()
                .connectWithFacebook(this, () -> showAnimationEnterSignInButtons(), callbackLoginSuccessFacebook, AppsFlyerManager.getInstance().getConversionDataAsString())));
    }

    /**
     * Handler for OnErrorFacebookEvent: the sign-in buttons slide back in.
     */
    public void onEvent(OnErrorFacebookEvent event) {
        showAnimationEnterSignInButtons();
    }
    /**
     * Handler for OnCancelFacebookEvent, with the same effect as the error event.
     */
    public void onEvent(OnCancelFacebookEvent event) {
        showAnimationEnterSignInButtons();
    }

    /**
     * Also the retry path after a failed anonymous registration, which is why it hides the loading
     * indicator first.
     */
    private void loadMenuAltaAnonimo() {
        if (vSignIn == null) return;

        hideLoading();

        // measure(0, 0) gives the panel's natural height before layout, so it can start shifted
        // down by that height and slide up to 0.
        vSignIn.findViewById(R.id.sign_in_ll_anonima).measure(0, 0);
        new SimpleAnimation()
                .newAnimation(findViewById(R.id.sign_in_ll_anonima), "translationY",
                        vSignIn.findViewById(R.id.sign_in_ll_anonima).getMeasuredHeight(),
                        0).start();

        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_login)).setText(Lang.get(R.string.common_btnAccept));
        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_cancelar)).setText(Lang.get("comun", "btn_cancelar"));
        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_titulo_bases)).setText(Lang.get("comun", "acepto_terms_cond").toUpperCase(Locale.getDefault()));
        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_aviso)).setText("1. " + Lang.get("comun", "aviso_legal").toUpperCase(Locale.getDefault()));
        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_politica)).setText("2. " + Lang.get("comun", "politica_privacidad").toUpperCase(Locale.getDefault()));
        ((TextView)vSignIn.findViewById(R.id.login_ll_login_anonimo_et_nombre)).setHint("*" + Lang.get("login", "entrenador"));

        vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_cancelar).setOnClickListener(v -> quitarMenuAnonimo());
        vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_login).setOnClickListener(v -> {
            if (!checkForErrors()) loadSelectorFranquicia(true);
        });

        // Help type 3 shows the legal-notice title and type 2 the privacy title.
        vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_aviso).setOnClickListener(v -> cargarAyuda(3));
        vSignIn.findViewById(R.id.login_ll_login_anonimo_tv_politica).setOnClickListener(v -> cargarAyuda(2));

        //Crea un nuevo ArrayList de paises con todos los paises disponiblesa partir de la configuracion del juego
        List<Pais> listaPaises = new ArrayList<>();
        // The country list follows the iteration order of Config.paises. confirmTeamAnonimo
        // rebuilds it the same way and indexes it by spinner position, so the two lists must stay
        // built identically.
        for (Map.Entry<String, Pais> entry : Config.paises.entrySet()) {
            listaPaises.add(entry.getValue());
        }
        // creamos el adapter e insertamos el spinner del país
        ArrayAdapter<Pais> adpNombres = new ArrayAdapter<>(getApplicationContext(), R.layout.item_textview_spinner, listaPaises);
        adpNombres.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner)vSignIn.findViewById(R.id.login_ll_login_anonimo_sp_pais)).setAdapter(adpNombres);

        //Obtiene el pais por defecto para seleccionarlo en el listado de paises a partir del locale del dispositivo
        int idxPais = getLocaleSelection(listaPaises);

        //Selecciona el pais por defecto
        ((Spinner)vSignIn.findViewById(R.id.login_ll_login_anonimo_sp_pais)).setSelection(idxPais);

    }

    /**
     * tipo only picks the title: 0 help, 1 prize rules, 2 privacy, 3 legal notice. Other values
     * leave the layout's title, and the loaded page is the same for every tipo.
     */
    private void cargarAyuda(int tipo) {
        View vAyuda = Layer.inflar(getApplicationContext(), R.layout.ayuda, null, false);
        if (vAyuda == null) {
            return;
        }
        vAyuda.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda));

        // The close button removes this layer by the same safe id that onBackPressed looks up.
        vAyuda.findViewById(R.id.ayuda_iv_cerrar).setOnClickListener(v -> removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.ayuda)));

        WebView wv = vAyuda.findViewById(R.id.ayuda_wv);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        wv.setWebViewClient(new WebViewClient());
        if (tipo == 0) {
            ((TextView)vAyuda.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("seccion", "ayuda"));
        } else if (tipo == 1) {
            ((TextView)vAyuda.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "bases_premios"));
        } else if (tipo == 2) {
            ((TextView)vAyuda.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "politica_privacidad"));
        } else if (tipo == 3) {
            ((TextView)vAyuda.findViewById(R.id.ayuda_tv_titulo)).setText(Lang.get("comun", "aviso_legal"));
        }
        wv.loadUrl(Config.gameURL + "ayuda.php?lic=NBA30");
        wv.setBackgroundColor(0x000000);
        setLayer(vAyuda);
    }

    /**
     * Returns true and shows an alert for the first failing check, in this order: terms checkbox
     * ticked, name of at least 3 characters ("Al" fails, "Ali" passes), a country selected.
     * Returns false when every check passes.
     */
    private boolean checkForErrors() {
        if (vSignIn == null) {
            return false;
        }
        String mensaje = "";
        boolean error = false;
        if (!((CheckBox)vSignIn.findViewById(R.id.login_ll_login_anonimo_cb)).isChecked()) {
            mensaje = Lang.get("error", "politica_ko");
            error = true;
        } else if (((EditText)findViewById(R.id.login_ll_login_anonimo_et_nombre)).getEditableText().toString().length() < 3) {
            mensaje = Lang.get("alertas", "manager_vacio");
            error = true;
        } else if (((Spinner)findViewById(R.id.login_ll_login_anonimo_sp_pais)).getSelectedItemPosition() < 0) {
            mensaje = Lang.get("error", "pais_incorrecto");
            error = true;
        }

        if (error) {
            setLayer(
                    Dialogs.createViewAlert(this, "", mensaje, 0, Lang.get(R.string.common_btnAccept),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The alert's button removes it by its safe layer id, the same id
                                // onBackPressed checks first.
                                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                            }
                        }));
        }

        return error;
    }

    /**
     * Obtiene el pais por defecto para seleccionarlo en el listado de paises a partir del locale del dispositivo
     *
     * @param listaPaises
     * @return
     */
    private int getLocaleSelection(List<Pais> listaPaises) {
        // Example: with a Spanish-Spain locale the country is "ES", lowered to "es", and the first
        // Pais whose abreviatura equals "es" is chosen. With no match, index 0, the first country,
        // is returned.
        int idxPais = 0;
        //Obtiene el identificador del pais por defecto a partir del locale del dispositivo
        String abreviaturaPais = Locale.getDefault().getCountry().split("-")[0].toLowerCase(Locale.getDefault());

        //Busca el identificador del pais por defecto en el listado de paises disponible
        for (int i = 0; i < listaPaises.size(); i++) {
            if (listaPaises.get(i).getAbreviatura().equals(abreviaturaPais)) {
                idxPais = i;
                break;
            }
        }
        return idxPais;
    }


    /**
     * Registers an anonymous user together with the chosen franchise through Users/register.
     */
    private void confirmTeamAnonimo(Equipo eq) {
        // lanzaremos el runnable de conexión con el servidor para iniciar la partida
        Runnable conn_success = new Runnable() {
            @Override
            public void run() {
                // comprobamos si hay algún error en el JSON
                if (ErrorManager.getInstance().check(receivedData)) return;

                // On success the reply is parsed and home is launched as just registered, which
                // adds the welcome extra; then the registration is tracked as Anonymous.
                parseData(receivedData);
                launchHomeUpdatingSubscriptions(receivedData, true); // proceso de datos y lanzamiento al home.
                AppsFlyerManager.getInstance().trackEvent(getApplicationContext(), "registration", "Anonymous");
            }
        };

        // creamos el objeto para conectar
        CommonActivity.ConnectToServerAsyncTask conn = new ConnectToServerAsyncTask(true);
        // generamos el Post que se enviará al servidor
        String post_data =
                "deviceuid=" + Compatibility.getUniqueUserID(getApplicationContext()) +
                        "&tipo_login=" + 1 +
                        "&access_token=" + Config.facebook_accesstoken +
                        "&idioma=" + Functions.getDefaultLanguage() +
                        "&store=" + "0";

        // Built exactly like the spinner's list in loadMenuAltaAnonimo, so the spinner position
        // maps to the same country.
        List<Pais> listaPaises = new ArrayList<>();
        for (Map.Entry<String, Pais> entry : Config.paises.entrySet()) {
            listaPaises.add(entry.getValue());
        }
        //Parsear el nombre con los parámetros incorrectos(& -> elimina)
        String nombre_manager = ((EditText)findViewById(R.id.login_ll_login_anonimo_et_nombre)).getEditableText().toString();
        // Every "&" is removed so the name cannot split the form-style post: "Tom & Jo" becomes
        // "Tom  Jo".
        nombre_manager = nombre_manager.contains("&") ? nombre_manager.replaceAll("&", "") : nombre_manager;
        post_data += "&nombre=" + nombre_manager +
                "&pais=" + listaPaises.get(
                ((Spinner)findViewById(R.id.login_ll_login_anonimo_sp_pais)).getSelectedItemPosition())
                .getAbreviatura() +
                "&alta_usuario=" + 1 +
                "&id_franchise=" + eq.getId();

        // The conversion data is appended only when it is non-null and non-empty.
        if (AppsFlyerManager.getInstance().getConversionDataAsString() != null
                && AppsFlyerManager.getInstance().getConversionDataAsString().length() > 0) {
            post_data = post_data + "&appsflyer_data=" + AppsFlyerManager.getInstance().getConversionDataAsString();
        }

        // ejecutamos el servicio indicando el post y los runnables a ejecutar en caso de éxito y error
        conn.execute(new Connect_Holder("Users/register", post_data, 2,
                new Runnable() {
                    @Override
                    public void run() {
                        // On failure the anonymous form is shown again, with the loading indicator
                        // hidden.
                        loadMenuAltaAnonimo();
                    }
                }, conn_success));
    }

    /**
     * Carga la pantalla con la selección de franqquicia
     *
     * @param isAnonymous Indica si el proceso de login que se está realizando es para un usuario anonimo
     */
    private void loadSelectorFranquicia(boolean isAnonymous) {
        // Reuses the sign-in layer, or inflates it when it is null (e.g. after onSignUp).
        // removeAllViews then leaves it as the only layer behind the picker.
        if (vSignIn == null) {
            vSignIn = Layer.inflar(getApplicationContext(), R.layout.sign_in, null, false);
        }
        if (vSignIn == null) {
            return;
        }
        vSignIn.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.sign_in));
        removeAllViews();
        setLayer(vSignIn);// MEtemos el sign_in al layer vacio para quitar el fondo de login y que sea la franquicia la que se vea en negro

        //Ocultar el menu de alta anonima
        vSignIn.findViewById(R.id.sign_in_ll_anonima).setVisibility(View.GONE);

        View vSelectFranquicia = Layer.inflar(getApplicationContext(), R.layout.inc_login_sel_franquicia, null, false);
        if (vSelectFranquicia == null) {
            return;
        }
        // The picker gets its safe id so onBackPressed and the layer lookups can find it.
        vSelectFranquicia.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_login_sel_franquicia));
        //Inicializar el grid de equipos
        GridView gvFranquicias = vSelectFranquicia.findViewById(R.id.inc_login_sel_franquicia_gv_equipos);
        ((TextView)vSelectFranquicia.findViewById(R.id.inc_login_sel_franquicia_tv_titulo)).setText(Lang.get("login", "sel_equipo"));
        ((TextView)vSelectFranquicia.findViewById(R.id.inc_login_sel_franquicia_tv_sub_titulo)).setText(Lang.get("login", "sel_franquicia"));
        //Inicializar los datos del grid
        TeamPickerAdapter adapter = new TeamPickerAdapter(
                new Boolean(isAnonymous), this,
                (equipo, extra) -> {
                    // The flag passed to the adapter comes back here as extra and is unboxed to
                    // choose the anonymous or the account confirmation.
                    boolean anonimo = (boolean)extra;
                    showConfirmTeam(equipo, anonimo);
                });
        gvFranquicias.setAdapter(adapter);

        // Mostramos la selección
        setLayer(vSelectFranquicia);
    }

    private void showConfirmTeam(Equipo equipo, boolean isAnonimo) {
        // The dialog is created once; the action set below runs only when the user confirms.
        if (confirm == null) {
            confirm = new ConfirmTeam(this, getApplicationContext());
        }
        confirm.setOnConfirmTeam(() -> {
            if (isAnonimo) {
                this.confirmTeamAnonimo(equipo);
            } else {
                this.confirmTeam(equipo);
            }
            // The request has been sent by now; the loading indicator covers the wait, and
            // isSelectedTeam changes how back behaves.
            showLoading();
            isSelectedTeam = true;
        });
        confirm.show(this, equipo);
    }

    /**
     * Does nothing for null data or after a skip tap; otherwise it hands the reply to the
     * presenter's updateSubscriptions.
     */
    private void launchHomeUpdatingSubscriptions(JSONObject jsonObject, boolean isJustRegistered) {
        if (jsonObject != null && !skippingPortada) {
            presenter.updateSubscriptions(jsonObject, isJustRegistered);
        }
    }

    @Override
    public void launchHome(JSONObject jsonObject, boolean isJustRegistered) {
        // LoginView entry. It saves last_user_id and reloads the alarms from the preferences and
        // their JSON before building the home intent.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        prefs.edit().putInt("last_user_id", Usuario.getInstance().getUserId()).apply();

        AlarmController.getInstance().loadSharedPref(prefs);
        AlarmController.getInstance().loadJson();

        if (loginData != null) {
            try {
                // The reply's Users is replaced with loginData, the Users kept by the last
                // parseHomeData that found one.
                jsonObject.remove("Users");
                jsonObject.put("Users", loginData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, MainActivity.class);

        if (isJustRegistered) {
            intent.putExtra("loadBienvenida", true);
        }

        // The whole reply, after the swap, is stored as a string in Usuario for the home screen.
        Usuario.getInstance().setDatosHome(Data.getInstance(jsonObject).toJSONObject().toString());

        // enviamos los datos de recompensas de reputación al Main
        if (Data.getInstance(jsonObject).getJSONObject("reputacion").toJSONObject().length() > 0) {
            // The reputation reward goes along only when the reputacion object is non-empty.
            intent.putExtra("reputacion", new ReputacionRecompensa(Data.getInstance(jsonObject).getJSONObject("reputacion").toJSONObject()));
        }

        // SI OBJECT BUNDLE DE AQUI ES DISTINTO DE NULL --> LOS DATOS CARGARÁN LOS DATOS DE LA NOTIFICACIÓN Y NO LOS DEL HOME
        if (notificacion != null) {
            intent.putExtra("notificacion", notificacion);
        }
        startActivity(intent);
        // This activity finishes right after starting home, and the fade transition replaces the
        // default one.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    // VERSIÓN OBSOLETA
    private void loadErrorJuegoObsoleto(int tipo) {
        // tipo 1 is the mandatory update: it shows the server's mensaje and only the store button.
        // tipo 2 is optional and adds a later button. This class calls it only with 2.
        Config.config_version_obsoleta = tipo;

        View vObsoleto = Layer.inflar(getApplicationContext(), R.layout.inc_juego_obsoleto, null, false);

        if (vObsoleto == null) {
            return;
        }
        vObsoleto.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));
        if (tipo == 1) {
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.VISIBLE);
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.GONE);
            ((TextView)vObsoleto.findViewById(R.id.inc_juego_obsoleto_tv_obsoleto)).setText(
                    receivedData.optString("mensaje"));
            ((ImageView)vObsoleto.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto)).setImageResource(R.drawable.btn_googleplay);
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_obsoleto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The market URI opens the store app; when no activity handles it, the web
                        // URL of the same listing is opened instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                }
            });

        } else if (tipo == 2) {
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_ll_obligatorio).setVisibility(View.GONE);
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_ll_actualizable).setVisibility(View.VISIBLE);
            ((TextView)vObsoleto.findViewById(R.id.inc_juego_obsoleto_tv_actualizable)).setText(Lang.get(R.string.error_outdatedVersion));
            ((TextView)vObsoleto.findViewById(R.id.inc_juego_obsoleto_tv_mastarde)).setText(Lang.get("alertas", "actualizar_mas_tarde"));

            ((ImageView)vObsoleto.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update)).setImageResource(R.drawable.btn_googleplay);
            vObsoleto.findViewById(R.id.inc_juego_obsoleto_iv_googleplay_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same store fallback as the mandatory case.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                }
            });


            vObsoleto.findViewById(R.id.inc_juego_obsoleto_tv_mastarde).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_juego_obsoleto));
                    // "Later" dismisses the update and goes on with the login it interrupted.
                    Config.config_version_obsoleta = 0;
                    // With the version reset to 0, updateStatus picks an account-based status.
                    // portadaEnded is cleared because the mid callback had set it, and
                    // portadaFinishCallback would otherwise return at once.
                    updateStatus();
                    portadaEnded = false;
                    portadaFinishCallback();
                }
            });


        }

        setLayer(vObsoleto);
    }


    private void quitarMenuAnonimo() {
        if (vSignIn == null) {
            return;
        }

        // Reverse of the entry slide: it uses getHeight because the panel is laid out by now, then
        // hides the panel and brings the buttons back.
        new SimpleAnimation()
                .newAnimation(findViewById(R.id.sign_in_ll_anonima),
                        "translationY", 0, vSignIn.findViewById(R.id.sign_in_ll_anonima).getHeight())
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        vSignIn.findViewById(R.id.sign_in_ll_anonima).setVisibility(View.GONE);
                        showAnimationEnterSignInButtons();
                    }
                }, false).start();
    }

    private void showAnimationEnterSignInButtons() {
        if (vSignIn == null) {
            return;
        }
        // The slide distance is the _250dp dimension converted to pixels.
        int tamaniosPixelesPantalla = (int)getResources().getDimension(R.dimen._250dp);

        Interpolator interpolator = SimpleAnimation.INTERPOLATOR_ACCCELERATE;
        // Each button starts invisible, 250dp lower, and slides up over 300 ms with the accelerate
        // interpolator, chained with playAfterLast; the general listener reinstalls the click
        // listeners at the end.
        new SimpleAnimation()
                .newAnimation(vSignIn.findViewById(R.id.login_tv_facebook), "translationY", tamaniosPixelesPantalla, 0)
                .setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300)
                .newAnimation(vSignIn.findViewById(R.id.login_tv_anonima), "translationY", tamaniosPixelesPantalla, 0)
                .setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300)
                .playAfterLast()
                .newAnimation(vSignIn.findViewById(R.id.login_tv_ftb), "translationY", tamaniosPixelesPantalla, 0)
                .setVisibilityInitial(View.INVISIBLE).setInterpolator(interpolator).setDuration(300)
                .playAfterLast()
                .addListenerGeneral(() -> setEnabledSignInButtons(true), false)
                .start();
    }

    private void showAnimationExitSignInButtons(Runnable onFinish) {
        if (vSignIn == null) {
            return;
        }

        //Bajar el panel inferior
        int tamaniosPixelesPantalla = (int)getResources().getDimension(R.dimen._250dp);

        Interpolator interpolator = SimpleAnimation.INTERPOLATOR_ACCCELERATE;
        // Reverse slide down over 200 ms. The click listeners are cleared through addListener, and
        // onFinish runs from the general listener at the end.
        new SimpleAnimation()
                .newAnimation(vSignIn.findViewById(R.id.login_tv_ftb), "translationY", 0, tamaniosPixelesPantalla).setInterpolator(interpolator).setDuration(200)
                .newAnimation(vSignIn.findViewById(R.id.login_tv_anonima), "translationY", 0, tamaniosPixelesPantalla).setInterpolator(interpolator).setDuration(200).playAfterLast()
                .newAnimation(vSignIn.findViewById(R.id.login_tv_facebook), "translationY", 0, tamaniosPixelesPantalla).setInterpolator(interpolator).setDuration(200)
                .addListener(() -> setEnabledSignInButtons(false), true)
                .playAfterLast().addListenerGeneral(onFinish, false).start();
    }

    /**
     * Envía al servidor la franquicia elegida por un usuario con cuenta
     *
     * @param eq el equipo elegido
     */
    private void confirmTeam(Equipo eq) {
        // lanzaremos el runnable de conexión con el servidor para iniciar la partida
        Runnable conn_success = new Runnable() {
            // Unlike the anonymous path, no failure Runnable is passed to the request below.
            @Override
            public void run() {
                // comprobamos si hay algún error en el JSON
                if (ErrorManager.getInstance().check(receivedData)) return;

                parseData(receivedData);
                // Marked as just registered, so home also gets the welcome extra.
                launchHomeUpdatingSubscriptions(receivedData, true);
            }
        };

        // creamos el objeto para conectar
        CommonActivity.ConnectToServerAsyncTask conn = new ConnectToServerAsyncTask(true);
        // generamos el Post que se enviará al servidor
        String post_data =
                "id_franchise=" + eq.getId();

        // ejecutamos el servicio indicando el post y el runnable a ejecutar en caso de éxito
        conn.execute(new Connect_Holder("Users/SelectFranchise", post_data, 2, null, conn_success));
    }

    // CALLBACK A MITAD DE LA ANIMACIÓN DE LA PORTADA
    private void portadaMidCallback() {
        // OBSOLETA shows the optional-update layer and marks the cover ended, so the finish
        // callback does nothing until the later button resets the flag.
        if (loginStatus == LoginStatus.OBSOLETA) {
            loadErrorJuegoObsoleto(2);
            portadaEnded = true;
            return;
        }

        // Leaves portadaEnded false, so portadaFinishCallback is the one that loads the sign-in
        // buttons.
        if(loginStatus == LoginStatus.SIN_CUENTA) return;

        portadaEnded = true;
        if (loginStatus == LoginStatus.CON_CUENTA_SIN_EQUIPO) {
            loadSelectorFranquicia(false);
        } else {
            // With an account and a team, home is launched mid-cover and the cover animations
            // stop.
            launchHomeUpdatingSubscriptions(receivedData, false);
            stopPortadaAnimations();
        }
    }

    // CALLBACK QUE GESTIONA EL FINAL DE LA PORTADA. SU COMPORTAMIENTO DEPENDERÁ DE SI TENEMOS O NO CUENTA
    public void portadaFinishCallback() {
        // Whichever callback sets portadaEnded first does the routing; this one acts only when the
        // mid callback returned early (SIN_CUENTA) or after the later button reset the flag.
        if (portadaEnded) return;

        portadaEnded = true;

        // Sin cuenta, mostramos el menú de botones de acceso
        if (loginStatus == LoginStatus.SIN_CUENTA) {
            loadMenuBotones();
            return;
        }

        if (loginStatus == LoginStatus.CON_CUENTA_SIN_EQUIPO) {
            loadSelectorFranquicia(false);
        } else {
            launchHomeUpdatingSubscriptions(receivedData, false);
        }
    }

    private void updateStatus() {
        // The checks run in order and the first match wins. Version 2 gives OBSOLETA; user id 0
        // gives SIN_CUENTA; franchise 0 gives CON_CUENTA_SIN_EQUIPO; anything else gives
        // CON_CUENTA. E.g. user 55 with franchise 0 gives CON_CUENTA_SIN_EQUIPO. Version 1 is not
        // matched here.
        if (Config.config_version_obsoleta == 2) {
            loginStatus = LoginStatus.OBSOLETA;
            return;
        }

        if (Usuario.getInstance().getUserId() == 0) {
            loginStatus = LoginStatus.SIN_CUENTA;
            return;
        }

        if (Config.id_franquicia == 0) {
            loginStatus = LoginStatus.CON_CUENTA_SIN_EQUIPO;
            return;
        }

        loginStatus = LoginStatus.CON_CUENTA;
    }

    @Override
    public SkuDetails fetchSubscriptionDetails(String subscriptionId) {
        // LoginView lookups answered from the billing manager; the SKU details are requested in
        // parseData.
        return getBillingManager().getSubscriptionDetails(subscriptionId);
    }

    @Override
    public Purchase getTransactionDetails(String sku) {
        return getBillingManager().getSubscriptionPurchase(sku);
    }

    /**
     * Success Runnable passed to connectWithFacebook: it runs onSignUp, then tracks the
     * registration with source "Facebook".
     */
    Runnable callbackLoginSuccessFacebook = new Runnable() {
        @Override
        public void run() {
            Login.this.onSignUp();
            AppsFlyerManager.getInstance().trackEvent(getApplicationContext(), "registration", "Facebook");
        }
    };

    /**
     * Success Runnable passed to connectWithFTB: it runs onSignUp, then tracks the registration
     * with source "FTBAccount".
     */
    Runnable callbackLoginSuccessFTB = new Runnable() {
        @Override
        public void run() {
            Login.this.onSignUp();
            AppsFlyerManager.getInstance().trackEvent(getApplicationContext(), "registration", "FTBAccount");
        }
    };

    /**
     * PIDIENDO is only the initial value; updateStatus sets one of the other four.
     */
    private enum LoginStatus {
        PIDIENDO, OBSOLETA, CON_CUENTA, SIN_CUENTA, CON_CUENTA_SIN_EQUIPO
    }

}
