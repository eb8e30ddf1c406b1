// Stand-in for Play Games' Games entry points: screens are plain intents of the Games app; scores and achievements need a connected client.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
	private Games() { }

	static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	public static final class Leaderboards {
		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		/**
		 * This only checks the connection. The stub client never connects, so the call always
		 * throws, where Play Games would submit the score.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) { checkConnected(client); }
	}

	public static final class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			checkConnected(client);
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) { checkConnected(client); }

		public static void increment(GoogleApiClient client, String id, int steps) { checkConnected(client); }

		public static void setSteps(GoogleApiClient client, String id, int steps) { checkConnected(client); }
	}
}
