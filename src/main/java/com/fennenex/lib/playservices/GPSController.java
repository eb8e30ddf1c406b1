package com.fennenex.lib.playservices;

import java.util.HashMap;
import java.util.Map;

/**
 * Old achievements front of Google Play Games, kept for the older screens; it reports through
 * PlayGames, so nothing is sent while the user is not signed in.
 */
public class GPSController {
	private static GPSController instancia;
	/** Steps already set per achievement in this process. */
	private final Map<String, Integer> steps = new HashMap<String, Integer>();

	public interface GPSStateListener {
		void updateGPS();
	}

	public static GPSController GetInstancia() {
		if (instancia == null)
			instancia = new GPSController();
		return instancia;
	}

	public boolean GPSIsAvailable() {
		return PlayGames.getInstance().isSignedIn();
	}

	public boolean GPSIsReady() {
		return PlayGames.getInstance().isSignedIn();
	}

	public void GPSReportUnlockAchievement(String id) {
		PlayGames.getInstance().unlockAchievement(id);
	}

	public void GPSReportProgressAchievement(int n, String id) {
		PlayGames.getInstance().incrementAchievement(n, id);
	}

	/** Raises the achievement to n steps, sending only the steps not yet set. */
	public void GPSSetProgressAchievement(int n, String id) {
		Integer done = steps.get(id);
		int previous = done == null ? 0 : done;
		if (n > previous && PlayGames.getInstance().isSignedIn()) {
			PlayGames.getInstance().incrementAchievement(n - previous, id);
			steps.put(id, n);
		}
	}
}
