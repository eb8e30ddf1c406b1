/*
 * Lazy singleton: the first initialize builds the adapter and later calls keep it, so db stays
 * null until initialize has run.
 */
package com.fennenex.db;

import android.content.Context;

/**
 * Holds the program's single database adapter.
 */
public class Database extends DBAdapter {

	public static Database db;

	private Database(Context context) {
		super(context);
	}

	public static synchronized void initialize(Context context) {
		if (db == null) db = new Database(context);
	}
}
