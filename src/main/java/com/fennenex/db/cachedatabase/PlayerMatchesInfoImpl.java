/*
 * Each lookup runs its own query through read, which returns one column of the player's row as
 * text or null when there is no row, so the interface methods fall back to false, null or 0.
 * Saving writes the whole row, stamped with Config.ticket for hasBeenReadInSession to compare.
 */
package com.fennenex.db.cachedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennenex.data.Config;
import com.fennenex.data.matchesinfo.MatchesInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the statistics in the player_matches_info table of the cache database, one row per player,
 * stamped with the session ticket that saved them.
 */
public class PlayerMatchesInfoImpl implements PlayerMatchesInfo {

	private static final String TABLE = "player_matches_info";

	private final DbHelper dbHelper;

	public PlayerMatchesInfoImpl(Context context) {
		// The application context keeps the helper from holding on to the context passed in, such
		// as an Activity.
		dbHelper = new DbHelper(context.getApplicationContext());
	}

	private String read(int playerId, String column) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// try-with-resources closes the cursor on every path; only the first matching row is read.
		try (Cursor c = db.query(TABLE, new String[]{column}, "player_id = ?", new String[]{String.valueOf(playerId)}, null, null, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public boolean isCached(int playerId) {
		return read(playerId, "matches_info") != null;
	}

	@Override
	public boolean hasBeenReadInSession(int playerId) {
		String ticket = read(playerId, "ticket");
		// A row saved under an earlier ticket still counts as cached but not as read in this
		// session.
		return ticket != null && ticket.equals(Config.ticket);
	}

	@Override
	public JSONObject getPlayerMatchesInfo(int playerId) {
		String json = read(playerId, "matches_info");
		if (json == null) return null;
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public long getLastUpdate(int playerId) {
		String lastUpdate = read(playerId, "last_update");
		try {
			return lastUpdate == null ? 0 : Long.parseLong(lastUpdate);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void savePlayerMatchesInfo(int playerId, MatchesInfo matchesInfo) {
		ContentValues values = new ContentValues();
		values.put("player_id", playerId);
		// Null statistics are stored as a null column, after which isCached returns false for that
		// player.
		values.put("matches_info", matchesInfo.getMatchesInfo() != null ? matchesInfo.getMatchesInfo().toString() : null);
		values.put("last_update", String.valueOf(matchesInfo.getLastUpdate()));
		values.put("ticket", Config.ticket);
		// With CONFLICT_REPLACE a constraint clash replaces the old row instead of failing the
		// insert.
		dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
