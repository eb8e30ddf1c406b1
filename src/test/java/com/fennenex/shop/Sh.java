package com.fennenex.shop;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fennenex.core.MainActivity;
import com.fennenex.core.Tienda;
import com.fennenex.core.shop.CoinsCashShopFragment.CoinsCashShopFragment;
import com.fennenex.nbamanager15.R;
import com.fennenex.start.App;

/** Shared steps of the shop/more tests: reach home, pick a tab, tap views, wait for screens. */
final class Sh {
	static final int SHOP = 4, MORE = 5;
	private Sh() {}

	/** The shown fragment of the class: in the tab's place holder or, for a full-screen one, in the layer container; null if none. */
	static <T extends Fragment> T find(MainActivity m, Class<T> c) {
		for (Fragment f : m.getSupportFragmentManager().getFragments())
			if (c.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) return c.cast(f);
		return null;
	}

	/** Waits until a fragment of the class is shown, and returns it. */
	static <T extends Fragment> T await(MainActivity m, Class<T> c) {
		App.until(() -> find(m, c) != null, 15);
		assertNotNull(c.getSimpleName() + " shown, not " + App.shown(m), find(m, c));
		App.idle(300);
		return find(m, c);
	}

	/** Clicks the view with the id in the top layer (dialogs, alerts). */
	static void layerClick(MainActivity m, int id) {
		ViewGroup layers = m.findViewById(R.id.layer_generic);
		assertTrue("a layer is shown", layers.getChildCount() > 0);
		App.click(layers.getChildAt(layers.getChildCount() - 1), id);
	}

	/** Opens the More tab and touches the grid item with the label, once it is scrolled to and has slid in. */
	static void more(MainActivity m, String label) {
		App.tab(m, MORE);
		GridView gv = App.shown(m).getView().findViewById(R.id.mas_gv);
		App.until(() -> gv.getChildCount() > 0, 10);
		View item = null;
		while (item == null) {
			for (int i = 0; i < gv.getChildCount() && item == null; i++)
				if (App.texts(gv.getChildAt(i)).contains(label)) item = gv.getChildAt(i);
			if (item == null) {
				if (gv.getLastVisiblePosition() >= gv.getAdapter().getCount() - 1) throw new AssertionError("no More item " + label + " in " + App.texts(gv));
				gv.setSelection(gv.getLastVisiblePosition() + 1);
				App.idle(300);
			}
		}
		View row = item;
		App.until(() -> row.getTranslationX() == 0, 5);
		App.touch(row);
	}

	/** Shop tab, then its coins button: the coins shop. */
	static CoinsCashShopFragment coinsShop(MainActivity m) {
		App.tab(m, SHOP);
		Tienda t = await(m, Tienda.class);
		App.click(t.getView(), R.id.tienda_bt_coins);
		return await(m, CoinsCashShopFragment.class);
	}

	/** The laid-out row of a list or grid that shows the text. */
	static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (App.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + App.texts(list));
	}

	/** Taps a laid-out row of a list that acts on item clicks, once a player could tap it. */
	static void item(ListView lv, View row) {
		int pos = lv.getPositionForView(App.tappable(row));
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		App.idle(500);
	}

	/** The top layer (dialogs, full-screen layers), or null. */
	static View top(MainActivity m) {
		ViewGroup layers = m.findViewById(R.id.layer_generic);
		return layers.getChildCount() == 0 ? null : layers.getChildAt(layers.getChildCount() - 1);
	}

	/** The shown text view under the view that reads the text, or null. */
	static android.widget.TextView text(View v, String text) {
		if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) return (android.widget.TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			android.widget.TextView t = text(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** The texts of every row of a list, taken from its adapter (rows past the laid-out ones included). */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			sb.append(App.texts(lv.getAdapter().getView(i, null, lv)));
		return sb.toString();
	}

}
