package com.fennenex.lib.playservices;

/**
 * Old achievements front of Google Play Games, kept for the older screens; it reports through
 * PlayGames, so nothing is sent while the user is not signed in.
 */
public class GPSController {
	private static GPSController instancia;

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

	/** Raises the achievement to at least n steps, so sending the same count again adds nothing. */
	public void GPSSetProgressAchievement(int n, String id) {
		PlayGames.getInstance().setAchievementSteps(n, id);
	}
}
