/*
 * Base activity shared by the app's screens. onCreate registers with EventBus, starts AppsFlyer,
 * sets up ConnectWithFacebook and audio settings, and creates the BillingManager; later lifecycle
 * callbacks forward to ConnectWithFacebook and IronSource, and onDestroy undoes the setup. Overlay
 * views are stacked in the layer_generic FrameLayout, and lCapas counts the open ones so its size
 * doubles as the index of the topmost child. The inner ConnectToServerAsyncTask shows the
 * transition overlay during a request, stores the reply in receivedData and passes it to
 * ErrorHandler. onBackPressed reads that reply, and processServerError uses the same ErrorHandler.
 * Many interface methods have empty bodies or return null here.
 */
package com.fennenex.commons;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.appsflyer.AppsFlyerLib;
import com.fennenex.analytics.AnalyticsManager;
import com.fennenex.audio.AudioManager;
import com.fennenex.billing.BillingManager;
import com.fennenex.billing.BillingManagerImpl;
import com.fennenex.busevents.NoEvent;
import com.fennenex.busevents.alarm.UpdateCancelAlarm;
import com.fennenex.busevents.alarm.UpdatePendingAlarm;
import com.fennenex.busevents.improveplayer.UpdateImproveLayer;
import com.fennenex.busevents.usernotifications.UpdateUserNotifications;
import com.fennenex.connect.ConnectToServerAsyncTaskMaster;
import com.fennenex.connect.Response_Holder;
import com.fennenex.controllers.MissionController;
import com.fennenex.core.MainActivity;
import com.fennenex.core.connect.ConnectWithFacebook;
import com.fennenex.core.improveplayer.view.ImproveLayer;
import com.fennenex.data.AlarmController;
import com.fennenex.data.Config;
import com.fennenex.data.Constant;
import com.fennenex.data.Jugador;
import com.fennenex.data.Mision;
import com.fennenex.error.ErrorHandler;
import com.fennenex.imagedownloader.ImageDownloader;
import com.fennenex.interfaces.MiInterfaz;
import com.fennenex.lib.data.Data;
import com.fennenex.memory.LiberarMemoria;
import com.fennenex.nbamanager15.Launcher;
import com.fennenex.nbamanager15.R;
import com.fennenex.presenter.BaseView;
import com.fennenex.services.ScheduleWorkManager;
import com.fennenex.tools.Functions;
import com.ironsource.mediationsdk.IronSource;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonActivity extends FragmentActivity implements MiInterfaz, BaseView
{
	// open layers
	private final List<Integer> lCapas = new ArrayList<>();

	/**
	 * Latest server reply, written by ConnectToServerAsyncTask.onPostExecute and read by
	 * onBackPressed; it stays null until a request finishes.
	 */
	public JSONObject receivedData;
	/**
	 * Reply that receivedData held before the latest one; it is filled only when the task's holder
	 * is in mode 2.
	 */
	public JSONObject lastReceivedData;

	/**
	 * Created in onCreate, released in onDestroy and handed out by getBillingManager.
	 */
	private BillingManager billingManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must stay paired with the unregister call in onDestroy. While registered, EventBus
		// delivers posted events to the onEvent methods below, picking each one by its parameter
		// type.
		EventBus.getDefault().register(this);

		// Appsflyer
		AppsFlyerLib.getInstance().start(this);

		// ConnectWithFacebook
		ConnectWithFacebook.Init(this, savedInstanceState);
		// Init runs before every later ConnectWithFacebook.getInstance() call in the lifecycle
		// methods, which depend on it.
		ConnectWithFacebook.getInstance().onCreate(savedInstanceState);
		AudioManager.getInstance().loadSettings(getApplicationContext());


		this.billingManager = new BillingManagerImpl(this);
	}

	// region Lifecycle
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// ConnectWithFacebook
		ConnectWithFacebook.getInstance().onResume();

		// IronSource
		IronSource.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// ConnectWithFacebook
		ConnectWithFacebook.getInstance().onPause();

		//IronSource
		IronSource.onPause(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Launcher is the one subclass that does not forward onStop to ConnectWithFacebook.
		if (!(this instanceof Launcher))
			ConnectWithFacebook.getInstance().onStop();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// ConnectWithFacebook
		ConnectWithFacebook.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		// Billing is released and the EventBus registration dropped before super.onDestroy, so no
		// event reaches an activity that is being torn down.
		this.billingManager.onDestroy();

		EventBus.getDefault().unregister(this);

		// ConnectWithFacebook
		ConnectWithFacebook.getInstance().onDestroy();

		super.onDestroy();
	}
	// endregion

	// region Interfaz
	@Override
	public void onBackPressed()
	{
		// se comprueba si el servidor responde con error -7
		if(Data.getInstance(receivedData).getInt("status").toInt() == -7)
			Functions.exit();

		// Reached after the status check on receivedData, which reflects the most recent reply
		// stored by ConnectToServerAsyncTask.
		super.onBackPressed();
	}

	@Override
	public void showLevelUp() { }

	@Override
	public void showLoading()
	{
		// setBackEnabled has an empty body in this class, so here the visible effect is the
		// transition overlay; hideLoading reverses both calls.
		setBackEnabled(false);
		setTransition(true);
	}

	@Override
	public void hideLoading()
	{
		setBackEnabled(true);
		setTransition(false);
	}

	@Override
	public void showNoConnectionDialog(String serverMessage) {
		ErrorHandler.loadErrorConnection(this, serverMessage);
	}

	@Override
	public void setTab(String string) {

	}

	@Override
	public void setLastTab() {

	}

	@Override
	public void cambiarDeFragment(Fragment frag) {

	}

	@Override
	public void cambiarDeFragment(Fragment frag, boolean finish) {

	}

	@Override
	public void cambiarDeFragment(Fragment frag, boolean finish, String tagBackstack) {

	}

	@Override
	public void cambiarDeFragment(Fragment frag, boolean finish, int enter, int exit, int popEnter, int popExit) {

	}

	@Override
	public void cambiarDeFragment(Fragment frag, boolean finish, int enter, int exit, int popEnter, int popExit, String tagBackstack) {

	}

	@Override
	public void finishFragment() {

	}

	@Override
	public void finishAllFragments() {

	}

	@Override
	public ViewGroup getParentViewContainer() {
		return null;
	}

	@Override
	public void processServerError(Integer error_id, String translation_id, String extra) {
		// Builds a reply with the same status, titulo and mensaje keys that ErrorHandler.handler
		// receives from server replies. If a put throws, the error is printed and the handler
		// still runs with the keys already set.
		JSONObject data = new JSONObject();

		// se formatea el response_holder
		try {
			data.put("status", error_id);
			data.put("titulo", translation_id);
			data.put("mensaje", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// se puede usar el handler que ya teniamos
		ErrorHandler.handler(data, this);
	}

	@Override
	public AnalyticsManager getAnalyticsManager() {
		return null;
	}

	@Override
	public Bundle getHomeNotificacion() {
		return null;
	}

	@Override
	public View getAnimHeader() {
		return null;
	}

	@Override
	public JSONObject getHomeFirstData() {
		return null;
	}

	@Override
	public void setBackEnabled(boolean backEnabled) {

	}

	@Override
	public void setMenuActive(boolean menu_activo) {

	}

	@Override
	public void checkBackRunnable(boolean via_callback_button, Runnable startup_from_backstack) {

	}

	@Override
	public Fragment getFragmentByTag(String tag) {
		return null;
	}

	@Override
	public void setTransition(boolean activo, boolean skip_transition) {
		// si esta a true, simplemente se ignora y terminamos.
		if (skip_transition) {
			// Lets a caller suppress the overlay change without branching itself.
			return;
		}

		// si estaba a false, simplemente seguimos la ejecucion pa' delante
		setTransition(activo);
	}

	@Override
	public void setTransition(boolean activo) {
		Functions.myLog("transition","coomonactivity");
		// Screens whose layout has no all_transicion view return here, so the shield and spinner
		// lookups below are never reached on them.
		if (findViewById(R.id.all_transicion) == null) { return; }

		// se carga el escudo
		if(Config.id_franquicia != 0) {
			// A nonzero Config.id_franquicia loads the downloaded team shield; zero falls back to
			// the bundled logo drawable.
			ImageDownloader.getInstance().getDownloaderShield().setImage((ImageView) findViewById(R.id.inc_sombra_transicion_iv_shield));
		} else {
			((ImageView) findViewById(R.id.inc_sombra_transicion_iv_shield)).setImageResource(R.drawable.logo_nba_spinner);
		}

		// se anima la transicion
		findViewById(R.id.all_transicion).setAnimation(AnimationUtils.loadAnimation(getApplication(), activo ? R.anim.fade_in : R.anim.fade_out));
		// The overlay is shown or hidden by activo, but the spinner starts rotating on every call,
		// including hide calls.
		findViewById(R.id.all_transicion).setVisibility(activo ? View.VISIBLE : View.GONE);

		((ImageView) findViewById(R.id.inc_sombra_transicion_iv_spinner)).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_spinner));
	}

	@Override
	public void setLayer(View view, boolean simular) {
		// Unlike setLayer(View), this overload checks neither a null container nor whether the
		// view already has a parent, and it fades in only when simular is true.
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);

		if(view == null) {
			return;
		}

		if(simular) {
			view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in));
		}

		// se añade la capa a la lista de capas abiertas
		fl.addView(view);
		// The value stored is only the size before adding, and no method reads it back; only the
		// list's length matters. Example: with two layers open, lCapas is [0, 1], this makes it
		// [0, 1, 2], and removeLastLayer then takes child index 2.
		lCapas.add(lCapas.size());
	}

	@Override
	public void setLayer(View view) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);

		if(view == null || fl == null) {
			return;
		}

		// se anima la aparicion de la capa
		view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in));

		// se añade la capa a la lista de capas abiertas
		if (view.getParent() == null) {
			// Views that already have a parent are skipped, so the count in lCapas cannot grow
			// without a matching child.
			fl.addView(view);
			lCapas.add(lCapas.size());
		}
	}

	@Override
	public void setLayerBase(View view) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);

		if(view == null) {
			return;
		}

		// se añade la capa al fondo y a la lista de capas abiertas
		fl.addView(view, 0);

		// The view goes beneath every other layer at child index 0. The count still grows by one,
		// so lCapas.size() - 1 keeps pointing at the top child.
		lCapas.add(0, lCapas.size());
	}

	@Override
	public void setLayer(View view, int idViewDetrasDe) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);

		if(view == null || fl == null) {
			return;
		}

		// se anima la aparicion de la capa
		view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in));

		// se añade la capa a la lista de capas abiertas
		fl.addView(view);
		// Adds on top with a fade-in, the same way setLayer(View) does; idViewDetrasDe does not
		// change the position.
		lCapas.add(lCapas.size());
	}

	@Override
	public void setLayerDetrasDe(View view, int idViewDetrasDe) {
		// With no child, the view is added on top. If idViewDetrasDe and the top child's id are
		// both nonnegative, the view is added only when the top child's id equals idViewDetrasDe,
		// and otherwise nothing is added. If either id is negative, the view goes on top.
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);

		// se recoge la ultima vista
		View lastView = fl.getChildAt(fl.getChildCount() - 1);

		// se comprueba si existe la vista principal que lanzo esta ventana
		if(lastView == null) {
			// si no existe, se añade la vista
			setLayer(view);
		} else {
			// si existe, y se paso un id, se comprueba si es realmente detras de una vista concreta
			if(idViewDetrasDe >= 0 && lastView.getId() >= 0) {
				// se comprueba si es la ultima capa que esta a la espera, para poder anadir una tercera capa
				// mientras carga (ej: calendario misions)
				if(lastView.getId() == idViewDetrasDe) {
					// se anade despues de la capa id_especial
					setLayer(view, 1);
				}
			} else {
				// sino, se pone directamente encima de la ultima capa
				setLayer(view);
			}
		}
	}

	@Override
	public View removeLastLayer() {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		// Index comes from the layer count, not from fl.getChildCount(). With no layers open this
		// is getChildAt(-1), which returns null, so nothing is removed and null is returned.
		View view = fl.getChildAt(lCapas.size() - 1);
		if(view != null) {
			try {
				view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out));
				LiberarMemoria.start(view);
				fl.removeView(view);
				// Any exception from the animation, memory release or removal is printed, and the
				// view is returned even if it was not removed.
				lCapas.remove(lCapas.size() - 1);
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
		return view;
	}

	@Override
	public View removeLayerN(int n) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		// Out-of-range n returns null before touching the container; removal here skips
		// LiberarMemoria, unlike removeLastLayer and removeLayerById.
		if(n >= lCapas.size()) {
			return null;
		}
		View view = fl.getChildAt(n);
		view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out));
		fl.removeView(view);
		lCapas.remove(n);
		return view;
	}

	@Override
	public View removeLayerById(int layer_id) {
		return removeLayerById(layer_id, true);
	}

	@Override
	public View removeLayerById(int layer_id, boolean anim) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		if(fl == null) {
			return null;
		}
		View view = null;
		boolean formGot = false;
		int i = 0;
		// Linear search over the first lCapas.size() children. The first child with a matching id
		// wins, and i stops at its index so the same position can be dropped from lCapas.
		while(i < lCapas.size() && !formGot) {
			View auxView = fl.getChildAt(i);
			if(auxView.getId() == layer_id) {
				formGot = true;
				view = auxView;
			} else {
				++i;
			}
		}
		if(view != null) {
			if(anim) {
				view.setAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out));
			}
			LiberarMemoria.start(view);
			fl.removeView(view);
			// Removes by index i, the position found in the loop. A call of lCapas.remove(Integer)
			// would look up a value instead.
			lCapas.remove(i);
		}
		return view;
	}

	@Override
	public void removeAllViews() {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		if(fl != null) {
			fl.removeAllViews();
		}
		// The counter is cleared even when the container is missing, so a later layer count starts
		// at zero.
		lCapas.clear();
	}

	@Override
	public View getLastLayer() {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		// Same top-child index as removeLastLayer; an empty stack gives getChildAt(-1), which
		// returns null.
		return fl.getChildAt(lCapas.size() - 1);
	}

	@Override
	public View getLayerById(int layer_id) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		View returnView = null;
		// Negative ids return null at once, so views without an id never match.
		if(layer_id < 0) {
			return null;
		}
		boolean formGot = false;
		int i = 0;
		while(i < lCapas.size() && !formGot) {
			View auxView = fl.getChildAt(i);
			if(auxView.getId() == layer_id) {
				formGot = true;
				returnView = auxView;
			} else {
				++i;
			}
		}
		return returnView;
	}

	@Override
	public View getLayerN(int n) {
		final FrameLayout fl = (FrameLayout) findViewById(R.id.layer_generic);
		// n equal to the count still passes, and getChildAt then returns null because the index is
		// out of range.
		if(n > lCapas.size()) {
			return null;
		}
		return fl.getChildAt(n);
	}

	@Override
	public void reiniciar() {
		// Clears the session ticket before returning to Launcher with a logout extra. NO_HISTORY
		// and CLEAR_TOP drop activities above an existing Launcher, and finish() closes this one.
		Config.ticket = "";
		Intent intent = new Intent(this, Launcher.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Config.ticket = "";

		intent.putExtra("logout", true);

		startActivity(intent);
		finish();
	}

    @Override
	public void reiniciarToLauncher() {

	}

	@Override
	public void launchPlanetLevelUp() {

	}

	@Override
	public void launchPlayerPlanetUp(Jugador jugador) {

	}

	public void loadGenericLayer(Bundle bundle) {

	}
	// endregion

	// region Facebook

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is logged and then forwarded to ConnectWithFacebook, which picks out its
		// own request codes.
		Functions.myLog("OAR","onActivityResult("+requestCode+","+resultCode+","+ data);
		super.onActivityResult(requestCode, resultCode, data);
		ConnectWithFacebook.getInstance().onActivityResult(requestCode, resultCode, data);
	}


	// endregion

	@Override
	public Context getContext() {
		return null;
	}

	@Override
	public Context getMApplicationContext() {
		return getApplicationContext();
	}

	// region AsyncTask
	public final class ConnectToServerAsyncTask extends ConnectToServerAsyncTaskMaster {
		public ConnectToServerAsyncTask() {
			super();
		}

		public ConnectToServerAsyncTask(boolean ocultar) {
			super(ocultar);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// hide_loading, set through the boolean constructor, keeps the overlay hidden for
			// background requests.
			CommonActivity.this.setTransition(!hide_loading);
		}

		@Override
		protected void onPostExecute(Response_Holder holder) {

			// mode 1: only current data, mode 2: current and previous data
			if (this.holder.getMode() == 1) {
				// Mode and flag are read from this.holder, the task's own field, while the reply
				// comes from the holder parameter. Mode 1 overwrites receivedData. Mode 2 first
				// moves it into lastReceivedData. Any other mode leaves both unchanged.
				CommonActivity.this.receivedData = holder.getResponse();

			} else if (this.holder.getMode() == 2) {
				CommonActivity.this.lastReceivedData = CommonActivity.this.receivedData;
				CommonActivity.this.receivedData = holder.getResponse();
			}

			// se oculta la transicion si no esta marcada una flag
			if(!hide_loading) {
				CommonActivity.this.setTransition(false);
			}
			// flag 8 skips the error check
			if((this.holder.getFlag() & Constant.CONEXION_NO_ERROR_MANAGER) != Constant.CONEXION_NO_ERROR_MANAGER) {
				// Runs only when the flag lacks some bit of CONEXION_NO_ERROR_MANAGER, so callers
				// set that constant in the flag to handle errors themselves.
				ErrorHandler.handler(CommonActivity.this.receivedData, CommonActivity.this);
			}

			// The base onPostExecute runs last, after both reply fields are updated and errors
			// handled.
			super.onPostExecute(holder);
		}
	}
	// endregion

	//region Buses listener
	public void onEvent(NoEvent noEvent) {
		//No se hace nada.
	}

	/**
	 * A cancel request drops the alarm by notification id; otherwise the alarm is scheduled at the
	 * event's calendar time, with an empty title and the event's description.
	 */
	public void onEvent(UpdateUserNotifications userNotificationsEvent) {
		if(userNotificationsEvent.hasToCancel()){
			AlarmController.getInstance().cancelAlarm(userNotificationsEvent.getNotificationId());
		}else{
			AlarmController.getInstance().setAlarm(userNotificationsEvent.getNotificationId(), userNotificationsEvent.getCalendar(), "", userNotificationsEvent.getDescription());
		}
	}

	/**
	 * Cancels through ScheduleWorkManager, while UpdateUserNotifications cancels through
	 * AlarmController.
	 */
	public void onEvent(UpdateCancelAlarm event) {
		ScheduleWorkManager.getInstance().cancelAlarm(event.getNotificationId());
	}

	/**
	 * Hands the event's notification id to AlarmController.setAllPendingAlarms.
	 */
	public void onEvent(UpdatePendingAlarm event) {
		AlarmController.getInstance().setAllPendingAlarms(event.getNotificationId());
	}


	public void launchImproveNotificationIfNeeded() {

		//Only launch if the first mission is not a tutorial
		List<Mision> missions = MissionController.getInstance().getListaMisiones();
		// A null or empty mission list also counts as not being in the tutorial, so the layer can
		// appear before missions load.
		if(missions == null || missions.size() <= 0 || !missions.get(0).isTutorial()) {
			final UpdateImproveLayer event = EventBus.getDefault().getStickyEvent(UpdateImproveLayer.class);
			if(event != null) {
				EventBus.getDefault().removeStickyEvent(event);
				// The sticky event is removed before showing, so each posted event opens the layer
				// at most once. The cast needs this activity to be a MainActivity.
				new ImproveLayer((MainActivity)this, event.getBundle()).show();
			}
		}
	}

	@Override
	public void loadSociosLayer(Bundle bundle) {

	}


	@Override
	public void loadEntrenandoLayer(Bundle bundle) {

	}



//endregion

    @Override
    public BillingManager getBillingManager() {
        // Same instance from onCreate until onDestroy releases it.
        return billingManager;
    }

    // Purchase manager of the older shop screens, made on first use.
    private com.fennenex.iab.IabManager iabManager;

    /**
     * Built on first use; after setIabManager(null), the next call builds a new one.
     */
    public com.fennenex.iab.IabManager getIabManager() {
        if (iabManager == null)
            iabManager = new com.fennenex.iab.IabManager(this);
        return iabManager;
    }

    /**
     * Replaces the instance that getIabManager returns; nothing here releases the previous one.
     */
    public void setIabManager(com.fennenex.iab.IabManager iabManager) {
        this.iabManager = iabManager;
    }
}
