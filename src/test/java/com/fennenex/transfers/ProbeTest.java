package com.fennenex.transfers;

import com.fennenex.core.MainActivity;
import com.fennenex.start.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() {
		MainActivity m = Tx.home();
		for (int t : new int[]{1, 2, 3}) {
			Tx.tab(m, t);
			System.out.println("=== TAB " + t + " " + Tx.shown(m));
			System.out.println(App.tree(Tx.shown(m).getView()));
		}
	}
}
