package com.fennenex.transfers;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fennenex.core.MainActivity;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

/** Shared steps of the transfers/team/franchise tests: reach home, pick a tab, tap views, wait for screens. */
final class Tx {
	/** A phone's screen, as a player holds it. */
	static final String SCREEN = "w360dp-h640dp";
	static final int TRANSFERS = 1, TEAM = 2, FRANCHISE = 3;
	private Tx() {}

	/** Waits until a fragment of the class is shown, and returns it. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T await(MainActivity m, Class<T> c) {
		App.until(() -> c.isInstance(App.shown(m)) && App.shown(m).getView() != null, 15);
		Fragment f = App.shown(m);
		assertNotNull(c.getSimpleName() + " shown, not " + f, c.isInstance(f) ? f : null);
		App.idle(300);
		return (T) f;
	}

	/** The layer stack (dialogs and layers the program puts over the screen). */
	static View layer(MainActivity m) {
		return m.findViewById(R.id.layer_generic);
	}

	/** Picks, in the first page of a player selector, the first player the condition accepts. */
	static com.fennenex.data.Jugador pick(View selector, java.util.function.Predicate<com.fennenex.data.Jugador> cond) {
		android.widget.GridView grid = first(selector, android.widget.GridView.class);
		assertNotNull("selector grid", grid);
		App.until(() -> grid.getChildCount() > 0, 5);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			com.fennenex.data.Jugador j = (com.fennenex.data.Jugador) grid.getAdapter().getItem(i);
			if (cond.test(j)) {
				grid.setSelection(i);
				App.idle(100);
				grid.performItemClick(App.tappable(grid.getChildAt(i - grid.getFirstVisiblePosition())), i, i);
				App.idle(500);
				return j;
			}
		}
		throw new AssertionError("no such player in the selector");
	}

	/** The first view of the class under the root (depth first). */
	static <T extends View> T first(View root, Class<T> c) {
		if (c.isInstance(root)) return c.cast(root);
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				T t = first(((android.view.ViewGroup) root).getChildAt(i), c);
				if (t != null) return t;
			}
		return null;
	}

	/** Every view with the id under the root. */
	static java.util.List<View> all(View root, int id) {
		java.util.List<View> out = new java.util.ArrayList<>();
		if (root.getId() == id) out.add(root);
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) out.addAll(all(((android.view.ViewGroup) root).getChildAt(i), id));
		return out;
	}

	/** Waits until a fragment of the class is attached with its view (also one that opens as a layer), and returns it. */
	static <T extends Fragment> T fragment(MainActivity m, Class<T> c) {
		App.until(() -> m.getSupportFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.getView() != null), 10);
		T f = m.getSupportFragmentManager().getFragments().stream().filter(c::isInstance).map(c::cast).findFirst().orElse(null);
		assertNotNull(c.getSimpleName() + " opens", f);
		App.idle(300);
		return f;
	}

	/** Taps the view as a finger does (touch down and up), so a disabled view ignores it; then lets the program run. */
	static void tap(View v) {
		App.touch(v);
	}

	/** The text of the TextView with the id under the root. */
	static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
