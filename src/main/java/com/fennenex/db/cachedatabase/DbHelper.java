/*
 * Creates the local SQLite cache file fmcache.db at version 1, building the player_matches_info
 * table on first open; onUpgrade does nothing, so a version change leaves the schema as it is.
 */
package com.fennenex.db.cachedatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "fmcache.db";
	private static final int DATABASE_VERSION = 1;

	public DbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(obtainSQLUserMatchesInfoCreateEntries());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Not used right now
	}
	
	private String obtainSQLUserMatchesInfoCreateEntries()
	{
		// player_id is UNIQUE, so a second plain insert for the same player fails; _id as INTEGER
		// PRIMARY KEY aliases the SQLite rowid.
		return String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s INTEGER UNIQUE, %s TEXT, %s TEXT, %s TEXT)",
				"player_matches_info",
				"_id",
				"player_id",
				"matches_info",
				"last_update",
				"ticket");
	}
}
