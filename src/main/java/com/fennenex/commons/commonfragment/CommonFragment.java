/*
 * Base class for the game's screens, built on the host activity that onAttach casts to
 * CommonActivity and InterfazDeRetorno. When the activity is created it registers on the EventBus,
 * builds a presenter, checks the session ticket and picks one of two header layouts; the header
 * values come from the Usuario singleton. Header text and animations are refreshed by
 * actualizarCabecera, which is called directly, from an UpdateHeaderEvent, or at the end of every
 * ConnectToServerAsyncTask. That inner task is the shared network path: it stores responses in
 * receivedData and lastReceivedData, updates the user, collects missions, refreshes badges and
 * runs error and level-up handling, each step gated by flag bits in its Connect_Holder. The
 * remaining methods build overlay layers or move to other screens through
 * miInterfaz.cambiarDeFragment.
 */
package com.fennenex.commons.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.fennenex.ads.model.VideoLocation;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.appsflyer.AppsFlyerManager;
import com.fennenex.audio.AudioManager;
import com.fennenex.busevents.OnInteractorImplPlanetLevelUp;
import com.fennenex.busevents.OnPlayerPlanetUp;
import com.fennenex.busevents.header.UpdateHeaderEvent;
import com.fennenex.busevents.improveplayer.UpdateImproveLayer;
import com.fennenex.busevents.navigation.UpdateTabbarColor;
import com.fennenex.busevents.usernotifications.OnPlanetUp;
import com.fennenex.busevents.usernotifications.OnUserVideoReward;
import com.fennenex.busevents.usernotifications.UpdateHomeNotifications;
import com.fennenex.commons.CommonActivity;
import com.fennenex.commons.Dialogs;
import com.fennenex.commons.Layer;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenter;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentPresenterImpl;
import com.fennenex.commons.commonfragment.presenter.CommonFragmentView;
import com.fennenex.compat.Compatibility;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Connect_Holder;
import com.fennenex.connect.ResponseStatus;
import com.fennenex.connect.Response_Holder;
import com.fennenex.controllers.DailyTaskController;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.Alignment;
import com.fennenex.core.Equipo;
import com.fennenex.core.Finanzas;
import com.fennenex.core.Jobs.JobsMain;
import com.fennenex.core.MainActivity;
import com.fennenex.core.Mas;
import com.fennenex.core.MiCuenta;
import com.fennenex.core.TabBarController;
import com.fennenex.core.Tienda;
import com.fennenex.core.Transfers;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.defensivepresentation.DefensivePresentationFragment;
import com.fennenex.core.dialogs.NoEnergyDialog;
import com.fennenex.core.game.GameFilm;
import com.fennenex.core.game.GameIntro;
import com.fennenex.core.game.game.Game;
import com.fennenex.core.home.HomeFragment;
import com.fennenex.core.levelup.LevelUpFragment;
import com.fennenex.core.planetinfo.PlanetInfo;
import com.fennenex.core.playerplanetup.PlayerPlanetUp;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.core.shop.energyshop.EnergyShopFragment;
import com.fennenex.core.videorewardclaimant.VideoRewardClaimantFragment;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.DailyTask;
import com.fennenex.data.DeepLink;
import com.fennenex.data.Empleados;
import com.fennenex.data.Jugador;
import com.fennenex.data.Lang;
import com.fennenex.data.Mision;
import com.fennenex.data.Usuario;
import com.fennenex.data.planets.Planet;
import com.fennenex.error.ErrorHandler;
import com.fennenex.facebook.FacebookEvents;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.imagedownloader.downloaders.EmployeeDownloader;
import com.fennenex.interfaces.IMisiones;
import com.fennenex.interfaces.InterfazDeRetorno;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.lib.error.ErrorManager;
import com.fennenex.lib.playservices.PlayGames;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.R;
import com.fennenex.playgames.GPSAchievements;
import com.fennenex.saxrssreader.RssFeed;
import com.fennenex.tools.Functions;
import com.fennenex.view.PlayerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen that needs the header, the shared server task or the mission callbacks extends this
 * class; the three hooks at the end return false here.
 */
public class CommonFragment extends Fragment implements CommonFragmentView{
    /**
     * Bundle key under which pendingPublishReauthorization is written in onSaveInstanceState and
     * read back in onActivityCreated.
     */
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    /**
     * Host activity, assigned in onAttach and used by nearly every method for navigation, layers,
     * loading and the back-button state; it is null before onAttach.
     */
    public CommonActivity miInterfaz;
    /**
     * Response that receivedData held before the last mode-2 request; procesarPartido copies it
     * back into receivedData when the new response carries an error.
     */
    protected JSONObject lastReceivedData;
    protected InterfazDeRetorno idr;
    protected Runnable runFeeds;
	/**
	 * Latest server response, written by ConnectToServerAsyncTask.onPostExecute; loadSubirNivel,
	 * loadOkConJugador and the request callbacks read it.
	 */
	public JSONObject receivedData;

    /**
     * Assigned in onActivityCreated, so onUserVideoReward has no presenter to call before that
     * point.
     */
    private CommonFragmentPresenter presenter;

