package com.fennenex.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fennenex.core.MainActivity;
import com.fennenex.nbamanager15.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/** Drives the program from its launcher under Robolectric against the game-server stand-in. */
public final class App {
	private App() {}

	/** Starts the stand-in (scenario given) and points the client's fixed config URL at it. */
	public static GameServer server(String scenario) {
		// Frames only as the test's clock moves: an endless view animation (a spinner) would otherwise keep a
		// vsync due forever and idling would never return.
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		// Each test is a fresh start of the process: an earlier test's screens are never destroyed (that would end
		// the process), so their EventBus subscriptions go, and the ad SDKs are initialised again.
		org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.fennenex.ads.mainads.MainAdsImpl.class, "aatkitIsInitialize", false);
		missingArt.clear();
		if (System.err != errTee) System.setErr(errTee = new java.io.PrintStream(new ArtTee(System.err), true));
		try {
			GameServer.scenario(scenario);
			GameServer s = GameServer.get() != null ? GameServer.get() : GameServer.start(0);
			return s.useAsProxy();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper run for the given time, giving the network threads real time too; fails once the code
	 *  looked up a drawable or raw sound by a name that R lacks. */
	public static void idle(long millis) {
		for (long t = 0; t < millis; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		if (!missingArt.isEmpty()) throw new AssertionError("no resource named " + missingArt);
	}

	private static final java.util.Set<String> missingArt = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private static java.io.PrintStream errTee;

	/** Passes System.err on, and notes each name of a NoSuchFieldException thrown by Class.getField in the program's
	 *  code: its R.drawable / R.raw lookups by name (Functions.getResIdDrawable, getResIdAudio...) print them. */
	private static final class ArtTee extends java.io.OutputStream {
		private final java.io.PrintStream out;
		private final StringBuilder line = new StringBuilder();
		private String name;
		private boolean getField;

		ArtTee(java.io.PrintStream out) { this.out = out; }

		@Override public void write(byte[] b, int off, int len) {
			out.write(b, off, len);
			for (int i = off; i < off + len; i++) note(b[i]);
		}

		@Override public void write(int b) {
			out.write(b);
			note(b);
		}

		private synchronized void note(int b) {
			if (b != '\n') { line.append((char) b); return; }
			String l = line.toString().trim();
			line.setLength(0);
			if (l.startsWith("java.lang.NoSuchFieldException: ")) { name = l.substring(32); getField = false; }
			else if (name != null && l.contains("java.lang.Class.getField(")) getField = true;
			else if (name != null && l.startsWith("at ")) {
				if (getField && l.startsWith("at com.fennenex.")) missingArt.add(name + " (" + l.substring(3) + ")");
				name = null;
			}
		}

		@Override public void flush() { out.flush(); }
	}

	/** Idles until the condition holds (at most the given seconds); returns whether it held. */
	public static boolean until(BooleanSupplier cond, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			if (cond.getAsBoolean()) return true;
			idle(100);
		}
		return cond.getAsBoolean();
	}

	/** The next activity the program started, built and resumed; null if none started in time. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(int seconds) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		until(() -> (found[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null, seconds);
		if (found[0] == null) return null;
		try {
			Class<T> cls = (Class<T>) Class.forName(found[0].getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).setup();
			idle(200);
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Initialises WorkManager for this test's application (its statics outlive a Robolectric test, so they are cleared first). */
	static void workManager() {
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
	}

	/** Launcher, as the app icon starts it (WorkManager first: no library manifest is merged, so nothing else initialises it). */
	public static Launcher launch() {
		workManager();
		Launcher l = Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		idle(200);
		return l;
	}

	/** From the launcher through Login to MainActivity (a returning player), through the activities started on the way. */
	public static MainActivity home() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		launch();
		for (int i = 0; i < 8; i++) {
			Activity a = next(30);
			if (a == null || a instanceof MainActivity) return (MainActivity) a;
		}
		return null;
	}

	/** The player of the stand-in's scenario at home, the program settled. */
	public static MainActivity home(String scenario) {
		// Robolectric's MediaPlayer.create returns null for a sound it has no media info for.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
		server(scenario);
		MainActivity m = home();
		org.junit.Assert.assertNotNull("MainActivity started", m);
		idle(500);
		return m;
	}

	/** Taps the tab at the given index. */
	public static void tab(MainActivity m, int index) {
		View t = tappable(m.getTabBar().getTabHost().getTabWidget().getChildTabViewAt(index));
		if (m.getTabBar().getSelected() == index) // re-tapping the current tab reloads its section
			t.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		else t.performClick();
		idle(500);
	}

	/** The fragment shown in the current tab's place holder. */
	public static androidx.fragment.app.Fragment shown(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(m.getCurrentPlaceHolder());
	}

	/** Clicks the view with the id under the root, as a player taps it, then lets the program run. */
	public static void click(View root, int id) {
		View v = root.findViewById(id);
		org.junit.Assert.assertNotNull("view " + root.getResources().getResourceEntryName(id), v);
		tap(v);
	}

	/** Taps the view (a click) once a player could, then lets the program run; a disabled view ignores it, as under a finger. */
	public static void tap(View v) {
		if (tappable(v).isEnabled()) v.performClick();
		idle(500);
	}

