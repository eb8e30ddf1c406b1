package com.fennenex.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.fennenex.commons.CommonActivity;
import com.fennenex.core.MainActivity;
import com.fennenex.core.login.Login;
import com.fennenex.data.Config;
import com.fennenex.data.Usuario;
import com.fennenex.lib.data.LayoutIds;
import com.fennenex.nbamanager15.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the start-up tests: a fresh start in a scenario, waiting for layers and views, taps and touches. */
public final class Flow {
	private Flow() {}

	/**
	 * Starts the stand-in in the scenario. The program's singletons and statics live on between Robolectric tests
	 * (a real start has them fresh), so the ones the start reads are cleared first.
	 */
	static void fresh(String scenario) {
		App.server(scenario);
		Config.id_franquicia = 0;
		Config.outdatedData = null;
		Config.config_version_obsoleta = 0;
		Config.ticket = "";
		Usuario.Delete();
		// Robolectric's MediaPlayer prepares no data source it has not been told about (MediaPlayer.create gives null)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// frames only as the test moves the clock: the loading spinner flips forever, and free-running vsync never lets idle return
		ShadowChoreographer.setPaused(true);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** From the launcher to Login in the scenario. */
	static Login login(String scenario) {
		fresh(scenario);
		App.launch();
		Activity a = App.next(30);
		assertTrue("Login started, not " + a, a instanceof Login);
		return (Login) a;
	}

	/** A returning player at home. */
	static MainActivity home() {
		fresh("returning");
		MainActivity m = App.home();
		assertNotNull("MainActivity started", m);
		App.idle(500);
		return m;
	}

	/** The layer of that layout on the activity's layer stack, waited for. */
	static View layer(CommonActivity a, int layout) {
		int id = LayoutIds.getInstance().getSafeLayoutId(layout);
		App.until(() -> a.getLayerById(id) != null, 20);
		View v = a.getLayerById(id);
		assertNotNull("layer " + a.getResources().getResourceEntryName(layout), v);
		return v;
	}

	/** The layer holding the view with the id (for layers put up without an id of their own), waited for. */
	static View layerWith(CommonActivity a, int id) {
		App.until(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 20);
		View v = a.findViewById(id);
		assertTrue("view " + a.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
		while (((View) v.getParent()).getId() != R.id.layer_generic) v = (View) v.getParent();
		return v;
	}

	/** Waits until the view with the id is shown, listened on and has come into the window (as its entry animation
	 *  brings it in), and returns it. */
	public static View ready(Activity a, int id) {
		App.until(() -> a.findViewById(id) != null && a.findViewById(id).isShown() && a.findViewById(id).hasOnClickListeners()
				&& inWindow(a.findViewById(id)), 20);
		View v = a.findViewById(id);
		assertTrue("view " + a.getResources().getResourceEntryName(id) + " ready", v != null && v.isShown() && v.hasOnClickListeners());
		return v;
	}

	/** Whether some of the view shows in the window once its scrolling parents have scrolled to it. */
	private static boolean inWindow(View v) {
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		android.graphics.Rect r = new android.graphics.Rect();
		return v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0;
	}

	/** Taps the view with the id once it is ready, then lets the program run. */
	static void tap(Activity a, int id) {
		App.tap(ready(a, id));
	}

	/** A finger down and up on the view (for views that act on touch, not on click). */
	static void touch(View v) {
		App.touch(v);
	}

	/** The FTB account page open in the activity signs in with the account, through its JavaScript bridge as the
	 *  page's script does; returns the page's URL. */
	public static String ftbPageSignsIn(CommonActivity a, String account) {
		android.webkit.WebView wv = layer(a, R.layout.inc_webview).findViewById(R.id.inc_webview_wv);
		String url = Shadows.shadowOf(wv).getLastLoadedUrl();
		((com.fennenex.core.connect.ConnectWithFTB) Shadows.shadowOf(wv).getJavascriptInterface("Android")).creationSuccess(account);
		App.idle(500);
		return url;
	}

	/** Picks the first team of Login's franchise grid and confirms it; returns the MainActivity that starts. */
	static MainActivity pickTeam(Login login) {
		chooseTeam(login);
		Activity a = App.next(30);
		assertTrue("MainActivity started, not " + a, a instanceof MainActivity);
		return (MainActivity) a;
	}

	/** Picks the first team of Login's franchise grid and confirms it. */
	static void chooseTeam(Login login) {
		View picker = layer(login, R.layout.inc_login_sel_franquicia);
		GridView grid = picker.findViewById(R.id.inc_login_sel_franquicia_gv_equipos);
		layout(login);
		App.until(() -> grid.getChildCount() > 0, 10);
		assertTrue("teams listed", grid.getChildCount() > 0);
		touch(grid.getChildAt(0));
		layer(login, R.layout.inc_login_selected_team);
		tap(login, R.id.inc_login_selected_team_tv_aceptar);
	}

	/** Lets the window lay the activity's views out (adapter views create their rows in layout). */
	static void layout(Activity a) {
		App.idle(100);
	}

	/** The fragment shown in the main activity's current place holder. */
	static Fragment shown(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(m.getCurrentPlaceHolder());
	}

	/** Waits until a fragment of the class is shown with its view, and returns it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T await(MainActivity m, Class<T> c) {
		App.until(() -> c.isInstance(shown(m)) && shown(m).getView() != null, 20);
		Fragment f = shown(m);
		assertTrue(c.getSimpleName() + " shown, not " + f, c.isInstance(f));
		App.idle(300);
		return (T) f;
	}

	static String texts(Activity a) {
		return App.texts(a.getWindow().getDecorView());
	}

	static String texts(View v) {
		return App.texts(v);
	}
}
