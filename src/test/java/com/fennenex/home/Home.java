package com.fennenex.home;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fennenex.core.MainActivity;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

/** Shared steps of the home-area tests: start at home, find what is shown, tap. */
final class Home {
	private Home() {}

	/** The player's home after the launcher, for the given stand-in scenario. */
	static MainActivity start(String scenario) {
		App.server(scenario);
		MainActivity m = App.home();
		assertNotNull("MainActivity started", m);
		App.idle(1500);
		return m;
	}

	/** Waits until a fragment of the class is shown (added, with a view) and returns it, or null. */
	static <T extends Fragment> T shown(MainActivity m, Class<T> c) {
		Object[] f = new Object[1];
		App.until(() -> (f[0] = find(m.getSupportFragmentManager(), c)) != null, 15);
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

	/** Taps a view and lets the program answer. */
	static void tap(View v) {
		assertNotNull("view to tap", v);
		v.performClick();
		App.idle(800);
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
