package com.fennenex.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennenex.core.MainActivity;
import com.fennenex.data.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up jobs (JOBS.md A, B): the program driven from its launcher against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Test
	public void returningPlayerReachesHome() {
		App.server("returning");
		MainActivity main = App.home();
		assertNotNull("MainActivity started", main);
		assertTrue(Config.url_services.startsWith("http://127.0.0.1:"));
		App.idle(1000);
		assertTrue(App.texts(main.getWindow().getDecorView()).contains("Tournaments"));
	}
}