    /**
     * Both casts throw a ClassCastException with a message when the host activity lacks the type.
     * The two debug lines are written only when Compatibility.debuggable is set.
     */
    @Override public void onAttach(Activity activity){
        super.onAttach(activity);

        if(Compatibility.debuggable){
            Log.d("COMMON_FRAGMENT: ", activity.toString());
            Log.d("COMMON_FRAGMENT: ", this.toString());
        }
        try{
            miInterfaz = (CommonActivity) activity;
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement MiInterfaz");
        }
        try{
            idr = (InterfazDeRetorno) activity;
        }
        catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement InterfazDeRetorno");
        }
    }
	
	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

    /**
     * The bus registration comes before checkForValidActivityStatus, and onDestroyView removes it.
     * That check either draws the header, which needs getView(), or sends the user back to the
     * launcher. The presenter is built after the check in both cases.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        checkForValidActivityStatus();
        presenter = new CommonFragmentPresenterImpl();
        presenter.setView(this);
        presenter.initialize();
        /* Evitamos que se realicen clicks a traves del fragment actual */
        if(getView() != null)
            getView().setOnTouchListener((v, event) -> true);

        if (savedInstanceState != null) {
            /* Restauramos el estado de reautorización pendiente */
            pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }
    }

    /**
     * Undoes the setup in reverse. It releases the non-persistent audio and re-enables back,
     * because ConnectToServerAsyncTask disables it while a request runs. Unless this screen is the
     * home screen it posts UpdateHomeNotifications, and then it unregisters from the bus before
     * the view is torn down.
     */
    @Override public void onDestroyView(){
        AudioManager.getInstance().releaseNotPersistent();
        miInterfaz.setBackEnabled(true);
        if(!(this instanceof HomeFragment))
            EventBus.getDefault().post(new UpdateHomeNotifications());
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    /**
     * Passes the current view to LiberarMemoria to unbind its drawables before the base detach
     * runs.
     */
    @Override public void onDetach(){
        LiberarMemoria.unbindDrawablesSingle(getView());
        super.onDetach();
    }

    /**
     * Only the pending reauthorization flag is persisted across recreation.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
    }
	
	/**
	 * Reads usuario.sube_nivel and usuario.nivel from receivedData. The LevelUpFragment opens only
	 * when the object is non-empty and the level is not zero. The key is removed from the response
	 * first, so a later call on the same receivedData finds an empty object and shows nothing
	 * again. onPostExecute calls this unless NO_LOAD_SUBE_NIVEL is set.
	 */
	protected void loadSubirNivel(){
		JSONObject jsonSubeNivel = Data.getInstance(receivedData).getJSONObject("usuario").getJSONObject("sube_nivel").toJSONObject();
		int nivel = Data.getInstance(receivedData).getJSONObject("usuario").getInt("nivel").toInt();
		if(jsonSubeNivel.length() != 0 && nivel != 0){
			Data.getInstance(receivedData).getJSONObject("usuario").toJSONObject().remove("sube_nivel");
			miInterfaz.cambiarDeFragment(LevelUpFragment.newInstance(jsonSubeNivel, nivel));
		}

	}
	
	/**
	 * The class test uses ==, so only these six exact classes get header 01 with an animated
	 * refresh; subclasses of them and every other screen get header 02. The listeners are attached
	 * last, because setCabeceraListeners chooses its views by which header is visible.
	 */
	public void setCabeceraLayout(){
		if(getView() == null || getView().findViewById(R.id.root_header) == null){
			// En el caso de que nos volvamos a linkear de un fragment con cabecera anterior a otro 
			// con una cabecera distinta en tiempo muy reducido (con un AsyncTask por ejemplo) las views
			// pueden ser nulas. Por ello salimos del proceso
			return;
		}
		
		// Cargo el layout configurado para esta clase
		if	(
				getClass() == HomeFragment.class
				|| getClass() == Transfers.class 
				|| getClass() == Equipo.class 
				|| getClass() == Finanzas.class
				|| getClass() == Tienda.class
				|| getClass() == Mas.class
			)
		{
			getView().findViewById(R.id.header_head01).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.header_head02).setVisibility(View.GONE);
            actualizarCabecera(true);
		}
		else{
			getView().findViewById(R.id.header_head01).setVisibility(View.GONE);
			getView().findViewById(R.id.header_head02).setVisibility(View.VISIBLE);

            // Posting defers the padding pass until header 02 has been laid out, so the widths
            // read there are measured values rather than zero.
            getView().findViewById(R.id.header_head02).post(this::setCabecera02ImagenesPersonalizadas);
		}
		// Establezco los listeners a los elementos de la cabecera / menú inferior de la app posteriormente a setear en el layout toda la información disponible
		
		setCabeceraListeners();
	}

	/**
	 * Sets each header-02 text view's padding as a fraction of its own measured width (left and
	 * right) and height (top). The fractions differ between phone and tablet according to
	 * Config.is_mobile. Example on a phone: tvCash 200 wide and 50 high gets a left padding of
	 * round(200*0.36)=72, a top of round(50*0.2)=10 and a right of round(200*0.07)=14. On a tablet
	 * the top fraction is 0.
	 */
	private void setCabecera02ImagenesPersonalizadas(){
		if(getView() == null || getView().findViewById(R.id.root_header) == null)
			return;
		
		// Porcentajes de padding
		float PORCENTAJE_TOP_LEFT = Config.is_mobile ? 0.2f    : 0.00f;
		float PORCENTAJE_NIVEL_LEFT = Config.is_mobile ? 0f    : 0.15f;
		float PORCENTAJE_NIVEL_RIGHT = Config.is_mobile ? 0f    : 0.0367f;
		
		float PORCENTAJE_ESCUDOS_LEFT = Config.is_mobile ? 0.50f   : 0.467f;
		float PORCENTAJE_ESCUDOS_RIGHT = Config.is_mobile ? 0.044f  : 0.036f;
		
		float PORCENTAJE_ENERGIA_LEFT = Config.is_mobile ? 0.35f : 0.33211f;
		float PORCENTAJE_ENERGIA_RIGHT = Config.is_mobile ? 0.054f  : 0.036f;
		
		float PORCENTAJE_CASH_LEFT = Config.is_mobile ? 0.36f    : 0.325f;
		float PORCENTAJE_CASH_RIGHT = Config.is_mobile ? 0.07f  : 0.028f;
		
		float PORCENTAJE_TEAMVALUE_LEFT = Config.is_mobile ? 0.35f    : 0.45f;
		float PORCENTAJE_TEAMVALUE_TOP = Config.is_mobile ? 0f   : -0.05f;
		float PORCENTAJE_TEAMVALUE_RIGHT = Config.is_mobile ? 0.0737f  : 0.028f;
		
		// A second post on root_header runs after the whole header is measured. getView() is
		// checked again because the fragment may have lost its view between the post and the run.
		getView().findViewById(R.id.root_header).post(() -> {
			if(getView() == null)
				return;

            // Actualizamos los paddings del nivel
            if(getView().findViewById(R.id.cabecera_02_tv_level) != null && Config.is_mobile){
                TextView textView = getView().findViewById(R.id.cabecera_02_tv_level);
                int width = textView.getWidth();
                int height = textView.getHeight();
                textView.setPadding(Math.round(width * PORCENTAJE_NIVEL_LEFT), Math.round(height * PORCENTAJE_TOP_LEFT), Math.round(width * PORCENTAJE_NIVEL_RIGHT), 0);
            }

			// Actualizamos los paddings del cash
			TextView tvCash = getView().findViewById(R.id.cabecera_02_tv_cash);
			if(tvCash != null){
                View vCash = (View) tvCash.getParent();
                // The touch-delegate runnable is posted on the parent so it runs once the parent
                // has its bounds; it widens the cash label's tap area by 25 on each side.
                vCash.post(Functions.getTouchDelegateRun(vCash, tvCash, 25, 25, 25, 25));

                int width = tvCash.getWidth();
                int height = tvCash.getHeight();
				tvCash.setPadding(Math.round(width * PORCENTAJE_CASH_LEFT), Math.round(height * PORCENTAJE_TOP_LEFT), Math.round(width * PORCENTAJE_CASH_RIGHT), 0);
			}
			// Actualizamos los paddings de los escudos
			TextView tvEscudos = getView().findViewById(R.id.cabecera_02_tv_coins);
			if(tvEscudos != null){
                View vCoins = (View) tvEscudos.getParent();
                vCoins.post(Functions.getTouchDelegateRun(vCoins, tvEscudos, 25, 25, 25, 25));

                int width = tvEscudos.getWidth();
                int height = tvEscudos.getHeight();
				tvEscudos.setPadding(Math.round(width * PORCENTAJE_ESCUDOS_LEFT), Math.round(height * PORCENTAJE_TOP_LEFT), Math.round(width * PORCENTAJE_ESCUDOS_RIGHT), 0);
			}
			// Actualizamos los paddings de la energía
			TextView tvEnergia = getView().findViewById(R.id.cabecera_02_tv_energy);
			if(tvEnergia != null){
                int width = tvEnergia.getWidth();
                int height = tvEnergia.getHeight();
				tvEnergia.setPadding(Math.round(width * PORCENTAJE_ENERGIA_LEFT), Math.round(height * PORCENTAJE_TOP_LEFT), Math.round(width * PORCENTAJE_ENERGIA_RIGHT), 0);
			}
			
			// Actualizamos los paddings del valor del equipo
			TextView tvValue = getView().findViewById(R.id.cabecera_02_tv_value);
			if(tvValue != null){
                int width = tvValue.getWidth();
                int height = tvValue.getHeight();
                // On a tablet the top fraction is negative, so a label 40 high gets a top padding
                // of round(-2.0) = -2, which pulls the text upward.
                tvValue.setPadding(Math.round(width * PORCENTAJE_TEAMVALUE_LEFT), Math.round(height * PORCENTAJE_TEAMVALUE_TOP), Math.round(width * PORCENTAJE_TEAMVALUE_RIGHT), 0);
			}

			// Actualizamos la cabecera 02
			actualizarCabecera(false);
		});
	}
	
	/**
	 * getView() is used here without a null check, so this relies on setCabeceraLayout having just
	 * confirmed the view exists. The header that is visible decides which views get listeners:
	 * header 01 wires level, coins, cash, energy and league; header 02 wires coins, cash, energy,
	 * team value and the back arrow.
	 */
	private void setCabeceraListeners(){
		if(getView().findViewById(R.id.root_header) == null){
			// En el caso de que nos volvamos a linkear de un fragment con cabecera anterior a otro 
			// con una cabecera distinta en tiempo muy reducido (con un AsyncTask por ejemplo) las views
			// pueden ser nulas. Por ello salimos del proceso
			return;
		}
		// Establezco los listeners para elementos además de los del menú principal
		View.OnClickListener click_value = (v) -> {
            loadTeamValue();
        };
        // If the current screen is already a CoinsCashShopFragment, the coins shop reopens only
        // when that shop's adapter type is not 1: the shop is finished first, then a coins shop
        // opens. With type 1, a tap does nothing, so the same shop is not stacked twice.
        View.OnClickListener click_coins = v -> {
            if(getActivity() == null)
                return;

            Runnable s = () -> {
                CoinsCashShopFragment coinsCashShopFragment = new CoinsCashShopFragment();
                Bundle b = new Bundle();
                b.putBoolean("isEscudos", true);
                coinsCashShopFragment.setArguments(b);

                miInterfaz.cambiarDeFragment(coinsCashShopFragment);
            };

            // Casts the host to MainActivity and its current fragment to CommonFragment to inspect
            // which shop, if any, is showing.
            CommonFragment commonFragmentActual = (CommonFragment) ((MainActivity) getActivity()).getCurrentFragment();
            if(commonFragmentActual instanceof CoinsCashShopFragment){
                if(((CoinsCashShopFragment) commonFragmentActual).getAdapterType() != 1){
                    miInterfaz.finishFragment();
                    s.run();
                }
            } else
                s.run();

        };
        // Same rule as click_coins, but for the cash shop ("isEscudos" false): a tap is ignored
        // when the open shop already has adapter type 2.
        View.OnClickListener click_cash = v -> {
            if(getActivity() == null)
                return;

            Runnable s = () -> {
                CoinsCashShopFragment coinsCashShopFragment = new CoinsCashShopFragment();
                Bundle b = new Bundle();
                b.putBoolean("isEscudos", false);
                coinsCashShopFragment.setArguments(b);

                miInterfaz.cambiarDeFragment(coinsCashShopFragment);
            };

            CommonFragment commonFragmentActual = (CommonFragment) ((MainActivity) getActivity()).getCurrentFragment();
            if(commonFragmentActual instanceof CoinsCashShopFragment){
                if(((CoinsCashShopFragment) commonFragmentActual).getAdapterType() != 2){
                    miInterfaz.finishFragment();
                    s.run();
                }
            } else
                s.run();

        };
        // The energy shop opens on every tap, with no check for a shop already showing.
        View.OnClickListener click_energy = v -> {
            final CommonActivity myinterface = miInterfaz;
            Runnable s = () -> {
                myinterface.cambiarDeFragment(EnergyShopFragment.newInstance());
            };
            s.run();
        };
        View.OnClickListener click_more = v -> miInterfaz.cambiarDeFragment(new MiCuenta());
        View.OnClickListener click_league = v -> miInterfaz.cambiarDeFragment(PlanetInfo.newInstance());
        if(getView().findViewById(R.id.header_head01).getVisibility() == View.VISIBLE){
			getView().findViewById(R.id.header_01_v_level_background).setOnClickListener(click_more);
			getView().findViewById(R.id.cabecera_01_tv_coins).setOnClickListener(click_coins);
			getView().findViewById(R.id.cabecera_01_tv_cash).setOnClickListener(click_cash);
			getView().findViewById(R.id.cabecera_01_tv_energy).setOnClickListener(click_energy);
			getView().findViewById(R.id.header_01_v_league_background).setOnClickListener(click_league);
		}
		else if(getView().findViewById(R.id.header_head02).getVisibility() == View.VISIBLE){
			getView().findViewById(R.id.cabecera_02_tv_coins).setOnClickListener(click_coins);
			getView().findViewById(R.id.cabecera_02_tv_cash).setOnClickListener(click_cash);
			getView().findViewById(R.id.cabecera_02_tv_energy).setOnClickListener(click_energy);
			getView().findViewById(R.id.cabecera_02_tv_value).setOnClickListener(click_value);
			getView().findViewById(R.id.cabecera_02_iv_arrowleft).setOnClickListener((v) -> miInterfaz.finishFragment());
		}
	}
	
	/**
	 * Reads every value from the Usuario singleton and writes it into whichever header is visible.
	 * When useAnimation is true it first calls updateVisualHeader, which plays the change deltas.
	 * It returns early when either header container is missing, because the view may belong to a
	 * screen that is being replaced.
	 */
	public void actualizarCabecera(boolean useAnimation){
		if(getView() == null || getView().findViewById(R.id.header_head01) == null || getView().findViewById(R.id.header_head02) == null){
			// En el caso de que nos volvamos a linkear de un fragment con cabecera anterior a otro 
			// con una cabecera distinta en tiempo muy reducido (con un AsyncTask por ejemplo) las views
			// pueden ser nulas. Por ello salimos del proceso.
			return;
		}
	
		// Actualizo en función del layout
		if(getView().findViewById(R.id.header_head01).getVisibility() == View.VISIBLE){
			// Si la animación está activa lanzamos la actualización del animHeader
			if(useAnimation)
				updateVisualHeader(true);
			// Actualizo el nivel
			((AppCompatTextView)getView().findViewById(R.id.cabecera_01_tv_level)).setText(Integer.toString(Usuario.getInstance().getNivel()));
			// Actualizo la barra de experiencia
			getView().findViewById(R.id.cabecera_01_iv_exp_bar).post(() -> {
				// The post runs after layout, so the level background has a real width to scale
				// the bar against; the view is checked again because it may be gone by then.
				if(getView() == null)
					return;
				int levelBackgroundWidth = getView().findViewById(R.id.header_01_v_level_background).getWidth();
				View view = getView().findViewById(R.id.cabecera_01_iv_exp_bar);
				view.setBackgroundColor(Functions.getColorPrincipalTeam());
				// Experience progress within the current level, as a percentage. Example: min 100,
				// max 300, experience 200 gives (200-100)*100/(300-100) = 50, so a 240-wide
				// background yields a bar 120 wide. When max equals min the percentage is 0, which
				// avoids dividing by zero.
				float percent = Usuario.getInstance().getExpMaxNivel() - Usuario.getInstance().getExpMinNivel() == 0 ? 0 : ((Usuario.getInstance().getExperiencia() - Usuario.getInstance().getExpMinNivel()) * 100) / (Usuario.getInstance().getExpMaxNivel() - Usuario.getInstance().getExpMinNivel());
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.width = Math.round(levelBackgroundWidth*percent/100);
				view.setLayoutParams(params);
			});
			// Actualizo la energía
			((TextView)getView().findViewById(R.id.cabecera_01_tv_energy)).setText(Usuario.getInstance().getEnergia() + "/" + Usuario.getInstance().getEnergiaMaxima());
			// Actualizo el cash
			((TextView)getView().findViewById(R.id.cabecera_01_tv_cash)).setText(String.format(Locale.getDefault(), "%,d", Long.valueOf(Usuario.getInstance().getPresupuesto())));

            ((TextView)getView().findViewById(R.id.cabecera_01_tv_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudos()));

			//Actualizo el nombre del planeta
            Planet planet = Config.planetsManager.getPlanet(Usuario.getInstance().getPlanetId());
            ((AppCompatTextView) getView().findViewById(R.id.header_01_tv_league)).setText(planet.getName());
		}
		else if(getView().findViewById(R.id.header_head02).getVisibility() == View.VISIBLE){
			// Si la animación está activa lanzamos la actualización del animHeader
			if(useAnimation)
				updateVisualHeader(false);
			
			// Actualizo la energía y el presupuesto (cash)
			((TextView)getView().findViewById(R.id.cabecera_02_tv_energy)).setText(Usuario.getInstance().getEnergia() + "/" + Usuario.getInstance().getEnergiaMaxima());
			((TextView)getView().findViewById(R.id.cabecera_02_tv_cash)).setText(String.format(Locale.getDefault(), "%,d", Long.valueOf(Usuario.getInstance().getPresupuesto())));

            // Actualizo los escudos (coins)
            ((TextView) getView().findViewById(R.id.cabecera_02_tv_coins)).setText(Functions.formatNumber(Usuario.getInstance().getEscudos()));

			// Actualizo el valor del equipo (teamvalue)
			((TextView)getView().findViewById(R.id.cabecera_02_tv_value)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
			((TextView)getView().findViewById(R.id.cabecera_02_tv_value)).setTextColor(Functions.getColorPrincipalTeam());
			
			// Actualizo el nivel (si existe en el layout)
			if(getView().findViewById(R.id.cabecera_02_tv_level) != null){
				// The span covers only "LVL" (characters 0 to 3) and gives it normal style; the
				// number after it keeps the view's own style.
				SpannableString text = new SpannableString("LVL "+Usuario.getInstance().getNivel());
				text.setSpan(new StyleSpan(Typeface.NORMAL), 0,3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				((TextView)getView().findViewById(R.id.cabecera_02_tv_level)).setText(text);
			}
			// Actualizo el texto de experiencia (si existe en el layout)
			if(getView().findViewById(R.id.cabecera_02_tv_exp) != null){
				SpannableString text = new SpannableString(Usuario.getInstance().getExperiencia()+"/"+Usuario.getInstance().getExpMaxNivel());
				// Only the current-experience digits get the team color: for "150/300" the span
				// runs over characters 0 to 3, the "150".
				text.setSpan(new ForegroundColorSpan(Functions.getColorPrincipalTeam()), 0, String.valueOf(Usuario.getInstance().getExperiencia()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				((TextView)getView().findViewById(R.id.cabecera_02_tv_exp)).setText(text);
			}
		}
	}

    /**
     * For each header value, compares the current figure in Usuario with the stored old one. Each
     * non-zero difference is animated on the matching view in the activity's animation overlay,
     * and then the old value is set to the current one, so the same change is never animated
     * twice. Header 01 tracks coins, cash and energy; header 02 tracks coins, cash and team value.
     */
    protected void updateVisualHeader(boolean isLayout01){
        RelativeLayout layoutAnim = (RelativeLayout)miInterfaz.getAnimHeader();

        if(getView() == null || layoutAnim == null)
            return;

        if(isLayout01){
            int diffEscudos = Usuario.getInstance().getEscudos() - Usuario.getInstance().getOldEscudos();
            if(diffEscudos != 0){
                TextView tv01 = layoutAnim.findViewById(R.id.cabecera_01_tv_coins);
                setAnimHeader(tv01, diffEscudos);
                Usuario.getInstance().setOldEscudos();
            }
            // The cash difference is cast to int before it becomes a float; current 1500 and old
            // 1000 give 500.0.
            float diffPresupuesto = ((int) (Usuario.getInstance().getPresupuesto() - Usuario.getInstance().getOldPresupuesto()));
            if(diffPresupuesto != 0){
                TextView tv01 = layoutAnim.findViewById(R.id.cabecera_01_tv_cash);
                setAnimHeader(tv01, diffPresupuesto);
                Usuario.getInstance().setOldPresupuesto();
            }
            int diffEnergia = Usuario.getInstance().getEnergia() - Usuario.getInstance().getOldEnergia();
            if(diffEnergia != 0){
                TextView tv01 = layoutAnim.findViewById(R.id.cabecera_01_tv_energy);
                setAnimHeader(tv01, diffEnergia);
                Usuario.getInstance().setOldEnergia();
            }
        } else {
            // Actualizo los escudos
            int diffEscudos = Usuario.getInstance().getEscudos() - Usuario.getInstance().getOldEscudos();
            if(diffEscudos != 0){
                TextView tv02 = layoutAnim.findViewById(R.id.cabecera_02_tv_escudos);
                setAnimHeader(tv02, diffEscudos);
                Usuario.getInstance().setOldEscudos();
            }
            // Actualizo el presupuesto
            float diffPresupuesto = ((int) (Usuario.getInstance().getPresupuesto() - Usuario.getInstance().getOldPresupuesto()));
            if(diffPresupuesto != 0){
                TextView tv02 = layoutAnim.findViewById(R.id.cabecera_02_tv_presupuesto);
                setAnimHeader(tv02, diffPresupuesto);
                Usuario.getInstance().setOldPresupuesto();
            }
            // Actualizo el valor del equipo
            float diffTeamValue = Usuario.getInstance().getTeamValue() - Usuario.getInstance().getOldTeamValue();
            if(diffTeamValue != 0){
                TextView tv02 = layoutAnim.findViewById(R.id.cabecera_02_tv_teamvalue);
                setAnimHeader(tv02, diffTeamValue);
                Usuario.getInstance().setOldTeamValue();
            }
        }
    }
	
	/**
	 * Animates a floating delta label over the header. A non-negative diff gets one color and
	 * slides up from two of its own heights below into place while decelerating. A negative diff
	 * gets the other color and falls two heights from its place while accelerating. Both last 2000
	 * ms.
	 */
	private void setAnimHeader(TextView tv, final float diff){
		if(tv == null)
			return;
		
		tv.setTextColor(Color.parseColor(diff >= 0 ? "#3dc1a6" : "#d83054"));
		
		TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, diff >=0?2:0, Animation.RELATIVE_TO_SELF, diff >=0?0:2);
		trans.setDuration(2000);
		if(diff >= 0)
			trans.setInterpolator(new DecelerateInterpolator());
		else
			trans.setInterpolator(new AccelerateInterpolator());
		trans.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				// The label is set when the animation starts, for example "+500" for 500 or "-20"
				// for -20.
				if(tv != null)
					tv.setText((diff >= 0?"+":"") + Functions.formatNumber(diff));
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				// Clearing the text at the end leaves the overlay empty between animations.
				if(tv != null)
					tv.setText("");
			}
		});
		
		tv.startAnimation(trans);
	}
	
	public MiInterfaz getMiInterfaz() {
		return miInterfaz;
	}
	/**
	 * Opens the shop on its default section.
	 */
	public void loadTienda(){
		miInterfaz.cambiarDeFragment(new Tienda());
	}
	
	/**
	 * Builds a confirm alert for a player who cannot be used right now. A player in the TRABAJANDO
	 * state gets a message and an OK that opens the jobs screen. A lined-up player gets an OK that
	 * opens the alignment screen. Any other player gets an empty message and no OK listener. Each
	 * listener removes the alert through the same safe layout id that the layer is registered
	 * under.
	 */
	protected void loadAlertaJugadorOcupado(Jugador pj){
		String mensaje = "";
		String titulo = Lang.get(R.string.alerts_busyPlayer);
		View.OnClickListener listenerOk = null;
		View.OnClickListener listenerCancel = v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
        if(pj.getEstado_jugador() == Jugador.TRABAJANDO){
            mensaje = Lang.get(R.string.alerts_finishJob, pj.getNombre()+" "+pj.getApellido()).toUpperCase();
            listenerOk = v -> {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                miInterfaz.cambiarDeFragment(new JobsMain());
            };
		}
		else if(pj.isConvocado()){
			mensaje = Lang.get(R.string.error_improveLinedup, pj.getNombre()+" "+pj.getApellido()).toUpperCase();
			listenerOk = v -> {
                miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta));
                miInterfaz.cambiarDeFragment(new Alignment());
            };
		}
		// Creamos la vista a partir de los datos (título y mensaje) y los listeners (ok y cancel) creados en las lineas anteriores
		View vista = Dialogs.createViewConfirm(miInterfaz, titulo, mensaje, 0, 1, Empleados.getSegundoEntrenadorEmp().getNivel(), listenerOk, listenerCancel);
		// Cambiamos el texto de los botones
		((TextView)vista.findViewById(R.id.inc_alerta_tv_aceptar)).setText(Lang.get(R.string.common_go));
		((TextView)vista.findViewById(R.id.inc_alerta_tv_cancelar)).setText(Lang.get(R.string.common_btnCancel));
		miInterfaz.setLayer(vista);
	}
	/**
	 * If this screen is already the shop, only the section is reloaded instead of stacking a
	 * second shop; otherwise the section is passed to a new Tienda as "current_view".
	 */
	public void loadTienda(int vista){
		// Si ya estamos en la tienda refrescamos unicamente el contenido de la misma
		if(this instanceof Tienda){
			((Tienda)this).loadSection(vista);
		}
		// En caso contrario Lanzamos la tienda
		else{
			Tienda fragment = new Tienda();
			Bundle bundle = new Bundle();
			bundle.putInt("current_view", vista);
			fragment.setArguments(bundle);
			miInterfaz.cambiarDeFragment(fragment);
		}
	}
	/**
	 * Shows an image alert for a player, with the player's name and picture. The message text is
	 * taken from receivedData's "mensaje", so it depends on the last server response. The view id
	 * is set to the safe layout id so the buttons can remove this layer by id.
	 */
	public void loadOkConJugador(Jugador pj){
		View view = Layer.inflar(getActivity(), R.layout.inc_alerta_img, null, false);
		if(view == null)
			return;
		// Guardamos el layout
		view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
		// Hacemos visible el layout con la información del jugador
		view.findViewById(R.id.inc_alerta_img_rl_jugador).setVisibility(View.VISIBLE);
		// Cargamos el nombre del jugador
		((TextView)view.findViewById(R.id.inc_alerta_img_tv_nombre_jugador)).setText(pj.getNombre()+" "+pj.getApellido());
		// Cargamos la foto del jugador
		((PlayerView)view.findViewById(R.id.inc_alerta_img_pv_player)).load(pj.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
		// Cargamos el texto del botón alineador
		((TextView)view.findViewById(R.id.inc_alerta_img_tv_cancelar)).setText(Lang.get(R.string.team_btnLineup));
		// Establecemos la acción que realizará el botón de cancelar, que en este caso irá a la alineación.
		view.findViewById(R.id.inc_alerta_img_tv_cancelar).setOnClickListener(v -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img));
			miInterfaz.cambiarDeFragment(new Alignment());
		});
		// Cargamos el texto del botón aceptar
		((TextView)view.findViewById(R.id.inc_alerta_img_tv_aceptar)).setText(Lang.get(R.string.common_btnAccept));
		// Establecemos el listener para el botón aceptar
		view.findViewById(R.id.inc_alerta_img_tv_aceptar).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_img)));
		// Cargamos el mensaje en el alert
		((TextView)view.findViewById(R.id.inc_alerta_img_tv_msg)).setText(Data.getInstance(receivedData).getString("mensaje").toString());
		miInterfaz.setLayer(view);
	}
	/**
	 * Expects a JSON object with id_equipamiento, antes_team_value, imagen and nombre; with a null
	 * object nothing is shown. The alert compares the team value before the item ran out with the
	 * current one, and offers to ask friends, buy more or close.
	 */
	public void loadNoEquipamientos(final JSONObject json){
		// Si no hay datos válidos salimos del proceso
		if(json == null)
			return;
		// Cargamos el layout
		View vista = Layer.inflar(getActivity(), R.layout.inc_alerta_pedir_equipamiento, null, false);
		if(vista == null)
			return;
		// Guardamos el layout
		vista.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_pedir_equipamiento));
		// Creamos el listener ok de pedir a amigos
		vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_pedir_amigos).setOnClickListener(v -> {
			// When the accounts report isLoggedWith(2), a friend request is sent through
			// ConnectWithFacebook with 4 and the item id, and the alert closes. Otherwise a
			// Facebook connection is started and the alert stays open.
			if(Usuario.getInstance().getAccounts().isLoggedWith(2)){
				ConnectWithFacebook.getInstance().requestFriends(CommonFragment.this, 4, Data.getInstance(json).getInt("id_equipamiento").toInt());
				miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_pedir_equipamiento));
			}
			else{
				Usuario.getInstance().getAccounts().connectWithFacebook((CommonActivity)getActivity(), null, null, "");
			}
		});
		// Creamos el listener cancel de comprar más
		vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_comprar).setOnClickListener(v -> {
			miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_pedir_equipamiento));
			loadTienda();
		});
		// Creamos el listener de cerrar
		vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_close).setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.inc_alerta_pedir_equipamiento)));
		// Cambiamos el color del team value actual (rojo si valemos menos que antes, verde si estamos valiendo más, y blanco si no ha cambiado nada)
		if(Data.getInstance(json).getInt("antes_team_value").toInt() < Usuario.getInstance().getTeamValue()){
			((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#3cbb47"));
			((ImageView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_positivo);
		}
		else if(Data.getInstance(json).getInt("antes_team_value").toInt() == Usuario.getInstance().getTeamValue()){
			((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#ffffff"));
			((ImageView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_igual);
		}
		else if(Data.getInstance(json).getInt("antes_team_value").toInt() > Usuario.getInstance().getTeamValue()){
			((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setTextColor(Color.parseColor("#cc3333"));
			((ImageView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_flecha_equipamientos)).setImageResource(R.drawable.flechas_value_recomendado_negativo);
		}
		// Cargamos todos los datos del layout (imágenes y textos)
		ImageDownloader.getInstance().getDownloaderEmployee().setImage((ImageView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_entrenador), 0, EmployeeDownloader.ImageType.Popup);
		// The item image URL is the CDN base, the image prefix, a dot and the "imagen" value
		// joined as plain text.
		ImageDownloader.getInstance().setImageCache(Config.config_cdn_base_url + Config.img_prefix+"."+ Data.getInstance(json).getString("imagen").toString(), (ImageView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_iv_item));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_antes)).setText(Functions.formatNumber(Data.getInstance(json).getInt("antes_team_value").toInt()));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_equipamiento_despues)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_titulo)).setText(Lang.get(R.string.social_powerUpExhausted));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_item)).setText(Data.getInstance(json).getString("nombre").toString());
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_item)).setTextColor(Functions.getColorPrincipalTeam());
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_pedir_amigos)).setText(Lang.get(R.string.social_askYourFriends));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_comprar)).setText(Lang.get(R.string.common_buyMore));
		((TextView)vista.findViewById(R.id.inc_alerta_pedir_equipamiento_tv_desc)).setText(Lang.get(R.string.social_powerUpExhaustedDesc));
		miInterfaz.setLayer(vista);
	}
	
	/**
	 * Shows the team-value layer: the total, the points of the starters, the sixth man and the
	 * bench, and an on-fire marker on one player. Slots in the layout are filled in order from the
	 * squad list, so that list's order has to match the layout. The list also needs at least as
	 * many entries as there are slots that are filled.
	 */
	protected void loadTeamValue(){
		// Inicializamos las variables que usaremos para hacer los datos dinámicos
		final int[] arrCirculos = {R.drawable.circle01, R.drawable.circle02, R.drawable.circle03, R.drawable.circle04, R.drawable.circle05, R.drawable.circle06, R.drawable.circle07, R.drawable.circle08, R.drawable.circle09, R.drawable.circle10, R.drawable.circle11, R.drawable.circle12, R.drawable.circle13, R.drawable.circle14, R.drawable.circle15, R.drawable.circle16, R.drawable.circle17, R.drawable.circle18, R.drawable.circle19, R.drawable.circle20, R.drawable.circle21, R.drawable.circle22, R.drawable.circle23, R.drawable.circle24, R.drawable.circle25, R.drawable.circle26, R.drawable.circle27, R.drawable.circle28, R.drawable.circle29, R.drawable.circle30};
		final int[] arrTitulares = {R.id.team_value_ll_titulares_fila1_jugadores, R.id.team_value_ll_titulares_fila2_jugadores};
		final int[] arrBanquillo = {R.id.team_value_ll_banquillo_fila1_jugadores, R.id.team_value_ll_banquillo_fila2_jugadores, R.id.team_value_ll_banquillo_fila3_jugadores};
		// Cargamos el layout y comprobamos que ha cargado correctamente
		View view = Layer.inflar(getActivity(), R.layout.team_value, null, false);
		if(view == null)
			return;
		// Guardamos el layout
		view.setId(LayoutIds.getInstance().getSafeLayoutId(R.layout.team_value));
		// Cargamos las imágenes dinámicas
		view.findViewById(R.id.team_value_v_circulos).setBackgroundResource(arrCirculos[Config.id_franquicia-1]);
		view.findViewById(R.id.team_value_v_circulos).setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.expand_circle));
		// Cargamos el value del team en el layer
		((TextView)view.findViewById(R.id.team_value_tv_teamvalue)).setText(Functions.formatNumber(Usuario.getInstance().getTeamValue()));
		// Cargarmos el texto team value en el layer
		((TextView)view.findViewById(R.id.team_value_tv_texto_teamvalue)).setText(Lang.get(R.string.common_teamValue));
		// Obtenemos el jugador que otorga mayor puntos en la plantilla
		ArrayList<Jugador> plantilla = Usuario.getInstance().getPlantilla();
		// On-fire player: field positions 1 to 6 compete with their full fantasy total, and 7 to
		// 10 with half of it. Because the comparison is strict, the first player reaching the
		// maximum wins ties. If no one scores above 0 the id stays -1 and no player gets the
		// marker.
		int idJugadorOnFire = -1;
		float maxFire = 0;
		for(Jugador j : plantilla){
			// Si es un titular el máximo fantasy se organiza normal
			if(j.getId_pos_campo() > 0 && j.getId_pos_campo() < 7){
				if(j.getTotal_fantasy() > maxFire){
					maxFire = j.getTotal_fantasy();
					idJugadorOnFire = j.getId();
				}
			}
			// Si es un suplente, el max_fire será la mitad (50%) de como valga el jugador
			else if(j.getId_pos_campo() > 6 && j.getId_pos_campo() < 11){
				if(j.getTotal_fantasy()/2 > maxFire){
					maxFire = j.getTotal_fantasy()/2;
					idJugadorOnFire = j.getId();
				}
			}
		}
		// Inicializamos un contador que se encargará de indicar el indice del jugador actual que estamos cargando en el layer
		int contaPlantilla = 0;
		// Cargamos la puntuación de titulares
		float totalFantasy = 0;
		for(int fila=0; fila<2; fila++){
			LinearLayout layPlantilla = view.findViewById(arrTitulares[fila]);
			for(int col=0; col<layPlantilla.getChildCount(); col++){
				// The third child of the second starter row takes no player, so contaPlantilla
				// does not advance for it.
				if (fila == 1 && col == 2)
					continue;
				cargarJugadorTeamValue((LinearLayout)layPlantilla.getChildAt(col), plantilla.get(contaPlantilla), idJugadorOnFire == plantilla.get(contaPlantilla).getId());
				totalFantasy+=plantilla.get(contaPlantilla).getTotal_fantasy();
				contaPlantilla++;
			}
		}
		((TextView)view.findViewById(R.id.team_value_tv_ptos_fantasy_titulares)).setText(Functions.formatNumber(totalFantasy));
		// Inicializamos a 0 el total fantasy actual
		totalFantasy = 0;
		// Cargamos la puntuación de banquillo
		for(int fila=0; fila<3; fila++){
			LinearLayout layPlantilla = view.findViewById(arrBanquillo[fila]);
			for(int col=0; col<layPlantilla.getChildCount(); col++){
				// Two bench slots, the second child of row one and the third of row three, are
				// skipped in the same way.
				if (fila == 0 && col == 1)
					continue;
				if (fila == 2 && col == 2)
					continue;
				cargarJugadorTeamValue((LinearLayout)layPlantilla.getChildAt(col), plantilla.get(contaPlantilla), idJugadorOnFire == plantilla.get(contaPlantilla).getId());
				// Squad index 5, the first bench slot filled, is shown on its own sixth-man label
				// at full value. Every later bench player adds half to the bench total, so players
				// with 20 and 30 points give 10 + 15 = 25.
				if(contaPlantilla == 5)
					((TextView)view.findViewById(R.id.team_value_tv_flecky_sexto)).setText(Functions.formatNumber(plantilla.get(contaPlantilla).getTotal_fantasy()));
				else
					totalFantasy+=plantilla.get(contaPlantilla).getTotal_fantasy()/2;
				contaPlantilla++;
			}
		}
		((TextView)view.findViewById(R.id.team_value_tv_flecky_banquillo)).setText(Functions.formatNumber(totalFantasy));
		// Creamos el listener que al hacer clic sobre el layer lo ocultará
		view.setOnClickListener(v -> miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.team_value)));
		
		// Cargar colores dinámicos
		((ImageView)view.findViewById(R.id.team_value_iv_flecha1)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((ImageView)view.findViewById(R.id.team_value_iv_mas1)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((ImageView)view.findViewById(R.id.team_value_iv_mas2)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((ImageView)view.findViewById(R.id.team_value_iv_circulo_titulares)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((ImageView)view.findViewById(R.id.team_value_iv_circulo_sexto)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((ImageView)view.findViewById(R.id.team_value_iv_circulo_banquillo)).setColorFilter(Functions.getColorPrincipalTeam(Config.id_franquicia));
		// Cargar textos dinámicos
		((TextView)view.findViewById(R.id.team_value_tv_texto_teamvalue)).setText(Lang.get(R.string.common_teamValue));
		((TextView)view.findViewById(R.id.team_value_tv_titulares)).setText(Lang.get(R.string.game_starters));
		((TextView)view.findViewById(R.id.team_value_tv_banquillo)).setText(Lang.get(R.string.lineup_bench));
		((TextView)view.findViewById(R.id.team_value_tv_5_man_unit)).setText(Lang.get(R.string.points_startingLineup)+" "+"(100%)");
		((TextView)view.findViewById(R.id.team_value_tv_sixth_man)).setText(Lang.get(R.string.points_sixthMan)+" "+"(100%)");
		((TextView)view.findViewById(R.id.team_value_tv_bench)).setText(Lang.get(R.string.common_bench)+" "+"(50%)");
		// Cambiar colores dinámicos
		((TextView)view.findViewById(R.id.team_value_tv_teamvalue)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
		// Mostramos el layer en la pantalla
		miInterfaz.setLayer(view);
	}
	/**
	 * Fills one player cell. For field positions 7 to 10 the extra value row is made visible;
	 * tv_value_50 gets the full total and tv_value_100 half of it, so a 40-point player shows 40
	 * and 20. For other positions only tv_value_100 is set, to the full total.
	 */
	private void cargarJugadorTeamValue(LinearLayout ll, Jugador pj, boolean onFire){
		// Cargar valores del jugador en su layout
		((TextView)ll.findViewById(R.id.item_jugador_tv_nombre)).setText(pj.getNickname());
		((TextView)ll.findViewById(R.id.item_jugador_team_value_tv_value_50)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));
		((TextView)ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setTextColor(Functions.getColorPrincipalTeam(Config.id_franquicia));

		// On Fire
		ll.findViewById(R.id.item_jugador_iv_onfire).setVisibility(onFire?View.VISIBLE:View.GONE);
		// Si el jugador es un suplente entonces...
		if(pj.getId_pos_campo() > 6 && pj.getId_pos_campo() < 11){
			// Hacemos visible el layout para mostrar la información 50%/100%
			ll.findViewById(R.id.item_jugador_team_value_rl_value_50).setVisibility(View.VISIBLE);
			// Cargamos los datos tal cual, garantizando mostrar la puntuación base (100%) a través del textview tv_value_50, que está visible
			((TextView)ll.findViewById(R.id.item_jugador_team_value_tv_value_50)).setText(Functions.formatNumber(pj.getTotal_fantasy()));
			((TextView)ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setText(Functions.formatNumber(pj.getTotal_fantasy()/2));
		}
		// En caso contrario mostramos la puntuación base (100%)
		else{
			((TextView)ll.findViewById(R.id.item_jugador_team_value_tv_value_100)).setText(Functions.formatNumber(pj.getTotal_fantasy()));
		}

		((PlayerView)ll.findViewById(R.id.item_jugador_team_value_pv_player)).load(pj.getId(), ImageDownloader.getInstance().getDownloaderShirt().getUrl(), ImageDownloader.getInstance().getDownloaderBackShirt().getUrl());
	}
	/**
	 * Energy is checked before any request: below Config.config_coste_reto_energia, the no-energy
	 * dialog opens with the NOT_ENOUGH_ENERGY video location and nothing is sent. Otherwise
	 * playMatch is requested in mode 2, so the previous response is kept in lastReceivedData.
	 */
	public void procesarPartido(int id_rival, int servidor){
        if(Usuario.getInstance().getEnergia() < Config.config_coste_reto_energia) {
            new NoEnergyDialog.NoEnergyDialogBuilder(miInterfaz)
                    .setVideoLocation(VideoLocation.NOT_ENOUGH_ENERGY)
                    .build()
                    .show();
            return;
        }
		
		Runnable soloCargarlo = () -> {
            // If the response carries an error, receivedData goes back to the previous response
            // and the user stays on this screen; otherwise the game screen opens with the
            // response, under the "GAME" tag.
            if(ErrorManager.getInstance().check(receivedData)){
                receivedData = lastReceivedData;
                return;
            }

            miInterfaz.cambiarDeFragment(Game.newInstance(receivedData), false, "GAME");
        };
		new ConnectToServerAsyncTask().execute(new Connect_Holder(
                "Matches/playMatch",
                "rival=" + id_rival + "&servidor=" + servidor,
                2,
                null,
                soloCargarlo,
                22
        ));
	}

	/**
	 * True only when the view exists, is on screen and PlayGames reports support for the host
	 * activity.
	 */
	public boolean setGPS(){
		return getView() != null && getView().isShown() && PlayGames.getInstance().isSupported(miInterfaz);
	}

	/**
	 * A mode-2 refresh with no callback; the task's own post-processing updates the user and the
	 * header.
	 */
	public void updateUser(){
        new ConnectToServerAsyncTask().execute(new Connect_Holder("usuario_refresh.php", "", 2, null, null));
	}

	@Deprecated
	public class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster {
		public ConnectToServerAsyncTask(){ super(); }
		public ConnectToServerAsyncTask(boolean hide_loading){
			super(hide_loading);
		}
		
		@Override protected void onPreExecute(){
			miInterfaz.setTransition(!hide_loading);
			miInterfaz.setBackEnabled(false);
			super.onPreExecute();
		}
		/**
		 * A cancelled request never reaches onPostExecute, so the transition is hidden and back is
		 * re-enabled here.
		 */
		@Override protected void onCancelled(){
			super.onCancelled();
			if(miInterfaz != null){
				miInterfaz.setTransition(false);
				miInterfaz.setBackEnabled(true);
			}
		}
		/**
		 * Processes a response in a fixed order: enable back; store the response (mode 1
		 * overwrites receivedData; mode 2 moves it to lastReceivedData first; other modes leave
		 * both alone); update the user, collect missions and refresh badges; redraw the header;
		 * hide loading; handle errors; run the base post-processing; then show level-ups.
		 * receivedData is assigned before super.onPostExecute, so anything run from there sees the
		 * new response.
		 */
		@Override protected void onPostExecute(Response_Holder result){
			if(miInterfaz != null)
				miInterfaz.setBackEnabled(true);
						
			if(holder.getMode() == 1){
				receivedData = result.getResponse();
			}
			else if(holder.getMode() == 2){
				lastReceivedData = receivedData;
				receivedData = result.getResponse();
			}
			
			if(result.getResponse() != null){
				Usuario.getInstance().updateUsuario(Data.getInstance(result.getResponse()).getJSONObject("usuario").toJSONObject(), miInterfaz);
				// Si la flag 16 no está activa lanzamos la recogida de la última misión o tarea diaria
				if ((holder.getFlag() & Constant.NO_LOAD_MISIONES_RECOGER) != Constant.NO_LOAD_MISIONES_RECOGER) {
					// A daily task is collected only when launchRecogerLastMision for missions
					// returns false, so one response starts at most one of the two.
					if (!MissionController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity()))
						DailyTaskController.getInstance().launchRecogerLastMision(miInterfaz, iMisiones, getActivity());
				}
				getTabBar().updateAllBadges();
			}
			// La flag 4 indica que no se debe animar la cabecera
			actualizarCabecera((holder.getFlag() & Constant.NO_LOAD_ANIM_HEADER) == Constant.NO_LOAD_ANIM_HEADER ? false : true);
			if(!hide_loading && miInterfaz != null)
				miInterfaz.setTransition(false);
			
			if((holder.getFlag() & Constant.CONEXION_NO_ERROR_MANAGER) != Constant.CONEXION_NO_ERROR_MANAGER){
				ErrorHandler.handler(receivedData, miInterfaz);
				// A general-error status also shows the connection-timeout error, after the
				// regular handler has run.
				if (result.getStatus() == ResponseStatus.ERROR_GENERAL)
				    ErrorHandler.loadErrorConnectionTimeout(receivedData, miInterfaz);
			}
			
			super.onPostExecute(result);

            // Level-up display can be suppressed per request with NO_LOAD_SUBE_NIVEL.
            if ((holder.getFlag() & Constant.NO_LOAD_SUBE_NIVEL) != Constant.NO_LOAD_SUBE_NIVEL)
                loadSubirNivel();

			// The planet level-up check runs only when the response has a non-empty "usuario"
			// object.
			if(Data.getInstance(result.getResponse()).getJSONObject("usuario").toJSONObject().length() > 0)
				updatePlanetLevelUp();
		}

		/**
		 * When Usuario holds a pending planet level-up, opens the presentation screen and posts
		 * UpdateTabbarColor and OnPlanetUp so other listeners react.
		 */
		private void updatePlanetLevelUp() {
			if(Usuario.getInstance().getPlanetLevelUp() != null){
				launchPlanetLevelUp();
				EventBus.getDefault().post(new UpdateTabbarColor());
				EventBus.getDefault().post(new OnPlanetUp());
			}
		}
	}

	/**
	 * Runnable that closes the current fragment, for use where an error should leave the screen.
	 */
	protected final Runnable rError = new Runnable() {
		public void run() {
			miInterfaz.finishFragment();
		}
	};

	/* Implementamos la interface de IMisiones, necesaria en los diferentes traspasos donde se puede cambiar de vista */
	public IMisiones iMisiones = new IMisiones(){
		// Modes 111 and 112 open the shop on its default section; every other mode opens the
		// equipment section.
		public void abrirTienda(int mode) {
			if(mode == 111 || mode == 112)
				loadTienda();
			else
				loadTienda(Tienda.K_EQUIP);
		}

		/**
		 * Recoger las recompensas de las misiones
		 * @param mision: Mision de la cual recogeremos la recompensa
		 */
		public void recoger(Mision mision) {
			// On a response without errors, the mission is set to k_MISSION_STATE_NONE so it
			// cannot be claimed again, the missions badge is refreshed and the next tutorial step
			// is shown. If this mission ends the tutorial, the finish event goes to AppsFlyer,
			// Tapjoy and Facebook. The shop layer is then removed and the fragment stack is
			// cleared back to a new HomeFragment.
			Runnable s = () -> {
				// Activamos el botón back
				miInterfaz.setBackEnabled(true);
				if(ErrorManager.getInstance().check(receivedData)){
					// Si existe un error entonces finalizaremos el proceso
					return;
				}

				//Como hemos reclamada la mision actualizamos su estado para que no pueda volver a reclamarla
				mision.setEstado(Mision.k_MISSION_STATE_NONE);

				/* Actualización los elementos de menú de la interfaz */
                getTabBar().updateBadge(TabBarController.BadgeType.UndoneMissions);

                /* Mostramos el siguiente tutorial si procede */
                MissionController.getInstance().ShowNextTutorial(miInterfaz, iMisiones, miInterfaz);
                /* Si se ha terminado el tutorial lo reportamos */
                if(mision.isTutorial() && MissionController.getInstance().isTutorialFinished()){
                    AppsFlyerManager.getInstance().trackEvent(miInterfaz.getApplicationContext(), "tutorial_finished");
                    ((MainActivity)getActivity()).getMainAds().sendTapjoyEvent("tutorial_finished");
                    FacebookEvents.trackEvent("tutorial_finished");
                    //Eliminamos la capa de la tienda y reiniciamos los fragments volviendo a la home
                    miInterfaz.removeLayerById(LayoutIds.getInstance().getSafeLayoutId(R.layout.tienda));
                    miInterfaz.finishAllFragments();
                    miInterfaz.cambiarDeFragment(HomeFragment.newInstance(true));
                }
                if(CommonFragment.this instanceof HomeFragment){
                    EventBus.getDefault().post(new UpdateHomeNotifications());
                }
                GPSAchievements.syncMissionAchievements();
			};

			Connect_Holder holder = new Connect_Holder("misiones.php", "op=recompensa&id_mision="+mision.getId_mision(), 2, null, s, Constant.NO_LOAD_MISIONES_RECOGER);
			new ConnectToServerAsyncTask().execute(holder);
		}

        // Same flow as the mission reward, for a daily task sent by its daily_task_id; no tutorial
        // step is involved.
        public void recoger(DailyTask task) {
            Runnable s = () -> {
                // Activamos el botón back
                miInterfaz.setBackEnabled(true);
                if(ErrorManager.getInstance().check(receivedData)){
                    // Si existe un error entonces finalizaremos el proceso
                    return;
                }

                /* Actualización los elementos de menú de la interfaz */
                getTabBar().updateBadge(TabBarController.BadgeType.UndoneMissions);

                if(CommonFragment.this instanceof HomeFragment){
                    EventBus.getDefault().post(new UpdateHomeNotifications());
                }
                GPSAchievements.syncMissionAchievements();
            };

            Connect_Holder holder = new Connect_Holder("Tasks/collectUserDailyTaskReward", "id=" + task.getDaily_task_id(), 2, null, s, Constant.NO_LOAD_MISIONES_RECOGER);
            new ConnectToServerAsyncTask().execute(holder);
        }

        // Posts the daily tasks and, on success, refreshes the badge and runs the given runnable
        // if it is not null.
        public void actualizar(Runnable run) {
            Runnable s = () -> {
                // Activamos el botón back
                miInterfaz.setBackEnabled(true);
                if(ErrorManager.getInstance().check(receivedData)){
                    // Si existe un error entonces finalizaremos el proceso
                    return;
                }

                /* Actualización los elementos de menú de la interfaz */
                getTabBar().updateBadge(TabBarController.BadgeType.UndoneMissions);
                if(CommonFragment.this instanceof HomeFragment){
                    EventBus.getDefault().post(new UpdateHomeNotifications());
                }

                if (run != null)
                    run.run();
            };

            Connect_Holder holder = new Connect_Holder("Tasks/postUserDailyTasks", "", 2, null, s, Constant.NO_LOAD_MISIONES_RECOGER);
            new ConnectToServerAsyncTask().execute(holder);
        }

        // Dismisses a daily task by id and, on success, refreshes the badge and runs the given
        // runnable if it is not null.
        public void borrar(DailyTask task, Runnable run) {
            Runnable s = () -> {
                // Activamos el botón back
                miInterfaz.setBackEnabled(true);
                if(ErrorManager.getInstance().check(receivedData)){
                    // Si existe un error entonces finalizaremos el proceso
                    return;
                }

                /* Actualización los elementos de menú de la interfaz */
                getTabBar().updateBadge(TabBarController.BadgeType.UndoneMissions);
                if(CommonFragment.this instanceof HomeFragment){
                    EventBus.getDefault().post(new UpdateHomeNotifications());
                }
                if (run != null)
                    run.run();
            };

            Connect_Holder holder = new Connect_Holder("Tasks/dismissUserDailyTask", "id="+task.getDaily_task_id(), 2, null, s, Constant.NO_LOAD_MISIONES_RECOGER);
            new ConnectToServerAsyncTask().execute(holder);
        }
	};

	/**
	 * Casts the host to MainActivity, so a host of another CommonActivity type throws
	 * ClassCastException here.
	 */
	public TabBarController getTabBar() {
		return ((MainActivity)miInterfaz).getTabBar();
	}

	/**
	 * Returns the host's base context rather than the fragment's default.
	 */
	@Override public Context getContext(){
		return miInterfaz.getBaseContext();
	}

	@Override public void showLoading(){
		miInterfaz.showLoading();
	}

	@Override public void hideLoading(){
		miInterfaz.hideLoading();
	}

	/**
	 * The dialog uses the fixed title from R.string.check_inet; the message argument is not passed
	 * on.
	 */
	@Override public void showNoConnectionDialog(String message){
		final String title = getResources().getString(R.string.check_inet);
		ErrorHandler.loadErrorConnection(miInterfaz, title);
	}

	/**
	 * Packs the status, title and message under the keys status, titulo and mensaje, the same
	 * shape ErrorHandler.handler receives for server responses. A JSONException is printed, and
	 * the handler is still called with whatever keys were added. The overload below does the same
	 * for a primitive status.
	 */
	@Override public void processServerError(Integer status, String title, String message){
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("status", status);
            jsonError.put("titulo", title);
            jsonError.put("mensaje", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		ErrorHandler.handler(jsonError, miInterfaz);
	}

	@Override public void processServerError(int status, String title, String message){
        JSONObject jsonError = new JSONObject();
        try {
            jsonError.put("status", status);
            jsonError.put("titulo", title);
            jsonError.put("mensaje", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		ErrorHandler.handler(jsonError, miInterfaz);
	}

	@Override public AnalyticsManager getAnalyticsManager(){
		return ((MainActivity)miInterfaz).getAnalyticsManager();
	}

    /**
     * EventBus of this greenrobot version finds handlers by the onEventMainThread name and runs
     * them on the main thread; this one redraws the header with the event's animation setting.
     */
    public void onEventMainThread(UpdateHeaderEvent event){
        actualizarCabecera(event.isAnimated());
    }
    @Override public void launchPlanetLevelUp(){
        miInterfaz.cambiarDeFragment(DefensivePresentationFragment.newInstance());
    }
    @Override public void launchPlayerPlanetUp(Jugador jugador) {
        miInterfaz.cambiarDeFragment(PlayerPlanetUp.newInstance(jugador));
    }
    public void onEventMainThread(OnInteractorImplPlanetLevelUp event) {
	    launchPlanetLevelUp();
    }
    public void onEventMainThread(OnPlayerPlanetUp event) {
        launchPlayerPlanetUp(event.getPlayer());
    }

    /**
     * The improve notification is skipped on the GameFilm and GameIntro screens.
     */
    public void onEventMainThread(UpdateImproveLayer event) {
        if (!(this instanceof GameFilm) && !(this instanceof GameIntro))
            miInterfaz.launchImproveNotificationIfNeeded();
    }

    /**
     * Picks one deep link: the Facebook link first, which is popped and so consumed, then the
     * AppsFlyer string, then the DeepLink data. URI sources give their host, and the AppsFlyer
     * value is used as it is. A value containing "deep_link" is sent to the server with the prefix
     * stripped, so "deep_link_42" becomes deep_link_id=42; that test runs before the "periodico"
     * one.
     */
    public void checkDeepLinks(){
        Uri uriFacebookLink = ConnectWithFacebook.getInstance().popDeepLinksInfo();
        Uri uriFireBase = DeepLink.getInstance().get_data();
        String strUri = null;
        if(uriFacebookLink != null)
            strUri = uriFacebookLink.getHost();
        else if(AppsFlyerManager.getInstance().getDeepLink() != null)
            strUri = AppsFlyerManager.getInstance().getDeepLink();
        else if(uriFireBase != null)
            strUri = uriFireBase.getHost();

        if(strUri != null){
            if(strUri.contains("deep_link")){
                Connect_Holder holder = new Connect_Holder("DeepLinks/processLink", "deep_link_id=" + strUri.replace("deep_link_", ""), 2, null, null, 22);
                new ConnectToServerAsyncTask().execute(holder);
            }else if(strUri.contains("periodico")){
                // Example: "periodico_7" opens item 7. A non-numeric suffix is ignored.
                try {
                    Functions.periodicoIrA(miInterfaz, this, Integer.parseInt(strUri.replace("periodico_", "")), null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* Carga la tienda de monedas con las monedas gratis */
    public void loadSelectorEscudosGratis(){
        loadSelectorEscudosGratis(false);
    }
    /* Carga la tienda de monedas con las monedas gratis */
    public void loadSelectorEscudosGratis(boolean isFromHome){
        final CoinsCashShopFragment coinsFragment = new CoinsCashShopFragment();
        Bundle b = new Bundle();
        b.putBoolean("isEscudos", true);
        b.putBoolean("free_coins", true);
        b.putBoolean("is_from_home", isFromHome);
        coinsFragment.setArguments(b);
        miInterfaz.cambiarDeFragment(coinsFragment);
    }

    /**
     *
     * Procesamos la recompensa del vídeo visto por el usuario
     *
     */
    public void onUserVideoReward(OnUserVideoReward event){
        presenter.videoRewardToUser(event.getVideoLocation(), event.getAmount(), event.getSecurityToken(), event.getProvider(), event.getMetricAdInfo());
    }

    /**
     * A non-empty Config.ticket lets the screen draw its header. Without one the app restarts to
     * the launcher, this fragment is finished, and isNoContinue is set so subclasses can stop
     * their own setup.
     */
    private void checkForValidActivityStatus(){
        if(Config.ticket != null && Config.ticket.length() != 0){
            this.isNoContinue = false;
            /* CAbecera customizada y establecemos los listeners */
            setCabeceraLayout();
        } else {
            this.isNoContinue = true;
            miInterfaz.reiniciarToLauncher();
            miInterfaz.finishFragment();
        }
    }

    /**
     * Same rule as loadSubirNivel, but it reads the pending level-up from Usuario and does not
     * clear it.
     */
    @Override public void showLevelUp() {
        JSONObject jsonSubeNivel = Usuario.getInstance().getLevelUp();
        int nivel = Usuario.getInstance().getNivel();
        if(jsonSubeNivel.length() != 0 && nivel != 0)
                miInterfaz.cambiarDeFragment(LevelUpFragment.newInstance(jsonSubeNivel, nivel));
    }

    @Override public void launchVideoRewardClaiment(final VideoLocation videoLocation, final int amount, final int provider) {
        miInterfaz.cambiarDeFragment(VideoRewardClaimantFragment.newInstance(videoLocation, amount, provider));
    }

    protected RssFeed feed = new RssFeed();
    /**
     * Set by checkForValidActivityStatus; true means the session ticket was missing and the screen
     * is being closed.
     */
    protected boolean isNoContinue = false;
    /**
     * Saved and restored with the instance state under PENDING_PUBLISH_KEY.
     */
    private boolean pendingPublishReauthorization = false;

    /**
     * Default of false for this base class; the same holds for isBackLocked and
     * isFullScreenFragment below.
     */
    public boolean hasTransparencies(){
        return false;
    }
    public boolean isBackLocked(){
        return false;
    }
    public boolean isFullScreenFragment(){
        return false;
    }
}
