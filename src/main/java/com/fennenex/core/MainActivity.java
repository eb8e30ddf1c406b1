/*
 * Hosts the game's main screen as a single activity that owns the tab bar, six tab containers and
 * a stack of overlay views in the layer_generic FrameLayout. onCreate wires the EventBus
 * subscription, analytics, ads, agents, Play Games and the tab bar in that order, then chooses the
 * first fragment from the intent extras. Fragments call back through the implemented interfaces to
 * swap fragments, push and pop overlays, show a loading spinner and request refreshes. Each
 * refresh looks up the fragment in the current tab container and acts only when it has the
 * expected type. Static fields share the lifecycle state, the screen size and the purchase storage
 * with other classes, and EventBus events drive the header timer, ads, rewards and dialogs.
 */
package com.fennenex.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.RequestId;
import com.fennenex.ads.AdsManager;
import com.fennenex.ads.adscapping.AdsCappingManager;
import com.fennenex.ads.adscapping.model.AdsCapping;
import com.fennenex.ads.adscapping.model.AdsCappingEntity;
import com.fennenex.ads.interstitials.InterstitialManager;
import com.fennenex.ads.mainads.MainAds;
import com.fennenex.ads.mainads.MainAdsImpl;
import com.fennenex.ads.model.AdsManagerSingleton;
import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.analytics.AnalyticsManagerImpl;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.audio.AudioManager;
import com.fennenex.billing.PurchasesManager;
import com.fennenex.busevents.OnUserUpdate;
import com.fennenex.busevents.UpdateInitHeaderTimer;
import com.fennenex.busevents.ads.OnAdAction;
import com.fennenex.busevents.ads.OnTapjoyConnected;
import com.fennenex.busevents.header.UpdateHeaderEvent;
import com.fennenex.busevents.navigation.OnAvailableRenewalsUpdate;
import com.fennenex.busevents.navigation.UpdateTabbarColor;
import com.fennenex.busevents.playgames.UpdatePlayGamesStatus;
import com.fennenex.busevents.usernotifications.OnUserLowEnergy;
import com.fennenex.busevents.usernotifications.OnUserVideoReward;
import com.fennenex.busevents.usernotifications.UpdateHomeNotifications;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.CommonFragment;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.dialogs.Dialog;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.freeagents.FreeAgents;
import com.fennenex.core.game.game.Game;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.core.improveplayer.ImprovePlayer;
import com.fennenex.core.initialload.InitialLoad;
import com.fennenex.core.login.Login;
import com.fennenex.core.notifications.NotificationManager;
import com.fennenex.core.regularleague.RegularLeagueHome;
import com.fennenex.core.regularleague.RegularLeagueScore;
import com.fennenex.core.roadtoring.RoadToRingRivalsFragment;
import com.fennenex.core.starterpack.StarterPackFragment;
import com.fennenex.core.tournaments.TorneoEntrada;
import com.fennenex.core.tournaments.TorneoInside;
import com.fennenex.core.tournaments.Torneos;
import com.fennenex.core.tournaments.TorneosMapa;
import com.fennenex.data.AlarmController;
import com.fennenex.data.AmigoFB;
import com.fennenex.data.Config;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Usuario;
import com.fennenex.data.agents.AgentsManager;
import com.fennenex.error.ErrorHandler;
import com.fennenex.iapamazon.AppPurchasingObserver;
import com.fennenex.iapamazon.AppPurchasingObserverListener;
import com.fennenex.interfaces.IMainActivityFragment;
import com.fennenex.interfaces.IReset;
import com.fennenex.interfaces.InterfazDeRetorno;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.tools.Functions;
import com.fennenex.view.FlipImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.cm.OguryConsentListener;
import com.ogury.core.OguryError;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tapr.sdk.TapResearch;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single activity that plays several callback roles at once: navigation and overlay host for
 * fragments, Amazon purchase observer listener, Play Games sign-in callback, and the fragment-side
 * queries of IMainActivityFragment, which it answers for itself by asking the tab bar.
 */
