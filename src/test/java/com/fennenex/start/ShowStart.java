/*
 * Runs the program from Launcher through Login to MainActivity against GameServer in the
 * "returning" scenario, then prints the home screen's class and view tree and, when asked, saves a
 * PNG of it.
 */
package com.fennenex.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Not a test: what the start command runs. Launcher -> Login -> MainActivity, printing each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowStart {
	@Test
	public void start() throws Exception {
		// App.server resets the program's statics and starts GameServer; it has to come first
		// because App.home() with no argument does neither.
		System.out.println("game server stand-in: " + App.server("returning").base());
		Activity main = App.home();
		if (main == null) throw new AssertionError("MainActivity was not reached");
		// Two seconds of main-looper time, in 40 steps of 50 ms, let home's network answers arrive
		// before the tree is read.
		App.idle(2000);
		View root = main.getWindow().getDecorView();
		System.out.println("== " + main.getClass().getName());
		System.out.print(App.tree(root));
		// Start sets this property from its first argument; empty means no file is written.
		String png = System.getProperty("screenshot", "");
		if (!png.isEmpty()) {
			Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			try (FileOutputStream out = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
			System.out.println("screenshot: " + png);
		}
	}
}
