package com.fennenex.shop;

import com.fennenex.core.MainActivity;
import com.fennenex.start.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeShopTest {
	@Test
	public void probe() {
		MainActivity m = Sh.home();
		for (int t : new int[]{4, 5}) {
			Sh.tab(m, t);
			App.idle(1500);
			System.out.println("=== TAB " + t + " " + Sh.shown(m));
			System.out.println(App.tree(m.getWindow().getDecorView()));
		}
	}
}