public class MainActivity extends CommonActivity implements MiInterfaz,
        InterfazDeRetorno, AppPurchasingObserverListener, PlayGames.PlayGamesLoginCallback, IMainActivityFragment {
    /**
     * Created in initTabBar during onCreate. Every cambiarDeFragment overload and most queries
     * dereference it, so nothing may switch fragments before onCreate has reached initTabBar.
     */
    private TabBarController mTabBar;
    public static IReset ireset;
    /**
     * Screen size in pixels, filled by setlayoutMeters at the end of onCreate. Being static, it is
     * shared with other classes through getFrame_width and reads zero until the first instance has
     * been created.
     */
    private static int frame_width, frame_height;
    public static ArrayList<AmigoFB> amigos;
    /**
     * Lifecycle state shared through the static accessors: onResume sets FOREGROUND, onPause
     * BACKGROUND and onDestroy CLOSED. updateTab and finishFragment skip popBackStack while it is
     * BACKGROUND, because the fragment library throws IllegalStateException when the back stack is
     * popped after the state has been saved.
     */
    private static int stateApp = MainActivity.FOREGROUND;

    public final static int FOREGROUND = 0;
    public final static int BACKGROUND = 1;
    public final static int CLOSED = 2;
    /**
     * When false, onDestroy calls Functions.exit(). reiniciar sets it to true before finishing, so
     * returning to Login does not also exit, and onCreate resets it to false.
     */
    public static boolean no_salir_del_todo = false;
    public boolean activo = false;
    /**
     * Intent extra keys. goToFirstFragment reads them, and updateTab copies them into the
     * arguments of the tab fragment; EXTRA_WELCOME holds a boolean and EXTRA_REPUTACION a
     * Serializable.
     */
    public final static String EXTRA_WELCOME = "loadBienvenida";
    public final static String EXTRA_REPUTACION = "reputacion";
    /**
     * One-shot back handler registered through checkBackRunnable. onKeyDown clears the field
     * before it runs the runnable, so each registration fires at most once.
     */
    private Runnable rBack;
    /**
     * When true, the back press that ran rBack is consumed and goes no further than the runnable.
     */
    private boolean checkBack = false;
    /**
     * False while showLoading's spinner is visible; onKeyDown then swallows KEYCODE_BACK until
     * hideLoading sets it back to true.
     */
    private boolean backEnabled = true;

    //Amazon IAP
    private final static String TAG_AMAZON = "IAPAmazon";
    /**
     * Products collected by onItemDataResponseSuccessful, with null values skipped. In this class
     * the list is only appended to, and getItemsAmazon hands out this same list.
     */
    private static List<Product> itemsAmazon = new ArrayList<>();
    /**
     * Built in onCreate on the main thread, so its runnables run on the UI thread. Purchase
     * callbacks use it to reach fragments, and OnTapjoyConnected uses it for a delayed call.
     */
    private Handler guiThreadHandler;

    /**
     * Created by loadAmazonIAP. The purchase callbacks dereference it, so they require
     * loadAmazonIAP to have run first.
     */
    public static AppPurchasingObserver.PurchaseDataStorage purchaseDataStorage;

    /**
     * Repeating timer created by onEvent(UpdateInitHeaderTimer). Each event replaces it, and
     * onDestroy cancels it.
     */
    private Timer headerTimer;
    private MainAds mainAds;
    private InterstitialManager interstitialManager;
    private AnalyticsManager analyticsManager;
    private IMainActivityFragment iMainActivityFragment;
    /**
     * Set by setTournamentUpdate(false). It makes the next updateTorneos unwind the back stack
     * instead of refreshing, and that call then recomputes it.
     */
    private boolean no_update_torneos = false;

    public static List<Product> getItemsAmazon() {
        return itemsAmazon;
    }

    public static int getFrame_width() {
        return frame_width;
    }

    public static int getStateApp() {
        return stateApp;
    }

    public static void setStateApp(int stateApp) {
        MainActivity.stateApp = stateApp;
    }

    public TabBarController getTabBar() {
        return mTabBar;
    }

    // ---------------------------------------
    // REGION: Métodos de la activity en sí
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. Analytics exists before ads are set up. initAds and loadAgents
        // both read the cached home data that getHomeFirstData later clears. The tab bar must
        // exist before goToFirstFragment navigates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The registration is guarded because greenrobot EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        guiThreadHandler = new Handler();
        iMainActivityFragment = this;
        analyticsManager = new AnalyticsManagerImpl(this);
        analyticsManager.updateDefaultParams(Usuario.getInstance());
        // Builds mainAds and interstitialManager, which onStart, onResume and the other lifecycle
        // methods forward to once they are non-null.
        initAds();
        loadAgents();
        initPlayGames();
        (new PurchasesManager(this, null)).rescatarPagos();
        initTabBar();
        // Depends on initTabBar on the line above, because cambiarDeFragment delegates to mTabBar.
        goToFirstFragment();
        no_salir_del_todo = false;
        NotificationManager.init(this);
        NotificationManager.getInstance().register();
        // Screen size is measured last, so frame_width and frame_height keep their earlier or zero
        // values during the calls above.
        setlayoutMeters();

        checkForOutdatedVersion();
    }

    /**
     * Shows the obsolete-game error only when Config.outdatedData is present and its type equals
     * -8. Any other type, or no data, leaves the screen as it is.
     */
    private void checkForOutdatedVersion() {
        if (Config.outdatedData != null && -8 == Config.outdatedData.getType()) {
            ErrorHandler.loadErrorJuegoObsoleto(2, Config.outdatedData.getMessage(), this);
        }
    }

    /**
     * Parses the cached home JSON held by Usuario and passes the Users.agentes array to
     * AgentsManager. Any failure, such as missing home data, malformed JSON or an absent key, is
     * only printed, and the agents manager is left unchanged.
     */
    private void loadAgents() {
        try {
            final Usuario usuario = Usuario.getInstance();
            final JSONObject datosHome = new JSONObject(usuario.getDatosHome());
            final Data home = Data.getInstance(datosHome);
            final JSONArray agentes = home.getJSONObject("Users").getJSONArray("agentes").toJSONArray();
            AgentsManager.getInstance().loadAgents(AgentsManager.Factory.getAgents(agentes));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the start to Play Games and then to the ad objects. The null checks cover the ad
     * objects being unset.
     */
    @Override
    public void onStart() {
        super.onStart();
        PlayGames.getInstance().onStart(this);
        if(mainAds != null) { mainAds.onStart(this); }
        if(interstitialManager != null) {interstitialManager.onStart(this);}
    }

    /**
     * Passes this activity as both host and PlayGamesLoginCallback, so sign-in results come back
     * to onUserSignInSucceeded, onSignInSucceeded, onSignInFailed and onLoggedOut.
     */
    private void initPlayGames() {
        PlayGames.getInstance().onCreate(this, this);
    }

    private void initTabBar() {
        mTabBar = new TabBarController(this);
        // Every tab selection goes through updateTab with the tab's tag and selected index.
        mTabBar.setOnSelectListener(new TabBarController.OnTabSelectListener() {
            @Override
            public void OnSelect(String tag, int selected) {
                updateTab(tag, selected);
            }
        });
    }

    /**
     * Picks the first screen from the intent. The reputation extra wins, and the welcome flag
     * applies only if it is absent. Otherwise the home fragment is shown.
     */
    private void goToFirstFragment() {
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable(EXTRA_REPUTACION) != null) {
            ReputacionRecoger reputacionRecoger = new ReputacionRecoger();
            Bundle b = new Bundle();
            b.putSerializable(EXTRA_REPUTACION, getIntent().getExtras().getSerializable(EXTRA_REPUTACION));
            reputacionRecoger.setArguments(b);
            // Removing the extra stops a later look at the intent from opening the reputation
            // screen again; it also stops updateTab from copying it.
            getIntent().removeExtra(EXTRA_REPUTACION);
            cambiarDeFragment(reputacionRecoger);
        } else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(EXTRA_WELCOME, false)) {
            // The tab bar is hidden during the welcome flow, which shows InitialLoad instead of
            // any tab.
            mTabBar.hide();
            cambiarDeFragment(new InitialLoad());
        } else {
            cambiarDeFragment(HomeFragment.newInstance());
        }
    }

    /**
     * Builds the main ads object, asks for consent when Ogury is enabled, creates the interstitial
     * manager, loads ad capping from the home data and configures TapResearch.
     */
    private void initAds() {
        final AdsManager adsManager = AdsManagerSingleton.getInstance();
        this.mainAds = new MainAdsImpl(this, adsManager);
        this.mainAds.updateAdNetworks(AdsManagerSingleton.getInstance());
        // With Ogury enabled, caching waits for the consent answer. Full or partial approval
        // passes true to cache, any other answer passes false, and onError only logs the consent
        // error code and cause.
        if (AdsManagerSingleton.getInstance().getOguryConfig().isEnable()) {
            String assetKey = AdsManagerSingleton.getInstance().getOguryConfig().getKey();
            OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(MainActivity.this, assetKey).build();
            Ogury.start(oguryConfiguration);

            OguryChoiceManager.ask(MainActivity.this, new OguryConsentListener() {
                @Override
                public void onComplete(OguryChoiceManager.Answer answer) {
                    mainAds.cache(MainActivity.this, OguryChoiceManager.Answer.FULL_APPROVAL.equals(answer) || OguryChoiceManager.Answer.PARTIAL_APPROVAL.equals(answer));
                }

                @Override
                public void onError(OguryError oguryError) {
                    Log.e("Ogury", String.format("ConsentException {\n  type: %s\n  cause: %s\n}", oguryError.getErrorCode(), oguryError.getCause()));
                }
            });
        } else {
            // With Ogury disabled, ads are cached at once with the consent flag set to false.
            mainAds.cache(MainActivity.this, false);
        }
        // Created only after mainAds exists, because it takes mainAds.getFullscreenPlacementId().
        // It is built at once and does not wait for the consent callback.
        interstitialManager = new InterstitialManager(adsManager, this, mainAds.getFullscreenPlacementId());

        loadAdsCapping();

        TapResearch.getInstance().setDebugMode(false);
        TapResearch.configure(adsManager.getTapResearchConfig().getAppKey(), this);

        // Joins the server id and the user id with a colon; for example, server 3 and user 42 give
        // "3:42".
        String uniqueId = String.format("%s:%s", Usuario.getInstance().getServerId(), Usuario.getInstance().getUserId());
        TapResearch.getInstance().setUniqueUserIdentifier(uniqueId);
    }

    /**
     * Reads Users.ads_capping from the cached home JSON, turns it back into a JSON string and maps
     * it with the Gson builder from AdsCappingEntity into AdsCapping for AdsCappingManager. Any
     * parse failure returns early, and so does an empty string, so the capping manager keeps its
     * previous state.
     */
    private void loadAdsCapping() {
        String data = "";
        try {
            final Usuario usuario = Usuario.getInstance();
            final JSONObject datosHome = new JSONObject(usuario.getDatosHome());
            final Data home = Data.getInstance(datosHome);
            data = home.getJSONObject("Users").getJSONObject("ads_capping").toJSONObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if(TextUtils.isEmpty(data)) return;
        final AdsCapping adsCappingMapped = AdsCappingEntity.obtainAdsCappingEntityGson().create().fromJson(data, AdsCapping.class);
        AdsCappingManager.getInstance().updateAdsCapping(adsCappingMapped);
    }

    /**
     * Display.getSize exists from API 13 (HONEYCOMB_MR2). Older devices fall back to the
     * deprecated getWidth and getHeight.
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    private void setlayoutMeters() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            frame_width = size.x;
            frame_height = size.y;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            frame_width = display.getWidth(); // deprecated
            frame_height = display.getHeight(); // deprecated
        }
    }

    /**
     * Play Games sees each result first. The result is then relayed to getCurrentFragment, which
     * prefers a fragment in layer_generic over the tab container's fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlayGames.getInstance().onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Switches to the tab named by tag. It empties the back stack, builds a fresh fragment for a
     * known tag, hides the previous tab's fragment and lets the tab bar add or show the new one.
     * When a ticket is available, it then refreshes the fragment that is now under that tag.
     */
    public void updateTab(String tag, int selected) {
        Functions.myLog("tabs", "updateTab");
        int pos = -1;
        CommonFragment newFragment;
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the entry count stays fixed during the loop and one pop
        // is queued per entry. executePendingTransactions then applies them all before the tabs
        // are swapped. Pops are skipped while backgrounded.
        for (int j = 0; j < fm.getBackStackEntryCount(); j++) {
            if (getStateApp() != MainActivity.BACKGROUND) {
                fm.popBackStack();
            }
        }
        fm.executePendingTransactions();
        newFragment = null;
        // Tags map to positions 0 to 5: home, transfers, equipo, finanzas, tienda, mas. An unknown
        // tag leaves pos at -1 and newFragment null for createOrShowFragment.
        if ("home".equals(tag)) {
            pos = 0;
            newFragment = HomeFragment.newInstance();
        } else if ("transfers".equals(tag)) {
            pos = 1;
            newFragment = new Transfers();
        } else if ("equipo".equals(tag)) {
            pos = 2;
            newFragment = new Equipo();
        } else if ("finanzas".equals(tag)) {
            pos = 3;
            newFragment = new Finanzas();
        } else if ("tienda".equals(tag)) {
            pos = 4;
            newFragment = new Tienda();
        } else if ("mas".equals(tag)) {
            pos = 5;
            newFragment = new Mas();
        }

        AudioManager.getInstance().releaseAll();
        final String previousTag = mTabBar.getTabTag(mTabBar.getPreviousTab());
        final Fragment previous = fm.findFragmentByTag(previousTag);
        // Uses commitAllowingStateLoss so that hiding the old tab does not throw if the state has
        // already been saved.
        if (previous != null) fm.beginTransaction().hide(previous).commitAllowingStateLoss();

        mTabBar.createOrShowFragment(tag, newFragment, selected);
        if(Config.isTicketAvailable()) {
            // Looks the fragment up by tag, so it finds either the one just created or an existing
            // one that was shown again. If none is found, the method returns before
            // launchImproveNotificationIfNeeded.
            CommonFragment f = (CommonFragment) fm.findFragmentByTag(tag);
            if (null == f)
                return;
            f.setCabeceraLayout();
            f.actualizarCabecera(true);
            // The arguments are replaced with a new bundle that carries only the reputation and
            // welcome extras still present on the intent.
            if (getIntent().getExtras() != null) {
                final Bundle bundle = new Bundle();
                if(getIntent().getExtras().getSerializable(EXTRA_REPUTACION) != null)
                    bundle.putSerializable(EXTRA_REPUTACION, getIntent().getExtras().getSerializable(EXTRA_REPUTACION));
                if(getIntent().getExtras().getBoolean(EXTRA_WELCOME)) bundle.putBoolean(EXTRA_WELCOME, true);
                f.setArguments(bundle);
            }
            if (f instanceof HomeFragment)
                ((HomeFragment) f).loadData();
            if (f instanceof Mas)
                ((Mas) f).populateList();
            if (f instanceof Finanzas)
                ((Finanzas) f).updateData();
            if (f instanceof Transfers)
                ((Transfers) f).updateData();

            // The section sound plays only when the computed position differs from what the tab
            // bar reports as selected. With an unknown tag, pos is -1.
            if (pos != mTabBar.getSelected()) {
                AudioManager.getInstance().playSound(this, R.raw.section, AudioManager.SoundType.Effects);
            }
        }
        launchImproveNotificationIfNeeded();
    }
    // END REGION
    // ---------------------------------------

    // ---------------------------------------
    // REGION: interface de CambiarDeFragment
    @Override
    // Se llama al cambio basico
    public void cambiarDeFragment(Fragment fragment) {
        // All cambiarDeFragment overloads end in the seven-argument version. The defaults are no
        // back-stack entry, -1 for each animation and a null tag, and mTabBar.changeFragment does
        // the actual transaction.
        cambiarDeFragment(fragment, false);
    }

    /**
     * Maps the selected tab index 0 to 5 onto containers tab_1 to tab_6. Any other value, such as
     * -1, falls through the default to tab_1.
     */
    public int getCurrentPlaceHolder() {
        switch (mTabBar.getSelected()) {
            case 0:
            default:
                return R.id.tab_1;

            case 1:
                return R.id.tab_2;

            case 2:
                return R.id.tab_3;

            case 3:
                return R.id.tab_4;

            case 4:
                return R.id.tab_5;

            case 5:
                return R.id.tab_6;
        }
    }

    /**
     * A CommonFragment that reports itself as full screen goes into layer_generic, above the tabs.
     * Null fragments, other fragment types, and full-screen checks that throw all use the current
     * tab container.
     */
    public int getCurrentPlaceHolder(Fragment fragment) {
        boolean fullScreen = false;
        if (fragment != null) {
            try {
                fullScreen = fragment instanceof CommonFragment && ((CommonFragment) fragment).isFullScreenFragment();
            } catch (Exception ex) {

            }
        }
        if (fullScreen) {
            return R.id.layer_generic;
        } else {
            return getCurrentPlaceHolder();
        }
    }

    @Override
    public void cambiarDeFragment(Fragment fragment, boolean save_in_back) {
        cambiarDeFragment(fragment, save_in_back, null);
    }

    @Override
    public void cambiarDeFragment(Fragment fragment, boolean save_in_back, String tagNombre) {
        cambiarDeFragment(fragment, save_in_back, -1, -1, -1, -1, tagNombre);
    }

    @Override
    public void cambiarDeFragment(Fragment fragment, boolean save_in_back, int animIn, int animOut, int animPopIn, int animPopOut) {
        cambiarDeFragment(fragment, save_in_back, animIn, animOut, animPopIn, animPopOut, null);
    }

    @Override
    public void cambiarDeFragment(Fragment fragment, boolean save_in_back, int animIn, int animOut, int animPopIn, int animPopOut, String tagNombre) {
        mTabBar.changeFragment(fragment, save_in_back, animIn, animOut, animPopIn, animPopOut, tagNombre);
    }

    // END REGION
    // ---------------------------------------

    // ---------------------------------------
    // REGION: Spinner, layers
    @Override
    public void setTransition(boolean active, boolean skip) {
        // With skip set, neither branch runs: the spinner is not shown and not hidden either.
        if (skip) {
            // skip: no se muestra el loading
        } else {
            setTransition(active);
        }
    }

    @Override
    public void setTransition(boolean active) {
        if (active) {
            final View view = Layer.inflar(getApplicationContext(), R.layout.spinner, null, false);
            // Si no se ha podido inflar el loading, no se muestra
            if (view == null) return;
            // The id comes from LayoutIds for the spinner layout, and the hide branch looks for
            // the same id.
            view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.spinner));
            final FlipImageView flipIV = view.findViewById(R.id.spinner_iv);
            // Carga logo del equipo
            ImageLoader.getInstance();
            // Builds the logo URL from the CDN base, the img_cab string, ".spinner_logo_", the
            // franchise id and ".png". For franchise 7 the name ends in "spinner_logo_7.png".
            String url = Config.config_cdn_base_url + getResources().getString(R.string.img_cab) + ".spinner_logo_" + Config.id_franquicia + ".png";
            // Loads asynchronously. Only a successful load replaces the flipped side of the image,
            // and a failure leaves its default drawable.
            Picasso.with(MainActivity.this).load(url).into(new Target() {

                @Override
                public void onBitmapFailed(Drawable errorDrawable){}
                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable){}
                @Override
                public void onBitmapLoaded(Bitmap loadedImage, Picasso.LoadedFrom from){ flipIV.setFlippedDrawable(new BitmapDrawable(getResources(),loadedImage));  }
            });

            // Relies on toggleFlip having set an animation, since getAnimation() is dereferenced
            // next. The listener toggles again each time the flip animation ends.
            flipIV.toggleFlip();
            flipIV.getAnimation().setAnimationListener(
                    new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation){}
                        public void onAnimationRepeat(Animation animation){}
                        public void onAnimationEnd(Animation animation) {
                            flipIV.toggleFlip();
                        }
                    }
            );
            view.findViewById(R.id.spinner_container).setBackgroundColor(Functions.getColorPrincipalTeam());

            // An alpha of 216 out of 255 keeps the team-color background partly see-through over
            // the screen beneath.
            view.findViewById(R.id.spinner_container).getBackground().setAlpha(216);
                SpannableString ss=new SpannableString(getResources().getString(R.string.loading)+"\n"+getResources().getString(R.string.wait));
                // Only the first line, the "loading" text from index 0 to its length, gets the
                // _25sp size; the "wait" line keeps the TextView's size.
                ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen._25sp)), 0,getResources().getString(R.string.loading).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            ((TextView)view.findViewById(R.id.spinner_tv)).setText(ss);
            ((TextView)view.findViewById(R.id.spinner_tv)).setTextColor(Functions.getColorContrastePrincipalTeam());
            // Every show adds a new spinner view. Because removeLayerById removes only the first
            // child with a matching id, each show needs its own hide.
            setLayer(view);
        } else {
            removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.spinner));
        }
    }

    @Override
    public void setLayer(View view) {
        setLayer(view, true);
    }

    /**
     * Children of layer_generic form a stack, and the last child is drawn on top. A null view is
     * ignored. The layer is looked up before the null check, so the view's id is not involved.
     */
    @Override
    public void setLayer(View view, boolean animate) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (view == null) return;
        if (animate) {
            view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in));
        }
        layer.addView(view);
    }

    /**
     * Index 0 puts the view beneath every existing overlay, and no fade-in is applied.
     */
    @Override
    public void setLayerBase(View view) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (view == null) return;
        layer.addView(view, 0);
    }

    /**
     * Inserts the view x_detras places below the top. With 3 children and x_detras 1, it lands at
     * index 2, just under the current top view, and it always fades in.
     */
    @Override
    public void setLayer(View view, int x_detras) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (view == null) return;
        view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in));
        layer.addView(view, layer.getChildCount() - x_detras);
    }

    /**
     * With an empty layer, getChildAt(-1) returns null and the view goes on top. A negative id, or
     * a top view without an id, also puts it on top. If the top view's id matches, the view goes
     * just beneath it. Otherwise the view is not added at all.
     */
    @Override
    public void setLayerDetrasDe(View view, int id) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        int position = layer.getChildCount() - 1;
        if (layer.getChildAt(position) == null) {
            setLayer(view);
        } else {
            if (id < 0 || (layer.getChildAt(position).getId() < 0)) {
                setLayer(view);
            } else {
                if (layer.getChildAt(position).getId() == id) {
                    setLayer(view, 1);
                }
            }
        }
    }

    /**
     * When a fragment occupies layer_generic, this pops the back stack instead and returns null.
     * Otherwise the top view gets a fade-out, has its drawables unbound and is removed; any
     * exception is only printed. It returns the removed view, or null when the layer is empty.
     */
    @Override
    public View removeLastLayer() {
        if (getSupportFragmentManager().findFragmentById(R.id.layer_generic) != null) {
            finishFragment();
            return null;
        }

        FrameLayout layer = findViewById(R.id.layer_generic);
        View return_view = layer.getChildAt(layer.getChildCount() - 1);
        if (return_view != null) {
            try {
                return_view.setAnimation(
                        AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out)
                );
                LiberarMemoria.unbindDrawablesSingle(return_view);
                layer.removeView(return_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return return_view;
    }

    /**
     * Returns null when pos is past the last child. Unlike removeLastLayer, it does not unbind the
     * removed view's drawables.
     */
    @Override
    public View removeLayerN(int pos) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (pos > layer.getChildCount() - 1)
            return null;
        View return_view = layer.getChildAt(pos);
        return_view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out));
        layer.removeView(return_view);
        return return_view;
    }

    @Override
    public View removeLayerById(int id) {
        return removeLayerById(id, true);
    }

    /**
     * Linear scan that stops at the first child whose id matches, so duplicates stay in place. A
     * missing layer or no match removes nothing. A match has its drawables unbound before removal,
     * and the fade-out applies only when animate is true.
     */
    @Override
    public View removeLayerById(int id, boolean animate) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (layer == null)
            return null;
        View return_view = null;
        boolean encontrado = false;
        int i = 0;
        while (i < layer.getChildCount() && !encontrado) {
            View child = layer.getChildAt(i);
            if (child != null && child.getId() == id) {
                encontrado = true;
                return_view = child;
            }
            i++;
        }
        if(return_view != null) {
            if(animate) return_view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out));

            LiberarMemoria.unbindDrawablesSingle(return_view);
            layer.removeView(return_view);
        }
        return null;
    }

    /**
     * Unbinds drawables from the whole layer before dropping every overlay, the spinner included.
     */
    @Override
    public void removeAllViews() {
        FrameLayout layer = findViewById(R.id.layer_generic);
        LiberarMemoria.unbindDrawablesSingle(layer);
        layer.removeAllViews();
    }

    /**
     * Returns the top overlay, or null when the layer is empty, because ViewGroup.getChildAt
     * returns null for an out-of-range index.
     */
    @Override
    public View getLastLayer() {
        FrameLayout layer = findViewById(R.id.layer_generic);
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    /**
     * Negative ids return null without scanning, so views without an id (NO_ID is -1) can never be
     * found here. Among duplicates, the lowest index wins.
     */
    @Override
    public View getLayerById(int id) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if(id<0) return null;
        View return_view = null;
        boolean encontrado = false;
        for (int i = 0; i < layer.getChildCount() && !encontrado; i++) {
            View child = layer.getChildAt(i);
            if (child.getId() == id) {
                encontrado = true;
                return_view = child;
            }
        }
        return return_view;
    }

    /**
     * Any out-of-range pos yields null, either through the explicit check or through getChildAt
     * itself.
     */
    @Override
    public View getLayerN(int pos) {
        FrameLayout layer = findViewById(R.id.layer_generic);
        if (pos > layer.getChildCount()) {
            return null;
        }
        return layer.getChildAt(pos);
    }

    /**
     * The flag is inverted: passing false makes the next updateTorneos call skip its refresh.
     */
    public void setTournamentUpdate(boolean bool) {
        this.no_update_torneos = !bool;
    }
    // END REGION
    // ---------------------------------------

    // CALLBACKS
    @Override
    // Devuelve los datos que hemos recogido en el login desde la web
    public JSONObject getHomeFirstData() {
        try {
            String jdata = Usuario.getInstance().getDatosHome();
            Usuario.getInstance().setDatosHome(null);
            if (jdata == null) {
                return null;
            } else {
                return new JSONObject(jdata);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    // Devuelve si se ha abierto el juego desde una notificacion
    public Bundle getHomeNotificacion() {
        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras().getBundle("notificacion");
            getIntent().removeExtra("notificacion");
        }
        return bundle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Restores the self-reference if it is null, since the checks below dereference it.
        if(iMainActivityFragment == null){ iMainActivityFragment = this; }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getLastLayer() != null && (getLastLayer().getId() == LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_webview)) && !getLastLayer().isFocused()) {
                getLastLayer().requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
                getLastLayer().dispatchKeyEvent(event);
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Fragments bloqueando el back hasta cumplir algún requisito
                if (iMainActivityFragment.isBackLocked()) {
                    return true;
                } else if (!backEnabled) {
                    return true;
                }
                // The runnable is cleared before it runs, so a runnable that registers a new one
                // keeps it. The key is consumed here only when checkBack was set.
                if(rBack != null) { Runnable r = rBack; rBack = null;r.run(); if(checkBack) { checkBack = false;return true; } }
                final FrameLayout layer = findViewById(R.id.layer_generic);
                final int childCount = layer.getChildCount();
                if (childCount > 0) {
                    // With a full-screen fragment, the top layer is removed and the default back
                    // handling also runs. A maintenance overlay on top exits the app. Any other
                    // overlay is just removed, and the press is consumed.
                    if(iMainActivityFragment.currentFragmentIsFullScreen()) {
                        removeLastLayer(); return super.onKeyDown(keyCode, event);
                    } else if (getLastLayer().getId() == LayoutIds.getInstance().getSafeLayoutId(R.layout.mantenimiento)) {
                        Functions.exit(); return true;
                    } else { removeLastLayer(); return true; }
                } else {
                    // With no overlays, a root tab fragment shows the exit confirmation. Any
                    // deeper fragment gets the default back handling.
                    if (iMainActivityFragment.checkLastFragment()) loadSalirConfirmacion();
                    else return super.onKeyDown(keyCode, event);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepting exits the app, and cancelling removes the layer with the inc_alerta id. The
     * app_close events are tracked when the dialog is shown, not when exit is confirmed.
     */
    private void loadSalirConfirmacion() {
        setLayer(Dialogs.createViewConfirm(this, "", Lang.get("alertas", "salir_juego") , 0, 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functions.exit();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        }));
        AppsFlyerManager.getInstance().trackEvent(this, "app_close");
        mainAds.sendTapjoyEvent("app_close");
    }

    @Override
    // Desactiva el boton principal de la actividad cuando no estamos en el fragment principal
    public void setMenuActive(boolean activado) {
        findViewById(R.id.activity_main_active_menu).setVisibility(activado ? View.GONE : View.VISIBLE);
    }

    @Override
    // Regresa al fragment anterior
    public void finishFragment() {
        if (getStateApp() != BACKGROUND) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Queues one pop per back-stack entry. Unlike finishFragment, it does not check stateApp
     * first.
     */
    @Override
    public void finishAllFragments() {
        FragmentManager fm = getSupportFragmentManager();
        for (int j = 0; j < fm.getBackStackEntryCount(); j++) {
            fm.popBackStack();
        }
    }

    @Override
    // Si se le da el valor true hará un back despues de ejecutar
    public void checkBackRunnable(boolean check, Runnable run) {
        checkBack = check;
        rBack = run;
    }

    @Override
    public void setBackEnabled(boolean enabled) { this.backEnabled = enabled; }

    @Override
    // Reiniciamos la aplicación
    public void reiniciar() {
        no_salir_del_todo = true;
        Config.ticket = "";
        AlarmController.getInstance().cancelAllAlarms();
        Intent intent = new Intent(MainActivity.this, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Config.ticket = "";
        intent.putExtra("logout", true);
        startActivity(intent);
        finish();
    }

    @Override
    // Devuelve el View placeholder de esta actividad
    public ViewGroup getParentViewContainer() {
        return (ViewGroup) findViewById(R.id.layer_generic);
    }

    @Override
    public void loadSociosLayer(Bundle args) {
        if (args == null) return;
        View view = Dialogs.createViewConfirm(
                this,
                Lang.get("comun", "enhorabuena"),
                args.getString("message"),
                0,
                0,
                0,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
                        if (!(f instanceof Socios)) {
                            if (f instanceof Tienda) {
                                finishFragment();
                                removeAllViews();
                            }
                            cambiarDeFragment(new Socios());
                        } else {
                            Socios fragment = (Socios) f;
                            removeAllViews();
                            fragment.loadDatos();
                        }
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
                        if (f instanceof Socios) {
                            Socios fragment = (Socios) f;
                            removeAllViews();
                            fragment.loadDatos();
                        }
                    }
                });
        ((TextView) view.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get("comun", "cerrar"));
        ((TextView) view.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "ver"));
        setLayer(view);
    }

    @Override
    public void loadGenericLayer(Bundle extras) {
        if (extras == null) return;
        final View view = Layer.inflar(getApplicationContext(), R.layout.inc_alerta, null, false);
        if (view == null) return;
        view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));

        ((TextView) view.findViewById(R.id.inc_alerta_tv_msg)).setText(extras.getString("message"));

        ((TextView) view.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get("comun", "cerrar"));
        view.findViewById(R.id.inc_alerta_tv_aceptar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
            }
        });

        setLayer(view);
    }

    @Override
    // Refresca el Home
    public void updateHome() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (fragment instanceof CommonFragment) {
            if (fragment instanceof HomeFragment) {
                EventBus.getDefault().post(new UpdateHomeNotifications());
            }
        }
    }

    @Override
    // Actualiza el Road to ring (retos)
    public void updateRoadTTRing() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f != null) {
            if (f instanceof RoadToRingRivalsFragment) {
                ((RoadToRingRivalsFragment) f).update();
            }
        }
    }

    @Override
    public View getAnimHeader() {
        return findViewById(R.id.activity_main_rl_header);
    }

    @Override
    // Refresca Mejorar jugador
    public void updateMejorarJugador() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f != null) {
            if (f instanceof ImprovePlayer) {
                ((ImprovePlayer) f).fillData();
            }
        }
    }

    @Override
    // Refresca equipo
    public void updateEquipo() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f != null) {
            if (f instanceof Equipo) {
                ((Equipo) f).loadEmployee();
            }
        }
    }

    /**
     * Each event cancels the old timer and starts a new one that fires at once and then every
     * 60000 ms. The task runs on the Timer's background thread and posts UpdateHeaderEvent(true)
     * unless a RETOS, GAME or GAME_INTRO fragment exists.
     */
    public void onEvent(UpdateInitHeaderTimer event) {
        if (headerTimer != null) headerTimer.cancel();
        headerTimer = new Timer();

        TimerTask headerTimerTask = new TimerTask() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.findFragmentByTag("RETOS") == null
                        && fm.findFragmentByTag("GAME") == null
                        && fm.findFragmentByTag("GAME_INTRO") == null) {
                    EventBus.getDefault().post(new UpdateHeaderEvent(true));
                } else {
                    EventBus.getDefault().post(new UpdateHeaderEvent(false));
                }
            }
        };

        headerTimer.schedule(headerTimerTask, 0l, 60000);
    }

    @Override
    // Regresa a la pantalla de pressStart del juego
    public void reiniciarToLauncher() {
        Functions.exit();
    }

    @Override
    // Refresca torneo
    public void updateTorneos(JSONObject data) {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment f = fm.findFragmentById(getCurrentPlaceHolder());
        if (f == null || no_update_torneos) {
            no_update_torneos = false;
            for (int j = 0; j < fm.getBackStackEntryCount(); j++) {
                fm.popBackStack();
                if (fm.findFragmentById(getCurrentPlaceHolder()) instanceof TorneoInside) {
                    no_update_torneos = true;
                }
            }
            return;
        }

        if(!MissionController.getInstance().isTutorialFinished()) return;

        if (f instanceof Torneos)
            ((Torneos) f).loadData();
        else if (f instanceof TorneosMapa)
            ((TorneosMapa) f).loadData();
        else if (f instanceof TorneoEntrada)
            ((TorneoEntrada) f).updateTorneo(data);
        else if (f instanceof TorneoInside) {
            ((TorneoInside) f).actualizarCabecera(true);
            ((TorneoInside) f).loadRanking();

        } else if (f instanceof RegularLeagueHome)
            ((RegularLeagueHome) f).setLeagueState();
         else if (f instanceof RegularLeagueScore)
            ((RegularLeagueScore) f).updateDataDay(-1);
    }

    @Override
    // Refresca Finanzas
    public void updateFinanzas() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f == null) return;
        if (f instanceof Finanzas) {
            Finanzas fin = (Finanzas) f;
            fin.updateData();
            fin.loadEmployee();
        }
    }

    @Override
    // Refresca Transferencias
    public void updateTransfers() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f == null) return;
        if (f instanceof Transfers) {
            Transfers trans = (Transfers) f;
            trans.updateSolicitudes();
            trans.loadEmployee();
        }
    }

    @Override
    // Regarga los datos de la ficha
    public void updateFichaEquipo(JSONObject data) {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f == null) return;
        if (f instanceof FreeAgents) {
            ((FreeAgents) f).reloadList(data);
        } else if (f instanceof FichaEquipo) {
            ((FichaEquipo) f).loadJugadores();
        }
    }

    @Override
    public void updateGame() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f instanceof Game) ((Game) f).goToNextState();
    }

    @Override
    // Actualiza el estado del facebook connect
    public void updateFBConnect() {
        Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
        if (f == null) return;
        if (f instanceof MiCuenta) {
            ((MiCuenta) f).loadConnect();
        } else if (f instanceof Amigos) {
            ((Amigos) f).loadStartingData();
        }
    }

    @Override
    public void updateMercadoVenta(Jugador jugador) {
        List<Fragment> l = getSupportFragmentManager().getFragments();
        for (Fragment f : l) {
            if (f != null && f instanceof MercadoVenta) {
                ((MercadoVenta) f).addPlayerToSlot(jugador);
            }
        }
    }

    @Override
    public void updateMercadoCompra(int tipoOferta) {
        List<Fragment> l = getSupportFragmentManager().getFragments();
        for (Fragment f : l) {
            if (f != null && f instanceof MercadoCompra) {
                ((MercadoCompra) f).updateMisOfertas(tipoOferta);
            }
        }
    }

    //region Metodos amazon
    private void loadAmazonIAP() {

        /*
         * Se registra el PurchasingListener antes de cualquier otra llamada a Amazon.
         */
        purchaseDataStorage = new AppPurchasingObserver.PurchaseDataStorage(this);

        // The storage is created first because the observer takes it, and the listener is
        // registered before getUserData, as the comment above requires.
        final AppPurchasingObserver purchasingObserver = new AppPurchasingObserver(this, purchaseDataStorage, getApplicationContext());
        purchasingObserver.setListener(this);
        Functions.myLog(TAG_AMAZON, "onCreate: registering AppPurchasingObserver");

        PurchasingService.registerListener(this, purchasingObserver);
        inicializarAmazon();

    }

    /**
     * Requests the user data, and the answer comes back through onGetUserIdResponseSuccessful or
     * onGetUserIdResponseFailed.
     */
    public void inicializarAmazon() {
        Functions.myLog(TAG_AMAZON, "onResume: call initiateGetUserIdRequest");
        PurchasingService.getUserData();
    }

    @Override
    public void onGetUserIdResponseSuccessful(String userId, boolean isSandboxMode) {
        Functions.myLog(TAG_AMAZON, "onGetUserIdResponseSuccessful: update display based on current userId");

        for (final RequestId requestId : purchaseDataStorage.getAllRequestIds()) {
            final AppPurchasingObserver.PurchaseData purchaseData = purchaseDataStorage.getPurchaseData(requestId);

            if (purchaseData == null) {
                Functions.myLog(TAG_AMAZON, "onGetUserIdResponseSuccessful: could NOT find purchaseData for requestId (" + requestId + "), skipping");
                continue;
            }

            if (purchaseDataStorage.isRequestStateSent(requestId)) {
                Functions.myLog(TAG_AMAZON, "onGetUserIdResponseSuccessful: have not received purchase response for requestId still in SENT status: requestId (" + requestId + "), skipping");
                continue;
            }

            if (!purchaseData.isPurchaseTokenFulfilled()) {
                Functions.myLog(TAG_AMAZON, "onGetUserIdResponseSuccessful: purchaseToken was NOT fulfilled, fulfilling purchase now");
                purchaseDataStorage.setPurchaseTokenFulfilled(purchaseData.getPurchaseToken());
                purchaseDataStorage.setRequestStateFulfilled(requestId);
            }
        }
    }

    @Override
    public void onGetUserIdResponseFailed(RequestId requestId) {
        Functions.myLog(TAG_AMAZON, "onGetUserIdResponseFailed for requestId ("+requestId+")");
    }

    @Override
    public void onItemDataResponseSuccessful(Map<String, Product> map) {
        Functions.myLog(TAG_AMAZON, "onItemDataResponseSuccessful -> " + map.toString());

        for (Map.Entry<String, Product> entry : map.entrySet()) {
            final Product item = entry.getValue();
            Functions.myLog(TAG_AMAZON, "onItemDataResponseSuccessful: sku ("+ entry.getKey() +") item ("+ item +")");
            if (null != item) itemsAmazon.add(item);
        }
        this.guiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
                if (!(f instanceof StarterPackFragment)) return;
                ((StarterPackFragment) f).loadPriceTextAmazon();
            }
        });
    }

    /**
     * Shows a generic error alert whose accept button removes the layer with the inc_alerta id. It
     * returns early only when there is no application context.
     */
    public void loadErrorPago() {
        if (getApplicationContext() == null)
            return;
        setLayer(Dialogs.createViewAlert(
                this,
                "",
                Lang.get("error", "error_generico"),
                0,
                Lang.get(R.string.common_btnAccept),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                    }
                })
        );
    }

    @Override
    public void onItemDataResponseFailed(RequestId requestId) {
        Functions.myLog(TAG_AMAZON, "onItemDataResponseFailed: for requestId (" + requestId + ")");
    }

    @Override
    public void onPurchaseResponseSuccess(RequestId requestId, String sku, String accessToken, JSONObject receivedData) {
        Functions.myLog(TAG_AMAZON, "onPurchaseResponseSuccess: for requestId ("+requestId+") sku ("+sku+")");
        this.receivedData =  receivedData;
        if(null == purchaseDataStorage.getSKUData(sku)) return;
        this.guiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Fragment f = getSupportFragmentManager().findFragmentById(getCurrentPlaceHolder());
                if (!(f instanceof StarterPackFragment)) return;
                ((StarterPackFragment) f).processAmazonPaiment(receivedData);
            }
        });
    }

    @Override
    public void onPurchaseResponseAlreadyEntitled(RequestId requestId, String sku) {
        loadErrorPago();
        Functions.myLog(TAG_AMAZON, "onPurchaseResponseAlreadyEntitled: for requestId ("+requestId+") sku ("+sku+")");
    }

    @Override
    public void onPurchaseResponseInvalidSKU(RequestId requestId, String sku) {
        // An invalid SKU shows the generic error too.
        loadErrorPago();
        Functions.myLog(TAG_AMAZON, "SKU INVALIDO: for requestId ("+requestId+") sku ("+sku+")");
    }

    @Override
    public void onPurchaseResponseFailed(RequestId requestId, String sku, JSONObject receivedData) {
        // A failed purchase stores receivedData and shows the generic error.
        this.receivedData =  receivedData;
        loadErrorPago();
        Functions.myLog(TAG_AMAZON, "onPurchaseResponseFailed: for requestId ("+requestId+") sku ("+sku+")");
    }

    @Override
    public void onPurchaseUpdatesResponseSuccess(RequestId requestId, String sku, String purchaseToken) {
        // Successful purchase updates are only logged; nothing on screen changes.
        Functions.myLog(TAG_AMAZON, "onPurchaseUpdatesResponseSuccess: for requestId ("+requestId+") sku ("+sku+")");
    }

    @Override
    public void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String revokedSku) {
        // A revoked SKU shows the generic error, and the log records only the user id.
        loadErrorPago();
        Functions.myLog(TAG_AMAZON, "onPurchaseUpdatesResponseSuccessRevokedSku: for userId ("+userId+")");
    }

    @Override
    public void onPurchaseUpdatesResponseFailed(RequestId requestId) {
        // A failed purchase-updates request shows the generic error before it is logged.
        loadErrorPago();
        Functions.myLog(TAG_AMAZON, "onPurchaseUpdatesResponseFailed: for requestId ("+requestId+")");
    }
    //endregion

    public Fragment getCurrentFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment layerFragment = fm.findFragmentById(R.id.layer_generic);
        if (null != layerFragment) return layerFragment;
        return fm.findFragmentById(getCurrentPlaceHolder());
    }

    @Override
    public void onResume() {
        setStateApp(MainActivity.FOREGROUND);
        super.onResume();
        if(mainAds != null) { mainAds.onResume(this); }
        if(interstitialManager != null) { interstitialManager.onResume(this); }
        AudioManager.getInstance().releaseAll();
    }

    @Override
    public void onPause() {
        // BACKGROUND is set before super.onPause, so pops requested from here on are skipped.
        setStateApp(MainActivity.BACKGROUND);
        super.onPause();
        if(mainAds != null) { mainAds.onPause(this); }
        if(interstitialManager != null) { interstitialManager.onPause(this); }
        AudioManager.getInstance().releaseAll();
    }

    @Override
    public void onStop() {
        PlayGames.getInstance().onStop();
        if(mainAds != null) { mainAds.onStop(this); }
        if(interstitialManager != null) { interstitialManager.onStop(this); }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (headerTimer != null) headerTimer.cancel();
        setStateApp(MainActivity.CLOSED);
        NotificationManager.getInstance().unregister();
        super.onDestroy();
        if (!no_salir_del_todo)
            Functions.exit();
        if(mainAds != null) { mainAds.onDestroy(this); }
        if(interstitialManager != null) { interstitialManager.onDestroy(this); }
    }

    @Override
    public void onBackPressed() {
        if(mainAds != null) { mainAds.onBackPressed(this); }
        if(interstitialManager != null) { interstitialManager.onBackPressed(); }
        super.onBackPressed();
    }

    //region PlayGames STATUS
    @Override
    public void onUserSignInSucceeded() {
        UpdatePlayGamesStatus event = new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_USER_SIGNIN_SUCCEEDED);
        EventBus.getDefault().post(event);

        GPSAchievements.syncUserLevelAchievements();
        GPSAchievements.syncPlayerLevelAchievements();
    }

    @Override
    public void onSignInSucceeded() {
        UpdatePlayGamesStatus event = new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_SIGNIN_SUCCEEDED);
        EventBus.getDefault().post(event);

        GPSAchievements.syncUserLevelAchievements();
        GPSAchievements.syncPlayerLevelAchievements();
    }

    @Override
    public void onSignInFailed() {
        UpdatePlayGamesStatus event = new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_SIGNIN_FAILED);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onLoggedOut() {
        UpdatePlayGamesStatus event = new UpdatePlayGamesStatus(UpdatePlayGamesStatus.ON_LOGGED_OUT);
        EventBus.getDefault().post(event);
    }
    //endregion

    @Override
    public boolean checkLastFragment() {
        Fragment currentFragment = mTabBar.getCurrentFragment();
        if(currentFragment instanceof HomeFragment || currentFragment instanceof Equipo ||
                currentFragment instanceof Transfers || currentFragment instanceof Finanzas ||
                currentFragment instanceof Tienda || currentFragment instanceof Mas) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBackLocked() {
        Fragment currentFragment = mTabBar.getCurrentFragment();
        if(currentFragment == null) return true;
        else return ((CommonFragment) currentFragment).isBackLocked();
    }

    @Override
    public boolean currentFragmentIsFullScreen() {
        final CommonFragment currentFragment = (CommonFragment) mTabBar.getCurrentFragment();
        return currentFragment.isFullScreenFragment();
    }

    /**
     * Delivered on the main thread. The action is ignored until interstitialManager exists.
     */
    public void onEventMainThread(OnAdAction event) {
        if (null != interstitialManager) interstitialManager.show(event.getAdAction());
    }

    /**
     * Waits 3000 ms before opening the offer wall, and drops the call if the activity is finishing
     * by then.
     */
    public void onEventMainThread(OnTapjoyConnected event) {
        guiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing() || getApplicationContext() == null) return;
                if(mainAds != null) mainAds.launchAppLaunchTapjoyOfferWall(MainActivity.this);
            }
        }, 3000);
    }

    public void onEventMainThread(UpdateTabbarColor event) {
        mTabBar.changeTabColor();
    }

    public MainAds getMainAds() {
        return mainAds;
    }

    /**
     * The reward goes to the layer fragment if one exists, otherwise to the tab's fragment. The
     * cast requires it to be a CommonFragment.
     */
    public void onEventMainThread(OnUserVideoReward event) {
        CommonFragment fragment = (CommonFragment) getCurrentFragment();
        if(fragment == null) return;

        fragment.onUserVideoReward(event);
    }

    public void onEventMainThread(OnAvailableRenewalsUpdate event)
    {
        getTabBar().updateBadge(TabBarController.BadgeType.MarketPending);
    }

    @Override
    public void showLoading() {
        setBackEnabled(false);
        setTransition(true);
    }

    @Override
    public void hideLoading() {
        // Re-enables back and removes one spinner instance.
        setBackEnabled(true);
        setTransition(false);
    }

    /**
     * Closing the dialog records in Usuario that the user has been in low energy. The LOW_ENERGY
     * location tags any video offered from it.
     */
    public void onEventMainThread(OnUserLowEnergy event) {
        Dialog noEnergyDialog = new NoEnergyDialog.NoEnergyDialogBuilder(this)
                .setMessage(Lang.get("error", "msg_running_out_energy"))
                .setOnCloseButtonClickListener((v) -> {
                    Usuario.getInstance().setHasBeenInLowEnergy(true);
                })
                .setVideoLocation(VideoLocation.LOW_ENERGY)
                .build();
        noEnergyDialog.show();
    }

    @Override
    public Fragment getFragmentByTag(String tag) {
        return mTabBar.getFragmentByTag(tag);
    }

    @Override
    public AnalyticsManager getAnalyticsManager() {
        return this.analyticsManager;
    }

    /**
     * Refreshes the analytics default parameters from the current user, ignoring events that
     * arrive before analyticsManager exists.
     */
    public void onEventMainThread(OnUserUpdate userUpdate) {
        if (null == analyticsManager) return;
        analyticsManager.updateDefaultParams(Usuario.getInstance());
    }
}
