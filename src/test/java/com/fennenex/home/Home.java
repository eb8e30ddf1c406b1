package com.fennenex.home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennenex.core.MainActivity;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

import com.fennenex.nbamanager15.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the home-area tests: start at home, find what is shown, tap. */
final class Home {
	private Home() {}

	/** The player's home after the launcher, for the given stand-in scenario. */
	static MainActivity start(String scenario) {
		fresh();
		App.server(scenario);
		MainActivity m = App.home();
		assertNotNull("MainActivity started", m);
		App.idle(1500);
		return m;
	}

	/** Each test starts as a fresh process would; Robolectric quirks the game meets are settled first. */
	private static void fresh() {
		// Robolectric's MediaPlayer only opens sources it has media info for: the splash video gets a plain one (1 s),
		// the game's sounds one too long to end in a test (Robolectric schedules a looping sound's next round twice at
		// each end: the main queue doubles every second, and the game film's crowd loop then stalls a test for seconds)
		android.content.Context app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.util.DataSource splash = org.robolectric.shadows.util.DataSource.toDataSource(app,
				Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.video));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(splash) ? 1000 : 600_000, 0));
		// each test starts as a fresh process: the player singleton of an earlier test's session is dropped
		try {
			java.lang.reflect.Field f = com.fennenex.data.Usuario.class.getDeclaredField("instancia");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// and the team-value update of an earlier test's session counts as not shown
		org.robolectric.util.ReflectionHelpers.setStaticField(com.fennenex.core.updatevalue.UpdateValue.class, "isAnimPuntosMostrado", false);
	}

	/** Home as reached when a link opens the app: the launcher started by a VIEW intent with the link as its data (as App.home()). */
	static MainActivity startFromLink(String scenario, String link) {
		return startFrom(scenario, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	/** Home as reached when the given intent starts the launcher (a link, a tapped notification). */
	static MainActivity startFrom(String scenario, Intent intent) {
		fresh();
		App.server(scenario);
		try {
			for (String f : new String[] {"sDefaultInstance", "sDelegatedInstance"}) {
				java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(f);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(), new androidx.work.Configuration.Builder().build());
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Robolectric.buildActivity(Launcher.class, intent).setup();
		App.idle(200);
		for (int i = 0; i < 8; i++) {
			Activity a = App.next(30);
			if (a == null || a instanceof MainActivity) {
				assertNotNull("MainActivity started", a);
				App.idle(1500);
				return (MainActivity) a;
			}
		}
		throw new AssertionError("MainActivity not reached");
	}

	/** Waits until a fragment of the class is shown (added, with a view) and returns it, or null. */
	static <T extends Fragment> T shown(MainActivity m, Class<T> c) {
		return shown(m, c, 15);
	}

	static <T extends Fragment> T shown(MainActivity m, Class<T> c, int seconds) {
		Object[] f = new Object[1];
		App.until(() -> (f[0] = find(m.getSupportFragmentManager(), c)) != null, seconds);
		App.idle(300);
		return c.cast(f[0]);
	}

	private static Fragment find(FragmentManager fm, Class<?> c) {
		for (Fragment f : fm.getFragments()) {
			if (c.isInstance(f) && f.isAdded() && f.getView() != null) return f;
			Fragment in = f.isAdded() ? find(f.getChildFragmentManager(), c) : null;
			if (in != null) return in;
		}
		return null;
	}

	/** Taps the home notification bar's item bound by the given holder class (e.g. MessageNotificationItemViewHolder). */
	static void tapNotification(MainActivity m, String holder) {
		androidx.recyclerview.widget.RecyclerView rv = m.findViewById(R.id.notifications_nrv_list);
		View bar = m.findViewById(R.id.notifications_cl_root);
		if (bar.getHeight() < rv.getBottom()) { // the bar opens on a tap to show its list
			tap(bar);
			App.idle(400);
		}
		for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
			rv.scrollToPosition(i);
			App.idle(200);
			androidx.recyclerview.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
			if (h != null && h.getClass().getSimpleName().equals(holder)) {
				tap(h.itemView.findViewById(R.id.item_notification));
				return;
			}
		}
		throw new AssertionError("no notification " + holder);
	}

	/** A list row as the list lays it out, once the list has it and has scrolled to it (position counts the header views). */
	static View row(android.widget.ListView lv, int position) {
		App.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position, 10);
		lv.setSelection(position);
		App.idle(300);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The first touchable view on the screen with the id (e.g. the first pack of a world), or null. */
	static View touchable(MainActivity m, int id) {
		for (View v : m.getWindow().getDecorView().getTouchables()) if (v.getId() == id) return v;
		return null;
	}

	/** The first touchable view on the screen with the id and the text (e.g. a news item's title), or null. */
	static View touchable(MainActivity m, int id, String text) {
		for (View v : m.getWindow().getDecorView().getTouchables())
			if (v.getId() == id && text.equals(((android.widget.TextView) v).getText().toString())) return v;
		return null;
	}

	/** Waits (at most 10 s) until the view shows, as a player waits for a button to come in, then taps it. */
	static void tapWhenShown(View v) {
		App.until(() -> v != null && v.isShown(), 10);
		App.idle(500); // its slide-in ends
		tap(v);
	}

	/** Taps a view and lets the program answer. */
	static void tap(View v) {
		App.tap(v);
		App.idle(300);
	}

	/** The layers shown over the screen (layer_generic's children). */
	static ViewGroup layers(MainActivity m) {
		return m.findViewById(R.id.layer_generic);
	}

	/** Waits until the screen shows the text; returns the screen's texts. */
	static String see(MainActivity m, String text) {
		App.until(() -> App.texts(m.getWindow().getDecorView()).contains(text), 15);
		return App.texts(m.getWindow().getDecorView());
	}
}