	/** A finger down and up in the middle of the view (for views that act on touch), once a player could tap it. */
	public static void touch(View v) {
		tappable(v);
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
	}

	/** Fails, naming the view, unless a player could tap it: shown, laid out with a width and a height, and inside
	 *  its window once its scrolling parents have scrolled to it. */
	public static View tappable(View v) {
		org.junit.Assert.assertNotNull("view to tap", v);
		String name = name(v);
		org.junit.Assert.assertTrue(name + " shown", v.isShown());
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle(50);
		org.junit.Assert.assertTrue(name + " has a size, not " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
		android.graphics.Rect r = new android.graphics.Rect();
		org.junit.Assert.assertTrue(name + " inside the window", v.getGlobalVisibleRect(r) && r.width() > 0 && r.height() > 0);
		return v;
	}

	/** The window's picture as a player sees it once it has drawn its frames (the test needs {@code @GraphicsMode(NATIVE)}); also written as
	 *  NAME.png into the folder that the system property "shots" names, when it is set. */
	public static android.graphics.Bitmap screenshot(View any, String name) {
		View root = any.getRootView();
		frames(root);
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		String dir = System.getProperty("shots", "");
		if (!dir.isEmpty() && name != null)
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
				b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		return b;
	}

	/** Draws the view's window for a second, frame by frame, each at its time, as a phone does before a player reads it:
	 *  Robolectric draws no frames, so a layer's fade-in would still be at its first frame; and it plays a view animation
	 *  off-screen and clears it, which leaves a closed layer (the loading layer...) drawn over the screen as disappearing. */
	private static void frames(View v) {
		View w = v.getRootView();
		faded(w);
		android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.getWidth(), w.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		Object info = org.robolectric.util.ReflectionHelpers.getField(w, "mAttachInfo");
		for (int i = 0; i < 20; i++) { // a phone's ViewRootImpl sets each frame's drawing time
			org.robolectric.util.ReflectionHelpers.setField(info, "mDrawingTime", android.os.SystemClock.uptimeMillis());
			w.draw(frame);
			idle(50);
		}
	}

	/** Drops the removed views still kept for their exit animation (see {@link #frames}). */
	private static void faded(View v) {
		if (!(v instanceof ViewGroup)) return;
		((ViewGroup) v).clearDisappearingChildren();
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) faded(((ViewGroup) v).getChildAt(i));
	}

	/** Fails unless the text reads at 3:1 or better (WCAG contrast) against the colour that most of its own box
	 *  shows in a screenshot (the test needs {@code @GraphicsMode(NATIVE)}). */
	public static void readable(TextView tv) {
		tappable(tv);
		android.graphics.Bitmap b = screenshot(tv, null);
		android.graphics.Rect r = new android.graphics.Rect();
		tv.getGlobalVisibleRect(r);
		r.intersect(0, 0, b.getWidth(), b.getHeight());
		java.util.Map<Integer, Integer> count = new java.util.HashMap<>();
		for (int y = r.top; y < r.bottom; y++)
			for (int x = r.left; x < r.right; x++) count.merge(b.getPixel(x, y) | 0xff000000, 1, Integer::sum);
		int bg = java.util.Collections.max(count.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
		int fg = tv.getCurrentTextColor();
		int a = android.graphics.Color.alpha(fg); // a see-through text colour shows blended with what is behind it
		fg = android.graphics.Color.rgb((android.graphics.Color.red(fg) * a + android.graphics.Color.red(bg) * (255 - a)) / 255,
				(android.graphics.Color.green(fg) * a + android.graphics.Color.green(bg) * (255 - a)) / 255,
				(android.graphics.Color.blue(fg) * a + android.graphics.Color.blue(bg) * (255 - a)) / 255);
		double l1 = luminance(fg), l2 = luminance(bg);
		double ratio = (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05);
		org.junit.Assert.assertTrue(String.format("%s \"%s\" reads at %.2f:1 (#%06x on #%06x)", name(tv), tv.getText(), ratio,
				fg & 0xffffff, bg & 0xffffff), ratio >= 3);
	}

	/** The word laid over a control that shows only a placeholder shape: the TextView just after it in its parent. */
	public static TextView word(View control) {
		ViewGroup p = (ViewGroup) control.getParent();
		return (TextView) p.getChildAt(p.indexOfChild(control) + 1);
	}

	private static double luminance(int c) {
		double l = 0;
		int[] ch = {android.graphics.Color.red(c), android.graphics.Color.green(c), android.graphics.Color.blue(c)};
		double[] w = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			double v = ch[i] / 255.0;
			l += w[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The view's id name (or its class and its parent's id name) for messages. */
	public static String name(View v) {
		try {
			if (v.getId() != View.NO_ID) return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException ignored) { }
		return v.getClass().getSimpleName() + (v.getParent() instanceof View ? " in " + name((View) v.getParent()) : "");
	}

	public static String texts(MainActivity m) {
		return texts(m.getWindow().getDecorView());
	}

	/** The view tree as text: one line a view, class, id name, text. */
	public static String tree(View v) {
		StringBuilder sb = new StringBuilder();
		tree(v, "", sb);
		return sb.toString();
	}

	private static void tree(View v, String indent, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		sb.append(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
		sb.append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
	}

	/** All the texts shown under a view, joined. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
