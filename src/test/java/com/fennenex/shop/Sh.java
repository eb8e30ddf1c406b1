package com.fennenex.shop;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennenex.core.MainActivity;
import com.fennenex.start.App;

import gameserver.GameServer;

/** Shared steps of the shop/more tests: reach home, pick a tab, tap views, wait for screens. */
final class Sh {
	static final int SHOP = 4, MORE = 5;
	private Sh() {}

	/** A returning player at home. */
	static MainActivity home() {
		App.server("returning");
		MainActivity m = App.home();
		assertNotNull("MainActivity started", m);
		App.idle(500);
		return m;
	}

	/** Taps the tab at the given index. */
	static void tab(MainActivity m, int index) {
		m.getTabBar().getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		App.idle(500);
	}

	/** The fragment shown in the current tab's place holder. */
	static Fragment shown(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(m.getCurrentPlaceHolder());
	}

	/** Waits until a fragment of the class is shown, and returns it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T await(MainActivity m, Class<T> c) {
		App.until(() -> c.isInstance(shown(m)) && shown(m).getView() != null, 15);
		Fragment f = shown(m);
		assertNotNull(c.getSimpleName() + " shown, not " + f, c.isInstance(f) ? f : null);
		App.idle(300);
		return (T) f;
	}

	/** Clicks the view with the id under the root, then lets the program run. */
	static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("view " + root.getResources().getResourceEntryName(id), v);
		v.performClick();
		App.idle(500);
	}

	static String texts(MainActivity m) {
		return App.texts(m.getWindow().getDecorView());
	}
}
